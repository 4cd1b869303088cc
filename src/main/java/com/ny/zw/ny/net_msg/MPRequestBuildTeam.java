/*
 * Request to create a team for the scene site_id; apart from that field it carries the same team
 * fields as MPRequestModifyTeam, so keep the two classes in step when changing one.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestBuildTeam extends MPRequestBase {
	public String site_id;				 /*site_id*/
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

	
	public MPRequestBuildTeam () {
		super (MPCodeDef.MSG_T_REQUEST_BUILD_TEAM);
	}
}
