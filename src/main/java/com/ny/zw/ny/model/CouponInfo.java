package com.ny.zw.ny.model;

/**
 * One coupon the user holds, with the business it is exchanged at. Date-times are kept as the
 * server's text. Numbers start at 0 and strings at null.
 */
public class CouponInfo {
    public long id;
    public long index;
    public long placeId;

    public long businessId;
    public String businessName;
    public String businessMobile;

    public int denomination;
    public String imageUrl;
    public int showStyle;

    public String useStartDateTime;
    public String useEndDateTime;
    public String receiveTime;
    public String exchangeDatetime;

    public String vcode;
    public int status;
}
