package com.app.network.system;

import com.ny.zw.ny.net_msg.MPResponseBase;

public class JsonHelper {
	private static com.b.a.e gson = new com.b.a.e();

	public static <T> T fromJson(String json, Class<T> clazz) {
		T ret = gson.a(json, clazz);
		if (ret instanceof MPResponseBase)
			((MPResponseBase)ret).updateSession();
		return ret;
	}
	
	public static <T> String toJson(T object) {
		return gson.a(object);
	}
}
