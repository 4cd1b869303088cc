/*
 * Response with code 103 carrying an int result and the long id.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseDelUserFeedback extends MPResponseBase {
	public int result;
	public long id;
	
	
	public MPResponseDelUserFeedback() {
		super(103);
	}
}
