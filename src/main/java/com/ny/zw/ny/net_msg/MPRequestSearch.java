/*
 * Request with code 69 carrying only a keyword string.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestSearch extends MPRequestBase {
	public String keyword;
	
	
	public MPRequestSearch() {
		super(69);
	}
}
