/*
 * Search results of the kind named by type (1 messages, 2 merchants, 3 places), plus the largest
 * id. Each entry holds an image, theme, content and a secondary id whose meaning follows type.
 * Passes 72 to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseSearchResult extends MPResponseBase {
	
	// 搜索结果。
	public List<Data> datas = null;
	// 编号最大值。
	public long max_value;
	
	// 类型。1：信息，2：商家，3：地点。
	public int type;
	
	public class Data {
		public long id; // 编号
		public String url; // 展示图片信息
		public String theme; // 主题
		public String content; // 内容
		// 附属信息。当type为2时，这个字段为信息编号；当type为3时，这个字段为地点编号
		public long place_id;
		// 每个数据的类型。用于区分返回的结果。1：信息，3：地点。
		public int type;
	}
	
	public MPResponseSearchResult() {
		super(72);
	}
}
