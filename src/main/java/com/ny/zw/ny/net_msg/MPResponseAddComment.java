/*
 * Response with code 88 returning a new id, an int index and a url.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseAddComment extends MPResponseBase {
	public long id;
	public int index;
	public String url;
	
	
	public MPResponseAddComment() {
		super(88);
	}
}
