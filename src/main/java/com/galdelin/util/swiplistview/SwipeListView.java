package com.galdelin.util.swiplistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可左滑的 ListView：行布局的最后一个子控件是前景，盖在前面的背景（如删除按钮）上；
 * 向左滑动前景露出背景，同一时间只打开一行。点击前景回调 onClickFrontView。
 */
public class SwipeListView extends ListView {
	private float offsetLeft;// 打开后前景还露出的宽度
	private SwipeListViewListener swipeListViewListener;
	private final int touchSlop;
	private float downX, downY;
	private int downPosition;
	private View downFront;// 按下那一行的前景
	private boolean swiping;
	private View openedFront;
	private int openedPosition;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
		this.swipeListViewListener = swipeListViewListener;
	}

	/** 关闭已打开的行 */
	public void closeOpenedItems() {
		if (openedFront != null) {
			openedFront.setTranslationX(0);
			openedFront = null;
			if (swipeListViewListener != null) {
				swipeListViewListener.onClosed(openedPosition, false);
			}
		}
	}

	protected void onClickFrontView(int position) {
		if (swipeListViewListener != null) {
			swipeListViewListener.onClickFrontView(position);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			downPosition = pointToPosition((int) downX, (int) downY);
			View row = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
			downFront = row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1
					? ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1) : row;
			if (downFront != null) {
				final int position = downPosition - getHeaderViewsCount();
				downFront.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickFrontView(position);
					}
				});
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			if (downFront != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				swiping = true;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		float max = Math.max(0, downFront.getWidth() - offsetLeft);// 打开时前景左移的距离
		float start = downFront == openedFront ? -max : 0;
		float x = Math.max(-max, Math.min(0, start + ev.getX() - downX));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			downFront.setTranslationX(x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			downFront.setTranslationX(0);
			closeOpenedItems();
			if (x < -max / 2) {// 滑过一半就打开
				downFront.setTranslationX(-max);
				openedFront = downFront;
				openedPosition = downPosition - getHeaderViewsCount();
				if (swipeListViewListener != null) {
					swipeListViewListener.onOpened(openedPosition, false);
				}
			}
			// 结束 ListView 自己的触摸状态
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			break;
		}
		return true;
	}
}
