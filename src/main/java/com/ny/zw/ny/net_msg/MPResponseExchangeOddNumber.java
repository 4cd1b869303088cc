/*
 * Response with code 124 whose only payload is a long value.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseExchangeOddNumber extends MPResponseBase {
	public long value;
	
	
	public MPResponseExchangeOddNumber() {
		super(124);
	}
}
