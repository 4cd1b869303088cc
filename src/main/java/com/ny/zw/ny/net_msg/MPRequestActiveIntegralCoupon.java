/*
 * Request, typed 0x6D, asking for the points and coupons of one activity; active_id defaults to
 * "0".
 */
package com.ny.zw.ny.net_msg;

/**
 * 商家规则
 *
 */
public class MPRequestActiveIntegralCoupon extends MPRequestBase {
    public String active_id="0"; // 主键
    
    public MPRequestActiveIntegralCoupon() {
        super (MPCodeDef.MSG_T_REQUEST_QUERY_ACTIVE_INTEGRAL_COUPON);
    }
}
