/*
 * Reply with the user's MsgUserTeam entries, the largest id and a type number. Passes 68 to
 * MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseUserTeam extends MPResponseBase {

	public List<MsgUserTeam> teams = null;
	public long max_id;
	public int type;
	
	public MPResponseUserTeam() {
		super(68);
	}
}
