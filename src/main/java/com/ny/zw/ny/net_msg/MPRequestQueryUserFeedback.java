/*
 * Request with code 98 whose only payload is min_id, "0" by default.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQueryUserFeedback extends MPRequestBase {
	public String min_id = "0";
	
	
	public MPRequestQueryUserFeedback() {
		super(98);
	}
}
