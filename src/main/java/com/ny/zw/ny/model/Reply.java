/*
 * Post that also carries a numeric id.
 */
package com.ny.zw.ny.model;

public class Reply extends Post {

    public long mID;

}
