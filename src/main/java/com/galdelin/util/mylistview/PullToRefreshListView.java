/*
 * Pull-to-refresh list whose loading indicators can live inside the ListView itself as a header
 * and footer row, alongside the loading layouts that the base view draws outside the list.
 * createRefreshableView builds the list and, depending on the mode, a header loading layout, a
 * footer loading layout and an extra top view; the footer and top view are attached only when an
 * adapter is first set. While refreshing, setRefreshingInternal hides the base view's layout and
 * shows the in-list one, and resetHeader swaps them back. onRefreshComplete shows the top view's
 * "top" child only when the reported size is zero.
 */
package com.galdelin.util.mylistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorneto.phone.R;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	/**
	 * Each is null unless the mode asked for it, so every use below checks for null or depends on
	 * the current mode.
	 */
	private LoadingLayout mHeaderLoadingView;
	private LoadingLayout mFooterLoadingView;

	/**
	 * Held here instead of being added at once, because it is attached to the list in
	 * InternalListView.setAdapter.
	 */
	private FrameLayout mLvFooterLoadingFrame;

	private boolean mAddedLvFooter = false;
	/**
	 * Inflated once in createRefreshableView and added as a list header on the first setAdapter;
	 * top is the child whose visibility onRefreshComplete toggles.
	 */
	private View topView;
	private View top;
	private boolean addTopView = false;

	public PullToRefreshListView(Context context) {
		super(context);
		// Lets the list keep scrolling while a refresh is running.
		setDisableScrollingWhileRefreshing(false);
	}

	public PullToRefreshListView(Context context, int mode) {
		super(context, mode);
		setDisableScrollingWhileRefreshing(false);

	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDisableScrollingWhileRefreshing(false);
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// The cast holds because createRefreshableView is the only place the list is created and
		// it always makes an InternalListView.
		return ((InternalListView) getRefreshableView()).getContextMenuInfo();
	}

	@Override
	public void setReleaseLabel(String releaseLabel) {
		super.setReleaseLabel(releaseLabel);

		// Labels are forwarded to the base layouts first and then to whichever in-list layouts
		// exist for the current mode.
		if (null != mHeaderLoadingView) {
			mHeaderLoadingView.setReleaseLabel(releaseLabel);
		}
		if (null != mFooterLoadingView) {
			mFooterLoadingView.setReleaseLabel(releaseLabel);
		}
	}

	@Override
	public void setPullLabel(String pullLabel) {
		super.setPullLabel(pullLabel);
		if (null != mHeaderLoadingView) {
			mHeaderLoadingView.setPullLabel(pullLabel);

		}
		if (null != mFooterLoadingView) {
			mFooterLoadingView.setPullLabel(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(String refreshingLabel) {
		super.setRefreshingLabel(refreshingLabel);

		if (null != mHeaderLoadingView) {
			mHeaderLoadingView.setRefreshingLabel(refreshingLabel);
		}
		if (null != mFooterLoadingView) {
			mFooterLoadingView.setRefreshingLabel(refreshingLabel);
		}
	}

	@Override
	protected final ListView createRefreshableView(Context context,
			AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);

		// Get Mode

		int mode = getMode();

		// Loading View Strings
		String pullLabel = context
				.getString(R.string.pull_to_refresh_pull_label);
		String refreshingLabel = context
				.getString(R.string.pull_to_refresh_refreshing_label);
		String releaseLabel_fresh = context
				.getString(R.string.pull_to_refresh_release_fresh_label);
		String releaseLabel_load = context
				.getString(R.string.pull_to_refresh_release_load_label);

		// One attribute set is passed to both in-list layouts and recycled only after both are
		// built.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PullToRefresh);

		// Create Loading Views ready for use later

		// 1: pull down, 2: pull up, 3: both
		if (mode == 1 || mode == 3) {
			FrameLayout frame = new FrameLayout(context);
			mHeaderLoadingView = new LoadingLayout(context,
					1, releaseLabel_fresh, pullLabel,
					refreshingLabel, typedArray, getTag());
			frame.addView(mHeaderLoadingView, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			mHeaderLoadingView.setVisibility(View.GONE);
			// Passing false makes the frame a non-selectable header, so taps on it are not handled
			// as item clicks.
			lv.addHeaderView(frame, null, false);
		}
		if (mode == 2 || mode == 3) {
			mLvFooterLoadingFrame = new FrameLayout(context);
			mFooterLoadingView = new LoadingLayout(context,
					2, releaseLabel_load, pullLabel,
					refreshingLabel, typedArray, getTag());
			mLvFooterLoadingFrame.addView(mFooterLoadingView,
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			mFooterLoadingView.setVisibility(View.GONE);
		}
		// Inflation happens here only the first time; later calls reuse topView and top.
		if (topView == null) {
			topView = LayoutInflater.from(context).inflate(
					R.drawable.top_nodata, null);
			top = topView.findViewById(R.id.top);
		}
		typedArray.recycle();
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	public void setRefreshingInternal(boolean doScroll) {
		final ListAdapter adapter = mRefreshableView.getAdapter();

		// With no adapter or an empty list the in-list rows would not be visible, so the base
		// layout does the whole job.
		if (!getShowViewWhileRefreshing() || null == adapter
				|| adapter.isEmpty()) {
			// If we're not showing the Refreshing view, or the list is empty,
			// the the header/footer views won't show so we use the
			// normal method.
			super.setRefreshingInternal(doScroll);
			return;
		}

		// The base state change runs without its own scroll; the scroll needed here is done below.
		super.setRefreshingInternal(false);

		final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
		final int selection, scrollToY;

		switch (getCurrentMode()) {
		case 2:
			originalLoadingLayout = getFooterLayout();
			listViewLoadingLayout = mFooterLoadingView;
			selection = mRefreshableView.getCount() - 1;
			// Shifts the scroll by one header height so the in-list layout lands where the base
			// layout was. Example: for the footer, scrollY 120 and header height 80 give 40; for
			// the header, scrollY -120 gives -40.
			scrollToY = getScrollY() - getHeaderHeight();
			break;
		default:
			originalLoadingLayout = getHeaderLayout();
			listViewLoadingLayout = mHeaderLoadingView;
			selection = 0;
			scrollToY = getScrollY() + getHeaderHeight();
			break;
		}

		if (doScroll) {
			// We scroll slightly so that the ListView's header/footer is at the
			// same Y position as our normal header/footer
			setHeaderScroll(scrollToY);
		}

		// Hide our original Loading View
		originalLoadingLayout.setVisibility(View.INVISIBLE);

		// Show the ListView Loading View and set it to refresh.
		listViewLoadingLayout.setVisibility(View.VISIBLE);
		listViewLoadingLayout.refreshing(getTag());

		if (doScroll) {
			// Make sure the ListView is scrolled to show the loading
			// header/footer
			mRefreshableView.setSelection(selection);

			smoothScrollTo(0);

		}
	}

	@Override
	protected void resetHeader() {
		final ListAdapter adapter = mRefreshableView.getAdapter();

		// Unlike setRefreshingInternal, an empty adapter does not fall back here, so the in-list
		// layout is still hidden.
		if (!getShowViewWhileRefreshing() || null == adapter) {
			// If we're not showing the Refreshing view, or there is no adapter,
			// then we do the default behaviour
			super.resetHeader();
			return;
		}

		LoadingLayout originalLoadingLayout, listViewLoadingLayout;

		int scrollToHeight = getHeaderHeight();
		boolean selectionRemoved = false;

		switch (getCurrentMode()) {
		case 2:
			originalLoadingLayout = getFooterLayout();
			listViewLoadingLayout = mFooterLoadingView;
			break;
		default:
			originalLoadingLayout = getHeaderLayout();
			listViewLoadingLayout = mHeaderLoadingView;
			scrollToHeight *= -1;
			selectionRemoved = true;
			break;
		}

		// Set our Original View to Visible
		originalLoadingLayout.setVisibility(View.VISIBLE);

		// Scroll so the View is at the same Y as the ListView header/footer,
		// unless the state is 3
		if (getState() != 3) {
			// For the header, selecting row 0 brings the list back to its top; for the footer, the
			// outer view is scrolled by one header height.
			if (selectionRemoved) {
				mRefreshableView.setSelection(0);
			} else {
				setHeaderScroll(scrollToHeight);
			}
		}
		// Hide the ListView Header/Footer
		listViewLoadingLayout.setVisibility(View.GONE);

		// Finally call up to super, after the scrolling above.
		super.resetHeader();
	}

	@Override
	protected int getNumberInternalHeaderViews() {
		// Counts only the loading header frame; the top view added in setAdapter is not included.
		return null != mHeaderLoadingView ? 1 : 0;
	}

	@Override
	protected int getNumberInternalFooterViews() {
		return null != mFooterLoadingView ? 1 : 0;
	}

	@Override
	public void onRefreshComplete(int size) {
		super.onRefreshComplete(size);
		// 加入自已的数据处理为空的页面缺省
		if (null != topView) {

			// Example: size 0 makes top visible to mark an empty result; size 5 hides it.
			if (size > 0) {
				top.setVisibility(View.GONE);

			} else {
				top.setVisibility(View.VISIBLE);
			}

		}
	}

	class InternalListView extends ListView implements
			EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);

			// FOCUS_BLOCK_DESCENDANTS keeps child views of rows from taking focus, so row clicks
			// reach the list.
			setDividerHeight(1);

			setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
			setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			// Add the Footer View at the last possible moment
			if (!mAddedLvFooter && null != mLvFooterLoadingFrame) {
				addFooterView(mLvFooterLoadingFrame, null, false);
				mAddedLvFooter = true;
			}
			// 加入自已的数据处理为空的页面缺省
			if (null != topView && !addTopView) {
				addHeaderView(topView, null, false);
				addTopView = true;
			}
			super.setAdapter(adapter);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Routed to the outer view so it manages the empty view; setEmptyViewInternal below
			// reaches ListView's own implementation.
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			return super.getContextMenuInfo();
		}
	}
}
