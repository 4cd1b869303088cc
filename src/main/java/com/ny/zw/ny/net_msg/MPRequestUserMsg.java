/*
 * Request with code 43 whose only payload is an int type.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestUserMsg extends MPRequestBase {
	public int type;
	
	
	public MPRequestUserMsg() {
		super(43);
	}
}
