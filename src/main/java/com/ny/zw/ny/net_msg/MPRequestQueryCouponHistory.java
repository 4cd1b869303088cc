/*
 * Request for the coupon history starting at min_id.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQueryCouponHistory extends MPRequestBase {

	public String min_id;
	
	public MPRequestQueryCouponHistory() {
		super(MPCodeDef.MSG_T_REQUEST_QUERY_COUPON_HISTORY);
	}
}
