/*
 * Response with code 36 carrying an int result and the long id.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseModifyTeam extends MPResponseBase {
	public int result;
	public long id;
	
	
	public MPResponseModifyTeam() {
		super(36);
	}
}
