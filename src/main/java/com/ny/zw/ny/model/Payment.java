package com.ny.zw.ny.model;

/**
 * Plain holder. The amount and time start at 0, and strings at null.
 */
public class Payment {
    public long paymentId;

    public String paymentNo;
    public String paymentType;
    public String paymentNote;

    public long paymentAmount;

    public long paymentTime;

}
