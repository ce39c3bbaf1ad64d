/*
 * Extends Res_Base with its own private code string and a PayActivityAdBean result, each reached
 * through a getter and setter.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.PayActivityAdBean;

public class Res_PayActivityAd extends Res_Base {
	private String code;
	private PayActivityAdBean result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public PayActivityAdBean getResult() {
		return result;
	}

	public void setResult(PayActivityAdBean result) {
		this.result = result;
	}
}
