/*
 * Request with code 117 carrying only a keyword string.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestSearchBusiness extends MPRequestBase {
	public String keyword;
	
	
	public MPRequestSearchBusiness() {
		super(117);
	}
}
