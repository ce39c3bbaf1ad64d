// 新浪微博 SDK 的替身：微博异常。
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
