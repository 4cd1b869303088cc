/*
 * Merchant-search reply: a list of entries with merchant id, name and mobile number. Passes 118 to
 * MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

/** 搜索商家请求返回 **/
public class MPResponseSearchBusiness extends MPResponseBase {

	/** 数据列表。 **/
	public List<Data> datas = null;

	public class Data {
		/** 商家编号。 **/
		public long id;
		/** 商家名称。 **/
		public String business_name;
		/** 商家手机号码。 **/
		public String mphone;
	}

	public MPResponseSearchBusiness() {
		super(118);
	}

}
