/*
 * Response with code 48 carrying an int result, a type and its value string.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseModifyUserInfo extends MPResponseBase {
	public int result;
	public int type;
	public String value;
	
	
	public MPResponseModifyUserInfo() {
		super(48);
	}
}
