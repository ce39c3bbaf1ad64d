/*
 * Holds one order: id, payment type, status, amount and time. All are read-only strings with no
 * format checks.
 */
package com.galdelin.htx.bean;

/**
 * 用户订单
 */
public class UserOrderBean {
	private String orderId;
	// 支付方式
	private String paymentType;
	// 订单状态
	private String status;
	private String tranAmount;
	private String tranTime;

	public String getOrderId() {
		return orderId;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getStatus() {
		return status;
	}

	public String getTranAmount() {
		return tranAmount;
	}

	public String getTranTime() {
		return tranTime;
	}
}
