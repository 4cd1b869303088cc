/*
 * Reply wrapping one MsgTeam record. Passes 34 to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseTeamInfo extends MPResponseBase {

	public MsgTeam team;
	
	public MPResponseTeamInfo() {
		super(34);
	}
}
