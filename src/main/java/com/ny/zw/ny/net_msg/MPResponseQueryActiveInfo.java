/*
 * Response with code 78 wrapping one MsgUserActive, null until assigned.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseQueryActiveInfo extends MPResponseBase {
	public MsgUserActive activeInfo = null;
	
	
	public MPResponseQueryActiveInfo() {
		super(78);
	}
}
