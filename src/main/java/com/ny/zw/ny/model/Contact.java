/*
 * Plain holder for a name, a message text and its time string.
 */
package com.ny.zw.ny.model;

public class Contact {
    public String contactName;
    public String contactMessage;
    public String contactTime;
}
