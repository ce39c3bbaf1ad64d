package com.galdelin.htx.response;

/**
 * 系统消息（返回体为消息数组，由调用方逐条解析）
 */
public class Res_SystemMessage extends Res_Base {
}
