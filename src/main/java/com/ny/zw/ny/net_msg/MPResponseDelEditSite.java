/*
 * Response with code 18 carrying an int result and the long id.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseDelEditSite extends MPResponseBase {
	public int result;
	public long id;
	
	
	public MPResponseDelEditSite() {
		super(18);
	}
}
