/*
 * Holds the address of the user's avatar image, read-only.
 */
package com.galdelin.htx.bean;

/**
 * 用户头像
 */
public class UserIconBean {
	private String iconUrl;

	public String getIconUrl() {
		return iconUrl;
	}
}
