/*
 * Result of claiming points: how many were granted and a result code. Passes 112 to
 * MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseReceiveAactiveIntegral extends MPResponseBase {
	
	/** 领取积分的数量 **/
	public int count;
	/** 返回值。0：成功，1：失败，-1：无积分可领取，-20：没有登录。 **/
	public int result;
	
	public MPResponseReceiveAactiveIntegral() {
		super(112);
	}
}
