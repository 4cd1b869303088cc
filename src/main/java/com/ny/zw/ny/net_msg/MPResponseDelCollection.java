/*
 * Response with code 54 carrying an int result and the long id.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseDelCollection extends MPResponseBase {
	public int result;
	public long id;
	
	
	public MPResponseDelCollection() {
		super(54);
	}
}
