/*
 * Robolectric tests drive the app shell through its home grid, "more" grid, life and promotion
 * tabs, and web pages, all against a local backend. Each test begins with a first start, a later
 * start or a logged-in start. It then acts by dispatching touch events, calling listeners directly
 * or clicking views, and idles the main looper so posted work runs before anything is asserted.
 * The helpers at the end find grid cells by their text, read tb_home columns by home_id, and pick
 * the WebView a screen loaded. Tests therefore check labels, stored types and positions, and
 * loaded URLs rather than fields.
 */
package com.dorneto.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.galdelin.htx.db.ADDao;
import com.galdelin.htx.db.ActionIDDao;
import com.galdelin.htx.db.DBAdapter;
import com.galdelin.util.mobile.http.SyncHttpClient;
import com.galdelin.util.mydraggridview.DragGridView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Home grid and ads, the "more" grid, life services, promotions and web pages. */
@Config(qualifiers = "w360dp-h1000dp")
public class ContentJobsTest extends AppTestBase {

	/**
	 * Walks a first start through the carousel, an ad tap, a server icon, the two entries that
	 * switch tabs, and the recharge-record entry gated on login. Each web page is left through its
	 * left button before the next grid lookup.
	 */
	@Test
	public void homeShowsAdsAndIconsAndOpensEntries() {
		HcxTabMainActivity shell = firstStart();
		final HomeFragment home = (HomeFragment) current(shell);
		// The server icon label and the carousel field both arrive after replies, so the wait
		// needs both before vfv is read.
		waitFor(() -> texts(home.getView()).contains("公交查询") && home.vfv != null);
		// A home_type of home places the server icon on the main grid rather than in the more
		// grid.
		assertEquals("home", homeType(11));// 服务器图标 id 1 存为 11
		// Two rows under firstPageAd mean the ad reply was stored; the offline test later shows
		// these rows again.
		assertEquals(2, new ADDao(RuntimeEnvironment.getApplication()).getAdBeans("firstPageAd").size());
		// 轮播每 3 秒换一张
		ViewFlipper flipper = (ViewFlipper) home.vfv.getChildAt(0);
		assertEquals(2, flipper.getChildCount());
		int shown = flipper.getDisplayedChild();
		// Advancing the looper clock by three seconds must move the flipper, so the index differs
		// from the one captured before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNotEquals(shown, flipper.getDisplayedChild());
		// 点广告：网页里打开广告链接，标题为广告名
		int ad = flipper.getDisplayedChild();
		// tap sends a raw down/up pair instead of performClick, so the flipper's own touch
		// handling decides the click.
		tap(home.vfv);
		Fragment web = current(shell);
		assertTrue(web instanceof WebViewFragment);
		assertTrue(texts(web.getView()).contains(ad == 0 ? "地铁新线开通" : "充值有礼"));
		// Without a login the URL carries no session suffix, unlike the logged-in web test.
		assertEquals(base() + "images/ad" + (ad + 1) + ".png", loaded(web.getView()));
		web.getView().findViewById(R.id.left).performClick();
		// 服务器图标：打开它的链接，标题“详情”
		tapCell(grid(current(shell)), "公交查询");
		web = current(shell);
		assertTrue(texts(web.getView()).contains("详情"));
		assertEquals(base() + "images/bus.png", loaded(web.getView()));
		web.getView().findViewById(R.id.left).performClick();
		// 出行优惠、便民服务：转到各自的标签，只一页；再点首页标签回到宫格
		String[] entries = { "出行优惠", "便民服务" };
		Class<?>[] pages = { HcxPreferFragment.class, HcxLifeFragment.class };
		int[] tabs = { R.id.radio_button1, R.id.radio_button2 };
		// Each pass checks that the entry switched to its tab, checked the matching radio button
		// and left exactly one such fragment in the manager, so entering twice does not stack
		// copies.
		for (int i = 0; i < 2; i++) {
			tapCell(grid(current(shell)), entries[i]);
			assertTrue(pages[i].isInstance(current(shell)));
			assertTrue(((RadioButton) shell.findViewById(tabs[i])).isChecked());
			int n = 0;
			for (Fragment f : shell.getSupportFragmentManager().getFragments()) {
				n += pages[i].isInstance(f) ? 1 : 0;
			}
			assertEquals(1, n);
			// The first radio button restores the home grid, and the record cell must reappear
			// before the next pass looks up cells.
			shell.findViewById(R.id.radio_button0).performClick();
			waitFor(() -> current(shell) instanceof HomeFragment);
			assertTrue(texts(grid(current(shell))).contains("充值记录"));
		}
		// 未登录点充值记录：先登录，再打开
		tapCell(grid(current(shell)), "充值记录");
		// The gate shows the login screen in place of the history.
		Fragment login = current(shell);
		assertTrue(login instanceof HcxLoginFragment);
		((EditText) login.getView().findViewById(R.id.et_phone)).setText("13800138000");
		((EditText) login.getView().findViewById(R.id.et_pass)).setText("123456");
		// After login the app returns to the home grid instead of continuing to the history, so
		// the entry is tapped a second time.
		login.getView().findViewById(R.id.login_btn).performClick();
		waitFor(() -> current(shell) instanceof HomeFragment);
		tapCell(grid(current(shell)), "充值记录");
		assertTrue(current(shell) instanceof HcxPayHistoryFragment);
	}

