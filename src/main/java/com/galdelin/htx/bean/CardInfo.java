/*
 * Serializable holder for three String values with plain accessors and no checks; each stays null
 * until it is set.
 */
package com.galdelin.htx.bean;

import java.io.Serializable;

public class CardInfo implements Serializable {
	/**
	 * 社保卡信息
	 */
	//社保卡号 
	private String sztCardNo;

	public String getSztCardNo() {
		return sztCardNo;
	}

	public void setSztCardNo(String sztCardNo) {
		this.sztCardNo = sztCardNo;
	}

	//领卡时间
	private String activityCardDate;
	
	/**
	 * The date is kept as raw text; nothing here parses it or fixes its format.
	 */
	public String getActivityCardDate() {
		return activityCardDate;
	}

	public void setActivityCardDate(String activityCardDate) {
		this.activityCardDate = activityCardDate;
	}

	//绑定手机号
	private String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
}
