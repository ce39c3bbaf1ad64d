package com.galdelin.htx.db;

/**
 * 系统参数配置版本、变更相关常量
 */
public class SysConfig {
	/** 用户消息推送开关 */
	public static final String userMsgNotify = "userMsgNotify";
	/** 支付开关 */
	public static final String paymentflag = "paymentflag";
	/** 系统消息推送开关 */
	public static final String sysMsgNotify = "sysMsgNotify";
	/** 消费记录上方公告 */
	public static final String billDetailAd = "billDetailAd";
	/** 还贷模块消费公告 */
	public static final String consumeTips = "consumeTips";
	/** 交通一卡通公告 */
	public static final String sjsztTips = "sjsztTips";
	/** 首页滚动信息变更 */
	public static final String adversion = "adversion";
	/** 充值上方公告 */
	public static final String rechargeAd = "rechargeAd";
	/** 余额推送 */
	public static final String accountBalanceTips = "accountBalanceTips";
	/** 系统版本变更 */
	public static final String menuversion = "menuversion";
	/** 本地生活（卡券）配置以更新（urlpath） */
	public static final String localLife = "localLife";
	/** 充值金额上方公告 */
	public static final String rechargeAmountAd = "rechargeAmountAd";
	/** 天天返利修改后信息 */
	public static final String preferential = "preferential";
	/** APP启动界面图片的URL地址 */
	public static final String appStartPictureURL = "appStartPictureURL";
	/** 首页公告 */
	public static final String firstPageAd = "firstPageAd";
}
