/*
 * Plain holder for one media entry at a place: its id, link, local path, note, sequence, media
 * type and attribute.
 */
package com.ny.zw.ny.model;

public class Order {

    public long orderId;
    public long orderPlaceId;

    public String orderMediaLink;
    public String orderMediaPath;
    public String orderNote;

    public int orderSequence;
    public int orderMediaType;

    public int orderAttribute;
}
