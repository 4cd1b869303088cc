/*
 * Response with code 94 carrying an int result, an id and an active_id.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseAddUserActive extends MPResponseBase {
	public int result;
	public long id;
	public long active_id;
	
	
	public MPResponseAddUserActive() {
		super(94);
	}
}
