package com.ny.zw.ny.model;

/**
 * Numbers default to 0, and strings stay null until filled.
 */
public class Promotion {

    public int promoType = 0;
    public long promoValue = 0;

    public String promoDateTime;
    public String promoPlaceName;
    public String promoBusinessName;

    public long promoPlaceId = 0;
    public long promoBusinessId = 0;
}
