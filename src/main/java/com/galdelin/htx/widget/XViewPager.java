/*
 * Adds no behaviour to ViewPager; with only the attribute-set constructor, it can be created from
 * a layout.
 */
package com.galdelin.htx.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 引导页使用的 ViewPager
 */
public class XViewPager extends ViewPager {

	public XViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
