/*
 * Request cancelling a follow record by id, which starts as "0".
 */
package com.ny.zw.ny.net_msg;

/**
 * 取消关注
 *
 */
public class MPRequestFollowCancel extends MPRequestBase {
    public String id="0"; // 主键
    
    public MPRequestFollowCancel() {
        super (MPCodeDef.MSG_T_REQUEST_DEL_FOLLOW);
    }
}
