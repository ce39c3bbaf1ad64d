/*
 * Shows a draggable grid of the tb_home rows whose home_type is "homemore" and keeps that table in
 * step with the grid. onCreate opens the DBAdapter, turns the query's rows into maps in
 * datamoreSourceList, and builds mySimpleAdapter over that list. onActivityCreated binds the
 * adapter to the grid and wires the handlers. A drag rewrites home_position for the moved range,
 * the adapter's item button sets home_type back to "home", a long press toggles the delete mode,
 * and a tap routes by row id to a fragment or a web page. All database handlers share the one
 * DBAdapter, which stays open until onDestroy.
 */
package com.dorneto.phone;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.galdelin.htx.adapter.mySimpleAdapter;
import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.db.DBAdapter;
import com.galdelin.util.ImageService;
import com.galdelin.util.mydraggridview.DragGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HcxHomeMoreFragment extends BaseFragment{

	static public int hcxHomeMoreType = 2;
	private DragGridView dragmoreGridView;
	private mySimpleAdapter mSimpleAdapter;
	private DBAdapter homemoredata;
	/**
	 * Backing list for the adapter and the drag logic. Each map holds ID (Long), pos (Integer),
	 * the grid image and text keys, and either item_image for local icons or item_url plus
	 * item_image_url for remote ones.
	 */
	private List<HashMap<String, Object>> datamoreSourceList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Starts false. Each long press flips it, and its value is passed to
	 * mySimpleAdapter.setIsShowDelete.
	 */
	private boolean isShowAdd;
	private ImageButton ib_leftbtn;
	byte[] imagedata;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The adapter is opened once here rather than per event, because the item-button listener
		// and the drag handler both write through it long after onCreate returns.
		homemoredata = new DBAdapter(getActivity());
		homemoredata.open();
		
		Cursor mCursor = homemoredata.getAllDatas("tb_home","home_type","homemore","home_position");
		// A null or empty cursor skips the loop, so the grid shows no items, but the adapter is
		// still built over the empty list.
		if(mCursor != null && mCursor.getCount() != 0)
		{
			while( mCursor.moveToNext() )
			{
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("ID", Long.valueOf(mCursor.getLong(mCursor.getColumnIndex("home_id"))));
				item.put("pos", Integer.valueOf(mCursor.getInt(mCursor.getColumnIndex("home_position"))));
				item.put("item_bg_image", R.drawable.griditem_bg1);
				item.put("item_circle_image", mCursor.getInt(mCursor.getColumnIndex("home_circle")));
				item.put("item_text", mCursor.getString(mCursor.getColumnIndex("home_name")));
				// A "local" icon type means home_icon holds an int resource and no URL is stored.
				// Any other value takes the remote branch, which sets item_url and no item_image,
				// so remote rows carry a link and local rows do not.
				if(mCursor.getString(mCursor.getColumnIndex("home_icon_type")).equals("local"))
				{
					item.put("item_image", mCursor.getInt(mCursor.getColumnIndex("home_icon")));
					item.put("item_image_url", "");
				}
				else
				{
					item.put("item_url", mCursor.getString(mCursor.getColumnIndex("home_url")));
					// Remote icon paths are relative; Configuage.EX_TEST is prefixed to each one.
					// The field urlPathContent is overwritten per remote row, so after the loop it
					// holds the last remote row's URL.
					urlPathContent = Configuage.EX_TEST + mCursor.getString(mCursor.getColumnIndex("home_iconurl"));
					item.put("item_image_url", urlPathContent);
				}

				datamoreSourceList.add(item);
			}
		}
		// The cursor is closed on both the empty and the filled path, since the loop above only
		// runs when there are rows.
		if(mCursor != null)
			mCursor.close();
		
		mSimpleAdapter = new mySimpleAdapter(getActivity(), datamoreSourceList, R.layout.hcx_griditem,
				new String[] { "item_bg_image","item_circle_image","item_image","item_text","item_icon"},
				new int[] { R.id.drag_grid_item_bgimage,R.id.drag_grid_item_circleimage,R.id.drag_grid_item_image,R.id.drag_grid_item_text}
				,"homemore");

        // Bitmap values are set straight onto ImageViews. Returning false for anything else leaves
        // int resources and strings to the adapter's default binding.
        mSimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
        			
        			@Override
        			public boolean setViewValue(View view, Object data,
        					String textRepresentation) {
        				if(view instanceof ImageView && data instanceof Bitmap){
        					ImageView iv = (ImageView) view;
        					Bitmap bm = (Bitmap) data;
        					iv.setImageBitmap(bm);
        					return true;
        				}
        				
        				return false;			
        			}
        });
        
        // Fires when an item's button is pressed. The row's id is looked up by grid position
        // before the list changes, and that id selects the row to update.
        mSimpleAdapter.setListener(new mySimpleAdapter.OnBtnClickListener() {
			
			@Override
			public void onClick(int position) {
				
				long id = mSimpleAdapter.getItemId(position);
				
				//将此功能从新添加到默认展示列表中
				ContentValues values = new ContentValues();
		        // Setting home_type to "home" moves the row out of this grid's query, so it will
		        // not be loaded here again on the next onCreate.
		        values.put("home_type", "home");
	            // Only the database row changes here; the adapter's own button handler then removes
	            // the item from datamoreSourceList and refreshes the grid.
	            homemoredata.update("tb_home", values, "home_id" +"=?", new String[]{id+""});
				
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null root means the layout's own root layout_ attributes are not
		// applied against a parent container.
		return inflater.inflate(R.layout.hcx_home_more, null);

	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Views are looked up here and used in onActivityCreated, which the fragment lifecycle
		// calls after onViewCreated.
		dragmoreGridView = (DragGridView)view.findViewById(R.id.dragmoreGridView);
		ib_leftbtn = (ImageButton)view.findViewById(R.id.left);
		

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter already exists because onCreate ran before this callback.
		dragmoreGridView.setAdapter(mSimpleAdapter);
		
		//拖拽功能
		dragmoreGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
			
			@Override
			public void onChange(int from, int to) {

				HashMap<String, Object> temp = datamoreSourceList.get(from); // 保持from位置上的对象
				int lo = Math.min(from, to);
				// Positions are captured before any swap, because getItemPos reads the adapter's
				// list in its current order.
				int[] held = new int[Math.abs(to - from) + 1]; // 移动范围原有的位置
				for (int i = 0; i < held.length; i++) {
					held[i] = mSimpleAdapter.getItemPos(lo + i);
				}
				// 直接交换的方式
				if (from < to) {// 当起始位置小于目标位置
					// Each swap moves the dragged item one slot down. The items it passes each
					// shift one slot up, so the order of the rest is kept.
					for (int i = from; i < to; i++) {
						Collections.swap(datamoreSourceList, i, i + 1); // 不断的交换列表位置上的对象，向下移动
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(datamoreSourceList, i, i - 1); // 不断的交换列表位置上的对象，向上移动
					}
				}

				datamoreSourceList.set(to, temp); // 把原位置的对象放入目标位置
				// The grid redraws with the new order before the position values are rewritten.
				// Those values live only in the maps and the table, not in what the grid shows.
				mSimpleAdapter.notifyDataSetChanged(); // 重设适配器，在这里主要是更新

				// 移动范围内的各项按新顺序取回这一范围原有的位置
				for (int i = 0; i < held.length; i++) {
					ContentValues values = new ContentValues();
					values.put("home_position", held[i]);
					// The map's pos and the table's home_position are both updated so that
					// in-memory and stored order agree.
					datamoreSourceList.get(lo + i).put("pos", held[i]);
					// The id is read at lo+i after the reorder, so each stored position goes to
					// the row that now sits at that index.
					homemoredata.update("tb_home", values, "home_id"
							+"=?", new String[]{mSimpleAdapter.getItemId(lo + i)+""});
				}
			}
		});
		
		dragmoreGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Background colour marks which mode is active. Returning true consumes the long
				// press, so no item click follows it.
				if (isShowAdd) {
					dragmoreGridView.setBackgroundResource(R.color.prefer_bg);
					isShowAdd = false;
				} else {
					dragmoreGridView.setBackgroundResource(R.color.item_bg);
					isShowAdd = true;
				}

				mSimpleAdapter.setIsShowDelete(isShowAdd);
				return true;
			}
		});
		//每个小格子的点击事件
		dragmoreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The id comes from the adapter's getItemId. Ids 1 to 10 open fixed screens, and
				// any other id falls through to the web view branch at the end. Each branch
				// replaces main_realcontent and adds the change to the back stack, so Back returns
				// to this grid. Id 10 opens a new instance of this same fragment.
				if (id == 10L) {
					//点击itemmall
					FragmentManager mFragmentManager = getFragmentManager();
					FragmentTransaction mFragmentTransaction = mFragmentManager
							.beginTransaction();
					HcxHomeMoreFragment mHcxHomeMoreFragment = new HcxHomeMoreFragment();
					mFragmentTransaction.replace(R.id.main_realcontent,
							mHcxHomeMoreFragment, "hcxHomeMoreFragment");
					mFragmentTransaction.addToBackStack(null);
					mFragmentTransaction.commit();
				} else if (id == 2L) {
					// 点击itemhistroy
					if (app.IS_LOGIN) {
						if(app.IS_SZT){
							FragmentManager mFragmentManager = getFragmentManager();
							FragmentTransaction mFragmentTransaction = mFragmentManager
									.beginTransaction();
							HcxPayHistoryFragment mHcxPayHistoryFragment = new HcxPayHistoryFragment();
							mFragmentTransaction.replace(
									R.id.main_realcontent,
									mHcxPayHistoryFragment,
									"hcxPayHistoryFragment");
							mFragmentTransaction.addToBackStack(null);
							mFragmentTransaction.commit();
						}
						else
							mShowDialog("该功能暂时只对手机深圳通用户开放");
					} else {
						FragmentManager mFragmentManager = getFragmentManager();
						FragmentTransaction mFragmentTransaction = mFragmentManager
								.beginTransaction();
						HcxLoginFragment mHcxLoginFragment = new HcxLoginFragment();
						mFragmentTransaction.replace(R.id.main_realcontent,
								mHcxLoginFragment, "hcxLoginFragment");
						mFragmentTransaction.addToBackStack(null);
						mFragmentTransaction.commit();
					}


				} else if (id == 1L) {
					// 点击creditpay
					FragmentManager mFragmentManager = getFragmentManager();
					FragmentTransaction mFragmentTransaction = mFragmentManager
							.beginTransaction();
					HcxPayFragment mHcxPayFragment = new HcxPayFragment();
					mFragmentTransaction.replace(R.id.main_realcontent,
							mHcxPayFragment, "hcxPayFragment");
					mFragmentTransaction.addToBackStack(null);
					mFragmentTransaction.commit();
				} else if (id == 6L) {
					// 点击balance
					if (app.IS_LOGIN) {
						if(app.IS_SZT){
							FragmentManager mFragmentManager = getFragmentManager();
							FragmentTransaction mFragmentTransaction = mFragmentManager
									.beginTransaction();
							HcxYeFragment mHcxYeFragment = new HcxYeFragment();
							mFragmentTransaction
							.replace(R.id.main_realcontent,
									mHcxYeFragment, "hcxYeFragment");
							mFragmentTransaction.addToBackStack(null);
							mFragmentTransaction.commit();
						}
						else
							mShowDialog("该功能暂时只对手机深圳通用户开放");
					} else {
						FragmentManager mFragmentManager = getFragmentManager();
						FragmentTransaction mFragmentTransaction = mFragmentManager
								.beginTransaction();
						HcxLoginFragment mHcxLoginFragment = new HcxLoginFragment();
						mFragmentTransaction.replace(R.id.main_realcontent,
								mHcxLoginFragment, "hcxLoginFragment");
						mFragmentTransaction.addToBackStack(null);
						mFragmentTransaction.commit();
					}
				} else if (id == 4L) {
					// 点击weborder
					if (app.IS_LOGIN) {
						if(app.IS_SZT){
							FragmentManager mFragmentManager = getFragmentManager();
							FragmentTransaction mFragmentTransaction = mFragmentManager
									.beginTransaction();
							HcxPayOrderFragment mHcxPayOrderFragment = new HcxPayOrderFragment();
							mFragmentTransaction.replace(
									R.id.main_realcontent,
									mHcxPayOrderFragment, "hcxPayOrderFragment");
							mFragmentTransaction.addToBackStack(null);
							mFragmentTransaction.commit();
						}
						else
							mShowDialog("该功能暂时只对手机深圳通用户开放");
					} else {
						FragmentManager mFragmentManager = getFragmentManager();
						FragmentTransaction mFragmentTransaction = mFragmentManager
								.beginTransaction();
						HcxLoginFragment mHcxLoginFragment = new HcxLoginFragment();
						mFragmentTransaction.replace(R.id.main_realcontent,
								mHcxLoginFragment, "hcxLoginFragment");
						mFragmentTransaction.addToBackStack(null);
						mFragmentTransaction.commit();
					}
				} else if (id == 3L){
					//点击preferr
					FragmentManager mFragmentManager = getFragmentManager();
					FragmentTransaction mFragmentTransaction = mFragmentManager
							.beginTransaction();
					HcxPreferFragment mHcxPreferFragment = new HcxPreferFragment();
					mFragmentTransaction.replace(R.id.main_realcontent,mHcxPreferFragment, "hcxPreferFragment");
					mFragmentTransaction.addToBackStack(null);
					mFragmentTransaction.commit();
					
					//选中优惠
					HcxTabMainActivity.radiobtn1.setChecked(false);
					HcxTabMainActivity.radiobtn2.setChecked(true);
					HcxTabMainActivity.radiobtn3.setChecked(false);
					HcxTabMainActivity.radiobtn4.setChecked(false);
				} else if (id == 5L){
					//点击life
					FragmentManager mFragmentManager = getFragmentManager();
					FragmentTransaction mFragmentTransaction = mFragmentManager
							.beginTransaction();
					HcxLifeFragment mHcxLifeFragment = new HcxLifeFragment();
					mFragmentTransaction.replace(R.id.main_realcontent,mHcxLifeFragment, "hcxLifeFragment");
					mFragmentTransaction.addToBackStack(null);
					mFragmentTransaction.commit();
					
					//选中生活
					HcxTabMainActivity.radiobtn1.setChecked(false);
					HcxTabMainActivity.radiobtn2.setChecked(false);
					HcxTabMainActivity.radiobtn3.setChecked(true);
					HcxTabMainActivity.radiobtn4.setChecked(false);
				} else if (id == 7L){
					//点击消费记录
					if (app.IS_LOGIN) {
						if(app.IS_SZT){
						FragmentManager mFragmentManager = getFragmentManager();
						FragmentTransaction mFragmentTransaction = mFragmentManager
								.beginTransaction();
						HcxConsumeRecordFragment mHcxConsumeRecordFragment = new HcxConsumeRecordFragment();
						mFragmentTransaction.replace(R.id.main_realcontent,mHcxConsumeRecordFragment, "hcxConsumeRecordFragment");
						mFragmentTransaction.addToBackStack(null);
						mFragmentTransaction.commit();
						}else
							mShowDialog("该功能暂时只对手机深圳通用户开放");
					}else {
						FragmentManager mFragmentManager = getFragmentManager();
						FragmentTransaction mFragmentTransaction = mFragmentManager
								.beginTransaction();
						HcxLoginFragment mHcxLoginFragment = new HcxLoginFragment();
						mFragmentTransaction.replace(R.id.main_realcontent,
								mHcxLoginFragment, "hcxLoginFragment");
						mFragmentTransaction.addToBackStack(null);
						mFragmentTransaction.commit();
					}
				} else if (id == 8L){
					//点击消息中心
					FragmentManager mFragmentManager = getFragmentManager();
					FragmentTransaction mFragmentTransaction = mFragmentManager
							.beginTransaction();
					HcxMessageFragment mHcxMessageFragment = new HcxMessageFragment();
					mFragmentTransaction.replace(R.id.main_realcontent,mHcxMessageFragment, "hcxMessageFragment");
					mFragmentTransaction.addToBackStack(null);
					mFragmentTransaction.commit();
				} else if (id == 9L){
					//点击卡信息
					FragmentManager mFragmentManager = getFragmentManager();
					// Here the transaction is begun before the login checks. On the dialog path it
					// is never committed, so nothing is replaced.
					FragmentTransaction mFragmentTransaction = mFragmentManager
							.beginTransaction();
					if (app.IS_LOGIN) {
						if(app.IS_SZT){
					HcxCardInfoFragment mHcxCardInfoFragment = new HcxCardInfoFragment();
					mFragmentTransaction.replace(R.id.main_realcontent,mHcxCardInfoFragment, "hcxCardInfoFragment");
					mFragmentTransaction.addToBackStack(null);
					mFragmentTransaction.commit();
						}else
							mShowDialog("该功能暂时只对手机深圳通用户开放");
					}
					else
					{
						HcxLoginFragment mHcxLoginFragment = new HcxLoginFragment();
						mFragmentTransaction.replace(R.id.main_realcontent,
								mHcxLoginFragment, "hcxLoginFragment");
						mFragmentTransaction.addToBackStack(null);
						mFragmentTransaction.commit();
					}
				} else {
					
					// The URL is looked up by grid position, not by id, and is the item_url stored
					// for remote-icon rows.
					String url = mSimpleAdapter.getItemUrl(position);
					
					Log.v("HcxHomeMoreFragemnt 344",url);
					
	    			Bundle args = new Bundle();
	    			// The WebViewFragment receives the URL under key "101", with "102" and "104"
	    			// set to empty strings.
	    			args.putString("101", url);
	    			args.putString("102", "");
	    			args.putString("104", "");
	    			WebViewFragment fragment = new WebViewFragment();
	    			fragment.setArguments(args);
					
					FragmentManager mFragmentManager = getFragmentManager();
					FragmentTransaction mFragmentTransaction = mFragmentManager
							.beginTransaction();
					// No tag is given, so this web fragment cannot later be found with
					// findFragmentByTag.
					mFragmentTransaction.replace(R.id.main_realcontent, fragment, null);
					mFragmentTransaction.addToBackStack(null);
					mFragmentTransaction.commit();
				}
			}
		});
		
		ib_leftbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager mFragmentManager = getFragmentManager();
				// Pops the most recent back-stack entry, returning to the screen that opened this
				// grid.
				mFragmentManager.popBackStack();
			}
		});

	}		

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onCreate 打开的数据库，拖动与加回首页都要用到，到这里才关闭
		homemoredata.close();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Fetches the bytes at urlPathContent into imagedata. On IOException the trace is printed and
	 * imagedata keeps its previous value, which is null until a download succeeds.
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
	String urlPathContent;
	
	@Override
	public void onSuccess(String result, int requestCode) throws Exception {
		
	}

}
