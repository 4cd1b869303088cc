/*
 * Response with code 66 carrying an int result and the long id.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseDelPraise extends MPResponseBase {
	public int result;
	public long id;
	
	
	public MPResponseDelPraise() {
		super(66);
	}
}
