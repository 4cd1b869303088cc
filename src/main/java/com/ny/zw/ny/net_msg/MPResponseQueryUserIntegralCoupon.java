/*
 * Response with a user's coupon list and three separate point balances: mall, place and merchant.
 * Each CouponData carries a face value, a validity window, its place and its index in the
 * configuration table. Passes 120 to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseQueryUserIntegralCoupon extends MPResponseBase {
	
	/** 优惠券列表。 **/
	public List<CouponData> datas = null;
	/** 用户商城积分。 **/
	public long integral;
	/** 用户地方积分。 **/
	public long place_integral;
	/** 用户商家积分。 **/
	public long business_integral;
	
	public class CouponData {
		/** 编号 **/
		public long id;
		/** 面额 **/
		public int denomination;
		/** 使用开始时间 **/
		public String use_start_date_time;
		/** 使用结束时间 **/
		public String use_end_date_time;
		/** 地点编号 **/
		public long place_id;
		/** 期限信息 **/
		public String time_value;
		/** 图片名称 **/
		public String url;
		/** 优惠券在配置表中对应的编号 **/
		public long index;
		/** 展示样式 **/
		public int show_style;
	}
	
	public MPResponseQueryUserIntegralCoupon() {
		super(120);
	}
}
