/*
 * Request for a route's edited scenes; place_id defaults to "0".
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQueryEditSite  extends MPRequestBase{
	
	public String place_id;
	
	public MPRequestQueryEditSite() {
		super(MPCodeDef.MSG_T_REQUEST_QUERY_EDIT_SITE);
		this.place_id = "0";
	}	
}
