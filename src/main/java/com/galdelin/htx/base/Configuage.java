/*
 * Builds each server endpoint URL by joining the SERVER base with a fixed path and, for a few
 * calls, one extra path segment. SERVER is read once, when the class loads, from the app.server
 * system property, falling back to a built-in default, and EX_TEST copies that value at the same
 * moment. Each method joins the strings at call time, so assigning a new SERVER later changes
 * every URL built afterwards, while EX_TEST keeps the old base.
 */
package com.galdelin.htx.base;

/**
 * 服务器地址配置：所有接口地址都由 SERVER 拼出
 */
public class Configuage {
	// 服务器地址，可用系统属性 app.server 指定
	public static String SERVER = System.getProperty("app.server", "http://127.0.0.1:18080/");
	// 首页网络图标地址前缀
	public static String EX_TEST = SERVER;
	// 微信 APP_ID
	public static final String WX_KEY = "YOUR_WX_APP_ID";

	// 图片地址
	public static String getImage(String path) {
		// path is appended exactly as given; the default base ends in a slash, so a path that
		// starts with one gives a double slash.
		return SERVER + path;
	}

	// 注册或登录
	public static String registerOrLogin(String phone) {
		// The phone number becomes a raw path segment with no encoding, so it must already be
		// URL-safe; for example, 13800000000 gives SERVER plus registerOrLogin/13800000000.
		return SERVER + "registerOrLogin/" + phone;
	}

	// 是否手机深圳通用户
	public static String isSzt(String phone) {
		return SERVER + "isSzt/" + phone;
	}

	// 获取短信验证码
	public static String checkCode(String phone) {
		return SERVER + "checkCode/" + phone;
	}

	// 修改密码
	public static String updatePwd(String bindMobile) {
		return SERVER + "updatePwd/" + bindMobile;
	}

	// 获取支付流水号，channel 为 unionpay 或 alipay
	public static String getTn(String channel) {
		// channel goes in as the last segment, unchanged and unchecked.
		return SERVER + "getTn/" + channel;
	}

	// 财付通支付页面
	public static String cftPay(String orderId) {
		// orderId is appended the same way, with no encoding.
		return SERVER + "cftPay/" + orderId;
	}

	// 首页广告
	public static String appAdspace() {
		// From here on, each endpoint appends only its fixed name and takes no arguments.
		return SERVER + "appAdspace";
	}

	// 首页图标
	public static String getShowOnIndex() {
		return SERVER + "getShowOnIndex";
	}

	// 上传设备信息
	public static String userInfo() {
		return SERVER + "userInfo";
	}

	// 系统参数
	public static String sysparmsConfig() {
		return SERVER + "sysparmsConfig";
	}

	// 版本信息
	public static String version() {
		return SERVER + "version";
	}

	// 月账单统计
	public static String querySjsztConsumeStatistic() {
		return SERVER + "querySjsztConsumeStatistic";
	}

	// 账单广告
	public static String billAdspace() {
		return SERVER + "billAdspace";
	}

	// 余额
	public static String getBalance() {
		return SERVER + "getBalance";
	}

	// 用户头像
	public static String getUserIcon() {
		return SERVER + "getUserIcon";
	}

	// 保存用户头像
	public static String saveUserIcon() {
		return SERVER + "saveUserIcon";
	}

	// 便民服务、出行优惠
	public static String LifeInfo() {
		return SERVER + "LifeInfo";
	}

	// 系统消息
	public static String systemNotifyAdspace() {
		return SERVER + "systemNotifyAdspace";
	}

	// 充值成功页广告
	public static String appRechargeAdspace() {
		return SERVER + "appRechargeAdspace";
	}

	// 消费统计
	public static String statisticsSjsztConsume() {
		return SERVER + "statisticsSjsztConsume";
	}

	// 卡片信息
	public static String getCardInfo() {
		return SERVER + "getCardInfo";
	}

	// 注销
	public static String logout() {
		return SERVER + "logout";
	}

	// 充值记录
	public static String querySjsztRecharge() {
		return SERVER + "querySjsztRecharge";
	}

	// 未支付订单
	public static String queryHcxOrderByUserId() {
		return SERVER + "queryHcxOrderByUserId";
	}

	// 删除订单
	public static String deleteOrder() {
		return SERVER + "deleteOrder";
	}

	// 余额提示
	public static String accountBalanceTips() {
		return SERVER + "accountBalanceTips";
	}

	// 充值金额广告
	public static String rechargeAmountAdspace() {
		return SERVER + "rechargeAmountAdspace";
	}

	// 计算订单金额
	public static String countOrderAmount() {
		return SERVER + "countOrderAmount";
	}

	// 创建订单
	public static String creatOrderInfo() {
		return SERVER + "creatOrderInfo";
	}

	// 支付活动广告
	public static String getPayAd() {
		return SERVER + "getPayAd";
	}

	// 意见反馈
	public static String feed() {
		return SERVER + "feed";
	}
}
