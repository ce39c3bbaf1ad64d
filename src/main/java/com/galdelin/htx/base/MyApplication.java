/*
 * Holds app-wide state: public static flags and screen size that any class can read or write, plus
 * the logged-in User, kept on the Application instance.
 */
package com.galdelin.htx.base;

import android.app.Application;

import com.galdelin.htx.bean.User;

/**
 * 应用全局状态
 */
public class MyApplication extends Application {
	// 屏幕高、宽
	public static int hei;
	public static int wid;
	// 是否已登录
	public static boolean IS_LOGIN;
	// 是否手机深圳通用户
	public static boolean IS_SZT;
	// 是否有新消息
	public static boolean IS_NewMessage;
	// 消息ID
	public static int messageId;
	// 登录用户信息
	private User userInfo;

	/**
	 * Null until setUserInfo is called.
	 */
	public User getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
	}
}
