/*
 * Post extended with a site id, a type number and a media link.
 */
package com.ny.zw.ny.model;

public class MediaPost extends Post {
    public long mSiteID;
    public long mType;
    public String mMediaLink;
}
