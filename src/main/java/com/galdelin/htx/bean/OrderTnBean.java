package com.galdelin.htx.bean;

/**
 * 支付流水：银联 tn 或支付宝订单串
 */
public class OrderTnBean {
	private String url;

	public String getUrl() {
		return url;
	}
}
