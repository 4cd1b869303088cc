/*
 * Response with code 8 carrying an int result and an id that is an int, unlike the long ids
 * elsewhere.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseLogin extends MPResponseBase {
	public int result;
	public int id;
	
	
	public MPResponseLogin() {
		super(8);
	}
}
