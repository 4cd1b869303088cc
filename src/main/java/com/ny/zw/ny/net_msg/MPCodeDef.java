/*
 * Defines the integer message-type codes that tag requests and replies exchanged with the server.
 * Each request class passes one of these codes to MPRequestBase's constructor, which stores it and
 * returns it from getMsgType, so the code rather than the class name identifies a message. In most
 * pairs the result code is the request code plus one, for example 0x13 for a praise request and
 * 0x14 for its result. Codes run from 0x01 to 0x8A, while a separate block counting down from
 * 0xFFFF marks document returns. Declaration order does not follow numeric order, so a free value
 * has to be found by checking the whole class.
 */
package com.ny.zw.ny.net_msg;

/**
 * All fields are static final ints set from literals, so Java copies their values into each class
 * that reads them at compile time; changing a value means recompiling every user, or the old
 * values stay in use.
 */
public class MPCodeDef {
	/**
	 * Has no request partner; it is the one generic reply type, and no constant takes 0x02.
	 */
	public static final int MSG_T_SERVER_RESULT						= 0x01;		//服务器返回的通用信息
	/**
	 * Per its REQ_RESP note, the same code serves both the request and the reply.
	 */
	public static final int MSG_T_CLIENT_SYSTEM_INFO				= 0x03;		//手机端屏幕、系统信息	REQ_RESP
	
	/**
	 * Reply only; the login requests send the serial number it delivers back in their sno field.
	 */
	public static final int MSG_T_SNO_RET_AND_TIME_STAMP			= 0x04;		//服务器下发的唯一标识符 RESP
	
	/**
	 * Requesting a verification code has no result constant of its own; 0x06 is the code-based
	 * login that uses the code.
	 */
	public static final int MSG_T_REQUEST_GET_VERIFICATION_CODE		= 0x05;		//请求获得验证码	REQ_RESP
	
	/**
	 * Document returns count down from 0xFFFF to 0xFFFA, one value per document kind, well above
	 * the 0x01 to 0x8A range used by the paired codes; the next free value down is 0xFFF9.
	 */
	public static final int MSG_T_RESULT_VERSION = 0xffff;	// 版本信息返回0xFFFF
	public static final int MSG_T_RESULT_HELP_DOC = 0xfffe;	// 救助文档返回0xFFFE
	public static final int MSG_T_RESULT_SYSTEM_MESSAGE_DOC = 0xfffd;				// 系统信息文档返回0xFFFD
	public static final int MSG_T_RESULT_ASSISTANT_DOC = 0xfffc;				// 小助手信息文档返回0xFFFC
	public static final int MSG_T_RESULT_ADVERTISEMENTS_DOC = 0xfffb;				// 广告文档返回0xFFFB
	public static final int MSG_T_RESULT_BUSINESSADCONFIG_DOC = 0xfffa;				// 商家广告文档返回0xFFFA

	/**
	 * Both login requests, 0x06 and 0x07, are answered by the single code 0x08, so here the
	 * plus-one rule holds only for 0x07.
	 */
	public static final int MSG_T_REQUEST_LOGIN_BY_VC				= 0x06;		//传入：手机号、验证码.SNOret  REQ_RESP
	public static final int MSG_T_REQUEST_LOGIN_BY_PWD				= 0x07;		//传入：手机号、密码、SNOret  REQ_RESP
	
	public static final int MSG_T_RET_LOGIN							= 0x08;		//用户信息		REQ_RESP
	
	public static final int MSG_T_HOME_SITE							= 0x09;		//Home/最新景点信息数组 REQ_RESP
	public static final int MSG_T_RESULT_HOME_SITE					= 0x0A;		//服务器返回的首页 Site信息数组

	public static final int MSG_T_REQUEST_PLACE						= 0x0B;		//地方信息
	public static final int MSG_T_RESULT_PLACE						= 0x0C;		
	
