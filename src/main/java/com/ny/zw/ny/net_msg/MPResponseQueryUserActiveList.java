/*
 * Response listing a user's activities as MsgUserActive entries, with the smallest id. Passes 56
 * to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseQueryUserActiveList extends MPResponseBase {

	/** 用户活动列表 **/
	public List<MsgUserActive> datas = null;
	/** 最小编号 **/
	public long min_id;

	public MPResponseQueryUserActiveList() {
		super(56);
	}
}
