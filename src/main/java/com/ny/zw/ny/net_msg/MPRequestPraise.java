/*
 * Request to praise the scene given by site_id.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestPraise extends MPRequestBase {
	public String	site_id; // 场景id
	
	public MPRequestPraise() {
		super(MPCodeDef.MSG_T_REQUEST_PRAISE);
	}
}
