/*
 * Verification-code login request; it has the same fields as password login, with vcode in place
 * of pwd.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestLoginByVC extends MPRequestBase {
	public String mphone;
	public String vcode;
	public String sno;
	
	public MPRequestLoginByVC() {
		super (MPCodeDef.MSG_T_REQUEST_LOGIN_BY_VC);
	}
}
