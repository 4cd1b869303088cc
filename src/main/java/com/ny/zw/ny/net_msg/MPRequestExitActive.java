/*
 * Request to leave the activity with the given id, default "0".
 */
package com.ny.zw.ny.net_msg;

/**
 * 退出动态
 *
 */
public class MPRequestExitActive extends MPRequestBase {
   public String id="0"; // 主键
    
    public MPRequestExitActive() {
        super (MPCodeDef.MSG_T_REQUEST_EXIT_ACTIVE);
    }
}
