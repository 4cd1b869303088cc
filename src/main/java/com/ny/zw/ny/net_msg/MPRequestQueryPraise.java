/*
 * Request with code 63 whose only payload is max_id, "0" by default.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQueryPraise extends MPRequestBase {
	public String max_id = "0";
	
	
	public MPRequestQueryPraise() {
		super(63);
	}
}
