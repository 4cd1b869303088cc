/*
 * Request for one user-info change, sent as a type and value pair.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestModifyUserInfo extends MPRequestBase{
	public int    type;
	public String value;
	public MPRequestModifyUserInfo () {
		super (MPCodeDef.MSG_T_REQUEST_USER_INFO_MODIFY);
	}	
}
