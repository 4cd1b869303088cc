package com.ny.zw.ny.model;

public class NearbyPlace extends Place {
    /**
     * One shared slot that stays null until assigned.
     */
    public static NearbyPlace instance = null;

    public long hitDistance;
}
