package com.ny.zw.ny.net_msg;

//个人信息
public class MPResponseOtherUserInfo extends MPResponseBase {
	public long id;
	public String mphone; //用户名
	public String nick_name; //昵称
	public String url; //头像url
	/**
	 * sex and age are set to 0 explicitly; the other int fields also start at 0, so an unset
	 * follow reads as 0, the default named in its comment.
	 */
	public int sex = 0; //性别0:男1女
	public String birth; //生日
	public int age = 0; //年龄
	public String address; //地址
	public String autograph; //签名
	public int follow; //0:默认(不是亲),1:被列入白名单,2:被列入黑名单
	public long accounts; //账户余额
	public int pull_black; //拉黑(1) 撤销(0)
	
	public int followme_count; //关注我的
	public int praise_count;
	public int composition_count; //我的原创
	public int team_count; //我的火车帮
	
	
	public MPResponseOtherUserInfo() {
		super(80);
	}
}
