package com.galdelin.util.mobile.json;

import org.json.JSONException;

/**
 * JSON 数组(org.json)
 */
public class JSONArray extends org.json.JSONArray {

	public JSONArray(String json) throws JSONException {
		super(json);
	}
}
