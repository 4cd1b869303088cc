/*
 * Describes a place: its location, display text, type, status, times, an optional integral detail
 * and coupon spots. PlaceDetail and PlaceSpot are inner classes, so each instance is created
 * through an enclosing Place.
 */
package com.ny.zw.ny.model;

import java.util.List;

/**
 * Plain holder. integral and coupons stay null unless filled, so readers must null-check both.
 */
public class Place {

    /**
     * Integral offer tied to an active. It holds a type, a config index, a per-person amount, a
     * validity window as text and release progress as current out of total.
     */
    public class PlaceDetail {
        public long detailId;
        public int detailType;
        public long detailIndex;
        public long detailActiveId;
        public int detailPerPerson;
        public String detailStartDateTime;
        public String detailContent;
        public String detailEndDateTime;

        public long detailReleaseCurrent;
        public long detailReleaseTotal;
    }

    /**
     * One coupon slot. It holds a type, coupon and active ids, an index, a face value, a show
     * style, claim and use windows as text, and release progress as current out of total.
     */
    public class PlaceSpot {
        public int spotType;
        public long spotCouponId;
        public long spotActiveId;

        public int spotIndex;
        public String mediaLink;
        public String useEndDateTime;

        public int denomination;
        public long showStyle;

        public String startDateTime;
        public String endDateTime;
        public String useStartDateTime;

        public String content;
        public long releaseCurrent;
        public long releaseTotal;
    }

    public long placeId;
    public String placeName;

    public String address;
    public double latitude;
    public double longitude;

    public String imageUrl;
    public String description;

    public int placeType;


    /**
     * The numbers from here down default to 0, and keyword and tag default to the empty string,
     * unlike phone, address and the other strings, which start null.
     */
    public long parentId = 0;

    public int status = 0;

    public String keyword = "";

    public String tag = "";

    public String phone;

    public int sortOrder = 0;

    public long startTime = 0;
    public long endTime = 0;

    public long createTime = 0;
    public long updateTime = 0;

    public PlaceDetail integral = null;
    public List<PlaceSpot> coupons = null;
}
