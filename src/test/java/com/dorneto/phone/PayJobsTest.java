/*
 * Drives the top-up flow through the app shell: choosing number, amount and payment type,
 * confirming, and reaching the success, failure or Tenpay web screens, plus the history and
 * unpaid-order lists. Each test launches the shell, logged in or not, and reaches screens through
 * the home grid. It then waits with waitFor and screen() for the expected fragment, text or toast.
 * Payment outcomes are set through the static setters of UPPayAssistEx and AliPay, and unpaid()
 * restores them and paymentflag after every test. The window helpers read text from every attached
 * window root so that dialogs are seen too, and http() queries the backend directly to check which
 * orders were created or deleted.
 */
package com.dorneto.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.db.ADDao;
import com.galdelin.htx.db.PhoneDao;
import com.galdelin.htx.widget.BadgeView;
import com.galdelin.util.mobile.http.SyncHttpClient;
import com.unionpay.UPPayAssistEx;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 充值、确认支付、支付成功、充值记录与未支付订单。 */
public class PayJobsTest extends AppTestBase {
	/**
	 * CARD logs in with 123456 and is accepted for top-up; the server refuses NOCARD with
	 * 该号码未开通手机深圳通.
	 */
	static final String CARD = "13800138000", NOCARD = "13900139000";
	HcxTabMainActivity shell;

	/**
	 * UPPayAssistEx and AliPay keep their results in static fields, so each test ends by putting
	 * back the unpaid defaults; paymentflag returns to 0 after the test that sets it to 1.
	 */
	@After
	public void unpaid() {
		UPPayAssistEx.setResult("fail");
		AliPay.setResultStatus("6001");
		backend.sysparms.put("paymentflag", "0");
	}

	@Test
	public void topUpChoosesNumberAmountAndTypeThenConfirms() {
		shell = launchLoggedIn(CARD, "123456");
		View v = openHome(1, HcxPayFragment.class).getView();
		// Waits for the default 100.00 total and the coupon note together, so the label checks
		// below read a filled screen.
		waitFor(() -> texts(v).contains("实付金额：100.00元") && texts(v).contains("*充值100元、300元送乘车优惠券"));
		String t = texts(v);
		// Wrapping each label in newlines makes it match only as a whole line, so "50元" cannot
		// pass by sitting inside "150元".
		for (String s : new String[] {"100元", "150元", "200元", "300元", "400元", "50元", "财付通", "手机银联", "支付宝"})
			assertTrue(s, t.contains("\n" + s + "\n"));
		assertEquals(CARD, field(v).getText().toString());
		assertTrue(badged(v, "100元") && badged(v, "300元") && !badged(v, "150元"));
		assertEquals(15, ((ViewGroup.MarginLayoutParams) ((View) button(v, "手机银联").getParent()).getLayoutParams()).leftMargin);
		button(v, "150元").performClick();
		waitFor(() -> texts(v).contains("实付金额：150.00元"));
		button(v, "支付宝").performClick();
		v.findViewById(R.id.pay_btn).performClick();
		HcxSurePayFragment sure = screen(HcxSurePayFragment.class);
		assertTrue(texts(sure.getView()).contains(CARD + "\n支付金额\n150.00\n元\n支付方式\n支付宝"));
		// Submitting stores the number as the first saved phone, and picking from the saved list
		// below relies on that.
		assertEquals(CARD, new PhoneDao(shell).getPhones().get(0));

		// 返回充值页，清除号码，从常用号码里选回它
		sure.getView().findViewById(R.id.left).performClick();
		View v2 = screen(HcxPayFragment.class).getView();
		v2.findViewById(R.id.btn_remove).performClick();
		assertEquals("", field(v2).getText().toString());
		assertEquals(View.VISIBLE, v2.findViewById(R.id.btn_connect).getVisibility());
		v2.findViewById(R.id.btn_connect).performClick();
		ListView saved = (ListView) screen(HcxPayEnterFragment.class).getView().findViewById(R.id.pay_enter_lv);
		assertEquals(CARD, saved.getAdapter().getItem(0));
		// Row 0 is CARD, as the adapter check above shows; picking it returns to the top-up screen
		// with the field filled.
		saved.performItemClick(saved.getChildAt(0), 0, 0);
		HcxPayFragment again = screen(HcxPayFragment.class);
		assertEquals(CARD, field(again.getView()).getText().toString());
	}

