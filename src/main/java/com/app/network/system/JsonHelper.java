/*
 * Wraps one shared Gson instance; fromJson also calls updateSession on any parsed object that is
 * an MPResponseBase.
 */
package com.app.network.system;

import com.ny.zw.ny.net_msg.MPResponseBase;

public class JsonHelper {
	private static com.google.gson.Gson gson = new com.google.gson.Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		T ret = gson.fromJson(json, clazz);
		if (ret instanceof MPResponseBase)
			((MPResponseBase)ret).updateSession();
		return ret;
	}
	
	public static <T> String toJson(T object) {
		return gson.toJson(object);
	}
}
