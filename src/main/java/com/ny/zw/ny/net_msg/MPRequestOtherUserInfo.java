/*
 * Request for another user's profile, selected by user_id.
 */
package com.ny.zw.ny.net_msg;

/**
 * 查询他人信息
 *
 */
public class MPRequestOtherUserInfo extends MPRequestBase {
    public String user_id; // 用户ID
    public MPRequestOtherUserInfo() {
        super (MPCodeDef.MSG_T_REQUEST_OTHER_USER_INFO);
    }
}
