package com.ny.zw.ny.model;

public class SyncState {

    public static SyncState instance = null;

    public boolean syncing = false;
    public boolean synced = false;

    /**
     * This is a separate Preferences object, not the one returned by Preferences.getInstance().
     */
    public Preferences syncRecord = new Preferences();

    public int syncCount;
    public int syncLimit;
}
