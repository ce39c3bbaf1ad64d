/*
 * Builds account rows from parallel names and images arrays, with names setting the row count.
 * moneynum appears only in row 0: with three names and moneynum "12.50", row 0 shows 12.50 while
 * rows 1 and 2 hide the amount, and a null moneynum hides it in every row. The arrow's visibility
 * is left to the layout.
 */
package com.dorneto.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/* 含有文本图片含有文本链接的listView适配器
 * */
class MycountSimpleAdapter1 extends BaseAdapter {
	private Context context;
	private String names[];
	private int images[];
	private String moneynum;

	public String getMoneynum() {
		return moneynum;
	}

	/**
	 * Doesn't refresh the list itself; rows show the new amount only the next time getView runs
	 * for them.
	 */
	public void setMoneynum(String moneynum) {
		this.moneynum = moneynum;
	}

	/**
	 * 构造
	 * 
	 * @param context
	 * @param names
	 * @param images
	 * @param moneynum 第一项显示的金额，为null时不显示
	 */
	public MycountSimpleAdapter1(Context context, String names[], int images[],
			String moneynum) {
		super();
		this.context = context;
		this.names = names;
		this.images = images;
		this.moneynum = moneynum;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is never reused.
		View v = LayoutInflater.from(context).inflate(
				R.layout.hcx_mycount_foot1, null);
		ImageView icon = (ImageView) v.findViewById(R.id.icon_mycount_info);
		TextView tv_name = (TextView) v.findViewById(R.id.name_mycount_info);
		TextView tv_money = (TextView) v.findViewById(R.id.ye_mycount_info);
		ImageButton ib_arrow = (ImageButton) v
				.findViewById(R.id.arrow_mycount_info);
		// 箭头按钮不抢焦点，使列表项可点击
		ib_arrow.setFocusable(false);
		icon.setImageResource(images[position]);
		tv_name.setText(names[position]);
		if (moneynum == null) {
			tv_money.setVisibility(View.GONE);
		} else {
			if (position == 0) {
				tv_money.setVisibility(View.VISIBLE);
				tv_money.setText(moneynum);
			} else {
				tv_money.setVisibility(View.GONE);
			}
		}
		return v;
	}
}