	/**
	 * A logged-in account without a card gets a popup from the balance entry and stays on the home
	 * grid.
	 */
	@Test
	public void homeCardGateForUserWithoutCard() {
		HcxTabMainActivity shell = launchLoggedIn("13900139000", "123456");
		tapCell(grid(current(shell)), "余额查询");
		assertEquals("该功能暂时只对手机深圳通用户开放", popupText());
		assertTrue(current(shell) instanceof HomeFragment);
	}

	/**
	 * Covers a drag reorder, removal into more, adding back and the order across two restarts,
	 * checking both the screen and tb_home rows.
	 */
	@Test
	public void homeDeleteReorderAndMoreGridAddBack() {
		HcxTabMainActivity shell = firstStart();
		final HomeFragment home = (HomeFragment) current(shell);
		waitFor(() -> texts(home.getView()).contains("公交查询"));
		DragGridView g = grid(home);
		// 长按账单查询进入删除模式并拖到便民服务上
		longPress(g, "账单查询");
		drop(g, "便民服务");
		assertTrue(texts(g).indexOf("便民服务") < texts(g).indexOf("账单查询"));
		// Rows 4 and 5 now hold inverted home_position values, so the reorder reached the table
		// and not only the adapter.
		assertTrue(position(4) > position(5));
		// 删除出行优惠：移到“更多”
		g.getChildAt(cell(g, "出行优惠")).findViewById(R.id.drag_grid_item_icon).performClick();
		assertEquals("homemore", homeType(3));
		assertFalse(shown(g).contains("出行优惠"));
		// 更多：出行优惠与卡片信息
		tapCell(g, "更多");
		Fragment more = current(shell);
		assertTrue(more instanceof HcxHomeMoreFragment);
		DragGridView mg = (DragGridView) more.getView().findViewById(R.id.dragmoreGridView);
		// texts joins labels with a newline after each one, including the last.
		assertEquals("出行优惠\n卡片信息\n", texts(mg));
		// 拖动排序，再长按进入添加模式，把出行优惠加回首页
		longPress(mg, "出行优惠");
		drop(mg, "卡片信息");
		assertEquals("卡片信息\n出行优惠\n", texts(mg));
		// In the more grid the same icon adds the cell back: row 3's type returns to home and the
		// cell leaves the more list.
		mg.getChildAt(cell(mg, "出行优惠")).findViewById(R.id.drag_grid_item_icon).performClick();
		assertEquals("home", homeType(3));
		assertEquals("卡片信息\n", shown(mg));
		// 打开卡片信息：未登录先登录，返回后再回首页
		tapCell(mg, "卡片信息");
		assertTrue(current(shell) instanceof HcxLoginFragment);
		// Back from login lands on the more grid, whose left button then returns home.
		shell.onBackPressed();
		more = current(shell);
		more.getView().findViewById(R.id.left).performClick();
		String t = texts(grid(current(shell)));
		// The re-added cell is placed after the message center and before the more cell, not past
		// the more entry.
		assertTrue(t, t.indexOf("消息中心") < t.indexOf("出行优惠") && t.indexOf("出行优惠") < t.indexOf("更多"));
		// 跨几格拖动：消息中心拖到充值记录上，下次启动的顺序与屏幕上的一样
		DragGridView home2 = grid(current(shell));
		longPress(home2, "消息中心");
		// A drag across several cells shifts the cells between them; the resulting order t is
		// compared again after a restart.
		drop(home2, "充值记录");
		t = shown(home2);
		assertTrue(t, t.indexOf("消息中心") < t.indexOf("充值记录") && t.indexOf("充值记录") < t.indexOf("余额查询"));
		// restart goes through the launcher again, so the grid is rebuilt from stored rows.
		HcxTabMainActivity later = restart();
		waitFor(() -> current(later) instanceof HomeFragment);
		assertEquals(t, shown(grid(current(later))));
		// “更多”里的三格：第一格拖到最后一格上，下次启动顺序不变
		home2 = grid(current(later));
		longPress(home2, "充值记录");
		// Dropping the pressed cell on itself keeps the order; the two icon clicks that follow
		// move two cells into the more grid, which then holds three.
		drop(home2, "充值记录");
		for (String name : new String[] { "充值记录", "余额查询" }) {
			home2.getChildAt(cell(home2, name)).findViewById(R.id.drag_grid_item_icon).performClick();
		}
		tapCell(home2, "更多");
		mg = (DragGridView) current(later).getView().findViewById(R.id.dragmoreGridView);
		String[] cells = shown(mg).split("\n");
		// The two cells just removed plus the card-info cell already there.
		assertEquals(3, cells.length);
		longPress(mg, cells[0]);
		// Dragging the first cell onto the last rotates left by one: cells a, b, c become b, c, a.
		drop(mg, cells[2]);
		t = shown(mg);
		assertEquals(cells[1] + "\n" + cells[2] + "\n" + cells[0] + "\n", t);
		HcxTabMainActivity third = restart();
		waitFor(() -> current(third) instanceof HomeFragment);
		tapCell(grid(current(third)), "更多");
		// The third start reads the same order back, so positions were written for all three
		// cells, since every one moved.
		assertEquals(t, shown(current(third).getView().findViewById(R.id.dragmoreGridView)));
	}

