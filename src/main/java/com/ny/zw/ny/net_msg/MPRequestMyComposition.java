/*
 * Request for the user's own compositions, starting from min_id.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestMyComposition extends MPRequestBase{
	
	// 动态
	public String min_id;
	
	public MPRequestMyComposition() {
		super(MPCodeDef.MSG_T_REQUEST_QUERY_MY_COMPOSITION);
	}
}
