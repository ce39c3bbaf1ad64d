/*
 * Adds a string code and the home icon list to the common reply; the code is compared as text,
 * unlike the int code in Res_Life.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.HomeIconBean;

import java.util.List;

/**
 * 首页网络图标列表，code 为 "0" 时 result 有效
 */
public class Res_HomeIcon extends Res_Base {
	String code;
	List<HomeIconBean> result;

	public String getCode() {
		return code;
	}

	public List<HomeIconBean> getResult() {
		return result;
	}
}
