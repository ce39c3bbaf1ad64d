/*
 * Shows a user's recharge history and unpaid orders on two tabs, each in a pull-to-refresh list
 * that loads page by page. Every network call goes through onRequest(code), and its reply comes
 * back to onSuccess or onFail with the same code, which updates the shared lists, page counters
 * and adapters. Tapping pay on an unpaid row stores that order in ub, then either opens a web view
 * or fetches transaction data (106) and hands it to the UnionPay plug-in or to Alipay. Alipay's
 * result returns through the firstLoad handler and UnionPay's through onActivityResult; both end
 * in success or failure fragments that read ub. The delete listener removes a row locally and
 * sends request 107.
 */
package com.dorneto.phone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alipay.android.app.sdk.AliPay;
import com.galdelin.htx.adapter.UserOrderAdapter;
import com.galdelin.htx.adapter.hcxPayHistoryAdapter;
import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.bean.OrderTnBean;
import com.galdelin.htx.bean.PayHistory;
import com.galdelin.htx.bean.UserOrderBean;
import com.galdelin.htx.db.OrderDao;
import com.galdelin.htx.response.Res_OrderTn;
import com.galdelin.htx.response.Res_PayHistory;
import com.galdelin.htx.response.Res_UserOrder;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.json.JSONUtil;
import com.galdelin.util.myPullToRefreshView.PullToRefreshView;
import com.galdelin.util.pay.Result;
import com.galdelin.util.swiplistview.BaseSwipeListViewListener;
import com.galdelin.util.swiplistview.SwipeListView;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.List;

/**
 * The scroll listener lets the unpaid list close swiped rows. The long-click callback returns
 * false, so the event is left unconsumed.
 */
