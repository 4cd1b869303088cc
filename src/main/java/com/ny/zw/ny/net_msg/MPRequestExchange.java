package com.ny.zw.ny.net_msg;

/**
 * 商家优惠券兑换
 *
 */
public class MPRequestExchange extends MPRequestBase {
    
    /**
     * All fields are strings, numbers included, with no defaults, so unset ones stay null.
     */
    public String id; // 主键
    public String user_id;//用户ID
    public String integral;//指定用户积分
    public String coupons;//指定用户优惠券
    public String value;//积分兑换数量
    public String place_integral;//地方积分标示
    public String business_integral;//商家积分标示
    public String vcode;//兑换密码标示
    
    public MPRequestExchange() {
        super (MPCodeDef.MSG_T_REQUEST_EXCHANGE);
    }
}
