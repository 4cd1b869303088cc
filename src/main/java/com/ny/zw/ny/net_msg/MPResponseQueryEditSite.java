/*
 * Response with code 16 holding a place_id and a list of EditSiteInfo entries. Each entry has
 * text, an attribute, a sequence_id and media fields.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

//同一个地点只能保存一份
public class MPResponseQueryEditSite extends MPResponseBase {
	public long place_id;
	/**
	 * Has no initializer, so it stays null until assigned.
	 */
	public List<EditSiteInfo> datas;
	
	
	public MPResponseQueryEditSite() {
		super(16);
	}
	
	
	/**
	 * Non-static inner class, so creating one needs an enclosing MPResponseQueryEditSite.
	 */
	public class EditSiteInfo {
		public long id;
		public String txt;
		public int attribute;
		public int sequence_id;
		public int media_type;
		public String media_link;
	}
}
