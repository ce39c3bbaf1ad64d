/*
 * Shows a feedback form: a text box with a live character count and a submit button that posts the
 * text as "questions" under request 101. Blank text is rejected with a dialog before any request
 * is sent. Success shows a thank-you toast and pops the back stack; failure shows a network toast
 * and forwards to onError. Views are looked up in onViewCreated and get their listeners in
 * onActivityCreated, which runs after it.
 */
package com.dorneto.phone;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.util.Util;

import org.apache.commons.lang.StringUtils;

public class UserFeedFragment extends BaseFragment {

	private EditText et_content; // 反馈内容
	private ImageButton ibt_left;
	private TextView tv_count; // 显示字符数量
	/**
	 * Used only to set the initial counter text to 0; typing updates the label from the text
	 * length instead.
	 */
	private int count = 0; // 字符数量
	private Button bt_commit; // 反馈内容提交
	private FragmentTransaction transaction;
	private FragmentManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();
		
		// The transaction begun here is not used by any method shown; back navigation uses
		// popBackStack.
		manager = getFragmentManager();
		transaction = manager.beginTransaction();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters from a container are not applied to the
		// root.
		return inflater.inflate(R.layout.user_feed, null);
	}

	@Override
	public void onRequest(int clickid) throws Exception {
		super.onRequest(clickid);
		switch (clickid) {
		case 101:// 提交反馈
			addParameter("questions", et_content.getText().toString());
			post(Configuage.feed(), clickid);
			break;
		default:
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// These fields must be set before onActivityCreated adds listeners, and before onPause
		// reads et_content.
		et_content = (EditText) view.findViewById(R.id.et_content);
		tv_count = (TextView) view.findViewById(R.id.count);
		bt_commit = (Button) view.findViewById(R.id.bt_commit);
		ibt_left = (ImageButton) view.findViewById(R.id.left);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		tv_count.setText(count + "");
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the full text length rather than the count argument, which only holds the
				// number of characters changed in this edit.
				int length = et_content.getText().toString().length();
				tv_count.setText("" + length);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		bt_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isBlank also treats whitespace-only text as empty, so "   " shows the dialog and
				// sends nothing.
				if (StringUtils.isBlank(et_content.getText().toString())) {
					mShowDialog("反馈消息不能为空!");
				} else {
					try {
						onRequest(101);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		ibt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager manager = getFragmentManager();
				// The back button and a successful submit both leave the same way, by popping the
				// fragment back stack.
				manager.popBackStack();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onFail(String info, int infoCode, int clickid) throws Exception {
		super.onFail(info, infoCode, clickid);
		switch (clickid) {
		case 101:
			Toast.makeText(getActivity(), "网络异常,请稍后再试!", Toast.LENGTH_SHORT)
					.show();
			onError(info, clickid);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String response, int clickid) throws Exception {
		switch (clickid) {
		case 101:
			Toast.makeText(getActivity(), "谢谢,已收到您的反馈!", Toast.LENGTH_SHORT)
					.show();
			FragmentManager manager = getFragmentManager();
			manager.popBackStack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 离开页面时隐藏软键盘
		InputMethodManager inputManager = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard bound to the text box's window so it does not stay open after the
		// fragment leaves.
		inputManager.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
	}
}
