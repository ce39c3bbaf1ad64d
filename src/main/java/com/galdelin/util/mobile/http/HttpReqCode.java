package com.galdelin.util.mobile.http;

/**
 * 请求未得到响应时代替响应体返回的代码
 */
public enum HttpReqCode {
	/** 无网络 */
	no_network,
	/** 请求异常 */
	error
}
