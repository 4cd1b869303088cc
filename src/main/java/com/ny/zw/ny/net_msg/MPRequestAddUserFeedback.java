/*
 * Request submitting a feedback entry; all three fields are strings, so the theme number is sent
 * as text rather than an int.
 */
package com.ny.zw.ny.net_msg;

/**
 * 新加反馈请求
 *
 */
public class MPRequestAddUserFeedback extends MPRequestBase {
	
	public String theme; //主题类型 0.景点相关1.消息推送相关2.生涯相关3.APP相关4.奖励相关5.其他
	public String content; //反馈内容
	public String other_contact; //其他联系方式，手机号码或邮箱
		
    public MPRequestAddUserFeedback() {
        super (MPCodeDef.MSG_T_REQUEST_ADD_USER_FEEDBACK);
    }
}
