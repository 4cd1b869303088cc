/*
 * Data record for an activity. It holds a location (longitude, latitude, name, address, place id)
 * and the server-maintained type, id and image link. It also holds theme and content, start and
 * end times, and a days period. The point and coupon reward indexes use -1 for no such record, and
 * status is 1 enabled, 0 disabled or -1 deleted. MsgUserActive extends it.
 */
package com.ny.zw.ny.net_msg;

public class MsgActive {
	
	public double longitude;
	public double latitude;
	public String name;
	public String address = "";
	/** 用户要求的地点编号 **/
	public long place_id = 0;
	/** 活动类型。服务器维护，客户端只读。见<<100:每日签到，110.赏积分,120.赏优惠券,200:打卡,210:摇奖>> **/
	public int type;
	/** 活动编号。服务器维护，客户端只读。 **/
	public long active_id;
	public String theme;
	/** 内容 **/
	public String content = "";
	public String start_date_time; // 开始时间
	public String end_date_time; // 截止时间
	/** 时间值。和type组合，表示活动周期。如果type是<100:每日签到，110.赏积分,120.赏优惠券,200:打卡,210:摇奖>这样，timeValue为时间数量；如果type是<300:每天>这样，timeValue为1。 **/
	public int days = 0;
	/** 图片网络地址路径。服务器维护，客户端只读。 **/
	public String media_link;
	/** 用户信息中的积分。-1没有赏积分记录。 **/
	public long x_integral_config_index = 0;
	/** 用户信息中的优惠券。-1没有赏优惠券记录。 **/
	public long x_coupon_config1_index = 0;
	/** 优惠券序列二的编号。-1没有赏优惠券记录。 **/
	public long x_coupon_config2_index = 0;
	/** 优惠券序列三的编号。-1没有赏优惠券记录。 **/
	public long x_coupon_config3_index = 0;
	/** 活动的状态。1：启用，0：停用，-1：已删除。 **/
	public int status;
}
