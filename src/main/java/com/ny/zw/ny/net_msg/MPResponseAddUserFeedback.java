/*
 * Response with code 101 whose only payload is the long id.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseAddUserFeedback extends MPResponseBase {
	public long id;
	
	
	public MPResponseAddUserFeedback() {
		super(101);
	}
}
