/*
 * Request with code 55 whose only payload is min_id, "0" by default.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQueryUserActive extends MPRequestBase {
	public String min_id = "0";
	
	
	public MPRequestQueryUserActive() {
		super(55);
	}
}