	/**
	 * Life tab while logged in: unread markers, read ids in ActionIDDao, the web activity with
	 * sharing, the apk hand-off, the scope of the JS interface, and the tab badge after pause and
	 * resume.
	 */
	@Test
	public void lifeListMarksReadAndOpensSharablePage() {
		HcxTabMainActivity shell = launchLoggedIn("13800138000", "123456");
		// Radio buttons and badges are static fields on the shell class, so they are reached
		// without an instance.
		HcxTabMainActivity.radiobtn3.performClick();
		final ListView lv = (ListView) current(shell).getView().findViewById(R.id.life_lv);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, HcxTabMainActivity.tv_lifetip.getVisibility());
		// Idling lets the list lay out its rows so getChildAt returns views.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.life_notinto).getVisibility());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// The click stores the item's id as read before the page opens.
		assertEquals(1, new ActionIDDao(shell).getLifeReadID().size());
		WebViewActivity page = next(shell, WebViewActivity.class);
		assertTrue(texts(page.getWindow().getDecorView()).contains("周边美食"));
		// type 1: 不拼会话
		assertFalse(SyncHttpClient.SESSION.isEmpty());
		assertEquals(base() + "images/life1.png", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// 分享：微信好友（shareMethod 1）发出后关闭弹窗
		page.findViewById(R.id.right).performClick();
		PopupWindow pop = popup();
		assertEquals("分享地址\n微信好友\n微信朋友圈\n新浪微博\n", texts(pop.getContentView()));
		// For a sharable item this button closes the popup.
		pop.getContentView().findViewById(R.id.btn_zfb).performClick();
		assertFalse(pop.isShowing());
		page.findViewById(R.id.right).performClick();
		popup().getContentView().findViewById(R.id.btn_cft).performClick();
		assertFalse(popup().isShowing());
		// .apk 交给系统
		shadowOf((WebView) page.findViewById(R.id.webview)).getWebViewClient().shouldOverrideUrlLoading((WebView) page.findViewById(R.id.webview), base() + "images/app.apk");
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(base() + "images/app.apk", view.getDataString());
		// JS 接口只给本应用服务器的页面：点到外部页面时取下
		WebView wv = (WebView) page.findViewById(R.id.webview);
		// On the app server's pages the activity itself is registered as the JS object named
		// android.
		assertSame(page, shadowOf(wv).getJavascriptInterface("android"));
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://outside.example/");
		assertNull(shadowOf(wv).getJavascriptInterface("android"));
		page.findViewById(R.id.left).performClick();
		// The left button finishes the activity rather than stepping back through web history.
		assertTrue(page.isFinishing());
		// 电影票 shareMethod 0：无法分享
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		page = next(shell, WebViewActivity.class);
		// 打开页面时列表暂停：只重新取列表，角标随之去掉，列表不重建
		ListAdapter adapter = lv.getAdapter();
		new Instrumentation().callActivityOnPause(shell);
		new Instrumentation().callActivityOnResume(shell);
		// Both rows are read by now, row 0 from the first click and row 1 from this one, so the
		// badge turns GONE once the list is fetched again.
		waitFor(() -> HcxTabMainActivity.tv_lifetip.getVisibility() == View.GONE);
		assertSame(adapter, lv.getAdapter());
		page.findViewById(R.id.right).performClick();
		// An item with share method 0 answers this option with a toast.
		popup().getContentView().findViewById(R.id.btn_yl).performClick();
		assertEquals("该内容无法分享", ShadowToast.getTextOfLatestToast());
		// 重新进入：已读的不再标新；仍有未读，角标还在
		HcxTabMainActivity.radiobtn1.performClick();
		HcxTabMainActivity.radiobtn3.performClick();
		final ListView lv2 = (ListView) current(shell).getView().findViewById(R.id.life_lv);
		waitFor(() -> lv2.getAdapter().getCount() == 2);
		assertEquals(View.GONE, lv2.getChildAt(0).findViewById(R.id.life_notinto).getVisibility());
		assertEquals(View.GONE, lv2.getChildAt(1).findViewById(R.id.life_notinto).getVisibility());
		assertEquals(View.GONE, HcxTabMainActivity.tv_lifetip.getVisibility());
	}

