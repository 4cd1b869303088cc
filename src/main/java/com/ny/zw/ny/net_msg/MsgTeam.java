/*
 * Data record for a team: theme and schedule text, travel tool, expected cost and cost-sharing
 * type, and planned and current head counts. It also holds the creator and the team, place and
 * site ids with a status. MsgUserTeam extends it.
 */
package com.ny.zw.ny.net_msg;

public class MsgTeam {
	public String theme;
	public String date_time;
	public String travel_tool;
	public String other_text;
	public int expected_cost;
	public short cost_allocation_type;
	public short contain_boy;
	public int days;
	public String creator_txt;
	public String scheduling;
	public String content;
	public short people_count;
	public long user_id;
	public short existing_people_count;
	public long team_id;
	public long place_id;
	public String name;
	public long site_id;
	public int status;
}
