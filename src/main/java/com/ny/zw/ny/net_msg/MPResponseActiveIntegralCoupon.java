/*
 * Response with code 110 describing one entry and a list of CouponInfo entries. Each CouponInfo
 * repeats most of the top-level fields and adds a denomination, a display style, a media link and
 * a use window.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseActiveIntegralCoupon extends MPResponseBase {
	public long id;
	public long index;
	/**
	 * All date-times in this class are plain strings, and nothing here parses or checks them.
	 */
	public String start_date_time;
	public String end_date_time;
	public int type; //1:用户领取的,2:签到领取的
	public int quantity_issued_per_person;
	public long release_current;
	public long release_total;
	public long active_id;
	public String txt;
	/**
	 * Has no initializer, so it stays null until assigned; check it before iterating.
	 */
	public List<CouponInfo> datas;
	
	public MPResponseActiveIntegralCoupon() {
		super(110);
	}
	
	
	/**
	 * Non-static inner class, so creating one directly needs an enclosing
	 * MPResponseActiveIntegralCoupon instance.
	 */
	public class CouponInfo {
		public long id;
		public long index;
		public int type; //1:用户领取的,2:签到领取的
		public int denomination;
		public long release_current;
		public long release_total;
		public int show_style;
		public String media_link;
		public String use_start_date_time;
		public String use_end_date_time;
		public String start_date_time;
		public String end_date_time;
		public String txt;
		public long active_id;
	}
}
