/*
 * Response with code 50 carrying min_id and a list of Data entries. Each entry names a place and a
 * business, with a date, a type and a long value.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseQueryIntegralHistory extends MPResponseBase {
	public long min_id;
	/**
	 * Explicitly null until filled.
	 */
	public List<Data> datas = null;
	

	public MPResponseQueryIntegralHistory() {
		super(50);
	}
	
	
	public class Data {
		public String name; //地点名
		public String business_name; //商家名
		public String date_time;
		/**
		 * The type, ids and value fields start at 0 explicitly, while date_time and both names
		 * stay null.
		 */
		public int type = 0;
		public long place_id = 0;
		public long business_id = 0;
		public long value = 0;
	}
}
