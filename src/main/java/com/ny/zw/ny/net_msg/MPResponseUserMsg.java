/*
 * Reply listing friend or team update messages. Each holds a content type, the sender, a related
 * site id, a time, text and a media link. The list starts null. Passes 44 to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

/**用于好友或团队修改成绩消息**/
public class MPResponseUserMsg extends MPResponseBase {
	
	/**用于好友或团队修改成绩消息 **/
	public List<Msg> message = null;

	public class Msg {
		public int type; // 1：数据，2：照片，3：语音，4：视频
		public long user_id;
		public String user_id_txt; // 用户名
		public long site_id; // 团队地点信息编号，或地点现场编号
		public String date_time;  // 搜索时间
		public String content; // 内容
		public String media_link;
	}
	
	public MPResponseUserMsg() {
		super(44);
	}
}
