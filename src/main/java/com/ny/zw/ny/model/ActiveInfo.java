/*
 * Plain data holder for one active at a place: its order and display settings, name, image and
 * description, and its read, praise and comment counts.
 */
package com.ny.zw.ny.model;

public class ActiveInfo {
    public long activePlaceId;
    public int activeSequence;
    public int activeShowStyle;
    public int activeMediaType;
    public int activeAttribute;

    public String activeName;
    public String activeImage;
    public String activeDesc;

    public long activeReadCount;
    public long activePraiseCount;
    public long activeSiteId;
    public long activeCommentCount;

}
