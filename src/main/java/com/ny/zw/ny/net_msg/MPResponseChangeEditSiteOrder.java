/*
 * Response with code 86 reporting a result and two id/order pairs belonging to place_id.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseChangeEditSiteOrder extends MPResponseBase {
	public int result;
	public long place_id;
	public long id1;
	public int order1;
	public long id2;
	public int order2;
	
	
	public MPResponseChangeEditSiteOrder() {
		super(86);
	}
}
