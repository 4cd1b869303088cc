/*
 * Response with code 90 whose Data entries each hold one comment. An entry has place, site, parent
 * and user ids, the user's text and avatar url, a date, the content and a count.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseQueryComment extends MPResponseBase {
	/**
	 * Explicitly null until filled.
	 */
	public List<Data> datas = null;
	
	
	public MPResponseQueryComment() {
		super(90);
	}
	
	
	public class Data {
		public long id;
		public long place_id = 0;
		public long site_id = 0;
		/**
		 * Starts at 0 like the other id fields here; only id has no initializer.
		 */
		public long parent_id = 0;
		public long user_id = 0;
		public String user_id_txt;
		public String date_time;
		public String content;
		public int count;
		public String url; //头像url
	}
}
