package com.ny.zw.ny.model;

/**
 * Plain holder. The ids start at 0, and strings at null.
 */
public class Payment {
    public long paymentId;

    public String paymentPlaceName;
    public String paymentMediaLink;
    public String paymentContent;

    public long paymentSiteId;

    public long paymentPlaceId;

}
