/*
 * Reply to a satisfaction rating on feedback: the feedback id and a result code. Passes 105 to
 * MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseSubmitFeedbackSatisfaction extends MPResponseBase {
	
	/** 反馈编号 **/
	public long id;
	/** 返回值。0：成功，1：失败，-1：无任何反馈相关的信息，-20：没有登录。 **/
	public int result;
	
	public MPResponseSubmitFeedbackSatisfaction() {
		super(105);
	}
}
