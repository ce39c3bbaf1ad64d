package com.dorneto.phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 我的偏好
 *
 */
public class HcxPreferFragment extends BaseFragment {
	/**
	 * 进行中actList
	 */
	private ListView CurActLv;
	private View WqActView;
	/**
	 * 微圈中actList
	 */
	private ListView WqActLv;

	/**********************变量******************************/
	/**
	 * 进行中action;
	 */
	private List<LifeBean> beans1 = new ArrayList<LifeBean>();
	/**
	 * 微圈中action;
	 */
	private List<LifeBean> beans2 = new ArrayList<LifeBean>();
	
	/**
	 * 待对比的LifeBean集合;  -----用于已读和未读的对比
	 * */
	List<ActionIDBean> idbeans1 = new ArrayList<ActionIDBean>(); 	// 从本地数据库中取出的 已读actionId
	List<ActionIDBean> idbeans2 = new ArrayList<ActionIDBean>(); 	// 同1
	private int curMaxId = 0; 										//进行中
	private int wqMaxId = 0; 										//微圈中
	private ImageLoader imageLoader = ImageLoader.getInstance();// ImageLoader
	private DisplayImageOptions options; // 设置图片显示相关参数
	private CurActAdapter adapters1;
	private WqActAdapter adapters2;
	private ToggleButton wqBtn;
	private TextView noAct;		//空活动
	private RelativeLayout noact_view;
	private ActionIDDao actionIdDao;
	private boolean hasRes1 = false;
	private boolean hasRes2 = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();
		// Created here because onActivityCreated, onSuccess and both click handlers read and write
		// read ids through it.
		actionIdDao=new ActionIDDao(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hcx_prefer, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.test)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.test)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.test)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片的解码类型
		// Must run before any displayImage call in the adapters below.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		// 进行中
		CurActLv = (ListView) view.findViewById(R.id.Prefer_new);
		noact_view=(RelativeLayout) view.findViewById(R.id.noact_view);
		// 微圈中
		WqActLv = (ListView) view.findViewById(R.id.prefer_wq);
		WqActView = view.findViewById(R.id.prefer_wq_view);
		noAct=(TextView) view.findViewById(R.id.noacttext);
		wqBtn=(ToggleButton) view.findViewById(R.id.noactbtn);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		idbeans1 = actionIdDao.getCurPreferReadID();
		idbeans2 = actionIdDao.getWqPreferReadID();
		// 发送网络请求
		try {
			// Both requests go out here; onSuccess calls setList on adapters1 and adapters2, so
			// both adapters must exist before any response is handled.
			onRequest(101); // 进行中
			onRequest(102); // 微圈中
		} catch (Exception e) {
			e.printStackTrace();
		}

		adapters1 = new CurActAdapter(getActivity(), beans1);
		CurActLv.setAdapter(adapters1);
		CurActLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((LifeBean) adapters1.getItem(position)).setIsread("1");
				adapters1.notifyDataSetChanged();//刷新界面红点状态
				
				LifeBean lifeBean = (LifeBean) adapters1.getItem(position);
				// 保存已读单个生活信息
				actionIdDao.saveActionID(lifeBean.getId(),1,lifeBean.getDataFlag());
				
				
				// The detail fragment reads the keys "101", "102" and "103" as the name, url and
				// icon url.
				Bundle bundle = new Bundle();
				bundle.putString("101", lifeBean.getName());
				bundle.putString("102", lifeBean.getUrl());
				bundle.putString("103", lifeBean.getIconUrl());
				HcxPreferDescFragment hcxPreferDescFragment = new HcxPreferDescFragment();
				hcxPreferDescFragment.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.replace(R.id.main_realcontent,
						hcxPreferDescFragment, "hcxPreferDescFragment");
				// Added to the back stack so Back returns to this list.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});

		adapters2 = new WqActAdapter(getActivity(), beans2);
		WqActLv.setAdapter(adapters2);
		WqActLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					((LifeBean) adapters2.getItem(position)).setIsread("1");
					adapters2.notifyDataSetChanged();//刷新界面红点状态
					
					LifeBean lifeBean = (LifeBean) adapters2.getItem(position);
					// 保存已读单个生活信息
					actionIdDao.saveActionID(lifeBean.getId(),1,lifeBean.getDataFlag());
					
					Bundle bundle = new Bundle();
					bundle.putString("101", lifeBean.getName());
					bundle.putString("102", lifeBean.getUrl());
					bundle.putString("103", lifeBean.getIconUrl());
					HcxPreferDescFragment hcxPreferDescFragment = new HcxPreferDescFragment();
					hcxPreferDescFragment.setArguments(bundle);
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction transaction = fragmentManager
							.beginTransaction();
					transaction.replace(R.id.main_realcontent,
							hcxPreferDescFragment, "hcxPreferDescFragment");
					
					transaction.addToBackStack(null);
					transaction.commit();
			}
		});

		wqBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					WqActView.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE hides the circle list but keeps its space in the layout.
					WqActView.setVisibility(View.INVISIBLE);
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRequest(int code) throws Exception {
		super.onRequest(code);
		switch (code) {
		case 101:
			// Both lists use the same endpoint and the same dataType. They differ only in dataFlag
			// and in the maxId sent.
			addParameter("maxId", curMaxId + "");
			addParameter("dataType", "1");
			addParameter("dataFlag", "1");
			getWhitoutPop(Configuage.LifeInfo(), code);
			break;
		case 102:
			addParameter("maxId", wqMaxId + "");
			addParameter("dataType", "1");
			addParameter("dataFlag", "2");
			getWhitoutPop(Configuage.LifeInfo(), code);

			break;
		}
	}

	/*********************************** 进行中 *****************************************/
	@Override
	public void onSuccess(String str, int code) throws Exception {
		switch (code) {
		case 101:
			Res_Life curRes = JSONUtil.fromJson(str, Res_Life.class);
			// A non-zero code keeps the previous list. A null result is replaced by an empty list
			// so the loops below never see null.
			if (curRes.getCode() == 0) {
				beans1 = curRes.getResult();
			}

			if (beans1 == null) {
				beans1 = new ArrayList<LifeBean>();
			}

			// 解析生活活动数据
			idbeans1 = actionIdDao.getCurPreferReadID();
			idbeans2 = actionIdDao.getWqPreferReadID();
			
			// Each item is reset to "2", then set to "1" if its id is in either read table. So an
			// item opened from the other list also loses its red dot. Example: read ids {4} and
			// {9} with list ids [4,6] give "1","2".
			for (int j = 0; j < beans1.size(); j++) {
				beans1.get(j).setIsread("2");
				for (int i = 0; i < idbeans1.size(); i++) {
					if (beans1.get(j).getId() == idbeans1.get(i).getActionid()) {
						beans1.get(j).setIsread("1");
					}
				}
				for (int i = 0; i < idbeans2.size(); i++) {
					if (beans1.get(j).getId() == idbeans2.get(i).getActionid()) {
						beans1.get(j).setIsread("1");
					}
				}
			}
			
			Set<Integer> set = new HashSet<>();
			for (ActionIDBean id: idbeans1) {
				set.add(id.getActionid());
			}
			for (ActionIDBean id: idbeans2) {
				set.add(id.getActionid());
			}
			// Set before check, so whichever list answers second satisfies the both-answered rule.
			hasRes1 = true;
			check(set);
			 
			// An empty result shows the no-activity text instead of the list, and the adapter
			// keeps its old contents.
			if(beans1.size()>0){
				noAct.setVisibility(View.GONE);
				CurActLv.setVisibility(View.VISIBLE);
				adapters1.setList(beans1);
			}else{
				CurActLv.setVisibility(View.GONE);
				noAct.setVisibility(View.VISIBLE);
			}
			
			break;
		case 102:
			Res_Life wqRes = JSONUtil.fromJson(str, Res_Life.class);
			if (wqRes.getCode() == 0) {
				beans2 = wqRes.getResult();
			}
			if (beans2 == null) {
				beans2 = new ArrayList<LifeBean>();
			}

			// 解析生活活动数据
			idbeans1 = actionIdDao.getCurPreferReadID();
			idbeans2 = actionIdDao.getWqPreferReadID();
			
			// Same marking as for the in-progress list, with the two read tables checked in the
			// other order. The result is the same.
			for (int j = 0; j < beans2.size(); j++) {
				beans2.get(j).setIsread("2");
				for (int i = 0; i < idbeans2.size(); i++) {
					if (beans2.get(j).getId() == idbeans2.get(i).getActionid()) {
						beans2.get(j).setIsread("1");
					}
				}
				for (int i = 0; i < idbeans1.size(); i++) {
					if (beans2.get(j).getId() == idbeans1.get(i).getActionid() ) {
						beans2.get(j).setIsread("1");
					}
				}
			}
			
			// Set before check, as in the in-progress branch.
			hasRes2 = true;
			Set<Integer> set1 = new HashSet<>();
			for (ActionIDBean id: idbeans1) {
				set1.add(id.getActionid());
			}
			for (ActionIDBean id: idbeans2) {
				set1.add(id.getActionid());
			}
			
			check(set1);
			adapters2.setList(beans2);

			break;
		}
	}
	
	private void check(Set set) {
		// The tip is set only after both lists have answered, so whichever response arrives second
		// decides it, using that moment's read ids from both tables.
		if (hasRes1 && hasRes2) {
			if (hasNew(set, beans1) || hasNew(set, beans2)) {
				HcxTabMainActivity.tv_perfertip.setVisibility(View.VISIBLE);
			}else {
				HcxTabMainActivity.tv_perfertip.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An item counts as new when its id is in neither read table. Example: set {3,5} and ids [3,7]
	 * give true, because 7 is unread. An empty list gives false. An empty set with a non-empty
	 * list gives true, since nothing is read yet.
	 */
	private boolean hasNew(Set set, List<LifeBean> ids) {
		if (ids == null || ids.isEmpty()) {
			return false;
		}
		if (set == null || set.isEmpty()) {
			return true;
		}
		
		Iterator<LifeBean> iterator = ids.iterator();
		while (iterator.hasNext()) {
			LifeBean lifeBean = iterator.next();
			if (!set.contains(lifeBean.getId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onFail(String type, int error, int code) throws Exception {
		super.onFail(type, error, code);
		// Only the in-progress request shows a toast. A failed circle request is left to the base
		// class.
		switch (code) {
		case 101:
			Toast.makeText(getActivity(), "网络异常,请稍后再试!", Toast.LENGTH_SHORT)
					.show();
			onError(type, code);
			break;
		}
	}

	private class CurActAdapter extends MyBaseAdapter {

		public CurActAdapter(Context context, List<LifeBean> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LifeBean item = (LifeBean) list.get(position);
			View view = LayoutInflater.from(context).inflate(
					R.layout.hcx_prefer_foot, null);
			ImageView prefer_actimg = (ImageView) view
					.findViewById(R.id.prefer_actimg);
			TextView prefer_acttitle = (TextView) view
					.findViewById(R.id.prefer_acttitle);
			TextView prefer_actsum = (TextView) view
					.findViewById(R.id.prefer_actsum);
			ImageButton prefer_actinto = (ImageButton) view
					.findViewById(R.id.prefer_actinto);
			ImageView notinto = (ImageView) view.findViewById(R.id.notinto);

			imageLoader.displayImage(Configuage.getImage(item.getIconUrl()),
					prefer_actimg, options);
			prefer_acttitle.setText(item.getName());
			prefer_actsum.setText(item.getSummary());
			// 判断活动是否已读
			if (!item.getIsread().equals(null)) {
				if (item.getIsread().equals("1")) {
					notinto.setVisibility(View.GONE);
				} else {
					notinto.setVisibility(View.VISIBLE);
				}
			}
			// A focusable child would take the touch, so the row would no longer fire the ListView
			// item click.
			prefer_actinto.setFocusable(false);
			return view;
		}

	}

	/*********************************** 微圈中 *****************************************/

	private class WqActAdapter extends MyBaseAdapter {

		public WqActAdapter(Context context, List<LifeBean> list) {
			super(context, list);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LifeBean item = (LifeBean) list.get(position);
			View view = LayoutInflater.from(
					context).inflate(R.layout.hcx_prefer_wq_foot, null);
			ImageView prefer_wq_actimg = (ImageView) view
					.findViewById(R.id.prefer_wq_actimg);
			TextView prefer_wq_acttitle = (TextView) view
					.findViewById(R.id.prefer_wq_acttitle);
			ImageButton prefer_wq_actinto = (ImageButton) view
					.findViewById(R.id.prefer_wq_actinto);
			ImageView notwqinto = (ImageView) view.findViewById(R.id.notwqinto);
			
			imageLoader.displayImage(Configuage.getImage(item.getIconUrl()),
					prefer_wq_actimg, options);
			prefer_wq_acttitle.setText(item.getName());

			// Kept unfocusable so the row still fires the ListView item click.
			prefer_wq_actinto.setFocusable(false);

			// 判断微圈活动是否已读
			if (!item.getIsread().equals(null)) {
				if (item.getIsread().equals("1")) {
					notwqinto.setVisibility(View.GONE);
				} else {
					notwqinto.setVisibility(View.VISIBLE);
				}
			}

			return view;
		}

	}

}
