/*
 * Response with code 76 whose only payload is an int result.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseLogout extends MPResponseBase {
	public int result;
	
	
	public MPResponseLogout() {
		super(76);
	}
}
