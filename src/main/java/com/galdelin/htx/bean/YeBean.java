/*
 * Holds a balance and its cut-off time, both as unparsed strings.
 */
package com.galdelin.htx.bean;

/**
 * 余额
 */
public class YeBean {
	private String balance;
	// 截止时间
	private String deadline;

	public String getBalance() {
		return balance;
	}

	public String getDeadline() {
		return deadline;
	}
}
