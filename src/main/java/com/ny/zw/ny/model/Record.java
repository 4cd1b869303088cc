/*
 * Plain holder for one record: its id, the sender's id, name and avatar, a note and its time
 * string.
 */
package com.ny.zw.ny.model;

public class Record {
    public long recordId;

    public String recordSenderName;
    public String recordSenderAvatar;
    public String recordNote;
    public String recordDateTime;

    public long recordSenderId;
}
