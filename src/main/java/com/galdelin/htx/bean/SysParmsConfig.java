/*
 * Serializable set of twelve int settings, each with a getter and setter that store the value
 * unchanged. An unset setting reads as 0, and nothing here gives meaning to particular values or
 * checks their range, so negative or out-of-range codes are kept as they are.
 */
package com.galdelin.htx.bean;

import java.io.Serializable;

public class SysParmsConfig implements Serializable{
	//支付开关
	public int paymentflag;
	/**
	 * paymentflag is public, so code can read or change it directly and bypass these accessors;
	 * the other eleven settings are private.
	 */
	public int getPaymentflag() {
		return paymentflag;
	}
	public void setPaymentflag(int paymentflag) {
		this.paymentflag = paymentflag;
	}
	//首页底部广告
	private int firstPageAd;
	public int getFirstPageAd() {
		return firstPageAd;
	}
	public void setFirstPageAd(int firstPageAd) {
		this.firstPageAd = firstPageAd;
	}
	//系统消息提醒
	private int sysMsgNotify;
	
		
	public int getSysMsgNotify() {
		return sysMsgNotify;
	}
	public void setSysMsgNotify(int sysMsgNotify) {
		this.sysMsgNotify = sysMsgNotify;
	}
	//个人公告提醒
	private int userMsgNotify;
	public int getUserMsgNotify() {
		return userMsgNotify;
	}
	public void setUserMsgNotify(int userMsgNotify) {
		this.userMsgNotify = userMsgNotify;
	}
	//账户余额过期提醒
	private int accountBalanceTips;
	
	public int getAccountBalanceTips() {
		return accountBalanceTips;
	}
	public void setAccountBalanceTips(int accountBalanceTips) {
		this.accountBalanceTips = accountBalanceTips;
	}
	
	//社保领卡提醒
	private int sjsztTips;

	public int getSjsztTips() {
		return sjsztTips;
	}
	public void setSjsztTips(int sjsztTips) {
		this.sjsztTips = sjsztTips;
	}
	//最近消费记录提醒
	private int consumeTips;
	public int getConsumeTips() {
		return consumeTips;
	}
	public void setConsumeTips(int consumeTips) {
		this.consumeTips = consumeTips;
	}
	//消费明细广告
	private int billDetailAd;
	public int getBillDetailAd() {
		return billDetailAd;
	}
	public void setBillDetailAd(int billDetailAd) {
		this.billDetailAd = billDetailAd;
	}
	//充值菜单广告
	private int rechargeAd;
	public int getRechargeAd() {
		return rechargeAd;
	}
	public void setRechargeAd(int rechargeAd) {
		this.rechargeAd = rechargeAd;
	}
	//app启动图
	private int appStartPictureURL;
	/**
	 * Holds an int like every other setting here; no address string is kept in this class.
	 */
	public int getAppStartPictureURL() {
		return appStartPictureURL;
	}
	public void setAppStartPictureURL(int appStartPictureURL) {
		this.appStartPictureURL = appStartPictureURL;
	}
	
	//本地生活信息参数同步提醒
	private int localLife;
	public int getLocalLife() {
		return localLife;
	}
	public void setLocalLife(int localLife) {
		this.localLife = localLife;
	}
	//特惠资讯
	private int preferential;
	public int getPreferential() {
		return preferential;
	}
	public void setPreferential(int preferential) {
		this.preferential = preferential;
	}
	
}
