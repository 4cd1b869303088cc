/*
 * Request with code 95 carrying the four strings mphone, pwd, sno and vcode.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestRetrievePassword extends MPRequestBase {
	public String mphone;
	public String pwd;
	public String sno;
	public String vcode;
	
	
	public MPRequestRetrievePassword() {
		super(95);
	}
}
