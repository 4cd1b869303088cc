package com.ny.zw.ny.model;

import java.util.List;

public class Group {
    public long groupId;

    public String groupName;
    public String groupCode;

    public long groupStart;
    public long groupEnd;

    public long groupCount;

    /**
     * Null until assigned, because no list is created here.
     */
    public List<CouponInfo> items;
}
