/*
 * Request to change the order of two scenes in route place_id, sending each scene's id with its
 * order number.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestChangeEditSiteOrder extends MPRequestBase {
    public String id1;	// ID1
    public String id2;	// ID2
    public String place_id;	// 路线号
    public int order1;  // 顺序号1
    public int order2;  // 顺序号2
    public MPRequestChangeEditSiteOrder() {
        super (MPCodeDef.MSG_T_REQUEST_CHANGE_EDIT_SITE_ORDER);
    }

}
