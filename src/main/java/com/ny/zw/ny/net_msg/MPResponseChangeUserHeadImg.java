/*
 * Response with code 46 carrying an int result and a url.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseChangeUserHeadImg extends MPResponseBase {
	public int result;
	public String url;
	
	
	public MPResponseChangeUserHeadImg() {
		super(46);
	}
}
