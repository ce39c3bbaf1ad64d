/*
 * Holds the logged-in user's session token, flag, name, bound phone number and id. It is
 * read-only, and Serializable so it can travel in a Bundle or an Intent.
 */
package com.galdelin.htx.bean;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class User implements Serializable {
	// 会话令牌
	private String session;
	// 是否手机深圳通用户
	private boolean sjszt;
	// 用户名
	private String userName;
	// 绑定手机号
	private String bindMobile;
	// 用户ID
	private String userId;

	public String getSession() {
		return session;
	}

	public boolean isSjszt() {
		return sjszt;
	}

	public String getUserName() {
		return userName;
	}

	public String getBindMobile() {
		return bindMobile;
	}

	public String getUserId() {
		return userId;
	}
}
