package com.ny.zw.ny.model;

/**
 * Plain holder. Ids, counts and times start at 0, and strings at null.
 */
public class ActiveInfo {
    public long activeId;
    public int activeType;
    public int activeLevel;
    public int activeCount;
    public int activeStatus;

    public String activeName;
    public String activeImage;
    public String activeDesc;

    public long activeCreate;
    public long activeUpdate;
    public long activeStart;
    public long activeEnd;

}
