/*
 * Wraps the private preferences file named hcx. Every read goes straight through to it, and every
 * save writes one key and commits it at once.
 */
package com.galdelin.htx.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取
 */
public class SharedPreferencesUtil {
	private final SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences("hcx", Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public String getString(String key) {
		// A missing key reads as an empty string, not null.
		return sp.getString(key, "");
	}

	public void saveBoolean(String key, boolean value) {
		// commit() writes to disk before it returns, so the value is stored by the time this call
		// ends.
		sp.edit().putBoolean(key, value).commit();
	}

	public void saveString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void saveInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
