/*
 * Plain holder for a user id, a sex value, a name and an avatar.
 */
package com.ny.zw.ny.model;

public class Tag {
    public long tagUserId;

    public int tagSex;


    public String tagName;
    public String tagAvatar;
}
