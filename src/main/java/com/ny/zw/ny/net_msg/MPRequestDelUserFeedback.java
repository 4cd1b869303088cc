/*
 * Request deleting the feedback entry whose id is given.
 */
package com.ny.zw.ny.net_msg;

/**
 * 删除反馈请求
 *
 */
public class MPRequestDelUserFeedback extends MPRequestBase {

	public String id;// 主键ID

    public MPRequestDelUserFeedback() {
        super (MPCodeDef.MSG_T_REQUEST_DEL_USER_FEEDBACK);
    }
}
