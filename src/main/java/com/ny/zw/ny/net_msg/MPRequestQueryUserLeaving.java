/*
 * Request with code 133 carrying user_id and max_id, both null until set.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQueryUserLeaving extends MPRequestBase {
	public String user_id;
	public String max_id;
	
	
	public MPRequestQueryUserLeaving() {
		super(133);
	}
}
