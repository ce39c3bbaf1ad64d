/*
 * Holds one month's bill totals as strings: the swipe count, the amount topped up and the amount
 * spent.
 */
package com.galdelin.htx.bean;

/**
 * 月账单统计
 */
public class OrderInfoBean {
	// 刷卡次数
	private String frequency;
	// 充值金额
	private String rechargeAmount;
	// 消费金额
	private String totalAmount;

	public String getFrequency() {
		return frequency;
	}

	public String getRechargeAmount() {
		return rechargeAmount;
	}

	public String getTotalAmount() {
		return totalAmount;
	}
}
