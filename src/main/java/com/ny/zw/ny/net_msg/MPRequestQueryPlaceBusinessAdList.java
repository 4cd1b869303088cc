/*
 * Request with code 107 carrying place_id plus two ints, all zero-valued by default.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQueryPlaceBusinessAdList extends MPRequestBase {
	public String place_id = "0";
	public int attribute = 0;
	public int offset = 0;
	
	
	public MPRequestQueryPlaceBusinessAdList() {
		super(107);
	}
}
