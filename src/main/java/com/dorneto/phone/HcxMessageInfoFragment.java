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

/**
 * Detail screen for one message opened from HcxMessageFragment.
 */
public class HcxMessageInfoFragment extends BaseFragment {
	private ImageButton ibt_left;
	TextView msg_des_title;
	TextView msg_des_content;
	private FragmentManager manager;
	private FragmentTransaction transaction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		manager = getFragmentManager();
		transaction = manager.beginTransaction();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hcx_usermsg_des, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ibt_left = (ImageButton) view.findViewById(R.id.left);

		// Arguments are required. The caller puts the ad name under "101" and the text title under
		// "102", shown here as title and content.
		String title = getArguments().getString("101");
		String content = getArguments().getString("102");

		msg_des_title = (TextView) view.findViewById(R.id.msg_des_title);
		msg_des_content = (TextView) view.findViewById(R.id.msg_des_content);

		msg_des_title.setText(title);
		msg_des_content.setText(content);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ibt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager manager = getFragmentManager();
				// Pops the transaction HcxMessageFragment added to the back stack, returning to
				// the list.
				manager.popBackStack();

			}
		});
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onSuccess(String str, int code) throws Exception {

	}

}
