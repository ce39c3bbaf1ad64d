/*
 * Serializable record of one order (id, amount, item name and time), each a String with plain
 * accessors.
 */
package com.galdelin.htx.bean;

import java.io.Serializable;

public class OrderBean implements Serializable{
	//商户订单号
	private String orderId;
	//交易金额
	private String tranAmount;
	//商品名称
	private String commondityName;
	//交易时间
	private String tranTime;
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	/**
	 * The amount, like the time, is kept as text; no parsing, rounding or currency handling
	 * happens here.
	 */
	public String getTranAmount() {
		return tranAmount;
	}
	public void setTranAmount(String tranAmount) {
		this.tranAmount = tranAmount;
	}
	public String getCommondityName() {
		return commondityName;
	}
	public void setCommondityName(String commondityName) {
		this.commondityName = commondityName;
	}
	public String getTranTime() {
		return tranTime;
	}
	public void setTranTime(String tranTime) {
		this.tranTime = tranTime;
	}
	
}
