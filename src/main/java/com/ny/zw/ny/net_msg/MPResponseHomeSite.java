/*
 * Response with code 10 holding two maximum counters and a list of _SiteInfo rows. Each row
 * carries text, place, counts, order, media and display fields.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseHomeSite extends MPResponseBase {
	public long max_read_count;
	public long max_praise_count;
	/**
	 * Has no initializer, so it stays null until assigned.
	 */
	public List<_SiteInfo> sites;
	
	
	public MPResponseHomeSite() {
		super(10);
	}
	
	
	/**
	 * Non-static inner class whose counts are long, unlike the int counts of the class with the
	 * same name in MPResponseMyComposition.
	 */
	public class _SiteInfo {
		public long id;
		public String name;
		public int attribute;
		public String txt;
		public long place_id;
		public long praise_count;
		public long read_count;
		public long comment_count;
		public int sequence_id;
		public int media_type;
		public String media_link;
		public int show_style;
	}
}
