/*
 * Shows the third guide page, where three images grow in height one after another, and both a
 * close button and an enter button lead to HcxTabMainActivity. The views are looked up in
 * onViewCreated, and onActivityCreated builds the animations and starts them at once. One outer
 * AnimatorSet plays three inner sets in order, and each inner set makes its image visible when it
 * starts.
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

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class Guild3Fragment extends Fragment {
	private ImageView imagebg;
	private ImageView guild3_1, guild3_2, guild3_3;
	private ImageButton ibt_cancel, guild3_into;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pager_item_guide3, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imagebg = (ImageView) view.findViewById(R.id.pi_guide_img3);
		guild3_1 = (ImageView) view.findViewById(R.id.guild3_1);
		guild3_2 = (ImageView) view.findViewById(R.id.guild3_2);
		guild3_3 = (ImageView) view.findViewById(R.id.guild3_3);
		ibt_cancel = (ImageButton) view.findViewById(R.id.guide3_close);
		guild3_into = (ImageButton) view.findViewById(R.id.guild3_into);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Outer set that runs set1, set2 and set3 in order.
		final AnimatorSet set = new AnimatorSet();
		// Scales each image's height from 0 to full, so it appears to unroll vertically.
		ObjectAnimator anim3_1 = ObjectAnimator
				.ofFloat(guild3_1, "scaleY", 0, 1);
		ObjectAnimator anim3_2 = ObjectAnimator
				.ofFloat(guild3_2, "scaleY", 0, 1);
		ObjectAnimator anim3_3 = ObjectAnimator
				.ofFloat(guild3_3, "scaleY", 0, 1);

		final AnimatorSet set1 = new AnimatorSet();
		// Making the image visible in onAnimationStart means an image hidden before its turn shows
		// up only when its own grow begins, not while an earlier one is still running.
		set1.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				guild3_1.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		set1.play(anim3_1);
		// Each step lasts 300 ms, so in sequence the three run from 0 to 300, 300 to 600 and 600
		// to 900 ms.
		set1.setDuration(300);

		final AnimatorSet set2 = new AnimatorSet();
		set2.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				guild3_2.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		set2.play(anim3_2);
		set2.setDuration(300);

		final AnimatorSet set3 = new AnimatorSet();
		set3.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				guild3_3.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		set3.play(anim3_3);
		set3.setDuration(300);

		set.playSequentially(set1, set2, set3);
		// Starts as soon as the activity is created, so the animation plays whenever this
		// fragment's view is built.
		set.start();

		ibt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HcxTabMainActivity.class));
				getActivity().finish();
			}
		});

		// Does the same as the close button: leaves the guide for HcxTabMainActivity and finishes
		// the host activity.
		guild3_into.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HcxTabMainActivity.class));
				getActivity().finish();
			}
		});
	}
}
