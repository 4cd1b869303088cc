/*
 * Request with code 29 carrying place_id and min_id, both null until set.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestTeamList extends MPRequestBase {
	public String place_id;
	public String min_id;
	
	
	public MPRequestTeamList() {
		super(29);
	}
}
