/*
 * Holds a user's profile, counters and last known location, and getInstance returns one shared
 * instance; other instances can still be built with new. setLastLocation stores a new place and
 * site and raises a dirty flag. consumeDirty reports that flag and clears it, so a caller can poll
 * to learn whether the location moved. The flag starts true, so the first consumeDirty returns
 * true even before any location is set.
 */
package com.ny.zw.ny.model;

public class Preferences {

    private static Preferences instance = new Preferences();
    public static Preferences getInstance() { return instance; }

    public String realName;
    public String avatarUrl;
    public String autograph;
    public String birthday;

    public long userId = 0;
    public long accounts = 0;

    public int gender = 0;

    public int age = 0;
    public long integral = 0, recommender = 0;

    public String phone;
    public String address;
    public String avatarPath;
    public String nickname;

    private long lastTime = 0, lastTimeBackup = 0;
    private long lastPlaceId = 0, lastSiteId = 0;
    private String lastAddress;

    private String keyword = "";

    public int followMeCount = 0, activeCount = 0, followCount = 0, collectionCount = 0, praiseCount = 0;

    private boolean dirty = true;

    public boolean passwordSet = false;

    /**
     * Stores the time without touching dirty; only a change of place or site raises the flag.
     */
    public void setLastTime(long t) {
        lastTime = t;
    }

    public void setLastLocation(long placeId, long siteId, String addr) {
        // Identical ids return early, so a new address for an unchanged place and site is
        // dropped and dirty keeps its value.
        if (placeId == lastPlaceId && siteId == lastSiteId) {
            return;
        }

        lastPlaceId = placeId;
        lastSiteId = siteId;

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

    public long getLastPlaceId() {
        return lastPlaceId;
    }

    public long getLastSiteId() {
        return lastSiteId;
    }

    // Returns whether the location changed since the last call and clears the flag
    public boolean consumeDirty() {
        // For example, setLastLocation(5, 7, addr) followed by two calls here returns true, then
        // false; repeating setLastLocation(5, 7, other) keeps false.
        boolean b = dirty;
        dirty = false;
        return b;
    }
}
