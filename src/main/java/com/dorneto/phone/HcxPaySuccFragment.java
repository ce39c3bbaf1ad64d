/*
 * Confirmation screen shown after a recharge, with the phone number and amount passed in as
 * arguments. A button replaces the main content with HomeFragment, and the back arrow pops the
 * stack. Request 101 fetches the recharge ad slot only when SysConfigDao reports a change;
 * otherwise stored ads are shown.
 */
package com.dorneto.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.db.ADDao;
import com.galdelin.htx.db.SysConfigDao;
import com.galdelin.util.Util;

public class HcxPaySuccFragment extends BaseFragment {

	private ImageButton ibt_left;
	TextView phone_text, money_text;
	RelativeLayout paycompel_btn;
	LinearLayout paycompel_text_view;
	/**
	 * Key shared by the change check, the ADDao lookup and adResult.
	 */
	String adType = "rechargeAd";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();
		firstLoad(this, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hcx_pay_succ, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Key "101" holds the phone text and "102" the amount; "元" is appended to the amount, so
		// "50" shows as 50元.
		String phonetext = getArguments().getString("101");
		String moneytext = getArguments().getString("102");
		// These views are assigned in onViewCreated, which runs before onActivityCreated, so they
		// are set here.
		phone_text.setText(phonetext);
		money_text.setText(moneytext + "元");
		paycompel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入首页
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				HomeFragment hcxHomeFragment = new HomeFragment();
				// The new HomeFragment goes on the back stack, so pressing back returns to this
				// confirmation.
				fragmentTransaction.replace(R.id.main_realcontent,
						hcxHomeFragment, "hcxHomeFragment");
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});

		ibt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager manager = getFragmentManager();
				manager.popBackStack();

			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ibt_left = (ImageButton) view.findViewById(R.id.left);
		paycompel_btn = (RelativeLayout) view.findViewById(R.id.paycompel_btn);
		paycompel_text_view = (LinearLayout) view
				.findViewById(R.id.paycompel_text_view);
		phone_text = (TextView) view.findViewById(R.id.pay_succ_phone);
		money_text = (TextView) view.findViewById(R.id.pay_succ_money);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRequest(int tag) throws Exception {
		super.onRequest(tag);
		switch (tag) {
		case 101:
			if (new SysConfigDao(getActivity()).isChange(adType)) {
				// The ad request reuses tag 101.
				getWhitoutPop(Configuage.appRechargeAdspace(), tag);
			} else {
				ads = new ADDao(getActivity()).getAdBeans(adType);
				addImageView();
			}
			break;

		}
	}

	@Override
	public void onSuccess(String json, int tag) throws Exception {
		// Any reply is treated as ad data, because the only request this fragment sends is the ad
		// request.
		adResult(json, adType, 0);
	}

}
