/*
 * Response with code 108 carrying place_id and a list of Data entries, each a business ad with
 * name, media link, url and attribute.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseQueryPlaceBusinessAdList extends MPResponseBase {
	public long place_id = 0;
	/**
	 * Explicitly null until filled.
	 */
	public List<Data> datas = null;
	

	public MPResponseQueryPlaceBusinessAdList() {
		super(108);
	}
	
	
	public class Data {
		/**
		 * An int, while business_id and business_ad_id are long.
		 */
		public int id = 0;
		public long business_id = 0;
		public long business_ad_id = 0;
		public String name;
		public String media_link;
		public String url;
		public int attribute = 0;
	}
}
