/*
 * Shows the top-up failure screen; its only action is the back button, which pops this page off
 * the fragment back stack.
 */
package com.dorneto.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.util.Util;

/**
 * 充值失败页，不带参数打开。返回键弹出本页。
 */
public class HcxPayFailFragment extends BaseFragment {

	private ImageButton ibt_left;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hcx_pay_fail, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ibt_left = (ImageButton) view.findViewById(R.id.left);
		ibt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager manager = getFragmentManager();
				// Returns to whatever transaction put this page on the stack; when the back stack
				// is empty the pop does nothing.
				manager.popBackStack();
			}
		});
	}

	/**
	 * Both overrides are left empty because the back button has its own listener and this page
	 * sends no request.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onSuccess(String json, int tag) throws Exception {
	}

}
