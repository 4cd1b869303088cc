/*
 * Request withdrawing a praise by its record id, defaulting to "0".
 */
package com.ny.zw.ny.net_msg;

/**
 * 取消赞
 *
 */
public class MPRequestDelPraise extends MPRequestBase {
    public String id="0"; // 主键
    
    public MPRequestDelPraise() {
        super (MPCodeDef.MSG_T_REQUEST_DEL_PRAISE);
    }
}
