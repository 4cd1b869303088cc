/*
 * Request with code 59 whose only payload is max_id, "0" by default.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQueryFollow extends MPRequestBase {
	public String max_id = "0";
	
	
	public MPRequestQueryFollow() {
		super(59);
	}
}
