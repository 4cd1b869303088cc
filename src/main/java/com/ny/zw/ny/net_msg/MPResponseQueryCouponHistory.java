/*
 * Response with code 116 carrying a list of Data entries, each one coupon record. A record holds
 * its use window, status, style, denomination, business, exchange time and operator details.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseQueryCouponHistory extends MPResponseBase {
	/**
	 * Explicitly null until filled.
	 */
	public List<Data> datas = null;
	
	
	public MPResponseQueryCouponHistory() {
		super(116);
	}
	
	
	public class Data {
		public long id;
		public long index;
		public long place_id;
		public String use_start_date_time;
		public String use_end_date_time;
		/**
		 * Only 1 and 2 are listed; a field left unset reads as 0.
		 */
		public int status; //1:使用中，2:已退回
		/**
		 * Styles 1 to 4 are listed; a field left unset reads as 0, which is none of them.
		 */
		public int show_style; //1:无背景,2:绿色背景,3:紫色背景,4:黄色背景
		public int denomination; //面额
		public long business_id; //商家id
		public String business_name; //商家名
		public String exchange_datetime;
		/**
		 * A String here, while MPResponsePlaceInfo keeps a long field of the same name.
		 */
		public String time_value;
		public String mphone; //操作人手机
		public String vcode;
		public String url; //券图片
	}
}
