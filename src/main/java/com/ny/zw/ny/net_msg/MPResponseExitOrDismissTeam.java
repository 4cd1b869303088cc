/*
 * Response with code 38 carrying result, is_self and team_id.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseExitOrDismissTeam extends MPResponseBase {
	public int result;
	public int is_self; //返回0
	public long team_id;
	
	
	public MPResponseExitOrDismissTeam() {
		super(38);
	}
}