	@Test
	public void topUpChecksTheNumberAndShowsThePaymentTypesOfPaymentflag() {
		// With paymentflag 1 only UnionPay is listed and it starts checked, as the next two
		// assertions expect.
		backend.sysparms.put("paymentflag", "1");
		shell = launchToShell();
		View v = openHome(1, HcxPayFragment.class).getView();
		waitFor(() -> texts(v).contains("实付金额：100.00元"));
		assertTrue(texts(v).contains("手机银联") && !texts(v).contains("财付通") && !texts(v).contains("支付宝"));
		assertTrue(button(v, "手机银联").isChecked());
		TextView tip = (TextView) v.findViewById(R.id.pay_errortip);
		View submit = v.findViewById(R.id.pay_btn);
		submit.performClick();
		assertEquals("请输入手机号码", tip.getText().toString());
		field(v).setText("1380013");
		submit.performClick();
		assertEquals("请输入正确的手机号码", tip.getText().toString());
		// From here the tip follows the text without a submit: 12345678901 has eleven digits yet
		// is flagged, while 13800138000 clears the tip.
		field(v).setText("12345678901");
		assertEquals("请输入正确的手机号码", tip.getText().toString());
		field(v).setText("13800138000");
		assertEquals("", tip.getText().toString());
		field(v).setText("12345678901");
		// Submitting the flagged number anyway shows 请输入正确手机号! in a separate window rather than in
		// the tip.
		submit.performClick();
		assertTrue(windowTexts().contains("请输入正确手机号!"));
		// 服务器拒绝：号码未开通
		field(v).setText(NOCARD);
		submit.performClick();
		waitFor(() -> windowTexts().contains("该号码未开通手机深圳通"));
		assertTrue(current(shell) instanceof HcxPayFragment);
		// 连不上服务器
		useServer("http://127.0.0.1:1/");
		field(v).setText(CARD);
		submit.performClick();
		waitFor(() -> "网络异常,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(current(shell) instanceof HcxPayFragment);
	}

	@Test
	public void confirmPaysByUnionPayAndSuccessScreenGoesHome() throws Exception {
		shell = launchLoggedIn(CARD, "123456");
		HcxSurePayFragment sure = toConfirm("200元", "手机银联");
		String before = orders();
		// This must be set before the click, because UPPayAssistEx reads the static result when
		// startPay is called, not when it posts the reply.
		UPPayAssistEx.setResult("success");
		sure.getView().findViewById(R.id.surepay_btn).performClick();
		// The order already exists once the confirm dialog is up, before its submit button is
		// pressed.
		waitFor(() -> windowTexts().contains("确认支付?"));
		// 新订单在最前：200.00 元、银联、待付款 (04)
		String mine = orders().replaceAll("(?s).*?\\[\\{\"orderId\":\"(\\d+)\",\"tranTime\":\"[^\"]+\",\"tranAmount\":\"200.00\",\"status\":\"04\",\"paymentType\":\"2\".*", "$1");
		// Digits only prove the capture worked, and absence from the earlier listing proves the
		// order is new.
		assertTrue(mine, mine.matches("\\d+") && !before.contains(mine));
		windowView(R.id.btn_submit).performClick();
		HcxPaySuccFragment succ = screen(HcxPaySuccFragment.class);
		assertTrue(texts(succ.getView()).contains("支付成功\n充值号码\n" + CARD + "\n充值金额\n200.00元"));
		// 广告位：成功页的充值广告被存下
		waitFor(() -> new ADDao(shell).getAdBeans("rechargeAd").size() == 1);
		assertEquals("充值成功", new ADDao(shell).getAdBeans("rechargeAd").get(0).getAd_name());
		succ.getView().findViewById(R.id.paycompel_btn).performClick();
		// screen() serves as the assertion here: it waits for HomeFragment to become current.
		screen(HomeFragment.class);
	}

	@Test
	public void confirmEndsUnpaidFailsOrOpensTenpay() throws Exception {
		shell = launchLoggedIn(CARD, "123456");
		// 银联未支付 → 失败页
		confirmAndSubmit(toConfirm("50元", "手机银联"));
		assertTrue(texts(screen(HcxPayFailFragment.class).getView()).contains("充值失败"));
		// 银联取消 → 提示
		current(shell).getView().findViewById(R.id.left).performClick();
		UPPayAssistEx.setResult("cancel");
		confirmAndSubmit(screen(HcxSurePayFragment.class));
		waitFor(() -> windowTexts().contains("取消了支付"));
		windowView(R.id.btn_ok).performClick();
		// 退出控件而没有结果 (data 为 null) → 同取消
		assertFalse(windowTexts().contains("取消了支付"));
		// Request code 10 is the one UPPayAssistEx answers with; null data gets the same cancel
		// dialog as pay_result cancel.
		shell.onActivityResult(10, Activity.RESULT_CANCELED, null);
		waitFor(() -> windowTexts().contains("取消了支付"));
		windowView(R.id.btn_ok).performClick();
		// 支付宝未支付 → 失败页；已支付 → 成功页
		shell.onBackPressed();
		// toConfirm reuses the top-up screen if back landed on it; otherwise it opens the screen
		// from home grid item 1.
		HcxSurePayFragment ali = toConfirm("400元", "支付宝");
		confirmAndSubmit(ali);
		screen(HcxPayFailFragment.class);
		current(shell).getView().findViewById(R.id.left).performClick();
		AliPay.setResultStatus("9000");
		confirmAndSubmit(screen(HcxSurePayFragment.class));
		assertTrue(texts(screen(HcxPaySuccFragment.class).getView()).contains(CARD + "\n充值金额\n400.00元"));
		// 财付通 → cftPay 页；页上的返回回到应用（失败页）
		shell.onBackPressed();
		shell.onBackPressed();
		confirmAndSubmit(toConfirm("100元", "财付通"));
		WebViewFragment web = screen(WebViewFragment.class);
		String url = shadowOf(webView(web)).getLastLoadedUrl();
		// The Tenpay page comes from the server's cftPay/ path and carries the session as
		// hcxtoken.
		assertTrue(url, url.startsWith(Configuage.SERVER + "cftPay/") && url.contains("hcxtoken=" + SyncHttpClient.SESSION));
		// The fragment itself is registered as the android interface that the cftPay page's back
		// button calls.
		Object js = shadowOf(webView(web)).getJavascriptInterface("android");
		// Since Android 4.2 a WebView exposes only methods annotated @JavascriptInterface, so
		// without the annotation the page could not reach backToApp.
		assertNotNull(js.getClass().getMethod("backToApp", boolean.class).getAnnotation(JavascriptInterface.class));
		((WebViewFragment) js).backToApp(false);
		screen(HcxPayFailFragment.class);
	}

	@Test
	public void confirmShowsTheRefusalWhenNotLoggedIn() {
		shell = launchToShell();
		HcxSurePayFragment sure = toConfirm("100元", "手机银联");
		// Backend lists creatOrderInfo among its login-only calls, so without a session it answers
		// 请先登录 and the confirm dialog never opens.
		sure.getView().findViewById(R.id.surepay_btn).performClick();
		waitFor(() -> windowTexts().contains("请先登录"));
		assertFalse(windowTexts().contains("确认支付?"));
	}

	@Test
	public void historyPagesTopUpsWithTheirStatus() {
		shell = launchLoggedIn(CARD, "123456");
		View v = openHome(2, HcxPayHistoryFragment.class).getView();
		ListView list = (ListView) v.findViewById(R.id.a_payhistory_lv);
		// Ten rows is one page at Backend's PAGE of 10.
		waitFor(() -> list.getAdapter().getCount() == 10);
		String t = rows(list);
		assertTrue(t, t.contains("￥ 50.00\n") && t.contains("充值成功\n手机银联") && t.contains("充值中\n财付通")
				&& t.contains("退款成功\n支付宝") && t.contains("退款中\n支付宝"));
		// Pulling up at the end loads page 2, which adds three rows for 13 in all.
		pull(v.findViewById(R.id.main_pull_refresh_view), false);
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertTrue(rows(list).contains("充值中\n手机银联"));
		// Page 3 starts past the last record, so Backend's page() sends no result; the app toasts
		// 暂无记录! and keeps its 13 rows.
		pull(v.findViewById(R.id.main_pull_refresh_view), false);
		waitFor(() -> "暂无记录!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, list.getAdapter().getCount());
		pull(v.findViewById(R.id.main_pull_refresh_view), true);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// 连不上服务器
		useServer("http://127.0.0.1:1/");
		pull(v.findViewById(R.id.main_pull_refresh_view), true);
		waitFor(() -> "网络异常,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void unpaidOrdersPayAgainOpenTenpayAndDelete() throws Exception {
		shell = launchLoggedIn(CARD, "123456");
		// The orders are placed straight over HTTP: 13 units by UnionPay (type 2) give ￥ 650.00,
		// 17 by Tenpay (type 5) give ￥ 850.00, and rows are found by these texts.
		String up = order("2", 13), cft = order("5", 17);
		View v = openHome(2, HcxPayHistoryFragment.class).getView();
		v.findViewById(R.id.unpay_r2).performClick();
		ListView list = (ListView) v.findViewById(R.id.a_unpayhistory_lv);
		waitFor(() -> list.getAdapter().getCount() > 2);
		assertTrue(texts(row(list, up)).contains("手机银联") && row(list, up).findViewById(R.id.payhistory_bt).isShown());
		// 未支付订单 (04) 不能删
		row(list, cft).findViewById(R.id.payhistory_del).performClick();
		assertNotNull(row(list, cft));
		// 再付：财付通页
		row(list, cft).findViewById(R.id.payhistory_bt).performClick();
		WebViewFragment web = screen(WebViewFragment.class);
		assertTrue(shadowOf(webView(web)).getLastLoadedUrl().contains("cftPay/" + id(cft)));
		shell.onBackPressed();
		View v2 = screen(HcxPayHistoryFragment.class).getView();
		// 银联控件没有结果就退出 (data 为 null) → 取消
		shell.onActivityResult(10, Activity.RESULT_CANCELED, null);
		waitFor(() -> windowTexts().contains("取消了支付"));
		windowView(R.id.btn_ok).performClick();
		// 再付：银联支付成功 → 成功页（绑定号码、订单金额）
		v2.findViewById(R.id.unpay_r2).performClick();
		ListView list2 = (ListView) v2.findViewById(R.id.a_unpayhistory_lv);
		waitFor(() -> row(list2, up) != null);
		UPPayAssistEx.setResult("success");
		row(list2, up).findViewById(R.id.payhistory_bt).performClick();
		// The success screen shows the bound number and the order's own amount of 650.00, not an
		// amount picked on the top-up screen.
		assertTrue(texts(screen(HcxPaySuccFragment.class).getView()).contains(CARD + "\n充值金额\n650.00元"));
		// 付款中的订单可滑开删除
		shell.onBackPressed();
		View v3 = screen(HcxPayHistoryFragment.class).getView();
		v3.findViewById(R.id.unpay_r2).performClick();
		ListView list3 = (ListView) v3.findViewById(R.id.a_unpayhistory_lv);
		// Backend's getTn set the order to 01 when it issued the UnionPay tn; the row now reads
		// 付款中 and can be deleted.
		waitFor(() -> row(list3, up) != null && texts(row(list3, up)).contains("付款中"));
		row(list3, up).findViewById(R.id.payhistory_del).performClick();
		assertEquals(null, row(list3, up));
		waitFor(() -> "删除订单".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(orders().contains(id(up)));
		assertTrue(orders().contains(id(cft)));
		// 尾部上拉：只有一页
		pull(v3.findViewById(R.id.unpay_main_pull_refresh_view), false);
		waitFor(() -> "暂无记录!".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- helpers ----

	/** 首页九宫格里 id 为 id 的格子 */
	private <T extends Fragment> T openHome(long id, Class<T> cls) {
		// Uses the adapter position as the child index, which holds only while the grid shows from
		// its first item; with no matching id nothing is clicked.
		AdapterView<?> grid = (AdapterView<?>) screen(HomeFragment.class).getView().findViewById(R.id.dragGridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (grid.getAdapter().getItemId(i) == id)
				grid.performItemClick(grid.getChildAt(i), i, id);
		return screen(cls);
	}

	/** 充值页选金额和支付方式，提交到确认页 */
	private HcxSurePayFragment toConfirm(String amount, String type) {
		Fragment f = current(shell);
		View v = (f instanceof HcxPayFragment ? f : openHome(1, HcxPayFragment.class)).getView();
		waitFor(() -> texts(v).contains("实付金额："));
		button(v, amount).performClick();
		// "150元" becomes 150, then 150.0, and is formatted as "150.00" to match the total shown.
		String price = String.format("%.2f", Integer.parseInt(amount.replace("元", "")) * 1.0);
		waitFor(() -> texts(v).contains("实付金额：" + price + "元"));
		button(v, type).performClick();
		field(v).setText(CARD);
		v.findViewById(R.id.pay_btn).performClick();
		return screen(HcxSurePayFragment.class);
	}

	private void confirmAndSubmit(HcxSurePayFragment sure) {
		sure.getView().findViewById(R.id.surepay_btn).performClick();
		waitFor(() -> windowTexts().contains("确认支付?"));
		windowView(R.id.btn_submit).performClick();
	}

	@SuppressWarnings("unchecked")
	private <T extends Fragment> T screen(Class<T> cls) {
		// Both checks are needed because a fragment can be current before its view exists, and
		// callers use getView() at once.
		waitFor(() -> cls.isInstance(current(shell)) && current(shell).getView() != null);
		return (T) current(shell);
	}

	private static EditText field(View v) {
		return (EditText) v.findViewById(R.id.et_phone);
	}

	private static RadioButton button(View v, String text) {
		ArrayList<View> out = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches substrings ignoring case, so "50元" also finds the 150元
		// button; the equals test keeps only the exact label, and no exact match throws.
		v.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		for (View b : out)
			if (b instanceof RadioButton && ((RadioButton) b).getText().toString().equals(text))
				return (RadioButton) b;
		throw new AssertionError(text);
	}

	private static boolean badged(View v, String amount) {
		ViewGroup box = (ViewGroup) button(v, amount).getParent();
		return box.getChildCount() == 2 && box.getChildAt(1) instanceof BadgeView && box.getChildAt(1).getVisibility() == View.VISIBLE;
	}

	private static android.webkit.WebView webView(Fragment f) {
		return find(f.getView(), android.webkit.WebView.class);
	}

	/**
	 * Searches depth-first in child order; the first view of cls wins, and null means there is
	 * none.
	 */
	private static <V> V find(View v, Class<V> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V r = find(((ViewGroup) v).getChildAt(i), cls);
				if (r != null)
					return r;
			}
		return null;
	}

	/** 所有窗口（活动、弹出窗口、对话框）的根视图 */
	@SuppressWarnings("unchecked")
	private static List<View> windows() {
		try {
			// WindowManagerGlobal is hidden from the SDK, so reflection reads its mViews, the root
			// views of every added window, dialogs included.
			Class<?> g = Class.forName("android.view.WindowManagerGlobal");
			Object global = g.getMethod("getInstance").invoke(null);
			Field f = g.getDeclaredField("mViews");
			f.setAccessible(true);
			return new ArrayList<>((List<View>) f.get(global));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String windowTexts() {
		StringBuilder sb = new StringBuilder();
		for (View w : windows())
			sb.append(texts(w));
		return sb.toString();
	}

	private static View windowView(int id) {
		List<View> all = windows();
		// Walks from the last root backwards so that the newest window, such as a dialog, wins
		// when several roots hold the id.
		for (int i = all.size() - 1; i >= 0; i--)
			if (all.get(i).findViewById(id) != null)
				return all.get(i).findViewById(id);
		throw new AssertionError("no view " + id);
	}

	/** 下拉 (down)，或滚到底后上拉 */
	private static void pull(View v, boolean down) {
		ListView list = find(v, ListView.class);
		// Moves the list to the edge the pull starts from and waits until it cannot scroll further
		// that way before the gesture begins.
		list.setSelection(down ? 0 : list.getCount() - 1);
		waitFor(() -> !list.canScrollVertically(down ? -1 : 1));
		long t = SystemClock.uptimeMillis();
		// The drag is 300 dp, downward when positive: at density 1.5 that is 450 px, starting from
		// the view's centre.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f, d = (down ? 1 : -1) * 300 * v.getResources().getDisplayMetrics().density;
		for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, d / 4}, {MotionEvent.ACTION_MOVE, d},
				{MotionEvent.ACTION_UP, d}})
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], x, y + e[1], 0));
	}

	/** 列表每一行（滚到它时）的文字 */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		return sb.toString();
	}

	/** 订单列表里含 text 的那一行（屏上的行），没有为 null */
	private static View row(ListView list, String text) {
		// Idles the main looper so pending list updates are laid out; only attached, on-screen
		// rows are searched.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		return null;
	}

	// ---- 后台 ----

	private static String http(String path) throws Exception {
		try (InputStream in = new URL(Configuage.SERVER + path + (path.contains("?") ? "&" : "?") + "hcxtoken=" + SyncHttpClient.SESSION).openStream()) {
			// The \A delimiter makes the whole body one token; an empty body makes next() throw.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** 以登录的账号下一单，返回它的金额文字 "￥ 650.00"，orderId 记在 ids */
	private String order(String paymentType, int count) throws Exception {
		String r = http("creatOrderInfo?mobile=" + CARD + "&source=03&commondityId=449&count=" + count + "&paymentType=" + paymentType);
		// Without (?s), .* stops at line breaks, so this relies on the one-line JSON that Gson
		// writes; with no orderId, the reply is kept whole.
		String orderId = r.replaceAll(".*\"orderId\":\"(\\d+)\".*", "$1");
		// The row text assumes 50 per unit: a count of 13 gives "650.00".
		String amount = String.format("%.2f", count * 50.0);
		ids.add(new String[] {"￥ " + amount, orderId});
		return "￥ " + amount;
	}

	private final List<String[]> ids = new ArrayList<>();

	/**
	 * Returns the orderId of the first pair with that amount text; an unknown amount fails the
	 * test.
	 */
	private String id(String amount) {
		for (String[] p : ids)
			if (p[0].equals(amount))
				return p[1];
		throw new AssertionError(amount);
	}

	private static String orders() throws Exception {
		// Backend treats status 01 as every order of the account, so this returns the first ten
		// orders, newest first, whatever their status.
		return http("queryHcxOrderByUserId?pageNo=1&status=01");
	}

	private static org.robolectric.shadows.ShadowWebView shadowOf(android.webkit.WebView w) {
		return org.robolectric.Shadows.shadowOf(w);
	}
}
