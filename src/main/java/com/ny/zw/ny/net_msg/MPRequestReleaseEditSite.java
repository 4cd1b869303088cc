/*
 * Request with code 83 carrying only the place_id string.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestReleaseEditSite extends MPRequestBase {
	public String place_id;
	
	
	public MPRequestReleaseEditSite() {
		super(83);
	}
}
