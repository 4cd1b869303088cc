/*
 * Response with code 22 carrying an int result and site_id.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseCollection extends MPResponseBase {
	public int result;
	public long site_id;
	
	
	public MPResponseCollection() {
		super(22);
	}
}
