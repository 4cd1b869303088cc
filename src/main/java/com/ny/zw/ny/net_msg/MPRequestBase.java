/*
 * Common base for requests: it fixes the message type and reads the session keyword from
 * Preferences once, when the object is built.
 */
package com.ny.zw.ny.net_msg;

import com.ny.zw.ny.model.Preferences;

public class MPRequestBase {
	private int msg_type;
	private String session;
	
	public MPRequestBase(int msg_type){
		this.msg_type = msg_type;
		this.session =Preferences.getInstance().getKeyword();
	}
	
	public int getMsgType(){
		return msg_type;
	}
}
