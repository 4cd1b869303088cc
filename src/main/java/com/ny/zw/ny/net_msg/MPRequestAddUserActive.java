/*
 * Request to add a personal activity; active_id starts as "0" until set.
 */
package com.ny.zw.ny.net_msg;

/**
 * 添加个人动态
 *
 */
public class MPRequestAddUserActive extends MPRequestBase {
    public String active_id="0";
    public MPRequestAddUserActive() {
        super (MPCodeDef.MSG_T_REQUEST_ADD_USER_ACTIVE);
    }
}
