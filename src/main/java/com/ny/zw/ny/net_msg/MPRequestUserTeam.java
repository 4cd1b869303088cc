/*
 * Request with code 67 selecting teams by type plus a max_id string. If type is left unset, it is
 * 0, which equals T_NOW.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestUserTeam extends MPRequestBase {
	public static final int T_NOW = 0;
	public static final int T_HISTORY = 1;
	
	public int type;
	public String max_id;
	
	
	public MPRequestUserTeam() {
		super(67);
	}
}
