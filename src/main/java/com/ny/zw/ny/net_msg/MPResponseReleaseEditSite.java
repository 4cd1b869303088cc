/*
 * Reply carrying a place id and a 0/1 result code. Passes 84 to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseReleaseEditSite extends MPResponseBase {
	
	/** 地点编号 **/
	public long place_id;
	/** 返回值。0：成功，1：失败。 **/
	public int result;
	
	public MPResponseReleaseEditSite() {
		super(84);
	}
}
