/*
 * Request with code 106 carrying the sno and txt strings.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestUploadErrorInfo extends MPRequestBase {
	public String sno;
	public String txt;
	
	
	public MPRequestUploadErrorInfo() {
		super(106);
	}
}
