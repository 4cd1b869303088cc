/*
 * Response with code 74 holding min_value and a list of Data entries; each entry's type picks one
 * of the four listed kinds.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseHotspotData extends MPResponseBase {
	public long min_value;
	/**
	 * Explicitly null until filled, so callers must check it before iterating.
	 */
	public List<Data> datas = null;


	public MPResponseHotspotData() {
		super(74);
	}
	
	
	public class Data {
		public long id;
		public int type; //0:热搜, 1:news, 2:广告, 3:地点
		public long place_id;
		public String theme;
		public String url;
	}
}
