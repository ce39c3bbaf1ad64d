/*
 * Builds the home screen: a rotating ad banner on top and a draggable grid of feature tiles below,
 * both read from local storage and refreshed from the server. onActivityCreated fills the grid
 * from tb_home rows and posts message 101. The handler then either shows cached ads or requests
 * new ones (id 101), and in both cases requests the server's icons (id 103). onSuccess saves ad
 * replies through ADDao and rebuilds the banner. It also merges icon replies into tb_home and then
 * reloads dataSourceList into the adapter. One DBAdapter and the shared dataSourceList tie these
 * steps together, while drags rewrite home_position and taps route by item id to other fragments
 * or a web page.
 */
package com.dorneto.phone;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.galdelin.htx.adapter.mySimpleAdapter;
import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.bean.HomeAdBean;
import com.galdelin.htx.bean.HomeIconBean;
import com.galdelin.htx.db.ADDao;
import com.galdelin.htx.db.DBAdapter;
import com.galdelin.htx.db.SysConfigDao;
import com.galdelin.htx.response.Res_HomeIcon;
import com.galdelin.util.ImageService;
import com.galdelin.util.mobile.json.JSONArray;
import com.galdelin.util.mobile.json.JSONUtil;
import com.galdelin.util.mydraggridview.DragGridView;
import com.galdelin.util.view.ViewFlipperView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment implements ViewFlipperView.ViewClick {
	/**
	 * Frame that holds the ad banner; it shows the default image until a ViewFlipperView is added,
	 * and again whenever a request fails or returns no ads.
	 */
	FrameLayout vf_1;
	/**
	 * Banner built by addImageView; message 102 flips it only when there are at least two ads.
	 */
	ViewFlipperView vfv;
	private LinearLayout ll_gridview;
	private DragGridView mDragGridView;
	/**
	 * Whether the grid is in delete mode; a long press flips it and passes it to the adapter.
	 */
	private boolean isShowDelete;
	private DBAdapter homedata;
	/**
	 * Icons from the last reply whose code was "0"; a reply with another code leaves the previous
	 * list in place, and a null result is replaced by an empty list.
	 */
	private List<HomeIconBean> beans = new ArrayList<HomeIconBean>();// 首页图标
	mySimpleAdapter mSimpleAdapter;
	/**
	 * Set true in onActivityCreated and false in onDestroyView; addImageView passes its current
	 * value to the ViewFlipperView as a primitive, so each banner keeps the value it was built
	 * with.
	 */
	private boolean isrunning;
	/**
	 * Ad count taken from the last ad reply handled by onSuccess.
	 */
	int totalAd = 0;// 首页所有广告

	/**
	 * Starts a server request for id 101 (ad space) or 103 (icons shown on the home page); the
	 * reply comes back through onSuccess, onUnSuccess or onError with the same id. Other ids only
	 * reach the superclass.
	 */
	@Override
	public void onRequest(int id) throws Exception {
		super.onRequest(id);
		switch (id) {
		case 101:
			getWhitoutPop(Configuage.appAdspace(), id);
			break;
		
		case 103:
			// 获取首页图标信息
			getWhitoutPop(Configuage.getShowOnIndex(), id);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One DBAdapter serves the whole fragment. It is opened in onActivityCreated and again
		// before the icon update, and closed in onDestroy.
		homedata = new DBAdapter(getActivity());
	}

	/**
	 * Rows shown by the grid, one map per tb_home row; the adapter, the drag listener and the icon
	 * refresh all work on this one list object, which is cleared and refilled in place.
	 */
	private List<HashMap<String, Object>> dataSourceList = new ArrayList<HashMap<String, Object>>();// 适配器源

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home, null);
	}

	/**
	 * Only looks up the views; the adapter and listeners are attached later in onActivityCreated,
	 * which the framework calls after this method.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		vf_1 = (FrameLayout) view.findViewById(R.id.vf_1);
		mDragGridView = (DragGridView) view.findViewById(R.id.dragGridView);
		ll_gridview = (LinearLayout) view.findViewById(R.id.ll_gridview);

	}

	/**
	 * Drops the running flag when the view goes; the DBAdapter stays open until onDestroy.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isrunning = false;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 关闭 onActivityCreated 与图标更新时打开的数据库
		homedata.close();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isrunning = true;
		// Cleared first because a fragment coming back from the back stack passes through
		// onActivityCreated again, while this field keeps the old rows.
		dataSourceList.clear();
		// Sends message 101 from a worker thread; the Handler is bound to the looper of the thread
		// that constructed the fragment, so the ad and icon loading in handleMessage runs there,
		// after this method returns if that is the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 101;
				msg.sendToTarget();
			}
		}.start();
		// 打开离线数据
		homedata.open();
		Cursor cursor = null;
		// Reads the tb_home rows whose home_type is home, also passing home_position; rows moved
		// to homemore are left out of the grid.
		cursor = homedata.getAllDatas("tb_home", "home_type", "home", "home_position");
		// 添加视图
		if (cursor != null && cursor.getCount() != 0) {

			while (cursor.moveToNext()) {
				HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
				itemHashMap.put("ID", cursor.getLong(cursor.getColumnIndex("home_id")));
				itemHashMap.put("pos", cursor.getInt(cursor.getColumnIndex("home_position")));
				itemHashMap.put("item_bg_image", R.drawable.griditem_bg1);
				itemHashMap.put("item_circle_image", cursor.getInt(cursor.getColumnIndex("home_circle")));
				itemHashMap.put("item_text", cursor.getString(cursor.getColumnIndex("home_name")));

				// 本地图标
				if (cursor.getString(cursor.getColumnIndex("home_icon_type")).equals("local")) {
					itemHashMap.put("item_image", cursor.getInt(cursor.getColumnIndex("home_icon")));
					itemHashMap.put("item_image_url", "");
				} else {
					// 网络图标
					itemHashMap.put("item_url", cursor.getString(cursor.getColumnIndex("home_url")));
					urlPathContent = Configuage.EX_TEST + cursor.getString(cursor.getColumnIndex("home_iconurl"));
					itemHashMap.put("item_image_url", urlPathContent);
				}
				dataSourceList.add(itemHashMap);
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		// 添加适配器
		mSimpleAdapter = new mySimpleAdapter(getActivity(), dataSourceList, R.layout.hcx_griditem, new String[] { "item_bg_image", "item_circle_image", "item_image", "item_text", "item_icon" }, new int[] { R.id.drag_grid_item_bgimage, R.id.drag_grid_item_circleimage, R.id.drag_grid_item_image, R.id.drag_grid_item_text, R.id.drag_grid_item_icon }, "home");

		// Binds Bitmap values into ImageViews itself; returning false for anything else leaves
		// that view to the adapter's default binding.
		mSimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			public boolean setViewValue(View view, Object data, String textRepresentation) {// 为GridView中的各个控件绑定数据（这里是在适配器中处理异步传输过来的图片）

				boolean isBind = false;
				if (view instanceof ImageView && data instanceof Bitmap) {
					ImageView iv = (ImageView) view;
					Bitmap bm = (Bitmap) data;
					iv.setImageBitmap(bm);
					isBind = true;
				}
				return isBind;
			}
		});
		// A tile's button sets its row's home_type to homemore, which takes the row out of the
		// home_type = home query that fills this grid; the id the adapter reports is used as the
		// row's home_id.
		mSimpleAdapter.setListener(new mySimpleAdapter.OnBtnClickListener() {
			public void onClick(int position) {
				long id = mSimpleAdapter.getItemId(position);
				ContentValues value = new ContentValues();
				value.put("home_type", "homemore");
				homedata.update("tb_home", value, "home_id=?", new String[] { id + "" });

			}
		});

		// The ad list starts empty; a 101 reply clears and refills it, and the cache path in the
		// handler replaces it.
		ads = new ArrayList<HomeAdBean>();
		mDragGridView.setAdapter(mSimpleAdapter);
		mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {

			public void onChange(int from, int to) {
				// Moves are ignored when either end is the first or the last tile, so those two
				// tiles always keep their places.
				if (from != dataSourceList.size() - 1 && to != dataSourceList.size() - 1 && from != 0 && to != 0) {
					HashMap<String, Object> temp = dataSourceList.get(from);
					int lo = Math.min(from, to);
					// The positions in the range are read before the list changes, because
					// afterwards the same indexes point at other items.
					int[] held = new int[Math.abs(to - from) + 1];
					for (int i = 0; i < held.length; i++) {
						held[i] = mSimpleAdapter.getItemPos(lo + i);
					}
					// Example: from 2 to 4 with positions 5, 6, 7 held at indexes 2 to 4. The
					// swaps carry the dragged item to index 4 and shift the other two down by one.
					// Indexes 2, 3 and 4 then get 5, 6 and 7, so the dragged item takes 7 and the
					// others take 5 and 6.
					if (from < to) {
						for (int i = from; i < to; i++) {
							Collections.swap(dataSourceList, i, i + 1);
						}
					} else if (from > to) {
						for (int i = from; i > to; i--) {
							Collections.swap(dataSourceList, i, i - 1);
						}
					}
					dataSourceList.set(to, temp);
					mSimpleAdapter.notifyDataSetChanged();
					// 提取出id，数据库根据id position 修改：移动范围内的各项按新顺序取回这一范围原有的位置
					for (int i = 0; i < held.length; i++) {
						// Each update is keyed by the home_id the adapter now reports for that
						// index, so the table row and the map in memory end with the same
						// position.
						ContentValues f_value = new ContentValues();
						f_value.put("home_position", held[i]);
						dataSourceList.get(lo + i).put("pos", held[i]);
						homedata.update("tb_home", f_value, "home_id=?", new String[] { mSimpleAdapter.getItemId(lo + i) + "" });
					}

				}
			}
		});

		// A long press on any tile toggles delete mode for the whole grid and swaps the background
		// colour; returning true consumes the press so it does not also count as a click.
		mDragGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@SuppressLint({ "NewApi", "ResourceAsColor" })
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (isShowDelete) {
					ll_gridview.setBackgroundResource(R.color.prefer_bg);
					isShowDelete = false;
				} else {
					ll_gridview.setBackgroundResource(R.color.item_bg);
					isShowDelete = true;
				}
				mSimpleAdapter.setIsShowDelete(isShowDelete);
				return true;

			}
		});
		// Routes by the tile's id. Ids 1, 3, 5, 8 and 10 open their screen directly. Ids 2, 4, 6,
		// 7 and 9 first send a user who is not logged in to the login screen, then refuse users
		// without IS_SZT with a dialog. Any other id opens a WebViewFragment on the tile's url.
		// Each screen replaces main_realcontent and is pushed on the back stack.
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if (id == 10) {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					HcxHomeMoreFragment hcxHomeMoreFragment = new HcxHomeMoreFragment();
					ft.replace(R.id.main_realcontent, hcxHomeMoreFragment, "hcxHomeMoreFragment");
					ft.addToBackStack(null);
					ft.commit();
				} else if (id == 2) {// 充值记录
					if(!app.IS_LOGIN){
						//弹出登录
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						HcxLoginFragment hcxLoginFragment = new HcxLoginFragment();
						ft.replace(R.id.main_realcontent, hcxLoginFragment, "hcxLoginFragment");
						ft.addToBackStack(null);
						ft.commit();
					}else{
					if(!app.IS_SZT){
						mShowDialog("该功能暂时只对手机深圳通用户开放");
					}else{
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					HcxPayHistoryFragment hcxPayHistoryFragment = new HcxPayHistoryFragment();
					ft.replace(R.id.main_realcontent, hcxPayHistoryFragment, "hcxPayHistoryFragment");
					ft.addToBackStack(null);
					ft.commit();}
					}
				} else if (id == 1) {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					HcxPayFragment hcxPayFragment = new HcxPayFragment();
					ft.replace(R.id.main_realcontent, hcxPayFragment, "hcxPayFragment");
					ft.addToBackStack(null);
					ft.commit();
				} else if(id == 6){//余额查询
					if(!app.IS_LOGIN){
						//弹出登录
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						HcxLoginFragment hcxLoginFragment = new HcxLoginFragment();
						ft.replace(R.id.main_realcontent, hcxLoginFragment, "hcxLoginFragment");
						ft.addToBackStack(null);
						ft.commit();
					}else{
					if(!app.IS_SZT){
						mShowDialog("该功能暂时只对手机深圳通用户开放");
					}else{
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						HcxYeFragment hcxYeFragment = new HcxYeFragment();
						ft.replace(R.id.main_realcontent, hcxYeFragment, "hcxYeFragment");
						ft.addToBackStack(null);
						ft.commit();
					}
					}
					
				}else if(id == 4){
					if(!app.IS_LOGIN){
						//弹出登录
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						HcxLoginFragment hcxLoginFragment = new HcxLoginFragment();
						ft.replace(R.id.main_realcontent, hcxLoginFragment, "hcxLoginFragment");
						ft.addToBackStack(null);
						ft.commit();
					}else{
					if(!app.IS_SZT){
						mShowDialog("该功能暂时只对手机深圳通用户开放");
					}else{
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					HcxPayOrderFragment hcxPayOrderFragment = new HcxPayOrderFragment();
					ft.replace(R.id.main_realcontent, hcxPayOrderFragment, "hcxPayOrderFragment");
					ft.addToBackStack(null);
					ft.commit();}
					}
				}else if(id == 3){//出行优惠
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					HcxPreferFragment hcxPreferFragment = new HcxPreferFragment();
					ft.replace(R.id.main_realcontent, hcxPreferFragment, "hcxPreferFragment");
					ft.addToBackStack(null);
					ft.commit();
					// 先做完这次替换，选中标签时清回退栈才会把它一并清掉
					fm.executePendingTransactions();
					// Ids 3 and 5 also move the tab bar's selection to the second or third button,
					// so the bar matches the screen now shown.
					HcxTabMainActivity.radiobtn1.setChecked(false);
					HcxTabMainActivity.radiobtn2.setChecked(true);
					HcxTabMainActivity.radiobtn3.setChecked(false);
					HcxTabMainActivity.radiobtn4.setChecked(false);
				}else if(id == 5){//便民服务
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					HcxLifeFragment hcxLifeFragment = new HcxLifeFragment();
					ft.replace(R.id.main_realcontent, hcxLifeFragment, "hcxLifeFragment");
					ft.addToBackStack(null);
					ft.commit();
					// 先做完这次替换，选中标签时清回退栈才会把它一并清掉
					fm.executePendingTransactions();
					HcxTabMainActivity.radiobtn1.setChecked(false);
					HcxTabMainActivity.radiobtn2.setChecked(false);
					HcxTabMainActivity.radiobtn3.setChecked(true);
					HcxTabMainActivity.radiobtn4.setChecked(false);
				} else if (id == 7) {//消费记录
					if(!app.IS_LOGIN){
						//弹出登录
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						HcxLoginFragment hcxLoginFragment = new HcxLoginFragment();
						ft.replace(R.id.main_realcontent, hcxLoginFragment, "hcxLoginFragment");
						ft.addToBackStack(null);
						ft.commit();
					}else{
					if(!app.IS_SZT){
						mShowDialog("该功能暂时只对手机深圳通用户开放");
					}else{
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					HcxConsumeRecordFragment hcxConsumeRecordFragment = new HcxConsumeRecordFragment();
					ft.replace(R.id.main_realcontent, hcxConsumeRecordFragment, "hcxConsumeRecordFragment");
					ft.addToBackStack(null);
					ft.commit();}
					}
				}else if(id == 8){
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					HcxMessageFragment hcxMessageFragment = new HcxMessageFragment();
					ft.replace(R.id.main_realcontent, hcxMessageFragment, "hcxMessageFragment");
					ft.addToBackStack(null);
					ft.commit();
				}else if(id == 9){
					if(!app.IS_LOGIN){
						//弹出登录
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						HcxLoginFragment hcxLoginFragment = new HcxLoginFragment();
						ft.replace(R.id.main_realcontent, hcxLoginFragment, "hcxLoginFragment");
						ft.addToBackStack(null);
						ft.commit();
					}else{
					if(!app.IS_SZT){
						mShowDialog("该功能暂时只对手机深圳通用户开放");
					}else{
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					HcxCardInfoFragment hcxCardInfoFragment = new HcxCardInfoFragment();
					ft.replace(R.id.main_realcontent, hcxCardInfoFragment, "hcxCardInfoFragment");
					ft.addToBackStack(null);
					ft.commit();}
					}
				} else {
					// Web tiles: key 101 carries the link, 102 and 104 are empty and 103 is 1;
					// unlike the other screens, this fragment is added without a tag.
					String url = mSimpleAdapter.getItemUrl(position);
					Bundle bundle = new Bundle();
					bundle.putString("101", url);// 链接
					bundle.putInt("103", 1);
					Log.v("HomeFragment473========>", url);
					bundle.putString("102", "");// 标题
					bundle.putString("104", "");
					WebViewFragment webViewFragment = new WebViewFragment();
					webViewFragment.setArguments(bundle);
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.main_realcontent, webViewFragment, null);
					ft.addToBackStack(null);
					ft.commit();
				}

			}
		});

	}

	/**
	 * Current banner ads, in the same order as the image addresses given to the ViewFlipperView,
	 * so a banner position indexes this list directly.
	 */
	List<HomeAdBean> ads;

	/**
	 * 加载首页广告图片
	 */
	Handler handler = new Handler() {
		// Message 101: if SysConfigDao reports the firstPageAd space as changed, the ads are
		// requested again; otherwise the cached ads come from ADDao and are shown. The icon
		// request follows in both cases, but an exception thrown before it skips that request,
		// because the catch only prints the stack trace.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				try {
					if (new SysConfigDao(getActivity()).isChange("firstPageAd")) {
						onRequest(101);
					} else {
						ADDao addao = new ADDao(getActivity());
						ads = addao.getAdBeans("firstPageAd");
						addImageView();
					}

					onRequest(103);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 102:
				// Message 102 flips the banner to its next image, but only when there are two or
				// more ads.
				if (ads.size() > 1) {
					vfv.change();
				}

				break;
			}

		}
	};

	@Override
	public void addImageView() {
		vf_1.setClickable(false);
		vf_1.setFocusable(false);
		vf_1.setBackgroundResource(R.drawable.image_default);

		List<String> urls = new ArrayList<String>();
		if (ads != null) {
			for (int i = 0; i < ads.size(); i++) {
				urls.add(Configuage.getImage(ads.get(i).getImage_url()));
			}
			vfv = new ViewFlipperView(getActivity(), urls, this, handler, isrunning);
			vf_1.addView(vfv);
		} else {
			ADDao addao = new ADDao(getActivity());
			boolean saved = addao.updateAd(ads, "firstPageAd");
			SysConfigDao sysdao = new SysConfigDao(getActivity());
			if (saved)// 没存好就仍算已变更，下次再取
				sysdao.setChange("firstPageAd");
		}
	}

	@Override
	public void onSuccess(String json, int id) throws Exception {
		switch (id) {

		// 获取首页广告，并添加首页广告
		case 101:
			// Replaces the ad list with the reply's array, mapping each element to a HomeAdBean
			// through JSONUtil; an empty array keeps the default banner image. The list is saved
			// to the ad cache before addImageView builds the banner from it.
			ads.clear();

			JSONArray array = null;
			try {
				array = new JSONArray(json);
			} catch (Exception e) {
				// On a parse failure the cleared list is written to the ad cache and, once saved,
				// the ad space is marked unchanged; the reply then counts as an empty ad array.
				ADDao addao = new ADDao(getActivity());
				boolean saved = addao.updateAd(ads, "firstPageAd");
				SysConfigDao sysdao = new SysConfigDao(getActivity());
				if (saved)// 没存好就仍算已变更，下次再取
					sysdao.setChange("firstPageAd");
				array = new JSONArray("[]");
			}

			Log.v("JSONARRAY===>", array.length() + "");
			if (array.length() == 0) {
				vf_1.setBackgroundResource(R.drawable.image_default);
			}
			for (int i = 0; i < array.length(); i++) {
				ads.add(JSONUtil.fromJson(array.get(i).toString(), HomeAdBean.class));
			}
			totalAd = ads.size();
			ADDao addao = new ADDao(getActivity());
			boolean saved = addao.updateAd(ads, "firstPageAd");
			SysConfigDao sysdao = new SysConfigDao(getActivity());
			if (saved)// 没存好就仍算已变更，下次再取
				sysdao.setChange("firstPageAd");
			addImageView();

			break;

		// Merges the server's icons into tb_home. Each icon is stored with home_id equal to its
		// server id plus 10, so server ids from 1 upward stay clear of ids 1 to 10, which the
		// click handler uses for built-in screens.
		case 103:
			Res_HomeIcon res = JSONUtil.fromJson(json, Res_HomeIcon.class);
			if (res.getCode().equals("0")) {
				beans = res.getResult();
			}
			if (beans == null) {
				beans = new ArrayList<HomeIconBean>();
				homedata.delete("tb_home", "home_icon_type=?", new String[] { "net" });
			}
			homedata.open();
			Cursor cursor = null;
			// An empty icon list removes every net row; otherwise the stored net rows are matched
			// against the reply.
			if (beans.size() == 0) {// 无网络图标
				homedata.delete("tb_home", "home_icon_type=?", new String[] { "net" });
			} else {// 有网络图标
				cursor = homedata.getAllDatas("tb_home", "home_icon_type", "net");
				if (cursor != null && cursor.getCount() != 0) {//已有网络图标入库
					// Example: stored rows 11 and 12, server ids 1 and 3. Row 11 matches id 1 and
					// is rewritten only if name, url or icon url differ, and an insert of 13 is
					// tried. Row 12 matches neither id, so inserts of 11 and 13 are tried and row
					// 12 is deleted.
					while (cursor.moveToNext()) {
						boolean onServer = false;// 服务器仍返回此行的图标
						for (int j = 0; j < beans.size(); j++) {
							
							if (cursor.getLong(cursor.getColumnIndex("home_id")) == beans.get(j).getId() + 10L) {
								onServer = true;
								
								if (!beans.get(j).getName().equals(cursor.getString(cursor.getColumnIndex("home_name"))) || !beans.get(j).getUrl().equals(cursor.getString(cursor.getColumnIndex("home_url"))) || !beans.get(j).getIconUrl().equals(cursor.getString(cursor.getColumnIndex("home_iconurl")))) {
									ContentValues value = new ContentValues();
									value.put("home_id", beans.get(j).getId() + 10L);
									value.put("home_name", beans.get(j).getName());
									// A changed icon moves to position count minus one, where
									// count is the number of net rows the cursor read; with two
									// stored rows that is position 1.
									value.put("home_position", cursor.getCount() - 1);
									value.put("home_iconurl", beans.get(j).getIconUrl());
									value.put("home_url", beans.get(j).getUrl());
									homedata.update("tb_home", value, "home_id=?", new String[] { (beans.get(j).getId() + 10L) + "" });
									value.clear();
								}
							} else {// 存入数据库（已入库的 home_id 是主键，不会重复写入）
								ContentValues value = new ContentValues();
								value.put("home_id", beans.get(j).getId() + 10L);
								value.put("home_name", beans.get(j).getName());
								// A new icon starts with its server id as its position.
								value.put("home_position", beans.get(j).getId());
								value.put("home_iconurl", beans.get(j).getIconUrl());
								value.put("home_circle", R.drawable.griditem_circle_bg3);
								value.put("home_icon_type", "net");
								value.put("home_url", beans.get(j).getUrl());
								value.put("home_type", "home");
								homedata.insertData("tb_home", value);
								value.clear();
							}
						}
						if (!onServer) {// 删除服务器已不再返回的旧网络图标
							homedata.delete("tb_home", "home_id=?", new String[] { cursor.getLong(cursor.getColumnIndex("home_id")) + "" });
						}
					}
				} else {// 还无网络图标入库
					// No net rows are stored yet, so every icon in the reply is inserted with the
					// same values used above.
					for (int i = 0; i < beans.size(); i++) {
						// 存入数据库
						ContentValues value = new ContentValues();
						value.put("home_id", beans.get(i).getId() + 10L);
						value.put("home_name", beans.get(i).getName());
						value.put("home_position", beans.get(i).getId());
						value.put("home_iconurl", beans.get(i).getIconUrl());
						value.put("home_circle", R.drawable.griditem_circle_bg3);
						value.put("home_icon_type", "net");
						value.put("home_url", beans.get(i).getUrl());
						value.put("home_type", "home");
						homedata.insertData("tb_home", value);
						value.clear();
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			// Reloads the grid from the table with the same query and mapping as
			// onActivityCreated, so the merged, inserted and deleted icons show at once.
			cursor = homedata.getAllDatas("tb_home", "home_type", "home", "home_position");
			// 更新适配器源
			dataSourceList.clear();
			if (cursor != null && cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
					itemHashMap.put("ID", cursor.getLong(cursor.getColumnIndex("home_id")));
					itemHashMap.put("pos", cursor.getInt(cursor.getColumnIndex("home_position")));
					itemHashMap.put("item_bg_image", R.drawable.griditem_bg1);
					itemHashMap.put("item_circle_image", cursor.getInt(cursor.getColumnIndex("home_circle")));
					itemHashMap.put("item_text", cursor.getString(cursor.getColumnIndex("home_name")));
					if (cursor.getString(cursor.getColumnIndex("home_icon_type")).equals("local")) {
						itemHashMap.put("item_image", cursor.getInt(cursor.getColumnIndex("home_icon")));
						itemHashMap.put("item_image_url", "");
					} else {
						itemHashMap.put("item_url", cursor.getString(cursor.getColumnIndex("home_url")));
						urlPathContent = Configuage.EX_TEST + cursor.getString(cursor.getColumnIndex("home_iconurl"));
						itemHashMap.put("item_image_url", urlPathContent);
					}
					dataSourceList.add(itemHashMap);

				}
			}
			if (cursor != null) {
				cursor.close();
			}
			// setData1 receives the same list object the adapter was built with.
			mSimpleAdapter.setData1(dataSourceList);
			mSimpleAdapter.notifyDataSetChanged();
			break;

		}

	}

	/**
	 * A failed reply for either request only closes the progress dialog and resets the banner to
	 * the default image; the grid keeps what the table already held.
	 */
	@Override
	public void onUnSuccess(String str, int id) throws Exception {
		popDialogDismiss();
		vf_1.setBackgroundResource(R.drawable.image_default);
	}

	@Override
	public void onError(String str, int id) throws Exception {
		popDialogDismiss();
		vf_1.setBackgroundResource(R.drawable.image_default);
	}

	/**
	 * 广告点击事件
	 */
	@Override
	public void onClick(int position) {
		if (ads.size() != 0) {
			String link = ads.get(position).getImage_link();
			if (!link.equals("")) {
				if (link.contains("http://")) {
					Bundle bundle = new Bundle();
					bundle.putString("101", ads.get(position).getImage_link());
					bundle.putString("102", ads.get(position).getAd_name());
					bundle.putString("104", "");
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					WebViewFragment webViewFragment = new WebViewFragment();
					webViewFragment.setArguments(bundle);
					ft.replace(R.id.main_realcontent, webViewFragment, "webViewFragment");
					ft.addToBackStack(null);
					ft.commit();
				}
			}
		}
	}

	/**
	 * Last icon address built while filling the grid; downloadRun reads it.
	 */
	String urlPathContent;
	byte[] imagedata;

	/**
	 * Fetches the bytes at urlPathContent into imagedata through ImageService; an IOException
	 * leaves imagedata as it was, because the assignment never happens.
	 */
	Runnable downloadRun = new Runnable() {

		@Override
		public void run() {
			try {
				imagedata = ImageService.getImage(urlPathContent);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {

	}
}
