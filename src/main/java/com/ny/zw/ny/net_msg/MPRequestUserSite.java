/*
 * Request with code 125 carrying user_id and min_id, both null until set.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestUserSite extends MPRequestBase {
	public String user_id;
	public String min_id;
	
	
	public MPRequestUserSite() {
		super(125);
	}
}
