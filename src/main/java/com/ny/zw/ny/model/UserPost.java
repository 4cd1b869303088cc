/*
 * Post extended with a type number, site and user ids, a media link and a text form of a user id.
 */
package com.ny.zw.ny.model;

public class UserPost extends Post {
    public long mType;
    public long mSiteID;
    public long mUserID;

    public String mMediaLink;
    public String mUserIDTxt;
}
