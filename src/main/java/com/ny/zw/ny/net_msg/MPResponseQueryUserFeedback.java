/*
 * Response listing a user's feedback items with the smallest id. Each Feedback holds the submitted
 * theme and content, the reply and its date, and a satisfaction value that defaults to 0. Passes
 * 99 to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseQueryUserFeedback extends MPResponseBase {

	/** 反馈信息列表 **/
	public List<Feedback> datas = null;
	/** 最小编号 **/
	public long min_id;

	public class Feedback {
		public long id = 0;
		public long responder_id = 0;
		public short response_satisfaction = 0;
		public String date_time;
		public String url;
		public String theme;
		public String content;
		public String scoring_date;
		public String response_content;
		public String response_date;
		public String front_standard_doc_name;
		public String post_standard_doc_name;
	}
	
	public MPResponseQueryUserFeedback() {
		super(99);
	}
}
