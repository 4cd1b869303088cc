/*
 * Result of claiming a coupon: the coupon id and a result code. Passes 114 to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseReceiveAactiveCoupon extends MPResponseBase {
	
	/** 领取的优惠券的编号 **/
	public long id;
	/** 返回值。0：成功，1：失败，-1：没有优惠券可领取，-2：积分不足, -20：没有登录。 **/
	public int result;
	
	public MPResponseReceiveAactiveCoupon() {
		super(114);
	}
}
