package com.ny.zw.ny.model;

public class Preferences {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static Preferences instance = new Preferences();
    public static Preferences getInstance() { return instance; }

    public String token;
    public String account;
    public String nickname;
    public String avatarUrl;

    public long userId = 0;
    public long loginTime = 0;

    public int gender = 0;

    public int level = 0;
    public long updateTimes = 0, updateCount = 0;

    public String phone;
    public String email;
    public String signature;
    public String city;

    private long lastTime = 0, lastTimeBackup = 0;
    private long lastLat = 0, lastLng = 0;
    private String lastAddress;

    private String keyword = "";

    public int flagN = 0, flagO = 0, flagP = 0, flagQ = 0, flagR = 0;

    /**
     * Starts true, so the first consumeDirty call reports a change even before any location is
     * set.
     */
    private boolean dirty = true;

    public boolean enabled = false;

    public void setLastTime(long t) {
        lastTime = t;
    }

    public void setLastLocation(long lat, long lng, String addr) {
        // Identical coordinates return early, so a new address for an unchanged position is
        // dropped and dirty keeps its value.
        if (lat == lastLat && lng == lastLng) {
            return;
        }

        lastLat = lat;
        lastLng = lng;

        lastAddress = addr;

        dirty = true;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getLastTime() { return lastTime; }

    public String getLastAddress() {
        return lastAddress;
    }

    public long getLastLat() {
        return lastLat;
    }

    public long getLastLng() {
        return lastLng;
    }

    // Returns whether the location changed since the last call and clears the flag
    public boolean consumeDirty() {
        boolean b = dirty;
        dirty = false;
        return b;
    }
}
