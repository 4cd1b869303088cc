/*
 * MsgTeam plus a row id, an is_self flag and the date it was added.
 */
package com.ny.zw.ny.net_msg;

public class MsgUserTeam extends MsgTeam {

	public long id;
	public int is_self;
	public String add_datetime;
	
}
