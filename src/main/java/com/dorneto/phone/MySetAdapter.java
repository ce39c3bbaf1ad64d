/*
 * Builds settings rows from parallel arrays, with names setting the row count, so images, and
 * infos when given, need at least as many entries. With infos null, every row shows the arrow and
 * hides the info text; with infos set, every row shows its info text and hides the arrow.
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
class MySetAdapter extends BaseAdapter {
	private Context context;
	private String names[];
	private int images[];
	private String infos[];

	public MySetAdapter(Context context, String names[], int images[],
			String[] infos) {
		super();
		this.context = context;
		this.names = names;
		this.images = images;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's name, not its image or info.
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no row view is
		// reused.
		View v = LayoutInflater.from(context).inflate(R.layout.hcx_setting_foot,
				null);
		ImageView icon = (ImageView) v.findViewById(R.id.icon_setting);
		TextView tv_name = (TextView) v.findViewById(R.id.title_setting);
		TextView tv_info = (TextView) v.findViewById(R.id.setting_info);
		ImageButton ib_arrow = (ImageButton) v
				.findViewById(R.id.arrow_setting_info);
		// 箭头按钮不抢焦点，使列表项可点击
		ib_arrow.setFocusable(false);
		icon.setImageResource(images[position]);
		tv_name.setText(names[position]);
		if (infos == null) {
			ib_arrow.setVisibility(View.VISIBLE);
			tv_info.setVisibility(View.GONE);
		} else {
			tv_info.setText(infos[position]);
			ib_arrow.setVisibility(View.GONE);
			tv_info.setVisibility(View.VISIBLE);
		}
		return v;
	}
}
