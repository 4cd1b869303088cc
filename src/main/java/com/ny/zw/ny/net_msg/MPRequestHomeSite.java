/*
 * Request for the home scene list; the defaults ask for a refresh starting from min_id "0".
 */
package com.ny.zw.ny.net_msg;

public class MPRequestHomeSite  extends MPRequestBase{
	public int    is_refresh;  // 0上拉查询旧的数据，1刷新
	public String min_id;      // 条件：min_id>min_id
	
	public MPRequestHomeSite () {
		super (MPCodeDef.MSG_T_HOME_SITE);
		this.is_refresh = 1;
		this.min_id = "0";
	}
}
