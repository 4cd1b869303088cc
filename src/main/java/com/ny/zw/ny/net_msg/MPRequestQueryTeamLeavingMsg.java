/*
 * Request with code 41; team_id and min_date_time stay null until the caller sets them.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQueryTeamLeavingMsg extends MPRequestBase {
	public String team_id;
	public String min_date_time;
	
	
	public MPRequestQueryTeamLeavingMsg() {
		super(41);
	}
}
