/*
 * Response with code 60 carrying max_id and a list of Data entries. Each entry describes a user by
 * user_id, user_id_txt, url and sex.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseQueryFollow extends MPResponseBase {
	public long max_id;
	/**
	 * Explicitly null until filled.
	 */
	public List<Data> datas = null;


	public MPResponseQueryFollow() {
		super(60);
	}


	public class Data {
		public long user_id;
		public String user_id_txt;
		public String url;
		public int sex;
	}
}