	public static final int MSG_T_GET_USER_INFO						= 0x0D;		//用户信息
	public static final int MSG_T_RESULT_USER_INFO					= 0x0E;	
	/**
	 * Placed beside the other user-info codes although its value follows 0x2E; its result is 0x30.
	 */
	public static final int MSG_T_REQUEST_USER_INFO_MODIFY			= 0x2F;		//修改用户信息
	public static final int MSG_T_RESULE_USER_INFO_MODIFY			= 0x30;		
	
	public static final int MSG_T_PUT_EDIT_SITE						= 0x0F;		//景点信息
	public static final int MSG_T_RESULT_EDIT_SITE					= 0x10;
	public static final int MSG_T_REQUEST_DELETE_EDIT_SITE			= 0x11;		//删除修改编辑页的景点
	public static final int MSG_T_RESULT_DELETE_EDIT_SITE			= 0x12;		
	
	public static final int MSG_T_REQUEST_PRAISE					= 0x13;		//赞
	public static final int MSG_T_RESULT_PRAISE						= 0x14;		
	
	public static final int MSG_T_REQUEST_COLLECTION				= 0x15;		//收藏
	public static final int MSG_T_RESULT_COLLECTION					= 0x16;			
	
	public static final int MSG_T_REQUEST_FOLLOW					= 0x17;		//请求发起关注
	public static final int MSG_T_RESULT_FOLLOW						= 0x18;			
	
	public static final int MSG_T_REQUEST_BUILD_TEAM				= 0x19;		//请求建立组队
	public static final int MSG_T_RESULT_BUILD_TEAM					= 0x1A;	
	
	/**
	 * The team-member pair 0x1B/0x1C is declared two entries further down, after 0x1F/0x20.
	 */
	public static final int MSG_T_QUERY_PLACE_TEAM					= 0x1D;		//POI信息得到建立行程
	public static final int MSG_T_RESULT_PLACE_TEAM					= 0x1E;	

	public static final int MSG_T_REQUEST_ADD_TEAM					  = 0x1F;		//请求加入组队;
	public static final int MSG_T_RESULT_ADD_TEAM					  = 0x20;	
	public static final int MSG_T_QUERY_TEAM_MEMBER					= 0x1B;		//conv_id得到所有组队信息
	public static final int MSG_T_RESULT_TEAM_MEMBER				= 0x1C;
	
	public static final int MSG_T_QUERY_TEAM_INFO					= 0x21;		//conv_id得到组队信息
	public static final int MSG_T_RESULT_TEAM_INFO					= 0x22;	

	public static final int MSG_T_REQUEST_MODIFY_TEAM_INFO 			= 0x23;		//提交修改组队信息
	public static final int MSG_T_RESULT_MODIFY_TEAM_INFO			= 0x24;	
	
	public static final int MSG_T_REQUEST_EXIT_OR_DISMISS_TEAM		= 0x25;	//退出或解散组队
	public static final int MSG_T_RESULT_EXIT_OR_DISMISS_TEAM		= 0x26;	 
	
	public static final int MSG_T_REQUEST_ADD_TEAM_LEAVING_MSG		= 0x27;	//发表组队留言
	public static final int MSG_T_RESULT_ADD_TEAM_LEAVING_MSG		= 0x28;	 

	public static final int MSG_T_REQUEST_GET_TEAM_LEAVING_MSG 		= 0x29;	//获得组队留言
	public static final int MSG_T_RESULT_GET_TEAM_LEAVING_MSG 		= 0x2A;	 
	
	/**
	 * The head-image pair is split: this result, 0x2E, comes before its request 0x2D further down.
	 */
	public static final int MSG_T_RESULT_MDY_USER_HEAD_IMG			= 0x2E;	//个人头像
	
	public static final int MSG_T_REQUEST_USER_MSG 					= 0x2B;	//用户消息
	public static final int MSG_T_RESULT_USER_MSG					= 0x2C;	 
	
	public static final int MSG_T_REQUEST_MDY_USER_HEAD_IMG			= 0x2D;	//改变人头像
	
	public static final int MSG_T_REQUEST_INTEGRAL_HISTORY			= 0x31;	//积分历史
	public static final int MSG_T_RESULT_INTEGRAL_HISTORY			= 0x32;	//积分历史返回
		