public class HcxPayHistoryFragment extends BaseFragment implements AdapterView.OnItemLongClickListener,
		AbsListView.OnScrollListener {

	private ImageButton ibt_left;
	private RadioGroup rg;
	private ViewFlipper vf;
	private ListView slv_historypay;
	private SwipeListView slv_historyunpay;
	/**
	 * Backing list for the history tab. onSuccess replaces it on page-one loads (101, 103) and
	 * appends to it on later pages (102).
	 */
	private List<PayHistory> payHistories = new ArrayList<PayHistory>();
	/**
	 * Row tags and delete positions index straight into this list, so it has to be the same object
	 * that adapters[1] holds.
	 */
	private List<UserOrderBean> unpaidOrders = new ArrayList<UserOrderBean>();
	private PullToRefreshView prv_view, prv_unpay_view;
	/**
	 * Next page to fetch for history (page1) and for unpaid orders (page2). A page-one load sets
	 * each to 2, and each appended page adds 1.
	 */
	int page1 = 1;
	int page2 = 1;
	/**
	 * total2 is the server's page count for unpaid orders. It is refreshed on every 104 and 105
	 * response, and 105 appends only while page2 <= total2.
	 */
	int total1, total2;
	private String date = "0000-00-00";
	/**
	 * The order the user last tapped to pay. Request 106, its response and toSucc all read it, so
	 * onClickListener must set it first.
	 */
	UserOrderBean ub;
	private OrderDao orderDao;
	/**
	 * Id of the order being deleted. The delete listener sets it just before onRequest(107) reads
	 * it.
	 */
	private String orderId;
	OrderTnBean obtn;
	TextView tv_title, tv_content;
	/**
	 * Kept in a field so the buttons built in ylinstall can dismiss the window that show creates.
	 */
	PopupWindow popupWindow;
	int mScreenWidth;
	private int lastVisibileItem;
	private ProgressDialog mProgress = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's XML layout params are not resolved against the container.
		return inflater.inflate(R.layout.szt_pay_history, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initListView(2);
		ibt_left = (ImageButton) view.findViewById(R.id.left);
		rg = (RadioGroup) view.findViewById(R.id.pay_rg);
		vf = (ViewFlipper) view.findViewById(R.id.pay_vf);
		prv_view = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		slv_historypay = (ListView) view.findViewById(R.id.a_payhistory_lv);
		slv_historyunpay = (SwipeListView) view.findViewById(R.id.a_unpayhistory_lv);
		prv_unpay_view = (PullToRefreshView) view
				.findViewById(R.id.unpay_main_pull_refresh_view);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
 		mScreenWidth = dm.widthPixels;
		// Scales 100 by the screen density relative to 220 dpi. At densityDpi 440, px is 200, and
		// on a 1080-pixel-wide screen the offset passed below is 880.
		int px = (int) (100 * (dm.densityDpi / 220f));
		// Scroll events on the unpaid list reach onScroll, which closes any opened row.
		slv_historyunpay.setOnScrollListener(this);

		int phoneScreenWidth = mScreenWidth;
		slv_historyunpay.setOffsetLeft(phoneScreenWidth - px);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hands the firstLoad handler to the base class. That handler's what==101 case issues the
		// first history request.
		firstLoad(this, firstLoad);
		// The views used here already exist, because onViewCreated runs before onActivityCreated.
		// Index 0 serves the history list and index 1 the unpaid list.
		adapters[0] = new hcxPayHistoryAdapter(getActivity(), payHistories);
		slv_historypay.setAdapter(adapters[0]);
		// onClickListener resolves the tapped order from the clicked view's Integer tag.
		adapters[1] = new UserOrderAdapter(getActivity(), unpaidOrders, onClickListener);
		((UserOrderAdapter) adapters[1]).setDelListener(new UserOrderAdapter.OnBtnClickListener() {
			
			@Override
			public void onClick(int position) {			
				// Rows with status "04" are neither removed nor sent for deletion, but the opened
				// row is closed in every case.
				if(!unpaidOrders.get(position).getStatus().equals("04")){
					// orderId is read before remove(position), because afterwards that index
					// points at the next order. The adapter is notified at once, so the row
					// disappears before request 107 is answered.
					orderId = unpaidOrders.get(position).getOrderId();
					unpaidOrders.remove(position);
					adapters[1].notifyDataSetChanged();
					try {
						onRequest(107);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				slv_historyunpay.closeOpenedItems();
			}
		});
		slv_historyunpay.setAdapter(adapters[1]);
		
		slv_historyunpay.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position) {
				super.onClickFrontView(position);
				Log.v("SwipeListView========>",position+"");
			}
		});

		prv_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener()
		{
			@Override
			public void onHeaderRefresh(PullToRefreshView view)
			{
				// The refresh indicator closes after a fixed second, whether or not the request
				// has finished or succeeded.
				prv_view.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						prv_view.onHeaderRefreshComplete();
					}
				}, 1000);
				try
				{
					// A header pull reloads page one of the history.
					onRequest(101);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		prv_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener()
		{
			@Override
			public void onFooterRefresh(PullToRefreshView view)
			{
				prv_view.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						prv_view.onFooterRefreshComplete();
					}
				}, 1000);
				try
				{
					// A footer pull asks for page page1, which onSuccess 102 then advances.
					onRequest(102);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		slv_historypay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				PayHistory ph = (PayHistory) parent.getAdapter().getItem(position);
				if (ph.getStatus().equals("40") || ph.getStatus().equals("51")) {

				} else if (ph.getStatus().equals("59")) {
				}
			}
		});

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tabs flips the ViewFlipper and reloads page one of that tab: 101 for
				// history, 104 for unpaid orders.
				switch (checkedId) {
				case R.id.pay_r1:
					viewFilpperScroll(vf, 0);
					try {
						onRequest(101);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.unpay_r2:
					viewFilpperScroll(vf, 1);
					try {
						onRequest(104);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});// 选项卡切换
		prv_unpay_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				prv_unpay_view.postDelayed(new Runnable() {
					@Override
					public void run() {
						prv_unpay_view.onHeaderRefreshComplete();
					}
				}, 1000);
				try {
					onRequest(104);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		prv_unpay_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				prv_unpay_view.postDelayed(new Runnable() {
					@Override
					public void run() {
						prv_unpay_view.onFooterRefreshComplete();
					}
				}, 1000);
				try {
					// Asks for page page2, which onSuccess 105 advances only while pages remain.
					onRequest(105);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ibt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager manager = getFragmentManager();
				// Returns to whatever screen added this fragment to the back stack.
				manager.popBackStack();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRequest(int code) throws Exception {
		// Parameters added in each case build up until the get or post call in that case sends
		// them under the code that onSuccess or onFail later receives.
		super.onRequest(code);
		switch (code) {
		case 101:
			addParameter("pageNo", "1");
			addParameter("dateStart", "");
			get(Configuage.querySjsztRecharge(), code);
			break;
		case 102:
			// Uses page1 as it stands; only a successful 102 reply advances it.
			addParameter("pageNo", page1 + "");
			getWhitoutPop(Configuage.querySjsztRecharge(), code);
			break;
		case 103:
			addParameter("pageNo", "1");
			get(Configuage.querySjsztRecharge(), 103);
		case 104:
			addParameter("pageNo", "1");
			// Both unpaid-order requests filter on status "01".
			addParameter("status","01");
			get(Configuage.queryHcxOrderByUserId(), code);
			break;
		case 105:
			addParameter("pageNo", page2+"");
			addParameter("status","01");
			getWhitoutPop(Configuage.queryHcxOrderByUserId(), code);
			break;
		case 106:
			// Needs ub from onClickListener. Payment type "2" requests UnionPay data and "3"
			// Alipay data; any other type sends no request.
			addParameter("orderId", ub.getOrderId());
			if(ub.getPaymentType().equals("2")){
				post(Configuage.getTn("unionpay"), code);				
			}else if(ub.getPaymentType().equals("3")){
				post(Configuage.getTn("alipay"), code);
			}
			break;
		case 107:
			// Reads the orderId field, so the delete listener has to assign it first.
			addParameter("orderId", orderId);
			postWhitoutPop(Configuage.deleteOrder(), 107);
			break;
		}
	}
	
	/**
	 * Payment type "5" opens WebViewFragment on the cftPay URL for the order, passing the amount
	 * and other values under numbered keys, and puts it on the back stack. Every other type goes
	 * through request 106.
	 */
	android.view.View.OnClickListener onClickListener=new android.view.View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each row view's tag must be an Integer index into unpaidOrders. Otherwise the cast throws,
			// outside the try block.
			ub = unpaidOrders.get((Integer) view.getTag());
			try{
			if(ub.getPaymentType().equals("5")){
				
				Bundle bundle =new Bundle();
				bundle.putString("101", Configuage.cftPay(ub.getOrderId()));
				bundle.putString("102", "财付通支付");
				bundle.putString("104", "caifutong");
				bundle.putString("107","0");
				bundle.putString("108",spUtil.getString("dguaognjdFDAOSGIJU", ""));
				bundle.putString("109", ub.getTranAmount());
				FragmentManager fragmentManager=getFragmentManager();
				FragmentTransaction transaction=fragmentManager.beginTransaction();
				WebViewFragment webViewFragment=new WebViewFragment();
				webViewFragment.setArguments(bundle);
				transaction.replace(R.id.main_realcontent,webViewFragment, "webViewFragment");
				transaction.addToBackStack(null);
				transaction.commit();
			}else{
				onRequest(106);
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onFail(String message, int errorcode, int code) throws Exception {
		// Only the first history load (101) reacts to failure here, with a network-error toast;
		// other codes fail silently.
		super.onFail(message, errorcode, code);
		switch (code) {
		case 101:
			Toast.makeText(getActivity(), "网络异常,请稍后再试!", Toast.LENGTH_SHORT)
			.show();
			onError(message, code);
			break;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String response, int code) throws Exception {
		switch (code) {
		case 101:
			try {
				Res_PayHistory resPayHistory = JSONUtil.fromJson(response, Res_PayHistory.class);
				// A page-one result replaces the list outright. null becomes an empty list, so the
				// adapter never receives null.
				payHistories = resPayHistory.getResult();
				if (payHistories == null) {
					payHistories = new ArrayList<PayHistory>();
				}
				adapters[0].setList(payHistories);
				page1 = 2;
				// With an empty result, get(0) throws and the catch shows the toast. The adapter
				// has already received the empty list and page1 is back to 2.
				date = Util.getDayForm(payHistories.get(0).getTranTime());
			} catch (Exception e) {
				Toast.makeText(getActivity(), "暂无更新!", Toast.LENGTH_SHORT).show();
			}
			break;
		case 102:
			try {
				Res_PayHistory resPayHistory = JSONUtil.fromJson(response, Res_PayHistory.class);
				// Appends to the current list. A null page leaves page1 unchanged, so the next
				// footer pull asks for the same page; for example, after 101 page1 is 2, and a
				// successful footer load makes it 3.
				List<PayHistory> newbeans = resPayHistory.getResult();
				if (payHistories == null) {
					payHistories = new ArrayList<PayHistory>();
				}
				if (newbeans != null) {
					payHistories.addAll(newbeans);
					adapters[0].setList(payHistories);
					page1++;
				} else {
					Toast.makeText(getActivity(), "暂无记录!", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "暂无记录!", Toast.LENGTH_SHORT).show();
			}
			break;
		// Reloads page one like 101, then scrolls back to the top when there are rows.
		case 103:
			try {
				Res_PayHistory resPayHistory = JSONUtil.fromJson(response, Res_PayHistory.class);
				payHistories = resPayHistory.getResult();
				if (payHistories == null) {
					payHistories = new ArrayList<PayHistory>();
				}
				adapters[0].setList(payHistories);
				page1 = 2;
				if(payHistories.size()>0){
				slv_historypay.setSelection(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 104:
			Res_UserOrder resUserOrder=JSONUtil.fromJson(response, Res_UserOrder.class);
			total2=resUserOrder.getTolPage();
			// unpaidOrders must stay the same list the adapter holds. Click and delete positions from
			// the adapter index straight into unpaidOrders.
			unpaidOrders =resUserOrder.getResult();
			if(unpaidOrders==null){
				unpaidOrders=new ArrayList<UserOrderBean>();
				Toast.makeText(getActivity(), "暂无记录!", Toast.LENGTH_SHORT).show();
			}
			adapters[1].setList(unpaidOrders);
			page2=2;
			break;
		case 105:
			Res_UserOrder resMoreUserOrder=JSONUtil.fromJson(response, Res_UserOrder.class);
			total2=resMoreUserOrder.getTolPage();
			// Example: with total2 = 3 and page2 = 2, page 2 is appended and page2 becomes 3. The
			// next reply appends page 3 and makes page2 4, which exceeds total2 and shows the
			// toast.
			List<UserOrderBean> newuserbeans =resMoreUserOrder.getResult();
			if (unpaidOrders == null) {
				unpaidOrders = new ArrayList<UserOrderBean>();
			}
			if (newuserbeans != null && page2 <= total2) {
				unpaidOrders.addAll(newuserbeans);
				adapters[1].setList(unpaidOrders);
				page2++;
			}
			if(page2>total2){
				Toast.makeText(getActivity(), "暂无记录!", Toast.LENGTH_SHORT).show();
			}
			break;
		case 106:
			Res_OrderTn resOrderTn=JSONUtil.fromJson(response, Res_OrderTn.class);
			// The result's URL carries the payment data for both channels. UnionPay receives it as
			// tn, and Alipay as order info.
			obtn=resOrderTn.getResult();
			if(obtn!=null){
				String tn = obtn.getUrl();
				if(ub.getPaymentType().equals("2")){
					// A return of -1 from startPay leads to the plug-in install prompt instead of
					// a payment.
					if (UPPayAssistEx.startPay(getActivity(), null, null, tn, "00") == -1) {
						ylinstall();
					}
				}else if(ub.getPaymentType().equals("3")){
		    		// Alipay runs on its own thread, and its result comes back through firstLoad
		    		// with what 107.
		    		alipay(obtn.getUrl());
				}
			}
			break;
		case 107:
			// The row was already removed in the delete listener, so the reply only shows a toast.
			Toast.makeText(getActivity(), "删除订单", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * Builds a two-button dialog and shows it through show. The left button only closes it; the
	 * right one starts the UnionPay plug-in install and then closes it.
	 */
	public void ylinstall() {
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_doubleshow, null);
		Button btn_left = (Button) layout.findViewById(R.id.btn_left);
		Button btn_right = (Button) layout.findViewById(R.id.btn_right);
		TextView tv_msg = (TextView) layout.findViewById(R.id.tv_msg);
		tv_msg.setText("需要安装银联控件,是否安装?");
		btn_left.setText("不安装");
		btn_right.setText("立即安装");
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UPPayAssistEx.installUPPayPlugin(getActivity());
				popupWindow.dismiss();
			}
		});
		show(layout);
	}

	@Override
	public void onError(String str, int code) throws Exception {
	}

	/**
	 * Shared by the first-load trigger (what 101) and the Alipay thread (what 107). These what
	 * codes are separate from onRequest's codes, though 101 leads to the same request.
	 */
	Handler firstLoad = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 101:
					onRequest(101);
					break;
				case 107:
					Result result = new Result((String) msg.obj);
					// A status equal to "9000" leads to the success screen; any other status opens
					// the failure fragment.
					if (result.getResultStatus().equals("9000")) {
						toSucc();
					} else {
						FragmentManager manager = getFragmentManager();
						FragmentTransaction transaction = manager
								.beginTransaction();
						HcxPayFailFragment hcxPayFailFragment = new HcxPayFailFragment();
						transaction.replace(R.id.main_realcontent,
								hcxPayFailFragment, "hcxPayFailFragment");
						transaction.addToBackStack(null);
						// commitAllowingStateLoss lets the transaction proceed even if the
						// activity saved its state while the payment screen was up.
						transaction.commitAllowingStateLoss();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	private void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void alipay(final String orderInfo){
		try {
			// AliPay.pay blocks until the user finishes, so it runs off the calling thread and
			// hands its result string to firstLoad instead of touching views here.
			new Thread() {
				public void run() {
					AliPay alipay = new AliPay(getActivity(), firstLoad);
		            String result = alipay.pay(orderInfo);
	    			Message msg = new Message();
		            msg.what = 107;
		            msg.obj = result;
		            firstLoad.sendMessage(msg);
				};
			}.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The success screen needs the user's bound mobile and ub's amount, so ub must still be the
	 * order that was just paid.
	 */
	public void toSucc() {
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("101", app.getUserInfo().getBindMobile());
		bundle.putString("102", ub.getTranAmount());
		HcxPaySuccFragment hcxPaySuccFragment = new HcxPaySuccFragment();
		hcxPaySuccFragment.setArguments(bundle);
		transaction.replace(R.id.main_realcontent, hcxPaySuccFragment,
				"hcxPaySuccFragment");
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only "success", "fail" and "cancel" are handled, compared ignoring case. Any other value
		// leaves the screen unchanged. No result (the plug-in left without one) counts as cancel.
		String payResult = data == null ? null : data.getStringExtra("pay_result");
		if (payResult == null) {
			payResult = "cancel";
		}
		if (payResult.equalsIgnoreCase("success")) {
			toSucc();
		} else if(payResult.equalsIgnoreCase("fail")){
			FragmentManager manager = getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			HcxPayFailFragment hcxPayFailFragment = new HcxPayFailFragment();
			transaction.replace(R.id.main_realcontent, hcxPayFailFragment,
					"hcxPayFailFragment");
			transaction.addToBackStack(null);
			transaction.commit();
		} else if (payResult.equalsIgnoreCase("cancel")) {
			String msg = "取消了支付";
			mShowDialog(msg); 
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Any swiped-open row closes whenever the unpaid list scrolls.
		slv_historyunpay.closeOpenedItems();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return false;
	}
	
	public void show(View layout) {
		popupWindow = new PopupWindow(getActivity());
		popupWindow.setContentView(layout);
		// The window fills the screen, takes focus and ignores outside touches, so the dialog's
		// buttons are the intended way out.
		popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		// 0xFFFFFF has a zero alpha byte, so this background is fully transparent and the dialog
		// layout supplies all visible content.
		ColorDrawable dw = new ColorDrawable(0xFFFFFF);
		popupWindow.setBackgroundDrawable(dw);
		// Each call replaces popupWindow with a new window, centered over the activity's decor
		// view.
		popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

}
