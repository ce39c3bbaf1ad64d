/*
 * A list screen that fetches items from the server under request code 101 and marks each one read
 * or unread against the ids kept in ActionIDDao. onActivityCreated loads those ids, starts the
 * request and wires the adapter and the click handler; onSuccess rebuilds the list and shows or
 * hides the tab tip in HcxTabMainActivity. Tapping a row marks it read, saves its id and opens
 * WebViewActivity with the item. onPause sends the same request again, so the list and the tip are
 * current when the screen comes back.
 */
package com.dorneto.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.base.MyApplication;
import com.galdelin.htx.base.MyBaseAdapter;
import com.galdelin.htx.bean.ActionIDBean;
import com.galdelin.htx.bean.LifeBean;
import com.galdelin.htx.db.ActionIDDao;
import com.galdelin.htx.response.Res_Life;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.json.JSONUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**   
 * 生活界面对象
 */
public class HcxLifeFragment extends BaseFragment {

	/**
	 * Built once in onViewCreated and passed to every displayImage call; one drawable stands in
	 * while loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions options;
	private ListView life_lv;
	private myLifeAdapter adapter;
	// 数据库
	private ActionIDDao actionIdDao;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	// 原数据表
	private List<LifeBean> beans = new ArrayList<LifeBean>();
	// 用户读取表
	List<ActionIDBean> idbeans = new ArrayList<ActionIDBean>();
	// 记录最大ID
	private int maxId = 0;
	public MyApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hcx_life, null);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.test)
				.showImageForEmptyUri(R.drawable.test)
				.showImageOnFail(R.drawable.test).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		life_lv = (ListView) view.findViewById(R.id.life_lv);
		life_lv.setFocusable(true);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionIdDao = new ActionIDDao(getActivity());
		// Read ids are loaded before the first request; onSuccess reloads them so that ids saved
		// by clicks are counted.
		idbeans = actionIdDao.getLifeReadID();
		try {
			onRequest(101);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter starts on the current beans list; onSuccess hands it the new list through
		// setList rather than replacing the adapter.
		adapter = new myLifeAdapter(getActivity(), beans);

		life_lv.setAdapter(adapter);

		life_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hides the unread marker on the tapped row at once, before the list redraws.
				ImageView life_notinto = (ImageView) view
						.findViewById(R.id.life_notinto);
				life_notinto.setVisibility(View.GONE);

				LifeBean lb = (LifeBean) adapter.getItem(position);
				// "1" is the read value that getView and onSuccess both test; unread items carry
				// "2".
				lb.setIsread("1");
				// Saving the id makes the next onSuccess pass count this item as read.
				actionIdDao.saveActionID(lb.getId(), 2, lb.getDataFlag());
				// Setting the adapter again and notifying redraws every visible row with the
				// updated flag.
				life_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra("107", lb);
				intent.putExtra("102", lb.getName());
				intent.putExtra("103", 1);
				startActivity(intent);
			}
		});
	}

	private class myLifeAdapter extends MyBaseAdapter {

		public myLifeAdapter(Context mContext, List<LifeBean> list) {
			super(mContext, list);

		}

		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder vh = null;
			// The row's bean is looked up before the recycle check, so reused and new rows both
			// bind the current item.
			LifeBean item = (LifeBean) (list.get(position));
			if (view == null) {
				vh = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.hcx_life_foot, null);
				vh.life_img = (ImageView) view.findViewById(R.id.life_img);
				vh.life_title = (TextView) view.findViewById(R.id.life_title);

				vh.life_actinto = (ImageButton) view
						.findViewById(R.id.life_actinto);
				vh.life_notinto = (ImageView) view
						.findViewById(R.id.life_notinto);
				imageLoader
						.init(ImageLoaderConfiguration
								.createDefault(getActivity()));

				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			// 复用的行也要加载当前条目的图片
			imageLoader.displayImage(
					Configuage.getImage(item.getIconUrl()), vh.life_img,
					options);
			// A null read flag leaves the marker as the reused row last had it; only "1" hides it.
			if (item.getIsread() != null) {
				if (item.getIsread().equals("1")) {
					vh.life_notinto.setVisibility(View.GONE);
				} else {
					vh.life_notinto.setVisibility(View.VISIBLE);
				}
			}
			vh.life_title.setText(item.getName());
			// A focusable ImageButton inside a ListView row would take the touch and block
			// onItemClick.
			vh.life_actinto.setFocusable(false);

			return view;
		}

	}

	private static class ViewHolder {
		ImageView life_notinto;
		ImageButton life_actinto;
		ImageView life_img;

		TextView life_title;

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRequest(int code) throws Exception {
		super.onRequest(code);

		switch (code) {
		case 101:
			// maxId and dataType "2" are sent as string parameters.
			addParameter("maxId", maxId + "");
			addParameter("dataType", "2");
			getWhitoutPop(Configuage.LifeInfo(), code);

			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(String response, int code) throws Exception {
		switch (code) {
		case 101:
			Res_Life resLife = JSONUtil.fromJson(response,
					Res_Life.class);
			// Only a result code of 0 replaces the list; any other code keeps the previous beans,
			// and a null result falls back to an empty list.
			if (resLife.getCode() == 0) {
				beans = resLife.getResult();
			}
			if (beans == null) {
				beans = new ArrayList<LifeBean>();
			}

			idbeans = actionIdDao.getLifeReadID();
			int read = 0;// 列表中已读的条数
			// Every item is reset to unread, then set to read for each stored id that matches it;
			// each match adds one to read.
			for (int j = 0; j < beans.size(); j++) {
				beans.get(j).setIsread("2");
				for (int i = 0; i < idbeans.size(); i++) {
					if (beans.get(j).getId() == idbeans.get(i).getActionid()) {
						beans.get(j).setIsread("1");
						read++;
					}
				}
			}

			// Example: with 3 items of which 2 are read, read is 2, which is not 3, so the tip
			// shows. An empty list or one with every item read hides it.
			if (read != beans.size() && beans.size() != 0) {
				HcxTabMainActivity.tv_lifetip.setVisibility(View.VISIBLE);
			} else {
				HcxTabMainActivity.tv_lifetip.setVisibility(View.GONE);
			}

			adapter.setList(beans);
			break;

		default:
			break;
		}

	}

	public void onFail(String response, int errorcode, int code)
			throws Exception {
		super.onFail(response, errorcode, code);
		switch (code) {
		case 101:
			// On failure the toast appears and the list keeps its last contents.
			Toast.makeText(getActivity(), "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
			super.onError(response, code);
			break;

		default:
			break;
		}
	}

	// 离开界面时重新取列表，回来时已读标记与角标已是新的
	public void onPause() {
		super.onPause();
		try {
			onRequest(101);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
