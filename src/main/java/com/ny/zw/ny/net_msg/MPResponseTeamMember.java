/*
 * Team-member reply: a list, initially empty, of members, each with a user id, a name and a
 * date-time. Passes 28 to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

import java.util.ArrayList;
import java.util.List;

public class MPResponseTeamMember extends MPResponseBase {

	public List<TeamMemberInfo> member = new ArrayList<TeamMemberInfo>();
	
	public class TeamMemberInfo {
		public long user_id;
		public String user_id_txt;
		public String date_time;
	}
	
	public MPResponseTeamMember() {
		super(28);
	}
}
