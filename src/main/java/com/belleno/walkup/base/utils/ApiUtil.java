package com.belleno.walkup.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 接口返回结果解析
 */
public class ApiUtil {

	/**
	 * Parses json into an object of the template's class; null when the text does not parse.
	 */
	public static Object getJsonResult(String json, Object template) {
		try {
			return new Gson().fromJson(json, template.getClass());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
}
