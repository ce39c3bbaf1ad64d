// 新浪微博 SDK 的替身：OAuth2 访问令牌（令牌串和到期时间）。
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String token;
	private long expiresTime;// 到期时间，毫秒

	public Oauth2AccessToken(String token, long expiresTime) {
		this.token = token;
		this.expiresTime = expiresTime;
	}

	/** 从授权结果中取 access_token 和 expires_in（秒） */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		String expiresIn = values.getString("expires_in");
		long expires = expiresIn == null ? 0
				: System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		return new Oauth2AccessToken(values.getString("access_token"), expires);
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
