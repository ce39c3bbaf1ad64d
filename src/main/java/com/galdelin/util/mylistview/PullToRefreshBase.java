package com.galdelin.util.mylistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorneto.phone.R;

/**
 * 下拉刷新 / 上拉加载的外壳：竖排 头部、可刷新的控件、尾部，头尾靠负的内边距藏起来，
 * 刷新时滚动本控件露出它们。
 * mode: 1 下拉，2 上拉，3 两者；state: 0 拉动中，1 松开即刷新，2 刷新中，3 手动刷新中。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private int mode = 1;
	private int currentMode;
	private int state = 0;
	private boolean disableScrollingWhileRefreshing = true;
	private boolean showViewWhileRefreshing = true;
	private LoadingLayout headerLayout, footerLayout;
	private int headerHeight;

	protected T mRefreshableView;
	FrameLayout mRefreshableViewHolder;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewHolder = new FrameLayout(context);
		mRefreshableViewHolder.addView(mRefreshableView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addView(mRefreshableViewHolder, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		String pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		if (mode == 1 || mode == 3) {
			headerLayout = new LoadingLayout(context, 1,
					context.getString(R.string.pull_to_refresh_release_fresh_label), pullLabel,
					refreshingLabel, null, getTag());
			addView(headerLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			headerLayout.measure(0, 0);
			headerHeight = headerLayout.getMeasuredHeight();
		}
		if (mode == 2 || mode == 3) {
			footerLayout = new LoadingLayout(context, 2,
					context.getString(R.string.pull_to_refresh_release_load_label), pullLabel,
					refreshingLabel, null, getTag());
			addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			footerLayout.measure(0, 0);
			headerHeight = footerLayout.getMeasuredHeight();
		}
		// 负的内边距把头尾藏到可见区域外
		setPadding(0, mode == 2 ? 0 : -headerHeight, 0, mode == 1 ? 0 : -headerHeight);
		if (mode != 3) {
			currentMode = mode;
		}
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}

	public final int getMode() {
		return mode;
	}

	protected final int getCurrentMode() {
		return currentMode;
	}

	protected final int getState() {
		return state;
	}

	public final boolean getShowViewWhileRefreshing() {
		return showViewWhileRefreshing;
	}

	protected final LoadingLayout getHeaderLayout() {
		return headerLayout;
	}

	protected final LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	protected final int getHeaderHeight() {
		return headerHeight;
	}

	public void setPullLabel(String pullLabel) {
		if (null != headerLayout) {
			headerLayout.setPullLabel(pullLabel);
		}
		if (null != footerLayout) {
			footerLayout.setPullLabel(pullLabel);
		}
	}

	public void setReleaseLabel(String releaseLabel) {
		if (null != headerLayout) {
			headerLayout.setReleaseLabel(releaseLabel);
		}
		if (null != footerLayout) {
			footerLayout.setReleaseLabel(releaseLabel);
		}
	}

	public void setRefreshingLabel(String refreshingLabel) {
		if (null != headerLayout) {
			headerLayout.setRefreshingLabel(refreshingLabel);
		}
		if (null != footerLayout) {
			footerLayout.setRefreshingLabel(refreshingLabel);
		}
	}

	/** 刷新结束，size 为这次得到的数据条数 */
	public void onRefreshComplete(int size) {
		if (state != 0) {
			resetHeader();
		}
	}

	protected void resetHeader() {
		state = 0;
		if (null != headerLayout) {
			headerLayout.reset();
		}
		if (null != footerLayout) {
			footerLayout.reset();
		}
		smoothScrollTo(0);
	}

	protected void setRefreshingInternal(boolean doScroll) {
		state = 2;
		if (null != headerLayout) {
			headerLayout.refreshing(getTag());
		}
		if (null != footerLayout) {
			footerLayout.refreshing(getTag());
		}
		if (doScroll) {
			smoothScrollTo(!showViewWhileRefreshing ? 0 : currentMode == 1 ? -headerHeight : headerHeight);
		}
	}

	protected final void setHeaderScroll(int y) {
		scrollTo(0, y);
	}

	protected final void smoothScrollTo(int y) {
		ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), y).setDuration(190);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderScroll((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	public static interface OnRefreshListener2 {
	}
}
