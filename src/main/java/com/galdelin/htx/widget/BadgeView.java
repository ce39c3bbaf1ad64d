/*
 * Draws a badge over one corner of another view. It moves that view into a new FrameLayout placed
 * at the same index with the same layout params, then stacks the badge on top. The badge starts
 * hidden. setBadgePosition and setBadgeMargin only store values, which take effect on the next
 * show call.
 */
package com.galdelin.htx.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：把目标控件包进一个 FrameLayout，角标盖在目标的一角上。
 * 位置 1 左上，2 右上，3 左下，4 右下。
 */
public class BadgeView extends TextView {
	private int badgePosition = 2;
	private int badgeMarginH, badgeMarginV;

	public BadgeView(Context context, View target) {
		super(context);
		setVisibility(View.GONE);
		// target must already have a ViewGroup parent; otherwise the cast or the calls after it
		// fail.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The target is removed before it goes into the container, because a view can have only
		// one parent.
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		container.addView(target);
		container.addView(this);
		// The container takes the target's old slot and params, so the siblings keep their order
		// and the target keeps its size.
		parent.addView(container, index, lp);
	}

	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		this.badgeMarginH = horizontal;
		this.badgeMarginV = vertical;
	}

	/** 显示角标，animate 为 true 时淡入 */
	public void show(boolean animate) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 1 and 3 pick the left edge and anything else the right; 3 and 4 pick the bottom and
		// anything else the top. For example, 4 gives RIGHT|BOTTOM, and an out-of-range 7 falls
		// back to RIGHT|TOP.
		lp.gravity = (badgePosition == 1 || badgePosition == 3 ? Gravity.LEFT : Gravity.RIGHT)
				| (badgePosition == 3 || badgePosition == 4 ? Gravity.BOTTOM : Gravity.TOP);
		// The horizontal margin goes on both sides and the vertical one on top and bottom, so only
		// the edges named by the gravity have any effect.
		lp.setMargins(badgeMarginH, badgeMarginV, badgeMarginH, badgeMarginV);
		setLayoutParams(lp);
		if (animate) {
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			// A 200 ms fade from fully transparent to opaque.
			fadeIn.setDuration(200);
			startAnimation(fadeIn);
		}
		setVisibility(View.VISIBLE);
	}
}
