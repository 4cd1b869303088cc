/*
 * Base class of the response messages. Each subclass passes its fixed code to the constructor, and
 * getMsgType returns that code. updateSession copies the session string into the shared
 * Preferences instance through setKeyword.
 */
package com.ny.zw.ny.net_msg;

import com.ny.zw.ny.model.Preferences;

public class MPResponseBase {
	private int msg_type;
	protected String session;
	
	public MPResponseBase(int msg_type) {
		this.msg_type = msg_type;
	}
	
	public int getMsgType() {
		return msg_type;
	}
	
	/**
	 * Passes session exactly as held; if it was never filled in, setKeyword receives null.
	 */
	public void updateSession() {
		Preferences.getInstance().setKeyword(session);
	}
}
