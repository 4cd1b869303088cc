/*
 * Response with code 52 carrying max_id and a list of Data entries. Each entry points at a place
 * and a site and adds a name, text and media link.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseQueryCollerction extends MPResponseBase {
	public long max_id;
	/**
	 * Explicitly null until filled.
	 */
	public List<Data> datas = null;
	
	
	public MPResponseQueryCollerction() {
		super(52);
	}
	
	
	public class Data {
		public long id;
		/**
		 * Both place_id and site_id start at 0 explicitly, so an entry may have either one left at
		 * 0.
		 */
		public long place_id = 0;
		public long site_id = 0;
		public String name;
		public String txt;
		public String media_link;
	}
}
