package com.galdelin.util.mylistview;

import android.view.View;

/**
 * 让下拉刷新控件既能转发 setEmptyView，又能调到列表自己的 setEmptyView。
 */
public interface EmptyViewMethodAccessor {

	/** 直接调用列表本身的 setEmptyView */
	void setEmptyViewInternal(View emptyView);

	/** 转给外层下拉刷新控件 */
	void setEmptyView(View emptyView);
}
