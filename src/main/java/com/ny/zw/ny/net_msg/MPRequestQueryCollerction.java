/*
 * Request for the collection list; max_id starts at "0" rather than min_id.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestQueryCollerction extends MPRequestBase {

	public String max_id;
	
	public MPRequestQueryCollerction(){
		super(MPCodeDef.MSG_T_REQUEST_COLLERCTION_LIST);
		this.max_id = "0";
	}

}
