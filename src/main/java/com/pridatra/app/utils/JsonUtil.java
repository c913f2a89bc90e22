/*
 * Wraps fastjson so that empty input or any parse failure yields null and a null object serializes
 * to an empty string.
 */
package com.pridatra.app.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

	public static  <T> T parseJson( String json){
		T t = null;
		try {
			t = parseJson(json, null);
		}catch (Exception e){

		}
		return t;
	}

	public static <T> T parseJson( String json, Class<T> clazz){
		T t = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				if (clazz!=null) {
					t = JSON.parseObject(json, clazz);
				}else {
					// With no target class the generic parse result is returned, e.g. a JSONObject
					// for an object literal.
					t = (T) JSON.parse(json);
				}
			}catch (Exception e){

			}
		}
		return t;
	}

	public static String toJson(Object obj){
		String json = "";
		if (obj!=null) {
			json = JSON.toJSONString(obj);
		}

		return json;
	}
}
