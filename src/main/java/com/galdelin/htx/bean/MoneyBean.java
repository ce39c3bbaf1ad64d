/*
 * Holds the amount due, as text, and the item count for an order.
 */
package com.galdelin.htx.bean;

/**
 * 订单金额
 */
public class MoneyBean {
	// 实付金额
	private String amount;
	// 数量
	private int count;

	public String getAmount() {
		return amount;
	}

	public int getCount() {
		return count;
	}
}
