/*
 * Request with code 49 whose only payload is min_id, "0" by default.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQueryIntegralHistory extends MPRequestBase {
	public String min_id = "0";
	
	
	public MPRequestQueryIntegralHistory() {
		super(49);
	}
}
