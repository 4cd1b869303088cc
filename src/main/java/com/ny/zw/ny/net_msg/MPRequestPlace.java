/*
 * Request for a place's data; the defaults refresh from the start, with min_id and place_id both
 * "0".
 */
package com.ny.zw.ny.net_msg;

public class MPRequestPlace  extends MPRequestBase {
	public int    is_refresh;  // 0上拉查询旧的数据，1刷新
	public String min_id;      // 条件：min_id>min_id
	public String place_id;    // 如果place_id
	public MPRequestPlace() {
		super (MPCodeDef.MSG_T_REQUEST_PLACE);
		this.is_refresh = 1;
		this.min_id = "0";
		this.place_id = "0";
	}
}
