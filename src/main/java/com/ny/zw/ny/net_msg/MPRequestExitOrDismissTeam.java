/*
 * Request to leave or dismiss the team id, with an accompanying text message.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestExitOrDismissTeam extends MPRequestBase{
	public String id = "0";	//团队ID
	public String txt;		//内容
	public MPRequestExitOrDismissTeam() {
        super (MPCodeDef.MSG_T_REQUEST_EXIT_OR_DISMISS_TEAM);
    }	
}
