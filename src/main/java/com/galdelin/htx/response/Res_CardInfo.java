/*
 * Extends Res_Base with a single CardInfo result field and its getter and setter.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.CardInfo;

public class Res_CardInfo extends Res_Base{
	CardInfo result;

	public CardInfo getResult() {
		return result;
	}

	public void setResult(CardInfo result) {
		this.result = result;
	}
}
