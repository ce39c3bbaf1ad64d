package com.dorneto.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galdelin.htx.adapter.UserMsgAdapter;
import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.bean.MessageBean;
import com.galdelin.htx.db.MessageDao;
import com.galdelin.htx.db.SysConfigDao;
import com.galdelin.htx.response.Res_SystemMessage;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.json.JSONArray;
import com.galdelin.util.mobile.json.JSONUtil;
import com.galdelin.util.swiplistview.BaseSwipeListViewListener;
import com.galdelin.util.swiplistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list screen: messages are loaded from the local database, new ones are fetched from the
 * server, and each row can be swiped to delete or tapped to open its detail.
 */
public class HcxMessageFragment extends BaseFragment implements AbsListView.OnScrollListener {
	private ImageButton ibt_left;
	int total1;
	RadioGroup rg;
	ViewFlipper vf;
	LinearLayout ll_login;
	private SwipeListView listView;
	List<MessageBean> beans = new ArrayList<MessageBean>();
	private MessageDao msgDao;

	private int maxId = 0;

	int page1 = 1;

	String sysType = "sysMsgNotify";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		msgDao = new MessageDao(getActivity());
		tag = Util.getClassName();
		// Opening the list clears the new-message flag and stores the current message id under
		// "message".
		app.IS_NewMessage = false;
		spUtil.saveInt("message", app.messageId);
		try {
			onRequest(101);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_msg, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initListView(1);

		ibt_left = (ImageButton) view.findViewById(R.id.left);
		rg = (RadioGroup) view.findViewById(R.id.rg);
		vf = (ViewFlipper) view.findViewById(R.id.vf);
		listView = (SwipeListView) view.findViewById(R.id.a_usermsg_lv1);

		listView.setOnScrollListener(this);
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取系统变量值
		int mScreenWidth = dm.widthPixels;
		int densityDpi = dm.densityDpi;
		// Scales 100 px at 220 dpi to this screen's density. For example, 480 dpi gives (int)(100
		// * 2.1818) = 218, so the offset is the screen width minus 218.
		int px = (int) (100 * ((float) densityDpi / 220));
		listView.setOffsetLeft(mScreenWidth - px);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		beans = msgDao.getMessageInfo();

		adapters[0] = new UserMsgAdapter(getActivity(), beans);
		((UserMsgAdapter) adapters[0]).setDelListener(new UserMsgAdapter.OnBtnClickListener() {
			@Override
			public void onClick(int position) {
				// The database is updated before the row is removed, because upDateMsgInfo looks
				// the message up by list and position. Removing first would shift the position to
				// the next message.
				msgDao.upDateMsgInfo(beans, position);

				beans.remove(position);
				adapters[0].notifyDataSetChanged();
				Toast.makeText(getActivity(), "成功删除消息", Toast.LENGTH_SHORT).show();
				// Closes the swiped row once its message is gone.
				listView.closeOpenedItems();

			}
		});
		listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position) {
				super.onClickFrontView(position);
				// Like the delete path, this marks the message read by list and position.
				msgDao.upDateMsgIsreadInfo(beans, position);

				MessageBean mb = (MessageBean) adapters[0].getItem(position);
				Bundle bundle = new Bundle();
				// HcxMessageInfoFragment reads these keys: "101" becomes the title and "102"
				// becomes the content.
				bundle.putString("101", mb.getAd_name());
				bundle.putString("102", mb.getText_title());
				FragmentManager manager = getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();

				HcxMessageInfoFragment hcxMessageInfoFragment = new HcxMessageInfoFragment();
				hcxMessageInfoFragment.setArguments(bundle);
				transaction.replace(R.id.main_realcontent, hcxMessageInfoFragment, "hcxMessageInfoFragment");

				// Back-stack entry that the detail screen's back button pops to return here.
				transaction.addToBackStack(null);
				transaction.commit();

			}

		});
		listView.setAdapter(adapters[0]);

		SysConfigDao sysConfigDao = new SysConfigDao(getActivity());
		sysConfigDao.setChange(sysType);

		listView.setOnItemClickListener(itemClickListener);

		ibt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager manager = getFragmentManager();
				manager.popBackStack();

			}
		});
		onStart();

	}

	@Override
	public void onPause() {

		super.onPause();
		// 离开列表（如打开详情）时按已读更新角标
		onStart();
	}

	@Override
	public void onStart() {
		super.onStart();

		// A count of 0 hides the badge, 1 to 8 shows the number, and 9 or more shows "N".
		if (msgDao.getIsreadCount() == 0) {
			HcxTabMainActivity.tv_mycounttip.setVisibility(View.GONE);
		} else if (msgDao.getIsreadCount() > 0 && msgDao.getIsreadCount() < 9) {
			HcxTabMainActivity.tv_mycounttip.setVisibility(View.VISIBLE);
			HcxTabMainActivity.tv_mycounttip.setText(msgDao.getIsreadCount() + "");
		} else {
			HcxTabMainActivity.tv_mycounttip.setVisibility(View.VISIBLE);
			HcxTabMainActivity.tv_mycounttip.setText("N");
		}
	}

	@Override
	public void onRequest(int code) throws Exception {
		super.onRequest(code);
		switch (code) {
		case 101:
			// maxId is 0 until a response has set it to the newest message id.
			addParameter("maxId", maxId + "");
			getWhitoutPop(Configuage.systemNotifyAdspace(), code);
			break;

		default:
			break;
		}

	}

	@Override
	public void onSuccess(String str, int code) throws Exception {

		switch (code) {
		case 101:

			Res_SystemMessage resInfo = JSONUtil.fromJson(str, Res_SystemMessage.class);
			// The response body is parsed as a JSON array, and each element is appended to beans
			// as a MessageBean.
			JSONArray jsonArray = new JSONArray(str);

			for (int i = 0; i < jsonArray.length(); i++) {

				beans.add(JSONUtil.fromJson(jsonArray.get(i).toString(), MessageBean.class));
			}
			// The newest id, local or from the server, is sent back as the maxId parameter on the
			// next request; with no messages at all it stays as it was.
			for (MessageBean mb : beans) {
				maxId = Math.max(maxId, mb.getId());
			}
			msgDao.saveMessageInfo(beans, "1");
			// Reloads from the database after saving, so the adapter shows the stored rows.
			beans = msgDao.getMessageInfo();

			adapters[0].setList(beans);

			break;
		default:
			break;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Any scroll closes an open swiped row.
		listView.closeOpenedItems();
	}

	@Override
	public void onClick(View view) {

	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		}
	};

}
