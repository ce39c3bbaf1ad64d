/*
 * Adds an int code and the list of convenience or offer entries to the common reply.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.LifeBean;

import java.util.List;

/**
 * 便民服务/出行优惠列表，code 为 0 时 result 有效
 */
public class Res_Life extends Res_Base {
	int code;
	List<LifeBean> result;

	public int getCode() {
		return code;
	}

	public List<LifeBean> getResult() {
		return result;
	}
}
