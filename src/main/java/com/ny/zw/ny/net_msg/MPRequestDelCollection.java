/*
 * Request removing a collection entry by its id, which defaults to "0".
 */
package com.ny.zw.ny.net_msg;

/**
 * 取消收藏
 *
 */
public class MPRequestDelCollection extends MPRequestBase {
    public String id="0"; // 主键
    
    public MPRequestDelCollection() {
        super (MPCodeDef.MSG_T_REQUEST_DEL_COLLERCTION);
    }
}
