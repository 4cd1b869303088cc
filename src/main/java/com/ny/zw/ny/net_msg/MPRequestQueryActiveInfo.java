/*
 * Request for the details of one activity, with active_id defaulting to "0".
 */
package com.ny.zw.ny.net_msg;

/**
 * 动态明细查询
 *
 */
public class MPRequestQueryActiveInfo extends MPRequestBase {
    public String active_id="0"; // 主键
    
    public MPRequestQueryActiveInfo() {
        super (MPCodeDef.MSG_T_REQUEST_ACTIVE_INFO);
    }
}
