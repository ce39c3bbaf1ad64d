package com.galdelin.util.myPullToRefreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorneto.phone.R;

/**
 * 下拉刷新、上拉加载：包住一个可滚动的子控件（如 ListView）。内容已在顶部时下拉露出头部，
 * 拉够高度松开回调 OnHeaderRefreshListener；已在底部时上拉露出尾部，回调 OnFooterRefreshListener。
 * 刷新完成后调用 onHeaderRefreshComplete / onFooterRefreshComplete 收起。
 */
public class PullToRefreshView extends LinearLayout {
	private final TextView mHeaderView, mFooterView;
	private View mContent;
	private final int mTouchSlop;
	private final int mRefreshHeight;// 拉过这个高度松开就刷新
	private float mDownY;
	private int mPull;// 0 没有拉动，1 下拉，2 上拉
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = newTipView(context);
		mFooterView = newTipView(context);
	}

	private static TextView newTipView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setText(R.string.pull_to_refresh_pull_label);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 内容占满剩余高度，头部在上、尾部在下，平时高度为 0
		mContent = getChildAt(0);
		mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void onHeaderRefreshComplete() {
		setTip(mHeaderView, 0, R.string.pull_to_refresh_pull_label);
	}

	public void onFooterRefreshComplete() {
		setTip(mFooterView, 0, R.string.pull_to_refresh_pull_label);
	}

	private void setTip(TextView tip, int height, int textId) {
		tip.getLayoutParams().height = height;
		tip.setText(textId);
		tip.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mOnHeaderRefreshListener != null && !mContent.canScrollVertically(-1)) {
				mPull = 1;
			} else if (dy < -mTouchSlop && mOnFooterRefreshListener != null && !mContent.canScrollVertically(1)) {
				mPull = 2;
			}
			break;
		}
		return mPull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPull == 0) {
			return false;
		}
		TextView tip = mPull == 1 ? mHeaderView : mFooterView;
		int distance = (int) Math.max(0, mPull == 1 ? ev.getY() - mDownY : mDownY - ev.getY()) / 2;
		boolean enough = distance >= mRefreshHeight;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setTip(tip, distance, !enough ? R.string.pull_to_refresh_pull_label
					: mPull == 1 ? R.string.pull_to_refresh_release_fresh_label
							: R.string.pull_to_refresh_release_load_label);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (enough && ev.getAction() == MotionEvent.ACTION_UP) {
				setTip(tip, mRefreshHeight, R.string.pull_to_refresh_refreshing_label);
				if (mPull == 1) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else {
				setTip(tip, 0, R.string.pull_to_refresh_pull_label);
			}
			mPull = 0;
			break;
		}
		return true;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
