/*
 * Extends Res_Base with a MoneyBean result field and its plain getter and setter.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.MoneyBean;

public class Res_Money extends Res_Base{
	MoneyBean result;

	public MoneyBean getResult() {
		return result;
	}

	public void setResult(MoneyBean result) {
		this.result = result;
	}
}
