/*
 * Shows the second guide page, a static image with a close button. Its only behaviour is that the
 * close button starts HcxTabMainActivity and finishes the host activity, which ends the guide.
 */
package com.dorneto.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

public class Guild2Fragment extends Fragment {
	private ImageView imagebg;
	private ImageButton ibt_cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pager_item_guide2, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imagebg = (ImageView) view.findViewById(R.id.pi_guide_img2);
		// Both views are looked up here because onActivityCreated runs later and needs ibt_cancel
		// to be set.
		ibt_cancel = (ImageButton) view.findViewById(R.id.guide2_close);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Ends the guide by starting HcxTabMainActivity and then finishing the current activity,
		// so the back key does not return here.
		ibt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HcxTabMainActivity.class));
				getActivity().finish();
			}
		});
	}
}
