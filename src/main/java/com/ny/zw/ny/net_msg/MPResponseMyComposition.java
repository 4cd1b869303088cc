/*
 * Response with code 130 holding only a list of _SiteInfo rows. Each row has name, date, text, int
 * counters, order and media fields.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

//我的原创
public class MPResponseMyComposition extends MPResponseBase {
	/**
	 * Has no initializer, so it stays null until assigned.
	 */
	public List<_SiteInfo> sites;
	
	
	public MPResponseMyComposition() {
		super(130);
	}
	
	
	/**
	 * Separate from MPResponseHomeSite._SiteInfo despite sharing its name. This one adds date_time
	 * and collection_count, keeps its counts as int and has no read_count.
	 */
	public class _SiteInfo {
		public long id;
		public String name;
		public int attribute;
		public String date_time;
		public String txt;
		public long place_id;
		public int praise_count;
		public int comment_count;
		public int collection_count;
		public int sequence_id;
		public int media_type;
		public int show_style;
		public String media_link;
	}
}
