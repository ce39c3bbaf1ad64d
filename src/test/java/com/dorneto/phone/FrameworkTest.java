package com.dorneto.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.galdelin.htx.base.MyApplication;
import com.galdelin.htx.bean.ActionIDBean;
import com.galdelin.htx.bean.HomeAdBean;
import com.galdelin.htx.bean.MessageBean;
import com.galdelin.htx.db.ADDao;
import com.galdelin.htx.db.ActionIDDao;
import com.galdelin.htx.db.MessageDao;
import com.galdelin.htx.db.SysConfigDao;
import com.galdelin.util.mobile.http.SyncHttpClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 框架：请求经 ServerSupportManager → SeverSupportTask → SyncHttpClient 到后台再回到
 * onSuccess / onUnSuccess / onFail；登录闸门的自动登录；本地库 DAO。
 */
public class FrameworkTest extends AppTestBase {
	/**
	 * Credentials the backend accepts; LaunchJobsTest shows that the same phone with password
	 * "bad" is refused.
	 */
	static final String PHONE = "13800138000", PWD = "123456";

	/** 请求的回复进 onSuccess：闪屏的 GET（版本、系统参数）与 POST（带加密密码的登录），之后“我的”页带 hcxtoken 取余额。 */
	@Test
	public void screenRequestReachesOnSuccess() {
		final HcxTabMainActivity shell = launchLoggedIn(PHONE, PWD);
		assertTrue(MyApplication.IS_LOGIN);
		assertTrue(MyApplication.IS_SZT);
		assertEquals(PHONE, ((MyApplication) shell.getApplication()).getUserInfo().getBindMobile());
		// The value "0" comes from the system parameters that the splash screen stored, which
		// shows its GET reached onSuccess.
		assertEquals("0", new SysConfigDao(shell).getVersion("paymentflag"));
		final Fragment my = myTab(shell);
		// The balance request runs after the tab opens, so the test waits for the value before it
		// asserts anything.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(my.getView()).contains("56.30");
			}
		});
		// texts() puts the label and the value on separate lines, so this checks that the balance
		// sits under its own label.
		assertTrue(texts(my.getView()).contains("账户余额\n56.30"));
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog must be gone, or never created, once the reply is handled.
		assertFalse(loading != null && loading.isShowing());
		assertEquals("", popupTexts());
	}

	/** 后台拒绝（success:false）：会话在服务端已失效，“我的”页的请求进 onUnSuccess，弹出后台的消息。 */
	@Test
	public void refusedRequestShowsServerMessage() throws Exception {
		HcxTabMainActivity shell = launchLoggedIn(PHONE, PWD);
		// Logs the session out directly on the backend, so the server rejects the token the app
		// still holds. The next request from the My tab then gets success:false.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/logout?hcxtoken="
				+ SyncHttpClient.SESSION).openConnection();
		assertEquals(200, c.getResponseCode());
		myTab(shell);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popupTexts().contains("请先登录");
			}
		});
		// The popup's first line is its "提示" title, and the server's message follows it.
		assertTrue(popupTexts().startsWith("提示\n"));
		// Pressing OK must remove the PopupWindow root entirely, which is what the wait below
		// checks.
		popupView().findViewById(R.id.btn_ok).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popupView() == null;
			}
		});
	}

	/** 请求失败进 onFail：无网络 (100)、服务端出错 HTTP 404 (102)；页面提示，加载框关闭。 */
	@Test
	public void failedRequestReachesOnFail() {
		HcxTabMainActivity shell = launchToShell();
		final Fragment my = myTab(shell);
		// The first row of this list starts an update check. Both failure cases below replay that
		// same request.
		final ListView update = (ListView) my.getView().findViewById(R.id.lv_person_info_more3);
		ConnectivityManager cm = (ConnectivityManager) shell.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored before the HTTP-error case, which
		// keeps the two failures separate.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		checkUpdateFails(update);
		shadowOf(cm).setActiveNetworkInfo(network);
		// Points the app's server base at a path the backend doesn't serve, so the same request
		// now fails with an HTTP error instead.
		useServer("http://127.0.0.1:" + backend.port() + "/nosuch/");
		checkUpdateFails(update);
	}

	/** 登录闸门：已存手机号和密码、尚无会话时，页面的请求先发起自动登录，登录后再发出。 */
	@Test
	public void loginGateStartsAutoLogin() {
		// Stores a phone and the saved() form of the password under the two preference keys the
		// app reads at start, with no session. This makes the gate log in by itself.
		RuntimeEnvironment.getApplication().getSharedPreferences("hcx", 0).edit()
				.putString("dguaognjdFDAOSGIJU", PHONE).putString("buaondslsdaofjdsjfsda", saved(PWD)).commit();
		final HcxTabMainActivity shell = firstStart();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MyApplication.IS_LOGIN;
			}
		});
		// A non-empty session proves the automatic login ran before any page request.
		assertTrue(SyncHttpClient.SESSION.length() > 0);
		assertTrue(MyApplication.IS_SZT);
		assertEquals(PHONE, ((MyApplication) shell.getApplication()).getUserInfo().getBindMobile());
		SharedPreferences sp = shell.getSharedPreferences("hcx", 0);
		// The session is also written to preferences under a third key, and it must match the one
		// in memory.
		assertEquals(SyncHttpClient.SESSION, sp.getString("fdlfosdafldsjfos", ""));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// This ad request waited behind the gate; two cached rows show it was sent after
				// the login.
				return new ADDao(shell).getAdBeans("firstPageAd").size() == 2;// 首页广告请求
			}
		});
	}

	/** 启动时同步系统参数：新项与版本升高为已变更，版本未变为未变更，三项总是变更，后台删掉的项随之删除；首页广告按栏位缓存。 */
	@Test
	public void splashSyncsConfigAndAdsAreCached() {
		HcxTabMainActivity shell = launchToShell();
		final SysConfigDao dao = new SysConfigDao(shell);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// firstPageAd stops being marked as changed only once its ads have been fetched
				// and cached, so this wait marks the end of the first sync.
				return !dao.isChange("firstPageAd");
			}
		});
		List<HomeAdBean> ads = new ADDao(shell).getAdBeans("firstPageAd");
		assertEquals(2, ads.size());
		assertEquals("地铁新线开通", ads.get(0).getAd_name());
		assertTrue(dao.isChange("billDetailAd"));
		assertEquals("images/start.png", dao.getVersion("appStartPictureURL"));
		try {
			// Raises one version and deletes one item on the backend, then runs a second splash.
			// The finally block restores both for the other tests.
			backend.sysparms.put("firstPageAd", "2");
			backend.sysparms.remove("consumeTips");
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			final StartActivity start = next(welcome, StartActivity.class);
			// Once the splash starts its next activity, its parameter sync is over and the
			// assertions below can run.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(start).peekNextStartedActivity() != null;
				}
			});
		} finally {
			backend.sysparms.put("firstPageAd", "1");
			backend.sysparms.put("consumeTips", "1");
		}
		// Trace of the sync: firstPageAd went from "1" to "2" and is changed, billDetailAd kept
		// its version and is unchanged, and consumeTips now reads back as an empty version that
		// counts as changed.
		assertTrue(dao.isChange("firstPageAd"));
		assertEquals("2", dao.getVersion("firstPageAd"));
		assertFalse(dao.isChange("billDetailAd"));
		assertTrue(dao.isChange("localLife"));
		assertEquals("", dao.getVersion("consumeTips"));
		assertTrue(dao.isChange("consumeTips"));
		// 空的广告列表清空该栏位
		new ADDao(shell).updateAd(new ArrayList<HomeAdBean>(), "firstPageAd");
		assertEquals(0, new ADDao(shell).getAdBeans("firstPageAd").size());
	}

	/** 消息与已读标记的本地库，按消息页、生活页、优惠页的调用方式。 */
	@Test
	public void messageAndReadMarkDaosKeepRows() {
		Context ctx = RuntimeEnvironment.getApplication();
		MessageDao md = new MessageDao(ctx);
		// Saves ids 3 and 7 with the flag "1". Both count as unread, and getMessageInfo returns id
		// 7 first.
		md.saveMessageInfo(Arrays.asList(msg(3, "停运通知"), msg(7, "新线开通")), "1");
		List<MessageBean> list = md.getMessageInfo();
		assertEquals(7, list.get(0).getId());
		assertEquals("新线开通", list.get(0).getAd_name());
		assertEquals(2, md.getIsreadCount());
		// Marking row 0 read lowers the count from 2 to 1. upDateMsgInfo on row 1 then leaves a
		// single row whose isread is "2", and the count reaches 0.
		md.upDateMsgIsreadInfo(list, 0);
		assertEquals(1, md.getIsreadCount());
		md.upDateMsgInfo(list, 1);
		list = md.getMessageInfo();
		assertEquals(1, list.size());
		assertEquals("2", list.get(0).getIsread());
		assertEquals(0, md.getIsreadCount());

		ActionIDDao ad = new ActionIDDao(ctx);
		// Each getter returns only the ids saved with its pair of arguments: (1,"1") for
		// getCurPreferReadID, (1,"2") for getWqPreferReadID and (2,"1") for getLifeReadID.
		ad.saveActionID(5, 1, "1");
		ad.saveActionID(6, 1, "2");
		ad.saveActionID(7, 2, "1");
		assertEquals(Arrays.asList(5), ids(ad.getCurPreferReadID()));
		assertEquals(Arrays.asList(6), ids(ad.getWqPreferReadID()));
		assertEquals(Arrays.asList(7), ids(ad.getLifeReadID()));
	}

	/**
	 * Resetting toasts first stops a toast from the previous case from ending this wait early.
	 * After the toast appears, the latest dialog (the loading box) must be closed.
	 */
	private static void checkUpdateFails(ListView update) {
		ShadowToast.reset();
		update.performItemClick(update.getChildAt(0), 0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("网络异常,请稍后再试!", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static Fragment myTab(HcxTabMainActivity shell) {
		// Tapping radio_button3 both shows HcxMyCountFragment and starts its requests, which the
		// tests above depend on.
		shell.findViewById(R.id.radio_button3).performClick();
		Fragment f = current(shell);
		assertTrue(f instanceof HcxMyCountFragment);
		return f;
	}

	/** The latest shown PopupWindow (the app's message popup), or null. */
	private static View popupView() {
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		String[] names = g.getViewRootNames();
		// Roots are scanned from the end so the most recently added PopupWindow is returned; the
		// name prefix skips activity and dialog windows.
		for (int i = names.length - 1; i >= 0; i--) {
			if (names[i].startsWith("PopupWindow")) {
				return g.getRootView(names[i]);
			}
		}
		return null;
	}

	private static String popupTexts() {
		View v = popupView();
		// An empty string means no popup, which is how screenRequestReachesOnSuccess asserts that
		// none was shown.
		return v == null ? "" : texts(v);
	}

	private static MessageBean msg(int id, String name) {
		MessageBean m = new MessageBean();
		m.setId(id);
		m.setAd_name(name);
		return m;
	}

	/**
	 * Reduces beans to their action ids so the lists can be compared with Arrays.asList.
	 */
	private static List<Integer> ids(List<ActionIDBean> beans) {
		List<Integer> r = new ArrayList<Integer>();
		for (ActionIDBean b : beans) {
			r.add(b.getActionid());
		}
		return r;
	}
}
