package com.galdelin.util.mobile.http;

/**
 * 请求参数 name=value
 */
public class Parameter {
	public String mName;
	public String mValue;

	public Parameter(String name, String value) {
		mName = name;
		mValue = value;
	}
}
