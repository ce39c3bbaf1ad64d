package com.galdelin.util.mylistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部 / 上拉加载的尾部：一个转圈和一行提示文字。
 */
public class LoadingLayout extends LinearLayout {
	private final ProgressBar mProgress;
	private final TextView mText;
	private String mPullLabel, mReleaseLabel, mRefreshingLabel;

	public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel,
			String refreshingLabel, TypedArray attrs, Object tag) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(mProgress);
		mText = new TextView(context);
		mText.setPadding(pad, 0, 0, 0);
		addView(mText);
		mReleaseLabel = releaseLabel;
		mPullLabel = pullLabel;
		mRefreshingLabel = refreshingLabel;
		reset();
	}

	public void reset() {
		mText.setText(mPullLabel);
		mProgress.setVisibility(GONE);
	}

	public void refreshing(Object tag) {
		mText.setText(mRefreshingLabel);
		mProgress.setVisibility(VISIBLE);
	}

	public void setPullLabel(String pullLabel) {
		mPullLabel = pullLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}
}
