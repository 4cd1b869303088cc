/*
 * Request with code 71 holding a type and a max_value string, both zero-valued by default.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQuerySearchResult extends MPRequestBase {
	public int type = 0; //0:地点，1:站点，2:用户
	public String max_value = "0";
	
	
	public MPRequestQuerySearchResult() {
		super(71);
	}
}
