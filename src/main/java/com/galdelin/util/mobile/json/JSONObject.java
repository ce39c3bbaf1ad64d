package com.galdelin.util.mobile.json;

import org.json.JSONException;

/**
 * JSON 对象(org.json)
 */
public class JSONObject extends org.json.JSONObject {

	public JSONObject(String json) throws JSONException {
		super(json);
	}
}
