package com.galdelin.htx.contorl;

/**
 * UI层回调接口
 *
 */
public interface IUICallBackInterface {
	/**
	 * UI回调方法
	 * @param response -  数据
	 * @param caseKeyCode - 业务逻辑Code
	 * @param httpType - 请求类型(1="post"/其他="get")
	 * @throws Exception
	 */
	public void reqCallBack(Object response, int caseKeyCode,int httpType) throws Exception;

}