	/**
	 * Route queries jump to 0x51/0x52; the 0x33 to 0x50 range is filled by the codes declared
	 * below.
	 */
	public static final int MSG_T_REQUEST_QUERY_EDIT_SITE 			= 0x51;	//查询修改路线
	public static final int MSG_T_RESULT_QUERY_EDIT_SITE 			= 0x52;	//查询修改路线返回
	
	/**
	 * Delete and list pairs are interleaved: list is 0x33 with result 0x34, and delete is 0x35
	 * with result 0x36.
	 */
	public static final int MSG_T_REQUEST_DEL_COLLERCTION			= 0x35;	//删除收藏
	
	public static final int MSG_T_REQUEST_COLLERCTION_LIST			= 0x33;	//收藏列表

	public static final int MSG_T_RESULT_DEL_COLLERCTION			= 0x36;	//删除收藏返回	
	
	public static final int MSG_T_RESULT_COLLERCTION_LIST			= 0x34;	//收藏列表返回
	
	public static final int MSG_T_REQUEST_USER_ACTIVE_LIST			= 0x37;	//个人动态
	
	/**
	 * Adding an activity uses 0x5D/0x5E, outside the 0x37 to 0x3A block of the other activity
	 * codes.
	 */
	public static final int MSG_T_REQUEST_ADD_USER_ACTIVE			= 0x5D;	//添加个人动态
	
	public static final int MSG_T_RESULT_USER_ACTIVE_LIST			= 0x38;	//个人动态返回
	
	public static final int MSG_T_RESULT_ADD_USER_ACTIVE			= 0x5E;	//添加个人动态返回
	
	public static final int MSG_T_REQUEST_EXIT_ACTIVE				= 0x39;	 //退出动态
	
	public static final int MSG_T_RESULT_EXIT_ACTIVE				= 0x3A;	//退出动态返回
	
	public static final int MSG_T_REQUEST_FOLLOW_LIST				= 0x3B;//个人关注列表
	
	public static final int MSG_T_RESULT_FOLLOW_LIST				= 0x3C;//个人关注列表反回
	
	public static final int MSG_T_REQUEST_DEL_FOLLOW				= 0x3D;//取消关注
	
	public static final int MSG_T_RESULT_DEL_FOLLOW					= 0x3E;//取消关注反回
	
	public static final int MSG_T_REQUEST_PRAISE_LIST				= 0x3F;//个人赞列表
	
	public static final int MSG_T_RESULT_PRAISE_LIST				= 0x40;//个人赞列表反回
	
	public static final int MSG_T_REQUEST_DEL_PRAISE				= 0x41;//取消赞
	
	public static final int MSG_T_RESULT_DEL_PRAISE					= 0x42;//取消赞返回
	
	/**
	 * Result 0x44 is declared before its request 0x43; only the values carry the pairing.
	 */
	public static final int MSG_T_RESULT_USER_TEAM_INFO				= 0x44;//查询用户组队信息
	
	public static final int MSG_T_QUERY_USER_TEAM_INFO				= 0x43;//查询用户组队信息

	public static final int MSG_T_REQUEST_SEARCH					= 0x45;//搜索
	
	public static final int MSG_T_RESULT_SEARCH						= 0x46;//搜索返回
	
	public static final int MSG_T_REQUEST_QUERY_SEARCH_RESULT					= 0x47;//搜索结果查询
	
	public static final int MSG_T_RESULT_QUERY_SEARCH_RESULT					= 0x48;//搜索结果查询返回
	
	public static final int MSG_T_REQUEST_HOTSPOT_SEARCH					= 0x49;//热点搜索
	
	public static final int MSG_T_RESULT_HOTSPOT_SEARCH						= 0x4A;//热点搜索返回
	
	public static final int MSG_T_REQUEST_LOGOUT					= 0x4B;//登出
	
	public static final int MSG_T_RESULT_LOGOUT						= 0x4C;//登出返回
	
	public static final int MSG_T_REQUEST_ACTIVE_INFO					= 0x4D;//动态明细
	
