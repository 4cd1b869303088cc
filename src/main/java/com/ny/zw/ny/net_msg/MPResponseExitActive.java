/*
 * Response with code 58 carrying an int result and the long id.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseExitActive extends MPResponseBase {
	public int result;
	public long id;
	
	
	public MPResponseExitActive() {
		super(58);
	}
}
