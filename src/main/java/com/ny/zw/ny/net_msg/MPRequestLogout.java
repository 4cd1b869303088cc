/*
 * Logout request; it carries only the type code and session from MPRequestBase.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestLogout extends MPRequestBase {	
	
	public MPRequestLogout(){
		super(MPCodeDef.MSG_T_REQUEST_LOGOUT);
	}

}
