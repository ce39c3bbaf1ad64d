/*
 * Thin front end that holds a context and one callback and, for each request, builds a
 * SeverSupportTask with them and starts it.
 */
package com.galdelin.htx.contorl;

import android.content.Context;

import com.galdelin.util.mobile.http.Parameter;

import java.util.List;
import java.util.Map;

/**
 * 发送请求，获取Task及回调方法
 *
 */
public class ServerSupportManager {
	private Context context;
	private IUICallBackInterface callBackInterface;

	public ServerSupportManager(Context context,IUICallBackInterface callBackInterface) {
		this.context = context;
		this.callBackInterface = callBackInterface;
	}

	/**
	 * Each call starts a new, independent task. paras must not be null, and the result arrives
	 * later on the callback, tagged with caseKey.
	 */
	public void supportRequest(String url, List<Parameter> paras,Map<String, String> filePaths, boolean pdShow,boolean ifCancel,String pdMsg,int caseKey, int httpType) {
		SeverSupportTask task = new SeverSupportTask(context, callBackInterface,
				url, paras, filePaths,pdShow, ifCancel,pdMsg, caseKey, httpType);
		task.execute();
	}
	
}
