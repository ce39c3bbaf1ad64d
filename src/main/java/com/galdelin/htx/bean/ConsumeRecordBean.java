/*
 * Mutable holder for six monetary amounts, all kept as Strings with plain getters and setters;
 * unlike the other beans here, it does not implement Serializable.
 */
package com.galdelin.htx.bean;

/**
 * 消费记录
 *
 */
public class ConsumeRecordBean {
	//充值金额
	private String rechargeAmount;

	public String getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(String rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}
	//总消费金额
	private String totalAmount;

	/**
	 * Stored as given: nothing here sums the metro, bus, taxi and other amounts into it, so
	 * keeping them consistent is left to whoever fills the bean.
	 */
	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	
	//地铁消费
	private String metroAmount;

	public String getMetroAmount() {
		return metroAmount;
	}

	public void setMetroAmount(String metroAmount) {
		this.metroAmount = metroAmount;
	}
	//公交消费
	private String busAmount;

	public String getBusAmount() {
		return busAmount;
	}

	public void setBusAmount(String busAmount) {
		this.busAmount = busAmount;
	}
	
	//其他消费
	private String otherAmount;

	public String getOtherAmount() {
		return otherAmount;
	}

	public void setOtherAmount(String otherAmount) {
		this.otherAmount = otherAmount;
	}
	
	//的士
	private String taxiAmount;

	public String getTaxiAmount() {
		return taxiAmount;
	}

	public void setTaxiAmount(String taxiAmount) {
		this.taxiAmount = taxiAmount;
	}
	
}
