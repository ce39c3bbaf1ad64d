/*
 * Shows a static about screen with a version label, a fixed description text and a back button.
 * onViewCreated looks up the three views, then onActivityCreated, which Android calls after the
 * view exists, fills in the texts and wires the back button. Pressing back pops the fragment back
 * stack, returning to whatever fragment was shown before this one.
 */
package com.dorneto.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.util.Util;

public class HcxAboutFragment extends BaseFragment {
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private TextView tv_version, tv_info;
	private ImageButton bt_left;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();

		manager = getFragmentManager();
		transaction = manager.beginTransaction();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the root view's layout attributes are not
		// resolved against the container.
		return inflater.inflate(R.layout.hcx_about, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tv_version = (TextView) view.findViewById(R.id.about_version);
		tv_info = (TextView) view.findViewById(R.id.about_info);
		// Views are only looked up here; filling them waits for onActivityCreated.
		bt_left = (ImageButton) view.findViewById(R.id.left);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The version text is hard-coded rather than read from the package.
		tv_version.setText("版本号：5.0");
		// Paragraphs are indented with two tabs and separated by blank lines through the \t\t and
		// \n\n sequences.
		String info = "\t\t惠出行是示例企业专门推出的一款助力民众通向智慧生活的网络应用，包括手机客户端软件及互联网平台两大部分。\n\n\t\t业务面覆盖手机深圳通手机客户端快速充值，余额查询，消费查询及提供各种便民服务等，竭力满足市民便利出行，尽享城市各地优惠！\n\n\t\t惠出行，您身边的优惠管家!为您的愉快出行铺就快速通道，惬意生活无处不在！\n\n邮箱：service@contact.example\n客服电话：400-000-0000\n新浪微博：@示例账号\n版权：示例企业";
		tv_info.setText(info);
		bt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The manager is fetched fresh at click time instead of using the field set in
				// onCreate.
				FragmentManager manager = getFragmentManager();
				// popBackStack only goes back if this fragment was added to the back stack; the
				// pop runs asynchronously.
				manager.popBackStack();
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(String response, int code) throws Exception {

	}

}
