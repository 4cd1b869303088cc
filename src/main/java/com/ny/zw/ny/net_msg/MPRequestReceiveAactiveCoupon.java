/*
 * Request with code 113 pairing an id with a place_id, both strings.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestReceiveAactiveCoupon extends MPRequestBase {
	public String id;
	public String place_id;
	
	
	public MPRequestReceiveAactiveCoupon() {
		super(113);
	}
}
