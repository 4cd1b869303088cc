/*
 * Response with code 4 returning an id, explicitly 0 by default, and a time_stamp.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseClientInfo extends MPResponseBase {
	public long id = 0;
	public long time_stamp;
	
	
	public MPResponseClientInfo() {
		super(4);
	}
}
