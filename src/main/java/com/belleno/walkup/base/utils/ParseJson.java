/*
 * Turns a JSON string into an object of the given class with a new Gson; malformed JSON prints the
 * trace and yields null.
 */
package com.belleno.walkup.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * gson解析json字符串
 * 
 * 
 */
public class ParseJson {
	public static <T> T getBean(String json, Class<T> clazz) {
		T bean = null;
		try {
			Gson mGson = new Gson();
			bean = mGson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return bean;
	}

}
