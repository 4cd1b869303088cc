/*
 * Request to add the scene site_id to the user's collection.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestCollection extends MPRequestBase{

	public String	site_id; // 场景id

	public MPRequestCollection() {
		super(MPCodeDef.MSG_T_REQUEST_COLLECTION);
	}
}