	@Test
	public void preferListsToggleAndDetail() {
		HcxTabMainActivity shell = firstStart();
		HcxTabMainActivity.radiobtn2.performClick();
		final View v = current(shell).getView();
		final ListView cur = (ListView) v.findViewById(R.id.Prefer_new), wq = (ListView) v.findViewById(R.id.prefer_wq);
		// The two lists fill from separate replies, so the wait covers both counts.
		waitFor(() -> cur.getAdapter().getCount() == 2 && wq.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, HcxTabMainActivity.tv_perfertip.getVisibility());
		assertTrue(texts(cur).contains("地铁九折") && texts(cur).contains("充值返现"));
		// 微圈列表随开关显示与隐藏
		assertTrue(texts(wq).contains("微圈：晒出行"));
		// The button toggles the circle container between INVISIBLE and VISIBLE, not GONE, so its
		// space stays in the layout.
		v.findViewById(R.id.noactbtn).performClick();
		assertEquals(View.INVISIBLE, v.findViewById(R.id.prefer_wq_view).getVisibility());
		v.findViewById(R.id.noactbtn).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.prefer_wq_view).getVisibility());
		// 点活动：记为已读，打开详情（图、名称、网页）
		cur.performItemClick(cur.getChildAt(0), 0, 0);
		// The stored read id, 3, is the action id of the first current item.
		assertEquals(3, new ActionIDDao(shell).getCurPreferReadID().get(0).getActionid());
		Fragment desc = current(shell);
		assertTrue(desc instanceof HcxPreferDescFragment);
		assertTrue(texts(desc.getView()).contains("地铁九折"));
		// loaded falls back to prefer_desc_wb because the detail screen has no view with the
		// webview id.
		assertEquals(base() + "images/prefer1.png", loaded(desc.getView()));
		desc.getView().findViewById(R.id.left).performClick();
		final View v2 = current(shell).getView();
		final ListView cur2 = (ListView) v2.findViewById(R.id.Prefer_new);
		// 返回后等列表回复：第一行已读，没有红点
		waitFor(() -> cur2.getAdapter().getCount() == 2 && cur2.getChildCount() == 2
				&& cur2.getChildAt(0).findViewById(R.id.notinto).getVisibility() == View.GONE);
		// The second row is still unread, which keeps the tab badge visible.
		assertEquals(View.VISIBLE, cur2.getChildAt(1).findViewById(R.id.notinto).getVisibility());
		assertEquals(View.VISIBLE, HcxTabMainActivity.tv_perfertip.getVisibility());
	}

	@Test
	public void webPageInShellAppendsSessionAndShares() {
		// The same ad page inside the shell, logged in: session suffix, share popup, apk hand-off,
		// in-page links and the JS interface.
		HcxTabMainActivity shell = launchLoggedIn("13800138000", "123456");
		final HomeFragment home = (HomeFragment) current(shell);
		waitFor(() -> home.vfv != null);
		int ad = ((ViewFlipper) home.vfv.getChildAt(0)).getDisplayedChild();
		tap(home.vfv);
		View web = current(shell).getView();
		String s = SyncHttpClient.SESSION;
		// The session is appended twice, as a jsessionid path parameter before the query and as
		// the hcxtoken value; session abc gives ad1.png;jsessionid=abc?hcxtoken=abc.
		assertEquals(base() + "images/ad" + (ad + 1) + ".png;jsessionid=" + s + "?hcxtoken=" + s, loaded(web));
		web.findViewById(R.id.right).performClick();
		assertEquals("分享地址\n微信好友\n微信朋友圈\n新浪微博\n", texts(popup().getContentView()));
		popup().getContentView().findViewById(R.id.btn_zfb).performClick();
		// The ad page is not sharable, so this option toasts and the popup stays open for the next
		// button, which closes it.
		assertEquals("该内容无法分享", ShadowToast.getTextOfLatestToast());
		popup().getContentView().findViewById(R.id.btn_cft).performClick();
		assertFalse(popup().isShowing());
		WebView wv = (WebView) web.findViewById(R.id.webview);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, base() + "images/app.apk");
		assertEquals(Intent.ACTION_VIEW, shadowOf(shell).getNextStartedActivity().getAction());
		// A link on the app server loads in the same WebView, and the exact match shows no session
		// suffix is added to it.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, base() + "images/ad2.png");
		assertEquals(base() + "images/ad2.png", shadowOf(wv).getLastLoadedUrl());
		// JS 接口只给本应用服务器的页面
		assertSame(current(shell), shadowOf(wv).getJavascriptInterface("android"));
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://outside.example/");
		assertNull(shadowOf(wv).getJavascriptInterface("android"));
		web.findViewById(R.id.left).performClick();
		// Left returns to the home fragment instead of finishing the shell.
		assertTrue(current(shell) instanceof HomeFragment);
	}

	@Test
	public void laterStartsSyncChangedIconThenOfflineShowCachedAds() throws Exception {
		// Later starts sync server icons into tb_home; after that an unreachable server falls back
		// to cached ads, and both list tabs show error toasts.
		HcxTabMainActivity shell = firstStart();
		final HomeFragment first = (HomeFragment) current(shell);
		waitFor(() -> texts(first.getView()).contains("公交查询"));
		// 上次同步后服务器改了图标的名称和链接：下次启动改写它自己那一行 (id+10)
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Overwrites the stored server icon, so the next start must rewrite name and url on
		// home_id 11.
		db.deleteOrUpdate("update tb_home set home_name=?, home_url=? where home_id=11", new String[] { "旧名", "http://old/" });
		shell = restart();
		final HomeFragment home = (HomeFragment) current(shell);
		waitFor(() -> home.vfv != null && texts(home.getView()).contains("公交查询"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(texts(home.getView()).contains("旧名"));
		// The row with home_id 1 keeps its own name while the server row is rewritten.
		assertEquals("充值", column("home_name", 1));
		assertEquals(base() + "images/bus.png", column("home_url", 11));
		// 服务器返回两个图标：每次同步两个都留着；之后只返回一个，另一个去掉
		String two = "{\"success\":true,\"code\":\"0\",\"result\":[{\"id\":1,\"name\":\"公交查询\",\"url\":\"" + base()
				+ "images/bus.png\",\"iconUrl\":\"images/icon11.png\"},{\"id\":2,\"name\":\"地铁线路\",\"url\":\"" + base() + "images/metro.png\",\"iconUrl\":\"images/icon12.png\"}]}";
		for (int i = 0; i < 2; i++) {
			// Request code 103 is the icon reply, fed directly twice; both passes must keep both
			// icons.
			home.onSuccess(two, 103);
			assertTrue(shown(home.getView()).contains("公交查询") && shown(home.getView()).contains("地铁线路"));
		}
		// onRequest(103) asks the backend again, and the wait shows that reply lacks the metro
		// icon, which is then removed while the bus icon stays.
		home.onRequest(103);
		waitFor(() -> !texts(home.getView()).contains("地铁线路"));
		assertTrue(texts(home.getView()).contains("公交查询"));
		// 没有网络：广告来自本地缓存，图标不变；两个列表提示网络异常
		useServer("http://127.0.0.1:1/");
		shell = restart();
		final HomeFragment off = (HomeFragment) current(shell);
		waitFor(() -> off.vfv != null);
		// The two flipper children come from the stored firstPageAd rows.
		assertEquals(2, ((ViewFlipper) off.vfv.getChildAt(0)).getChildCount());
		assertTrue(texts(off.getView()).contains("公交查询"));
		// 广告位的回复不是数组（如空的回复）：按没有广告处理，不抛异常
		off.onSuccess("", 101);
		HcxTabMainActivity.radiobtn3.performClick();
		waitFor(() -> "网络异常,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the last toast makes sure the promotion tab's own toast is the one observed.
		ShadowToast.reset();
		HcxTabMainActivity.radiobtn2.performClick();
		waitFor(() -> "网络异常,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void refusedRepliesKeepLocalGridAndShowMessage() {
		// 该路径下的每个请求都要登录，后台答 success:false “请先登录”
		useServer(base() + "getCardInfo/");
		// Refused replies leave the local grid: no carousel and no server icon, but stored cells
		// such as the message center remain.
		HcxTabMainActivity shell = firstStart();
		final HomeFragment home = (HomeFragment) current(shell);
		// A refusal changes no view that could be waited on, so the wait is on wall time instead.
		final long until = System.currentTimeMillis() + 1500;// 两个回复都已处理
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(null, home.vfv);
		assertFalse(texts(home.getView()).contains("公交查询"));
		assertTrue(texts(home.getView()).contains("消息中心"));
		HcxTabMainActivity.radiobtn3.performClick();
		waitFor(() -> popup() != null && popup().isShowing());
		assertEquals("请先登录", popupText());
		// The popup is dismissed first so the next tab's popup is the one read.
		popup().getContentView().findViewById(R.id.btn_ok).performClick();
		HcxTabMainActivity.radiobtn2.performClick();
		waitFor(() -> popup().isShowing());
		assertEquals("请先登录", popupText());
	}

	// ---- helpers ----

	private static String base() {
		// The port comes from the base class's backend on each call, so URLs match the running
		// server.
		return "http://127.0.0.1:" + backend.port() + "/";
	}

	private static String loaded(View screen) {
		// Uses the webview id when the screen has it and the promotion detail WebView otherwise,
		// so one helper reads both kinds of page.
		return shadowOf((WebView) screen.findViewById(screen.findViewById(R.id.webview) != null ? R.id.webview : R.id.prefer_desc_wb)).getLastLoadedUrl();
	}

	private static String popupText() {
		// Reads the message view of the current popup; popup() must be non-null here.
		return ((android.widget.TextView) popup().getContentView().findViewById(R.id.tv_msg)).getText().toString();
	}

	private static void tap(View v) {
		// Both events share down time t; the up is stamped 50 ms later so it reads as a short tap,
		// and the idle runs the resulting click.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A later start from the launcher; a failed start-up check is confirmed in its dialog. */
	private static HcxTabMainActivity restart() {
		// The welcome activity starts the splash, which either starts the shell or shows a popup
		// when its start-up check fails.
		final StartActivity splash = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), StartActivity.class);
		// Either outcome ends the wait; in the popup case the OK button lets the splash go on to
		// the shell.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || popup() != null && popup().isShowing());
		if (shadowOf(splash).peekNextStartedActivity() == null) {
			popup().getContentView().findViewById(R.id.btn_ok).performClick();
		}
		return next(splash, HcxTabMainActivity.class);
	}

	private static String shown(View v) {
		// Idling first lets pending adapter changes reach the views before reading labels.
		shadowOf(Looper.getMainLooper()).idle();
		return texts(v);
	}

	private static DragGridView grid(Fragment f) {
		return (DragGridView) f.getView().findViewById(R.id.dragGridView);
	}

	private static void tapCell(DragGridView g, String name) {
		int i = cell(g, name);
		// The adapter's real item id is passed so listeners that read the id see the stored value.
		g.performItemClick(g.getChildAt(i), i, g.getAdapter().getItemId(i));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void longPress(DragGridView g, String name) {
		int i = cell(g, name);
		// The long-click listener is called directly, skipping touch timing, to start edit mode on
		// that cell.
		AdapterView.OnItemLongClickListener l = g.getOnItemLongClickListener();
		l.onItemLongClick(g, g.getChildAt(i), i, g.getAdapter().getItemId(i));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the dragged cell go over the cell labelled name. */
	private static void drop(DragGridView g, String name) {
		View c = g.getChildAt(cell(g, name));
		long t = SystemClock.uptimeMillis();
		// Only an ACTION_UP at the target cell's centre is sent, with no down or move, so the drag
		// must already have been started by longPress.
		g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (c.getLeft() + c.getRight()) / 2f, (c.getTop() + c.getBottom()) / 2f, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int cell(DragGridView g, String name) {
		// Child indices equal adapter positions only while no cell is scrolled off the grid.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < g.getChildCount(); i++) {
			if (texts(g.getChildAt(i)).contains(name)) {
				return i;
			}
		}
		// The message lists the grid's labels, so a missing cell shows what was on screen.
		throw new AssertionError("no cell " + name + " in " + texts(g));
	}

	private static String homeType(long id) {
		return column("home_type", id);
	}

	private static int position(long id) {
		// home_position is stored as text and parsed; a missing row yields null and fails the
		// parse.
		return Integer.parseInt(column("home_position", id));
	}

	private static String column(String col, long id) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Each call opens a new DBAdapter and looks up one row by home_id; the result is null when
		// no row matches.
		Cursor c = db.select("select " + col + " from tb_home where home_id=?", new String[] { id + "" });
		String t = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return t;
	}
}
