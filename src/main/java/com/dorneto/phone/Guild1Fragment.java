/*
 * Shows the first guide page: when the layout first settles, five images fan out one after another
 * into a half circle around a central image. Screen size is read in onCreate, the views are looked
 * up in onViewCreated, and the listeners are wired in onActivityCreated, which depends on both
 * earlier steps. The flag isanim makes the fan-out run at most once per fragment and stops it from
 * starting after onPause. The close button leaves the guide for HcxTabMainActivity.
 */
package com.dorneto.phone;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewPropertyAnimator;

public class Guild1Fragment extends Fragment {
	/**
	 * Static, so every instance shares the size of whichever screen was measured last; it is set
	 * in onCreate before onActivityCreated reads it.
	 */
	private static float width, height;
	/**
	 * Guard for the fan-out: false after onViewCreated, then true once the animation has been
	 * queued or the fragment has paused.
	 */
	boolean isanim;
	/**
	 * Positions of guild_1 to guild_5 taken just before their animations are queued.
	 */
	private float x1, y1, x2, y2, x3, y3, x4, y4, x5, y5;
	private ImageView imagebg;
	private ImageView guild_0, guild_1, guild_2, guild_3, guild_4, guild_5;
	private ImageButton ibt_cancel;
	private RelativeLayout relativeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pager_item_guide1, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imagebg = (ImageView) view.findViewById(R.id.pi_guide_img1);
		guild_0 = (ImageView) view.findViewById(R.id.guild_0);
		guild_1 = (ImageView) view.findViewById(R.id.guild_1);
		guild_2 = (ImageView) view.findViewById(R.id.guild_2);
		guild_3 = (ImageView) view.findViewById(R.id.guild_3);
		guild_4 = (ImageView) view.findViewById(R.id.guild_4);
		guild_5 = (ImageView) view.findViewById(R.id.guild_5);
		ibt_cancel = (ImageButton) view.findViewById(R.id.guide1_close);
		relativeLayout = (RelativeLayout) view
				.findViewById(R.id.guild1_layout);
		isanim = false;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The fan radius is a quarter of the screen width, and x is the offset along each axis for
		// a 45° diagonal; for a width of 1080, r = 270 and x ≈ 190.9.
		final float r = width / 4;
		final float x = (float) (r * Math.cos(Math.PI / 4));
		guild_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The global layout listener calls this on every layout pass, so without the flag
				// each relayout would start the animation again.
				if (!isanim) {
					x1 = guild_1.getX();
					y1 = guild_1.getY();
					x2 = guild_2.getX();
					y2 = guild_2.getY();
					x3 = guild_3.getX();
					y3 = guild_3.getY();
					x4 = guild_4.getX();
					y4 = guild_4.getY();
					x5 = guild_5.getX();
					y5 = guild_5.getY();
					// The five moves form a half circle running left, up-left, up, up-right,
					// right, each spinning a full turn over 500 ms; their start delays of 0, 500,
					// 1000, 1500 and 2000 ms make each image begin as the one before it ends.
					ViewPropertyAnimator.animate(guild_1).rotation(360f)
							.translationXBy(-r).setDuration(500);
					ViewPropertyAnimator.animate(guild_2).rotation(360f)
							.xBy(-x).yBy(-x).setDuration(500).setStartDelay(500);
					ViewPropertyAnimator.animate(guild_3).rotation(360f)
							.translationYBy(-r).setDuration(500)
							.setStartDelay(1000);
					ViewPropertyAnimator.animate(guild_4).rotation(360f)
							.xBy(x).yBy(-x).setDuration(500).setStartDelay(1500);
					ViewPropertyAnimator.animate(guild_5).rotation(360f)
							.translationXBy(r).setDuration(500)
							.setStartDelay(2000);

					Log.v("guild_1=>", guild_1.getX() + "," + guild_1.getY()
							+ "," + x1 + "," + y1);
					Log.v("guild_2=>", guild_2.getX() + "," + guild_2.getY()
							+ "," + x2 + "," + y2);
					Log.v("guild_3=>", guild_3.getX() + "," + guild_3.getY()
							+ "," + x3 + "," + y3);
					Log.v("guild_4=>", guild_4.getX() + "," + guild_4.getY()
							+ "," + x4 + "," + y4);
					Log.v("guild_5=>", guild_5.getX() + "," + guild_5.getY()
							+ "," + x5 + "," + y5);
					// Writes the recorded positions back to each view straight after the
					// animations are queued and the positions are logged.
					guild_1.setX(x1);
					guild_1.setY(y1);
					guild_2.setX(x2);
					guild_2.setY(y2);
					guild_3.setX(x3);
					guild_3.setY(y3);
					guild_4.setX(x4);
					guild_4.setY(y4);
					guild_5.setX(x5);
					guild_5.setY(y5);

					isanim = true;
				}
			}
		});
		// The listener is never removed, so it fires on every layout pass of this layout, and only
		// the isanim check keeps the fan-out to a single run.
		relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						guild_0.performClick();
					}
				});

		ibt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HcxTabMainActivity.class));
				getActivity().finish();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
		super.onPause();
		// Setting the flag here means a layout pass after the page has paused cannot start the
		// fan-out.
		isanim = true;
	}
}
