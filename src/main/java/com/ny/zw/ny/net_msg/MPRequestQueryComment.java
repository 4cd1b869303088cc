/*
 * Request for comments on a scene, route or activity, starting at min_id; all four fields start
 * null.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQueryComment extends MPRequestBase {
	public String site_id;		//场景id
	public String place_id;		//行程ID
	public String parent_id;	//场景活动ID
	public String min_id;		//页面查询起始位置
	
	public MPRequestQueryComment() {
		super(MPCodeDef.MSG_T_REQUEST_QUERY_COMMENT);
	}
}
