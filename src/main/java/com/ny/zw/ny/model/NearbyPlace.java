package com.ny.zw.ny.model;

public class NearbyPlace extends Place {
    /**
     * One shared slot that stays null until assigned.
     */
    public static NearbyPlace instance = null;

    public long followId;

    /**
     * The active held at this place, as sent by the server. Strings start null and numbers at 0;
     * the two date-times are kept as the server's text.
     */
    public long activeId;
    public int activeType;
    public String theme;
    public String content;
    public String startDateTime;
    public String endDateTime;
    public int days;

    /**
     * Config indexes of the active's integral and three coupons. 0 or below means none.
     */
    public long integralConfigIndex;
    public long coupon1ConfigIndex, coupon2ConfigIndex, coupon3ConfigIndex;
}
