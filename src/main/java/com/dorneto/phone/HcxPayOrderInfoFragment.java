/*
 * Shows one month's card-usage summary for the signed-in user. The year and month arrive as
 * fragment arguments and become two things: a year-dash-two-digit-month request parameter, and a
 * label running from the first to the last day of that month. The reply to request 101 fills four
 * text views; onError fills them with zeros instead. Ads come either from a request tagged 102 or
 * from the ADDao store, depending on SysConfigDao.
 */
package com.dorneto.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.bean.OrderInfoBean;
import com.galdelin.htx.db.ADDao;
import com.galdelin.htx.db.SysConfigDao;
import com.galdelin.htx.response.Res_OrderInfo;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.json.JSONUtil;

import java.util.Calendar;

public class HcxPayOrderInfoFragment extends BaseFragment {
	private ImageButton ibt_left;
	TextView tv_time, tv_phone, tv_count, tv_pushmoney, tv_pullmoney;
	/**
	 * Sent as the "date" parameter; it stays empty until onActivityCreated fills it, so
	 * onRequest(101) sends whatever it holds at that moment.
	 */
	String date = "";
	String year, month;
	OrderInfoBean orderInfo;
	/**
	 * One key used for the SysConfigDao change check, the ADDao lookup and adResult, so all three
	 * refer to the same ad slot.
	 */
	String adType = "billDetailAd";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();
		firstLoad(this, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hcx_pay_order_des, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ibt_left = (ImageButton) view.findViewById(R.id.left);
		tv_time = (TextView) view.findViewById(R.id.pay_order_des_time);
		tv_phone = (TextView) view.findViewById(R.id.tv_1);
		tv_count = (TextView) view.findViewById(R.id.tv_2);
		tv_pushmoney = (TextView) view.findViewById(R.id.tv_3);
		tv_pullmoney = (TextView) view.findViewById(R.id.tv_4);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Argument keys "101" and "102" carry the year and month as strings; both must parse as
		// integers or parseInt throws.
		year = getArguments().getString("101");
		month = getArguments().getString("102");
		// Pads single-digit months: month "3" gives year plus "-03", while month "11" gives year
		// plus "-11".
		if (Integer.parseInt(month) < 10) {
			date = new StringBuilder(String.valueOf(year)).append("-0").append(month).toString();
		} else {
			date = new StringBuilder(String.valueOf(year)).append("-").append(month).toString();
		}

		// The label shows the month unpadded; for February of a leap year it ends with 2月29日.
		tv_time.setText(new StringBuilder(String.valueOf(year)).append("年").append(month)
				.append("月").append("1日 至 ").append(year).append("年")
				.append(month).append("月")
				.append(getDaysByYearMonth(Integer.parseInt(year),
						Integer.parseInt(month))).append("日").toString());

		ibt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager manager = getFragmentManager();
				manager.popBackStack();
			}
		});
	}

	/**
	 * 该年份该月份一共有多少天
	 */
	public int getDaysByYearMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		// Calendar months are zero-based, so month 1 becomes JANUARY.
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, 1);
		// Rolling day 1 back by one wraps to the month's last day without changing the month:
		// April gives 30, February gives 28 or 29.
		calendar.roll(Calendar.DATE, -1);
		int maxDate = calendar.get(Calendar.DATE);
		return maxDate;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRequest(int tag) throws Exception {
		super.onRequest(tag);
		switch (tag) {
		case 101:
			// Added before get so the parameter belongs to this request.
			addParameter("date", date);
			get(Configuage.querySjsztConsumeStatistic(), tag);
			if (new SysConfigDao(getActivity()).isChange(adType)) {
				// Tag 102 routes the ad reply to the adResult case in onSuccess.
				getWhitoutPop(Configuage.billAdspace(), 102);
			} else {
				ads = new ADDao(getActivity()).getAdBeans(adType);
				addImageView();
			}
			break;

		}
	}

	@Override
	public void onSuccess(String json, int tag) throws Exception {
		switch (tag) {
		case 101:
			Res_OrderInfo resOrderInfo = JSONUtil.fromJson(json, Res_OrderInfo.class);
			orderInfo = resOrderInfo.getResult();
			tv_phone.setText("手机号码："
					+ app.getUserInfo().getBindMobile());
			tv_count.setText("您本月手机深圳通刷卡次数为" + orderInfo.getFrequency() + "次");
			// Html.fromHtml renders the amount in one color and the yuan unit in another.
			String Push = "本月充值金额：<font color='#4e9eb6'>"
					+ orderInfo.getRechargeAmount()
					+ "</font><font color='#889093'>元</font>";
			tv_pushmoney.setText(Html.fromHtml(Push));
			String Pull = "本月消费金额：<font color='#4e9eb6'>"
					+ orderInfo.getTotalAmount()
					+ "</font><font color='#889093'>元</font>";
			tv_pullmoney.setText(Html.fromHtml(Pull));

			break;
		case 102:

			adResult(json, adType, 0);
			break;
		}
	}

	@Override
	public void onError(String result, int tag) throws Exception {
		// Only the order request is handled; errors for other tags, such as the ad request 102,
		// are ignored here.
		if (tag == 101) {
			tv_phone.setText("手机号码："
					+ app.getUserInfo().getBindMobile());
			tv_count.setText("您本月手机深圳通刷卡次数为0次");
			String Push = "本月充值金额：<font color='#4e9eb6'>0</font><font color='#889093'>元</font>";
			tv_pushmoney.setText(Html.fromHtml(Push));
			String Pull = "本月消费金额：<font color='#4e9eb6'>0</font><font color='#889093'>元</font>";
			tv_pullmoney.setText(Html.fromHtml(Pull));

			mShowDialog("没有当月消费信息");

		}
	}
}
