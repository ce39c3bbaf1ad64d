/*
 * Holds one top-up record: amount, paying bank, status, card number and transaction time. All of
 * them are strings with getters and setters. No format is checked, so the time and amount stay
 * exactly as they were set.
 */
package com.galdelin.htx.bean;

/**
 * 充值记录
 */
public class PayHistory {
	// 金额
	private String amount;
	// 支付银行
	private String bankName;
	// 状态
	private String status;
	// 深圳通卡号
	private String sztCardNo;
	// 交易时间
	private String tranTime;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSztCardNo() {
		return sztCardNo;
	}

	public void setSztCardNo(String sztCardNo) {
		this.sztCardNo = sztCardNo;
	}

	public String getTranTime() {
		return tranTime;
	}

	public void setTranTime(String tranTime) {
		this.tranTime = tranTime;
	}
}
