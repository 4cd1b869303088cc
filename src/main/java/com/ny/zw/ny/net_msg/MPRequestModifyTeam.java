/*
 * Request to edit the team given by id; its other fields match MPRequestBuildTeam's, so a field
 * added to one usually belongs in the other.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestModifyTeam  extends MPRequestBase {
	public String id;
	public String theme;
	public int    cost_allocation_type;  //Cost allocation type均摊类型（0aa制、1kitty) Kitty有人优雅，aa制有人钱包鼓；
	public String scheduling;
	public String date_time;			// "ddHHmmyy" 日、时、分、年 
	public String  travel_tool;
	public int days; 					// 行程天数
	public int expected_cost;
	public int contain_boy;
	public String other_text;
	public int people_count;
	public String content;
	public MPRequestModifyTeam() {
		super (MPCodeDef.MSG_T_REQUEST_MODIFY_TEAM_INFO);
	}
}
