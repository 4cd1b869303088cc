/*
 * Response with code 122 whose only payload is an int result.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseExchange extends MPResponseBase {
	public int result;
	
	
	public MPResponseExchange() {
		super(122);
	}
}
