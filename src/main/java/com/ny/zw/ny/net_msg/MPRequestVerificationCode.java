/*
 * Request with code 5 carrying mphone and an int type. If type is left unset, it is 0, which
 * matches neither listed value.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestVerificationCode extends MPRequestBase {
	public String mphone;
	public int type; //1:注册,3:重置密码
	
	
	public MPRequestVerificationCode() {
		super(5);
	}
}
