/*
 * Request for a scene's activity list; min_id starts at "0" and id stays null until set.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQueryActiveList extends MPRequestBase {
	public String  id; // 场景id
	public String min_id;
	
	public MPRequestQueryActiveList() {
		super(MPCodeDef.MSG_T_REQUEST_QUERY_ACTIVE_LIST);
		this.min_id = "0";
	}
}
