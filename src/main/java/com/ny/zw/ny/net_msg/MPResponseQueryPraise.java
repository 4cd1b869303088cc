/*
 * Response to a praise query: a list of entries, each tied to a place and a site number, and the
 * largest id. Passes 64 to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseQueryPraise extends MPResponseBase {
	
	// 点赞数据
	public List<Data> datas = null;
	// 最大编号
	public long max_id;
	
	public class Data {
		public long id;
		public String txt;
		public String name;
		public String media_link;
		public long place_id = 0; // 地点编号
		public long site_id = 0; // 现场编号
	}
	
	public MPResponseQueryPraise() {
		super(64);
	}
}
