/*
 * Response with code 20 carrying an int result and site_id.
 */
package com.ny.zw.ny.net_msg;

public class MPResponsePraise extends MPResponseBase {
	public int result;
	public long site_id;
	
	
	public MPResponsePraise() {
		super(20);
	}
}
