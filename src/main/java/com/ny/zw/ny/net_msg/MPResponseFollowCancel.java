/*
 * Response with code 62 carrying an int result and user_id.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseFollowCancel extends MPResponseBase {
	public int result;
	public long user_id;
	
	
	public MPResponseFollowCancel() {
		super(62);
	}
}
