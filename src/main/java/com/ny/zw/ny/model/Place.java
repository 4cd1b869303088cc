package com.ny.zw.ny.model;

import java.util.List;

/**
 * Plain holder. detail and spots stay null unless filled, so readers must null-check both.
 */
public class Place {

    /**
     * This is a non-static inner class, so creating one needs a Place instance (place.new
     * PlaceDetail()).
     */
    public class PlaceDetail {
        public long detailId;
        public int detailType;
        public long detailStart;
        public long detailEnd;
        public int detailLevel;
        public String detailTitle;
        public String detailContent;
        public String detailExtra;

        public long count;
        public long size;
    }

    public class PlaceSpot {
        public int spotType;
        public long spotStart;
        public long spotEnd;

        public int spotId;
        public String title;
        public String desc;

        public int level;
        public long order;

        public String imageUrl;
        public String thumbUrl;
        public String url;

        public String code;
        public long ownerId;
        public long lastTime;
    }

    public long placeId;
    public String placeName;

    public String address;
    public double latitude;
    public double longitude;

    public String imageUrl;
    public String description;

    public int placeType;


    public long parentId = 0;

    public int status = 0;

    /**
     * keyword and tag start as empty strings rather than null.
     */
    public String keyword = "";

    public String tag = "";

    public String phone;

    public int sortOrder = 0;

    public long startTime = 0;
    public long endTime = 0;

    public long createTime = 0;
    public long updateTime = 0;

    public PlaceDetail detail = null;
    public List<PlaceSpot> spots = null;
}
