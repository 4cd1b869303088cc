/*
 * Request to join the team identified by team_id, typed MSG_T_REQUEST_ADD_TEAM.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestAddTeam extends MPRequestBase{
	public String team_id;	//团队ID
	public MPRequestAddTeam() {
        super (MPCodeDef.MSG_T_REQUEST_ADD_TEAM);
    }	
}
