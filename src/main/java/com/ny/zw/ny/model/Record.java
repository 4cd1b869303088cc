package com.ny.zw.ny.model;

/**
 * Plain data holder. Numbers start at 0 and strings at null.
 */
public class Record {
    public long recordId;

    public String recordName;
    public String recordType;
    public String recordNote;
    public String recordExtra;

    public long recordTime;
}
