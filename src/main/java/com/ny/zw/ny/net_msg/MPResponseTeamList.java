/*
 * Reply holding a list of MsgTeam records, which starts empty rather than null. Passes 30 to
 * MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

import java.util.ArrayList;
import java.util.List;

public class MPResponseTeamList extends MPResponseBase {

	public List<MsgTeam> teams = new ArrayList<MsgTeam>();
	
	public MPResponseTeamList() {
		super(30);
	}
}
