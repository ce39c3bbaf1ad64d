/*
 * Shows the phone numbers saved on the device as a plain text list and lets the user pick one to
 * start a top-up. onViewCreated binds the views first, and onActivityCreated then loads the
 * numbers from PhoneDao, attaches the adapter and wires both clicks. Picking a row pops this page
 * off the back stack and pushes a HcxPayFragment whose arguments carry the chosen number under key
 * "101". The back button only pops this page.
 */
package com.dorneto.phone;

import java.util.List;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.db.PhoneDao;
import com.galdelin.util.Util;

/**
 * 充值号码选择页：列出保存过的号码，点一个就带着它（参数 "101"）回到充值页。
 */
public class HcxPayEnterFragment extends BaseFragment {

	private ImageButton ibt_left;
	private ListView lv_phones;
	/**
	 * Kept as a field so the click handler reads the same list the adapter shows; the clicked
	 * position indexes straight into it.
	 */
	private List<String> phones;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so layout params set on the layout's root element are not
		// applied from a parent.
		return inflater.inflate(R.layout.hcx_pay_enter, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ibt_left = (ImageButton) view.findViewById(R.id.left);
		lv_phones = (ListView) view.findViewById(R.id.pay_enter_lv);
		// With no saved numbers the list hides itself and the pay_enter_empty view shows instead.
		lv_phones.setEmptyView(view.findViewById(R.id.pay_enter_empty));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read once each time the page is built; a number saved later shows up only when the page
		// is created again.
		phones = new PhoneDao(getActivity()).getPhones();
		lv_phones.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, phones));
		lv_phones.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 先弹出本页，再用选中的号码打开充值页
				FragmentManager manager = getFragmentManager();
				manager.popBackStack();
				Bundle bundle = new Bundle();
				// HcxPayFragment must read the number back with this same key string.
				bundle.putString("101", phones.get(position));
				HcxPayFragment hcxPayFragment = new HcxPayFragment();
				hcxPayFragment.setArguments(bundle);
				FragmentTransaction transaction = manager.beginTransaction();
				// Fills main_realcontent under the tag hcxPayFragment so the page can be found by
				// name, and addToBackStack lets Back return from it.
				transaction.replace(R.id.main_realcontent, hcxPayFragment, "hcxPayFragment");
				transaction.addToBackStack(null);
				transaction.commit();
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

	/**
	 * Both overrides are left empty: clicks go through the inline listeners above, and this page
	 * sends no request.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onSuccess(String json, int tag) throws Exception {
	}

}
