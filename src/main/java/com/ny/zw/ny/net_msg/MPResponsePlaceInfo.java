/*
 * Response with code 12 describing one place. It carries the place's name, bgmusic, attribute,
 * coordinates and counters, plus the SiteInfo entries listed under it.
 */
package com.ny.zw.ny.net_msg;

import java.util.ArrayList;
import java.util.List;

//地点
public class MPResponsePlaceInfo extends MPResponseBase {
	/**
	 * Explicitly 0 by default; it is a long here, whereas the coupon history keeps a field of the
	 * same name as a String.
	 */
	public long time_value = 0;
	public long id;
	public String name;
	public String bgmusic;
	public int attribute;
	/**
	 * Longitude and latitude are plain doubles with no range check in this class.
	 */
	public double longitude;
	public double latitude;
	public int media_count;
	public long max_read_count; //阅读量最大值
	public long max_praise_count; //点赞量最大值
	public long read_count;
	public long praise_count;
	public long comment_count;
	/**
	 * Starts as an empty ArrayList, so unlike the other responses' lists it is not null unless
	 * reassigned.
	 */
	public List<SiteInfo> sites = new ArrayList<SiteInfo>();
	
	
	public MPResponsePlaceInfo() {
		super(12);
	}
	
	
	/**
	 * Non-static inner class, so a new SiteInfo needs an enclosing MPResponsePlaceInfo. Besides
	 * media and counts, each entry names its creator through user_id and creator_txt.
	 */
	public class SiteInfo {
		public long id;
		public long user_id;
		public String creator_txt;
		public String date_time;
		public String txt;
		public int sequence_id;
		public int media_type;
		public String media_link;
		public long praise_count;
		public long read_count;
		public long comment_count;
		public int show_style;
		public int attribute;
	}
}
