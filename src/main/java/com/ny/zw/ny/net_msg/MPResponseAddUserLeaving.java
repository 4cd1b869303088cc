/*
 * Response with code 132 returning an id, a url and the message text.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseAddUserLeaving extends MPResponseBase {
	public long id;
	public String url;
	public String message;
	
	
	public MPResponseAddUserLeaving() {
		super(132);
	}
}
