/*
 * Request with code 135 carrying a user_id, two int kinds and free text content.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestReport extends MPRequestBase {
	public String user_id;
	public int type; //1:userLeaving
	public int type2;
	public String content;
	
	
	public MPRequestReport() {
		super(135);
	}
}
