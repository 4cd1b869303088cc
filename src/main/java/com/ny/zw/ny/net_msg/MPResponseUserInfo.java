/*
 * User profile reply: names, sex, birth and age, phone and address, points and recommender. It
 * adds follower, following, collection, activity and praise counts, an autograph, a url, a
 * password-set flag and an account balance. Passes 14 to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseUserInfo extends MPResponseBase {
	public String nick_name;
	public String real_name;
	public int sex = 0; // 0女，1男
	public String birth;
	public int age = 0;
	public String mphone;
	public String address;
	public long integral = 0;
	public long recommender = 0;
	public int followme_count = 0;
	public int follow_count = 0;
	public int collection_count = 0;
	public int active_count = 0;
	public int praise_count = 0;
	public String autograph;
	public String url;
	public int is_set_pwd = 0; // 是否已设置密码，1：已经设置，0：没有设置
	/** 用户电子账户余额，单位元，精确到分。可能为负数。**/
	public long accounts;
	
	public MPResponseUserInfo() {
		super(14);
	}
}
