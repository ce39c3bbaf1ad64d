/*
 * Saves and reloads a Weibo OAuth token in the private weibo_token preferences, storing only the
 * token string and its expiry time. Reading back after a write builds a new token from those two
 * values; any other token fields are not kept.
 */
package com.galdelin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 把新浪微博的访问令牌保存在 SharedPreferences 中
 */
public class AccessTokenKeeper {

	private static final String PREFS_NAME = "weibo_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// commit writes synchronously, so the token is on disk when this returns.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("access_token", token.getToken())
				.putLong("expires_time", token.getExpiresTime()).commit();
	}

	/** 没有保存过时返回一个无效的令牌 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The defaults of null and 0 build a token with no value and no expiry.
		return new Oauth2AccessToken(sp.getString("access_token", null),
				sp.getLong("expires_time", 0));
	}
}