	public static final int MSG_T_RESULT_ACTIVE_INFO						= 0x4E;//动态明细返回
	
	public static final int MSG_T_REQUEST_OTHER_USER_INFO					= 0x4F;//查询他人信息
	
	public static final int MSG_T_RESULT_OTHER_USER_INFO					= 0x50;//查询他人信息结果

	/**
	 * Results 0x54, 0x56, 0x58 and 0x5A are listed before their requests 0x53, 0x55, 0x57 and
	 * 0x59.
	 */
	public static final int MSG_T_RESULT_RELEASE_EDIT_SITE					= 0x54;//发布路线
	
	public static final int MSG_T_RESULT_CHANGE_EDIT_SITE_ORDER					= 0x56;//修改景点顺序
	
	public static final int MSG_T_RESULT_ADD_COMMENT					= 0x58;//新加评论
	
	public static final int MSG_T_RESULT_QUERY_COMMENT					= 0x5A;//查询评论

	public static final int MSG_T_REQUEST_RELEASE_EDIT_SITE					= 0x53;//发布路线
	
	public static final int MSG_T_REQUEST_CHANGE_EDIT_SITE_ORDER					= 0x55;//修改景点顺序
	
	public static final int MSG_T_REQUEST_ADD_COMMENT					= 0x57;//新加评论
	
	public static final int MSG_T_REQUEST_QUERY_COMMENT					= 0x59;//查询评论
	
	public static final int MSG_T_REQUEST_QUERY_ACTIVE_LIST					= 0x5B;//查询动态列表
	
	public static final int MSG_T_RESULT_QUERY_ACTIVE_LIST					= 0x5C;//查询动态列表返回
	
	public static final int MSG_T_REQUEST_RETRIEVE_PASSWORD					= 0x5F;//找回密码
	
	public static final int MSG_T_RESULT_RETRIEVE_PASSWORD					= 0x60;//找回密码返回
	
	/**
	 * The ad click has no result code; 0x62 just below starts a different pair.
	 */
	public static final int MSG_T_REQUEST_ADVERTISEMENTS_ON_CLICK					= 0x61;//广告点击
	
	public static final int MSG_T_REQUEST_QUERY_USER_FEEDBACK					= 0x62;//查询意见记录
	
	public static final int MSG_T_RESULT_QUERY_USER_FEEDBACK					= 0x63;//查询意见记录返回

	/**
	 * 0x64 to 0x67, the add and delete feedback pairs, are declared further down, near the end of
	 * the class.
	 */
	public static final int MSG_T_REQUEST_SUBMIT_FEEDBACK_SATISFACTION					= 0x68;//提交反馈满意度
	
	public static final int MSG_T_RESULT_SUBMIT_FEEDBACK_SATISFACTION						= 0x69;//提交反馈满意度返回
	
	public static final int MSG_T_REQUEST_PLACE_BUSINESS_AD_LIST					= 0x6B;//地方商家列表
	
	/**
	 * Named RESPONSE rather than RESULT, like 0x80, 0x7E and 0x82, so searching by the RESULT
	 * prefix alone misses these replies.
	 */
	public static final int MSG_T_RESPONSE_PLACE_BUSINESS_AD_LIST						= 0x6C;//地方商家列表结果

	public static final int MSG_T_REQUEST_QUERY_ACTIVE_INTEGRAL_COUPON					= 0x6D;//查询用户积分和优惠券
	
	public static final int MSG_T_RESULT_QUERY_ACTIVE_INTEGRAL_COUPON						= 0x6E;//查询用户积分和优惠券返回
	
	public static final int MSG_T_REQUEST_RECEIVE_ACTIVE_INTEGRAL					= 0x6F;//领取积分
	
	public static final int MSG_T_RESULT_RECEIVE_ACTIVE_INTEGRAL						= 0x70;//领取积分返回
	
	public static final int MSG_T_REQUEST_RECEIVE_ACTIVE_COUPON					= 0x71;//领取优惠券
	
