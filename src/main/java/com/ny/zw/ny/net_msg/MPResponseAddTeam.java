/*
 * Response with code 32 carrying an int result and the long team_id.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseAddTeam extends MPResponseBase {
	public int result;
	public long team_id;
	
	
	public MPResponseAddTeam() {
		super(32);
	}
}
