/*
 * Request deleting one scene from the route being edited, by id.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestDelEditSite extends MPRequestBase{
	public String id;

	public MPRequestDelEditSite() {
		super(MPCodeDef.MSG_T_REQUEST_DELETE_EDIT_SITE);
	}
}
