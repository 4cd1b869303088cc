/*
 * Request with code 55, the same code MPRequestQueryUserActive passes, with min_id "0" by default.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQueryUserActiveList extends MPRequestBase {
	public String min_id = "0";
	
	
	public MPRequestQueryUserActiveList() {
		super(55);
	}
}
