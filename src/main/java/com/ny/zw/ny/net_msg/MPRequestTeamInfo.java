/*
 * Request with code 33 carrying only the team_id string.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestTeamInfo extends MPRequestBase {
	public String team_id;
	
	
	public MPRequestTeamInfo() {
		super(33);
	}
}
