/*
 * Extends Res_Base with an OrderBean result field exposed by getResult and setResult.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.OrderBean;

public class Res_Order extends Res_Base{

	OrderBean result;

	public OrderBean getResult() {
		return result;
	}

	public void setResult(OrderBean result) {
		this.result = result;
	}
}
