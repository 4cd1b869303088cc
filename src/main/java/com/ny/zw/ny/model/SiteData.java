package com.ny.zw.ny.model;

/**
 * One site (a post made at a place) with its counters. placeName is the name of its place, and
 * dateTime is kept as the server's text. Numbers start at 0 and strings at null.
 */
public class SiteData {
    public long siteId;
    public long placeId;
    public String placeName;

    public int sequenceId;
    public int showStyle;
    public int mediaType;
    public String mediaLink;
    public String content;
    public int attribute;

    public int praiseCount;
    public int commentCount;
    public int collectionCount;

    public String dateTime;
}
