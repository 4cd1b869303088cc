package com.ny.zw.ny.model;

/**
 * Times default to 0, and strings stay null until filled.
 */
public class Promotion {

    public int promoType = 0;
    public long promoId = 0;

    public String promoImage;
    public String promoTitle;
    public String promoContent;

    public long promoStart = 0;
    public long promoEnd = 0;
}
