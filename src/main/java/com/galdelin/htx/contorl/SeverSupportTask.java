/*
 * One-shot AsyncTask that sends one HTTP request and reports the outcome through
 * IUICallBackInterface. The constructor encodes the parameter list into a query string.
 * onPreExecute can show a loading dialog. doInBackground checks connectivity and calls
 * SyncHttpClient.httpReqest with POST or GET. onPostExecute then dismisses the dialog and hands
 * the result, caseKey and httpType to the callback. The result is either the response or an
 * HttpReqCode value, so the callback must tell them apart.
 */
package com.galdelin.htx.contorl;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.galdelin.util.mobile.http.ConnectivityHelper;
import com.galdelin.util.mobile.http.HttpReqCode;
import com.galdelin.util.mobile.http.Parameter;
import com.galdelin.util.mobile.http.SyncHttpClient;
import com.dorneto.phone.R;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 发送服务请求 AsyncTask
 *
 */
public class SeverSupportTask extends AsyncTask<Object, Object, Object> {
	private static final String TAG = "SeverSupportTask";

	protected SyncHttpClient http;
	private Context context;  //原上下文
	private int caseKey;  //业务Code
	private IUICallBackInterface callBackInterface;  //回调接口
	private Dialog popupDialog; //弹层
	private boolean pdShow;  //是否显示请求提示
	private boolean ifCancel; //是否可取消请求
	private String pdMsg;  //请求提示内容
	private String url; //请求Url
	private String paras; //请求参数
	private int httpType;
    private Map<String, String> filePaths;
	
	public SeverSupportTask(Context context,IUICallBackInterface callBackInterface,
			String url,List<Parameter> paras,Map<String, String> filePaths,
			boolean pdShow,boolean ifCancel,String pdMsg, int caseKey,int httpType) {
		this.http = new SyncHttpClient();
		this.context = context;
		this.callBackInterface = callBackInterface;
		this.url = url;
		//拼装提交参数
		String paraString = "";
		
		// paras must not be null. Each entry becomes name=value& with the value URL-encoded (UTF-8),
		// so [a=1, b=x&y] gives "a=1&b=x%26y&".
		for (int i = 0; i < paras.size(); i++) {
			paraString += paras.get(i).mName + "=" + Uri.encode(paras.get(i).mValue)+ "&";
		}
		// Drops the trailing '&', giving "a=1&b=x%26y". An empty list leaves "" and nothing is cut.
		if(StringUtils.isNotBlank(paraString)){
			paraString = paraString.substring(0, paraString.length()-1);
		} 
		this.paras = paraString;
		this.pdShow = pdShow;
		this.ifCancel = ifCancel;
		this.pdMsg = pdMsg;
		this.caseKey = caseKey;
		this.httpType = httpType;
		this.filePaths = filePaths;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object result;

		// With no connection, no request is attempted and the result is HttpReqCode.no_network;
		// any exception from the request becomes HttpReqCode.error.
		if (!ConnectivityHelper.ConnectivityIsAvailable(context)) {
			result = HttpReqCode.no_network;
		} else {
			try {
				// Only 1 selects POST; 0 or any other value sends GET.
				if(httpType == 1){
					result = SyncHttpClient.httpReqest(url, paras,"POST");
				}else{
					result = SyncHttpClient.httpReqest(url, paras,"GET");
				}
			} catch (Exception ex) {
				result = HttpReqCode.error;
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			// popupDialog can still be null if building it failed in onPreExecute, whose errors
			// are swallowed.
			if (pdShow && popupDialog != null) {
				popupDialog.dismiss();
			}
			if (callBackInterface != null) {
				// A throwing callback is only printed here, so neither the task nor the caller
				// sees the failure.
				try{
				callBackInterface.reqCallBack(result, caseKey,httpType);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		try {
			if (pdShow) {
				// Runs on the UI thread before doInBackground; a failure while building the dialog
				// is ignored and the request goes ahead without it.
				popupDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
				popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				popupDialog.setContentView(R.drawable.loading_layout);
				TextView txtMsg = (TextView) popupDialog.findViewById(R.id.left_textView);
				txtMsg.setText(pdMsg);
				// A cancelable dialog can be dismissed by the user, but that does not cancel the
				// task, so the callback still runs.
				popupDialog.setCancelable(ifCancel);
				popupDialog.show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}
}
