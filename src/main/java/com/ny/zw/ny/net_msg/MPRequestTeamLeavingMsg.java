/*
 * Request with code 39 carrying a team_id and the message text.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestTeamLeavingMsg extends MPRequestBase {
	public String team_id;
	public String message;
	
	
	public MPRequestTeamLeavingMsg() {
		super(39);
	}
}
