/*
 * Holds a code string and a UserIconBean result, each with a getter and setter; it declares no
 * superclass.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.UserIconBean;

public class Res_UserIcon {
	private String code;
	private UserIconBean result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public UserIconBean getResult() {
		return result;
	}

	public void setResult(UserIconBean result) {
		this.result = result;
	}
}
