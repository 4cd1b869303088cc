/*
 * Password-retrieval reply holding only a 0/1 result. Passes 96 to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseRetrievePassword extends MPResponseBase {
	
	/** 返回值。0：成功，1：失败。 **/
	public int result;
	
	public MPResponseRetrievePassword() {
		super(96);
	}
}
