/*
 * Holds two sync flags, a separate Preferences object for a user, and team and composition counts,
 * plus a static slot.
 */
package com.ny.zw.ny.model;

public class SyncState {

    public static SyncState instance = null;

    public boolean syncFollowed = false;
    public boolean syncBlacklisted = false;

    public Preferences syncUser = new Preferences();

    public int syncTeamCount;
    public int syncCompositionCount;
}
