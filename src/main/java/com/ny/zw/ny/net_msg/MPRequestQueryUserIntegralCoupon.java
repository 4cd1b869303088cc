/*
 * Request with code 119 carrying a single id string, null until set.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQueryUserIntegralCoupon extends MPRequestBase {
	public String id;
	
	
	public MPRequestQueryUserIntegralCoupon() {
		super(119);
	}
}
