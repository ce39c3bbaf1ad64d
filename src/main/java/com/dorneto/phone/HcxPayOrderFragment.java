/*
 * Shows a twelve-cell month grid for one year and lets the user step between the activation year
 * and the current year, then opens a month detail fragment for allowed months. onActivityCreated
 * reads the current year and month from the device clock and draws once with the activation year
 * set to the current year and the activation month at 0. The card-info response handled under code
 * 101 replaces these with the parsed activation date and redraws. drawView colours each cell from
 * showyear, createyear, createmonth, nowyear and nowmonth, and toDesc applies matching limits
 * before it pushes HcxPayOrderInfoFragment onto the back stack.
 */
package com.dorneto.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.response.Res_CardInfo;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.json.JSONUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HcxPayOrderFragment extends BaseFragment {
	TextView tv_left;
	TextView tv_right;
	TextView tv_left_year;
	TextView tv_right_year;
	TextView tv_mid;
	/**
	 * Parallel arrays: index i holds the clickable cell and its two labels for month i + 1, filled
	 * in onViewCreated.
	 */
	LinearLayout[] ll_9 = new LinearLayout[12];
	TextView[] tv_9 = new TextView[12];
	TextView[] tv_99 = new TextView[12];
	/**
	 * Year and month of the activation date from the card-info response; until it arrives
	 * createyear equals nowyear and createmonth stays 0, so no month counts as before activation.
	 */
	int createyear;
	int createmonth;
	/**
	 * Current year and month from the device clock, read once in onActivityCreated; they cap both
	 * navigation and highlighting.
	 */
	int nowyear;
	int nowmonth;
	/**
	 * Year on display; the arrow listeners keep it within createyear to nowyear inclusive.
	 */
	int showyear;
	private ImageButton ibt_left;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means the layout root's layout_ attributes are not resolved
		// against container.
		return inflater.inflate(R.layout.hcx_pay_order, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_left_year = (TextView) view.findViewById(R.id.tv_left_year);
		tv_right_year = (TextView) view.findViewById(R.id.tv_right_year);
		tv_mid = (TextView) view.findViewById(R.id.tv_mid);
		// Cell ids are not uniform (index 10 uses tv_111 and tv_1111), so each is bound by hand.
		// The layout must contain every id, because drawView and initListener use all twelve
		// entries without null checks.
		ll_9[0] = (LinearLayout) view.findViewById(R.id.ll_1);
		tv_9[0] = (TextView) view.findViewById(R.id.tv_1);
		tv_99[0] = (TextView) view.findViewById(R.id.tv_11);
		ll_9[1] = (LinearLayout) view.findViewById(R.id.ll_2);
		tv_9[1] = (TextView) view.findViewById(R.id.tv_2);
		tv_99[1] = (TextView) view.findViewById(R.id.tv_22);
		ll_9[2] = (LinearLayout) view.findViewById(R.id.ll_3);
		tv_9[2] = (TextView) view.findViewById(R.id.tv_3);
		tv_99[2] = (TextView) view.findViewById(R.id.tv_33);
		ll_9[3] = (LinearLayout) view.findViewById(R.id.ll_4);
		tv_9[3] = (TextView) view.findViewById(R.id.tv_4);
		tv_99[3] = (TextView) view.findViewById(R.id.tv_44);
		ll_9[4] = (LinearLayout) view.findViewById(R.id.ll_5);
		tv_9[4] = (TextView) view.findViewById(R.id.tv_5);
		tv_99[4] = (TextView) view.findViewById(R.id.tv_55);
		ll_9[5] = (LinearLayout) view.findViewById(R.id.ll_6);
		tv_9[5] = (TextView) view.findViewById(R.id.tv_6);
		tv_99[5] = (TextView) view.findViewById(R.id.tv_66);
		ll_9[6] = (LinearLayout) view.findViewById(R.id.ll_7);
		tv_9[6] = (TextView) view.findViewById(R.id.tv_7);
		tv_99[6] = (TextView) view.findViewById(R.id.tv_77);
		ll_9[7] = (LinearLayout) view.findViewById(R.id.ll_8);
		tv_9[7] = (TextView) view.findViewById(R.id.tv_8);
		tv_99[7] = (TextView) view.findViewById(R.id.tv_88);
		ll_9[8] = (LinearLayout) view.findViewById(R.id.ll_9);
		tv_9[8] = (TextView) view.findViewById(R.id.tv_9);
		tv_99[8] = (TextView) view.findViewById(R.id.tv_99);
		ll_9[9] = (LinearLayout) view.findViewById(R.id.ll_10);
		tv_9[9] = (TextView) view.findViewById(R.id.tv_10);
		tv_99[9] = (TextView) view.findViewById(R.id.tv_1010);
		ll_9[10] = (LinearLayout) view.findViewById(R.id.ll_11);
		tv_9[10] = (TextView) view.findViewById(R.id.tv_111);
		tv_99[10] = (TextView) view.findViewById(R.id.tv_1111);
		ll_9[11] = (LinearLayout) view.findViewById(R.id.ll_12);
		tv_9[11] = (TextView) view.findViewById(R.id.tv_12);
		tv_99[11] = (TextView) view.findViewById(R.id.tv_1212);
		ibt_left = (ImageButton) view.findViewById(R.id.left);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		firstLoad(this, null);

		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// createyear and showyear start equal to the current year, so the first drawView takes
			// the single-year branch and both arrows stay blocked until card info arrives.
			Date dt = new Date();
			String year = new SimpleDateFormat("yyyy").format(dt);// 当前年
			String month = new SimpleDateFormat("MM").format(dt);// 当前月
			nowyear = Integer.parseInt(year);
			createyear = nowyear;
			showyear = nowyear;
			nowmonth = Integer.parseInt(month);
			createyear = nowyear;
			// With createmonth still 0, this draw marks months before the current one blue, the
			// current one yellow and later ones grey.
			drawView();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The back button pops the top back-stack entry, returning to the previous fragment state.
		ibt_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();
				fm.popBackStack();
			}
		});
		
		initListener();

	}

	/**
	 * Both labels on each side share the same bound check, so showyear moves one year per tap and
	 * never leaves createyear to nowyear; each move redraws. Each cell passes showyear and its
	 * month number (index + 1) to toDesc.
	 */
	private void initListener() {
		tv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showyear > createyear) {
					showyear--;
					drawView();
				}
			}
		});
		tv_left_year.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showyear > createyear) {
					showyear--;
					drawView();
				}
			}
		});

		tv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showyear < nowyear) {
					showyear++;
					drawView();
				}
			}
		});
		tv_right_year.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showyear < nowyear) {
					showyear++;
					drawView();
				}
			}
		});

		// 进入月账单界面
		ll_9[0].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toDesc(showyear, 1);

			}
		});
		ll_9[1].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toDesc(showyear, 2);

			}
		});
		ll_9[2].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toDesc(showyear, 3);

			}
		});
		ll_9[3].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toDesc(showyear, 4);

			}
		});
		ll_9[4].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toDesc(showyear, 5);

			}
		});
		ll_9[5].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toDesc(showyear, 6);

			}
		});
		ll_9[6].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toDesc(showyear, 7);

			}
		});
		ll_9[7].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toDesc(showyear, 8);

			}
		});
		ll_9[8].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toDesc(showyear, 9);

			}
		});
		ll_9[9].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toDesc(showyear, 10);

			}
		});
		ll_9[10].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toDesc(showyear, 11);

			}
		});
		ll_9[11].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toDesc(showyear, 12);

			}
		});

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Opens the month detail only when the month is not after the current month and, in the
	 * activation year, not before createmonth; otherwise nothing happens. Example with createyear
	 * equal to nowyear, createmonth 3 and nowmonth 7: months 3 to 7 open, while months 1, 2 and 8
	 * to 12 do nothing. The current month of the current year opens without a createmonth check.
	 * The bundle carries showyear rather than year; callers pass showyear, so the two agree.
	 */
	public void toDesc(int year, int month) {
		// 当前月份大于选中月份 直接进入选中月份的详情
		// 当前月份小于选中月份 不执行操作

		if (year <= nowyear) {
			if (year == nowyear) {
				if (month <= nowmonth) {
					if (month < nowmonth) {// 当前月份大于选中月份 直接进入选中月份的详情
						if (year == createyear) {// 选中年为开通年
							if (month >= createmonth) {
								if (month == createmonth) {// 选中月份等于创建月
									// Every opening branch builds the same transaction. Keys "101"
									// and "102" hold year and month as strings, and the detail
									// fragment replaces main_realcontent under tag
									// hcxPayOrderInfoFragment. addToBackStack lets back navigation
									// return to this grid.
									FragmentManager fm = getFragmentManager();
									FragmentTransaction transaction = fm
											.beginTransaction();
									Bundle bundle = new Bundle();
									bundle.putString("101", showyear + "");
									bundle.putString("102", month + "");
									HcxPayOrderInfoFragment fragment = new HcxPayOrderInfoFragment();
									fragment.setArguments(bundle);
									transaction
											.replace(R.id.main_realcontent,
													fragment,
													"hcxPayOrderInfoFragment");
									transaction.addToBackStack(null);
									transaction.commit();
								} else if (month > createmonth
										&& month <= nowmonth) {// 选中月份大于创建月
									FragmentManager fm = getFragmentManager();
									FragmentTransaction transaction = fm
											.beginTransaction();
									Bundle bundle = new Bundle();
									bundle.putString("101", showyear + "");
									bundle.putString("102", month + "");
									HcxPayOrderInfoFragment fragment = new HcxPayOrderInfoFragment();
									fragment.setArguments(bundle);
									transaction
											.replace(R.id.main_realcontent,
													fragment,
													"hcxPayOrderInfoFragment");
									transaction.addToBackStack(null);
									transaction.commit();
								}
							}
						} else {// 当前月份大于选中月份 直接进入选中月份的详情
							FragmentManager fm = getFragmentManager();
							FragmentTransaction transaction = fm
									.beginTransaction();
							Bundle bundle = new Bundle();
							bundle.putString("101", showyear + "");
							bundle.putString("102", month + "");
							HcxPayOrderInfoFragment fragment = new HcxPayOrderInfoFragment();
							fragment.setArguments(bundle);
							transaction.replace(R.id.main_realcontent,
									fragment, "hcxPayOrderInfoFragment");
							transaction.addToBackStack(null);
							transaction.commit();
						}

					} else {// 当前月份等于选中月份
						FragmentManager fm = getFragmentManager();
						FragmentTransaction transaction = fm.beginTransaction();
						Bundle bundle = new Bundle();
						bundle.putString("101", showyear + "");
						bundle.putString("102", month + "");
						HcxPayOrderInfoFragment fragment = new HcxPayOrderInfoFragment();
						fragment.setArguments(bundle);
						transaction.replace(R.id.main_realcontent, fragment,
								"hcxPayOrderInfoFragment");
						transaction.addToBackStack(null);
						transaction.commit();
					}

				}
			} else {// 当前年份大于选中年份 直接进入选中月份的详情
				// For a past year only the activation year limits months; any year between
				// activation and now opens all twelve.
				if (year == createyear && month < createmonth) {
					// 开通前的月份 不执行操作
				} else {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction transaction = fm.beginTransaction();
					Bundle bundle = new Bundle();
					bundle.putString("101", showyear + "");
					bundle.putString("102", month + "");
					HcxPayOrderInfoFragment fragment = new HcxPayOrderInfoFragment();
					fragment.setArguments(bundle);
					transaction.replace(R.id.main_realcontent, fragment,
							"hcxPayOrderInfoFragment");
					transaction.addToBackStack(null);
					transaction.commit();
				}
			}

		}

	}

	@Override
	public void onRequest(int what) throws Exception {
		super.onRequest(what);
		switch (what) {
		case 101:
			get(Configuage.getCardInfo(), what);
			break;
		}
	}

	@Override
	public void onFail(String error, int code, int what) throws Exception {
		// Shows a short network-error toast before passing the error to onError; other codes reach
		// only the base handler.
		super.onFail(error, code, what);
		switch (what) {
		case 101:
			Toast.makeText(getActivity(), "网络异常,请检查网络!", Toast.LENGTH_SHORT).show();
			onError(error, what);
			break;
		}
	}

	@Override
	public void onSuccess(String result, int what) throws Exception {
		// Expects the activation date as yyyy-MM-dd HH:mm:ss. A ParseException is printed and
		// leaves createyear, createmonth and showyear unchanged. Other failures, such as a JSON
		// parse error or a null getResult(), propagate out of this method.
		switch (what) {
		case 101:
			Res_CardInfo resCardInfo = JSONUtil.fromJson(result, Res_CardInfo.class);
			SimpleDateFormat sdfDate = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				Date date = sdfDate
						.parse(resCardInfo.getResult().getActivityCardDate());
				String year = new SimpleDateFormat("yyyy").format(date);// 创建年
				String month = new SimpleDateFormat("MM").format(date);// 创建月
				// A date in March gives createmonth 3, which drawView turns into index 2 as the
				// first open cell of that year.
				createyear = Integer.parseInt(year);
				createmonth = Integer.parseInt(month);
				// showyear is reset to nowyear so the grid shows the current year once the
				// navigable range changes.
				showyear = nowyear;
				drawView();

			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Year labels always show showyear minus and plus one, even when those years cannot be
	 * reached. Cells are grey (transparent background, default text) when outside the open range,
	 * blue when open, and yellow for the current month of the current year.
	 */
	public void drawView() {
		tv_left_year.setText((showyear - 1) + "年");
		tv_right_year.setText((showyear + 1) + "年");
		tv_mid.setText(showyear + "年");
		// When activation and current year coincide, both limits apply. For example, createmonth 3
		// and nowmonth 7 give indices 0 to 1 grey, 2 to 5 blue, 6 yellow and 7 to 11 grey. Blue is
		// set first and then overridden for indices at or after the current month.
		if (showyear == createyear && showyear == nowyear) {
			for (int i = 0; i < 12; i++) {
				if (i < createmonth - 1) {
					ll_9[i].setBackgroundColor(getResources().getColor(
							R.color.transparent));
					tv_9[i].setTextColor(getResources().getColor(
							R.color.text_month_default));
					tv_99[i].setTextColor(getResources().getColor(
							R.color.text_month_default));
				} else {
					ll_9[i].setBackgroundResource(R.drawable.hcx_search_blue_month);
					tv_9[i].setTextColor(getResources().getColor(R.color.white));
					tv_99[i].setTextColor(getResources().getColor(
							R.color.white));
					if (i > nowmonth - 1) {
						ll_9[i].setBackgroundColor(getResources().getColor(
								R.color.transparent));
						tv_9[i].setTextColor(getResources().getColor(
								R.color.text_month_default));
						tv_99[i].setTextColor(getResources().getColor(
								R.color.text_month_default));
					} else if (i == nowmonth - 1) {
						ll_9[i].setBackgroundResource(R.drawable.hcx_search_yellow_month);
						tv_9[i].setTextColor(getResources().getColor(
								R.color.white));
						tv_99[i].setTextColor(getResources().getColor(
								R.color.white));
					} else {
						ll_9[i].setBackgroundResource(R.drawable.hcx_search_blue_month);
						tv_9[i].setTextColor(getResources().getColor(
								R.color.white));
						tv_99[i].setTextColor(getResources().getColor(
								R.color.white));
					}
				}
			}
		} else {
			// Activation year earlier than the current year: only months before createmonth are
			// grey, and the rest are blue.
			if (showyear == createyear) {// 最小开通年
				for (int i = 0; i < 12; i++) {
					if (i < createmonth - 1) {
						ll_9[i].setBackgroundColor(getResources().getColor(
								R.color.transparent));
						tv_9[i].setTextColor(getResources().getColor(
								R.color.text_month_default));
						tv_99[i].setTextColor(getResources().getColor(
								R.color.text_month_default));
					} else {
						ll_9[i].setBackgroundResource(R.drawable.hcx_search_blue_month);
						tv_9[i].setTextColor(getResources().getColor(
								R.color.white));
						tv_99[i].setTextColor(getResources().getColor(
								R.color.white));
					}
				}
			} else if (showyear == nowyear) {
				// Current year later than the activation year: later months are grey, the current
				// month is yellow and earlier months are blue.
				for (int i = 0; i < 12; i++) {
					if (i > nowmonth - 1) {
						ll_9[i].setBackgroundColor(getResources().getColor(
								R.color.transparent));
						tv_9[i].setTextColor(getResources().getColor(
								R.color.text_month_default));
						tv_99[i].setTextColor(getResources().getColor(
								R.color.text_month_default));
					} else if (i == nowmonth - 1) {
						ll_9[i].setBackgroundResource(R.drawable.hcx_search_yellow_month);
						tv_9[i].setTextColor(getResources().getColor(
								R.color.white));
						tv_99[i].setTextColor(getResources().getColor(
								R.color.white));
					} else {
						ll_9[i].setBackgroundResource(R.drawable.hcx_search_blue_month);
						tv_9[i].setTextColor(getResources().getColor(
								R.color.white));
						tv_99[i].setTextColor(getResources().getColor(
								R.color.white));
					}
				}
			} else {// 中间年份 所有月份可查看
				// Years strictly between activation and now show all twelve months as open.
				for (int i = 0; i < 12; i++) {
					ll_9[i].setBackgroundResource(R.drawable.hcx_search_blue_month);
					tv_9[i].setTextColor(getResources().getColor(
							R.color.white));
					tv_99[i].setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		}
	}
}
