/*
 * Holds the success flag and message shared by server replies; the subclasses add the payload.
 */
package com.galdelin.htx.response;

/**
 * 服务器返回的公共部分：是否成功及提示信息
 */
public class Res_Base {
	boolean success;
	String message;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
