/*
 * Response with code 26 whose only payload is the long team_id.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseBuildTeam extends MPResponseBase {
	public long team_id;
	
	
	public MPResponseBuildTeam() {
		super(26);
	}
}
