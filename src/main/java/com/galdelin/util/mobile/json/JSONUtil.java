package com.galdelin.util.mobile.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * JSON 转对象(Gson,按字段名对应)
 */
public class JSONUtil {

	/** json 不是JSON对象(数组、非JSON文本)时返回null */
	public static <T> T fromJson(String json, Class<T> clazz) {
		JsonElement element;
		try {
			element = JsonParser.parseString(json);
		} catch (JsonParseException e) {
			return null;
		}
		return element.isJsonObject() ? new Gson().fromJson(element, clazz) : null;
	}
}
