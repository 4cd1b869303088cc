/*
 * Request listing the members of the team given by team_id.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestGetTeamMember extends MPRequestBase{
	public String team_id;			//团队ID
	public MPRequestGetTeamMember() {
        super (MPCodeDef.MSG_T_QUERY_TEAM_MEMBER);
    }	
}
