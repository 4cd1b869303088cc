/*
 * Request for hot search data; count is 0 and min_value "0" until set.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestHotspotData extends MPRequestBase {
 
	public int count =0;//取几条数据
	public String min_value = "0";

	public MPRequestHotspotData() {
		super(MPCodeDef.MSG_T_REQUEST_HOTSPOT_SEARCH);

	}
}
