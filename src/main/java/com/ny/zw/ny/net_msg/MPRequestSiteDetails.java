/*
 * Request with code 127 carrying a single id string.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestSiteDetails extends MPRequestBase {
	public String id;
	
	
	public MPRequestSiteDetails() {
		super(127);
	}
}
