/*
 * Request describing the phone to the server: screen width and height, OS and app versions, device
 * type and sno.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestClientInfo extends MPRequestBase {
	public int w, h;
	public String os_ver, os_type, sno;
	public String app_ver;
	public String d_type;
	
	public MPRequestClientInfo() {
		super (MPCodeDef.MSG_T_CLIENT_SYSTEM_INFO);
	}
}
