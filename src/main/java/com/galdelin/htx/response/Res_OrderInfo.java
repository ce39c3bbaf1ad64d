/*
 * Extends Res_Base to carry an OrderInfoBean result through a plain getter and setter pair.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.OrderInfoBean;

public class Res_OrderInfo extends Res_Base{
	OrderInfoBean result;

	public OrderInfoBean getResult() {
		return result;
	}

	public void setResult(OrderInfoBean result) {
		this.result = result;
	}
}
