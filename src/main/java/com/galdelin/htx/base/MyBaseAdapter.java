/*
 * Gives count, item and id lookups over one shared list, so subclasses only need to build the row
 * views.
 */
package com.galdelin.htx.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类只需实现 getView
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	protected Context context;
	protected List<?> list;

	/**
	 * list must not be null, because getCount calls size on it directly.
	 */
	public MyBaseAdapter(Context context, List<?> list) {
		this.context = context;
		this.list = list;
	}

	// 更换数据并刷新
	public void setList(List<?> list) {
		this.list = list;
		// The notify call makes the attached list view redraw; replacing the field alone would
		// leave stale rows on screen.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id does not stay with it when the list
		// changes.
		return position;
	}
}
