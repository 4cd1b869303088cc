/*
 * Request adding user_id to the block list or lifting the block, chosen by type.
 */
package com.ny.zw.ny.net_msg;

/**
 * 拉黑
 */

public class MPRequestPullBlackOper  extends MPRequestBase 
{

    public String user_id; // 用户ID
    public int type;       // 拉黑标识 1：黑  0：白

    public MPRequestPullBlackOper()
    {
        super(MPCodeDef.MSG_T_REQUEST_PULL_BLACK_OPER);
    }
}
