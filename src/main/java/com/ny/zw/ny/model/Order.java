package com.ny.zw.ny.model;

/**
 * Plain data holder. Numbers start at 0 and strings at null.
 */
public class Order {

    public long orderId;
    public long orderTime;

    public String orderNo;
    public String orderName;
    public String orderNote;

    public int orderType;
    public int orderStatus;

    public int orderCount;
}
