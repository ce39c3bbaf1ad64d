/*
 * Response holder whose result field carries a User; it extends Res_Base with that getter and
 * setter.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.User;

public class Res_Account extends Res_Base{
	User result;

	public User getResult() {
		return result;
	}

	public void setResult(User result) {
		this.result = result;
	}
}
