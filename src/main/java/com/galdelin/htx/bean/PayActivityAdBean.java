/*
 * Holds a promotion's text and the comma-separated amounts it applies to, left unparsed.
 */
package com.galdelin.htx.bean;

/**
 * 充值活动：说明文字和参与活动的金额（逗号分隔）
 */
public class PayActivityAdBean {
	private String content;
	private String amount;

	public String getContent() {
		return content;
	}

	public String getAmount() {
		return amount;
	}
}
