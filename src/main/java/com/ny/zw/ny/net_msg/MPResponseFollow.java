/*
 * Response with code 24 whose only payload is an int result.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseFollow extends MPResponseBase {
	public int result;
	
	
	public MPResponseFollow() {
		super(24);
	}
}
