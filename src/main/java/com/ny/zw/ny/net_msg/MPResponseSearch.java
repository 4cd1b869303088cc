/*
 * Search reply carrying only the match count, which is 0 when nothing matched. Passes 70 to
 * MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseSearch extends MPResponseBase {
	
	// 搜索结果数量，如果为0表示没有找到符合条件的记录。
	public long total;
	
	public MPResponseSearch() {
		super(70);
	}
}
