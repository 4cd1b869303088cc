/*
 * Reply to a site upload. It echoes the ids, the per-day upload index counted from 1, the update
 * sequence counted from 0, an attribute value, the text and the media. Passes 16 to
 * MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseUploadSite extends MPResponseBase {
	public long id;
	public long place_id;
	public int index;  // 一个用户在一天内上传的地点现场包的编号。从1开始。
	/** 序号。从0开始计数，同一地点或信息的信息现场的更新序号。用于判断顺序。 **/
	public int sequence_id;
	
	/** 250：素材未超过5分钟，400：普通地方，600：景点，1000：名胜古迹。 **/
	public int attribute;
	
	// 用户发的文本内容
	public String txt;
	
   // 媒体类型。从0开始。0:无，1:文字;2：语音,3:图片，4：视频
	public int media_type;
	
	// 多媒体文件地址
	public String media_link; 
	
	public MPResponseUploadSite() {
		super(16);
	}

}
