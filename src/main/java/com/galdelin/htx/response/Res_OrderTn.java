/*
 * Extends Res_Base with an OrderTnBean result field and its getter and setter.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.OrderTnBean;

public class Res_OrderTn extends Res_Base{
	OrderTnBean result;

	public OrderTnBean getResult() {
		return result;
	}

	public void setResult(OrderTnBean result) {
		this.result = result;
	}
}
