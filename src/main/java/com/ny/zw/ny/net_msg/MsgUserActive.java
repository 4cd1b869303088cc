/*
 * MsgActive plus the id of its row in the user-activity-place table.
 */
package com.ny.zw.ny.net_msg;

public class MsgUserActive extends MsgActive {
	
	/** 用户活动地点表的编号 **/
	public long id;
}
