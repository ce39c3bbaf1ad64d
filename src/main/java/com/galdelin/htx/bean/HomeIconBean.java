/*
 * Carries one server-defined home icon: its id, display name, icon image address and the link
 * opened on tap, all read-only.
 */
package com.galdelin.htx.bean;

/**
 * 首页网络图标
 */
public class HomeIconBean {
	private int id;
	private String name;
	// 点击打开的链接
	private String url;
	private String iconUrl;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