	public static final int MSG_T_RESULT_RECEIVE_ACTIVE_COUPON						= 0x72;//领取优惠券结果
	
	/**
	 * Its result, 0x74, is declared after the business-search pair.
	 */
	public static final int MSG_T_REQUEST_QUERY_COUPON_HISTORY					= 0x73;//查询优惠券信息
	
	public static final int MSG_T_REQUEST_EXCHANGE_ODD_NUMBER					= 0x7B;//提交零钞兑换
	
	public static final int MSG_T_RESULT_EXCHANGE_ODD_NUMBER						= 0x7C;//提交零钞兑换返回
	
	public static final int MSG_T_REQUEST_SEARCH_BUSINESS					= 0x75;//商家搜索
	
	public static final int MSG_T_RESULT_SEARCH_BUSINESS						= 0x76;//商家搜索返回
	
	public static final int MSG_T_RESULT_QUERY_COUPON_HISTORY						= 0x74;//优惠券领取历史

	/**
	 * Exchange is 0x79/0x7A, while the rule query it sits with is 0x77/0x78 below and cash
	 * exchange is 0x7B/0x7C above.
	 */
	public static final int MSG_T_REQUEST_EXCHANGE					= 0x79;//商家规则明细兑换
	
	public static final int MSG_T_RESULT_EXCHANGE					= 0x7A;//商家规则明细兑换返回
	
	public static final int MSG_T_REQUEST_QUERY_USER_INTEGRAL_COUPON				= 0x77;//商家规则明细查询
	
	public static final int MSG_T_RESULT_QUERY_USER_INTEGRAL_COUPON				= 0x78;//商家规则明细查询返回
	
	public static final int MSG_T_REQUEST_QUERY_SITE_DETAILS		= 0x7F;//查询场景的详细信息
	public static final int MSG_T_RESPONSE_QUERY_SITE_DETAILS		= 0x80;//查询场景的详细信息结果
	
	/**
	 * Crash upload has no reply code.
	 */
	public static final int MSG_T_UPLOAD_APP_ERROR_INFO			= 0x6A;//上传客户端崩溃信息
	
	public static final int MSG_T_REQUEST_QUERY_USER_SITE		= 0x7D;//用户到过的景点
	public static final int MSG_T_RESPONSE_QUERY_USER_SITE		= 0x7E;//用户到过的景点结果
	
	public static final int MSG_T_REQUEST_QUERY_MY_COMPOSITION		= 0x81;//我的作文
	public static final int MSG_T_RESPONSE_QUERY_MY_COMPOSITION		= 0x82;//我的作文结果
	
	public static final int MSG_T_REQUEST_ADD_USER_FEEDBACK					= 0x64;//新加意见反馈
	public static final int MSG_T_RESULT_ADD_USER_FEEDBACK						= 0x65;//新加意见反馈结果
	
	public static final int MSG_T_REQUEST_ADD_USER_LEAVING					= 0x83;//新加意见留言
	
	public static final int MSG_T_RESULT_ADD_USER_LEAVING					= 0x84;//新加意见留言结果
	
	public static final int MSG_T_REQUEST_QUERY_USER_LEAVING					= 0x85;//查询意见留言
	
	public static final int MSG_T_RESULT_QUERY_USER_LEAVING					= 0x86;//查询意见留言结果
	
	public static final int MSG_T_REQUEST_CONTENT_REPORTING					= 0x87;//投诉举报
	
	public static final int MSG_T_RESULT_CONTENT_REPORTING					= 0x88;//投诉举报结果
	
	/**
	 * 0x8A, the result below, is the highest code outside the document-return block.
	 */
	public static final int MSG_T_REQUEST_PULL_BLACK_OPER					= 0x89;//拉黑
	
	public static final int MSG_T_RESULT_PULL_BLACK_OPER					= 0x8A;//拉黑结果
	
	public static final int MSG_T_REQUEST_DEL_USER_FEEDBACK					= 0x66;//删除意见反馈
	public static final int MSG_T_RESULT_DEL_USER_FEEDBACK						= 0x67;//删除意见反馈结果
}
