/*
 * Request posting a feedback message; user_id defaults to "0" while message starts null.
 */
package com.ny.zw.ny.net_msg;

/**
 * 发表意见留言
 *
 */
public class MPRequestAddUserLeaving extends MPRequestBase {
    public String user_id="0";
    public String message;
    public MPRequestAddUserLeaving() {
        super (MPCodeDef.MSG_T_REQUEST_ADD_USER_LEAVING);
    }
}
