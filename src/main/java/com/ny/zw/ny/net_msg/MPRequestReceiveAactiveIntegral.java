/*
 * Request with code 111 pairing an id with a place_id, both strings.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestReceiveAactiveIntegral extends MPRequestBase {
	public String id;
	public String place_id;
	
	
	public MPRequestReceiveAactiveIntegral() {
		super(111);
	}
}
