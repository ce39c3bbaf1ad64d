/*
 * Reads push-related settings: a bind flag from the default preferences, and meta-data values from
 * the manifest.
 */
package com.galdelin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.preference.PreferenceManager;

/**
 * 推送相关工具
 */
public class PushUtils {

	/** 是否已绑定推送(偏好 bind_flag 为 ok) */
	public static boolean hasBind(Context context) {
		// Putting the constant first handles a missing key, which reads as an empty string and
		// gives false.
		return "ok".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("bind_flag", ""));
	}

	/** 读取AndroidManifest中application的meta-data,没有时返回null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares no meta-data; getString returns null
			// for a missing key or a value that is not a string.
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (NameNotFoundException e) {
			// The app's own package is always installed, so this branch is only a fallback
			// returning null.
			return null;
		}
	}
}
