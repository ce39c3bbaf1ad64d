/*
 * Drives the tab shell under Robolectric against the local backend from the base class, covering
 * login, registration, password recovery and change, settings, feedback, the account page and the
 * message centre. The small helpers all act on whatever fragment currently fills the shell's
 * container. click and row drain the main looper through current after acting, and waitScreen
 * polls until a given fragment class is shown. reg walks the three registration screens using the
 * code the backend issued for the phone, so tests can register fresh numbers from newPhone.
 * backendAccepts checks a password against the backend directly, apart from the app's UI state.
 */
package com.dorneto.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.base.MyApplication;
import com.galdelin.htx.bean.MessageBean;
import com.galdelin.htx.db.MessageDao;
import com.galdelin.htx.widget.BadgeView;
import com.galdelin.util.mobile.encrypt.RsaUtil;
import com.galdelin.util.mobile.http.SyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * 登录、注册与找回、修改密码、设置与反馈、我的账户、消息中心。
 */
public class AccountJobsTest extends AppTestBase {
	/**
	 * Incremented before formatting, so the first number handed out ends in 0001.
	 */
	private static int seq;

	/** 本测试自己注册用的新手机号 1370000xxxx */
	private static String newPhone() {
		// Pads to four digits, so seq 12 gives 13700000012; once seq passes 9999 the number grows
		// to twelve digits.
		return "1370000" + String.format("%04d", ++seq);
	}

	/**
	 * Draining happens inside current. A null view or an id that is not on the current screen ends
	 * as a null pointer in the caller.
	 */
	private static View v(HcxTabMainActivity shell, int id) {
		return current(shell).getView().findViewById(id);
	}

	/**
	 * The cast assumes the id is an EditText on the screen now shown.
	 */
	private static void type(HcxTabMainActivity shell, int id, String text) {
		((EditText) v(shell, id)).setText(text);
	}

	private static void click(HcxTabMainActivity shell, int id) {
		// performClick runs the click listener even when the view is disabled, which some tests
		// below rely on.
		v(shell, id).performClick();
		// Calling current afterwards runs the main looper, so fragment transactions and posted
		// work started by the click are applied before the next step.
		current(shell);
	}

	/**
	 * getChildAt indexes visible children, so position matches the adapter row only while the list
	 * is scrolled to its top; the position also serves as the row id.
	 */
	private static void row(HcxTabMainActivity shell, int listId, int position) {
		ListView lv = (ListView) v(shell, listId);
		lv.performItemClick(lv.getChildAt(position), position, position);
		current(shell);
	}

	private static <T extends Fragment> T waitScreen(final HcxTabMainActivity shell, final Class<T> cls) {
		// Fails through waitFor's timeout if that screen never appears.
		waitFor(() -> cls.isInstance(current(shell)));
		return cls.cast(current(shell));
	}

	/** 最新弹出框（提示框或双按钮框）的文字 */
	private static String popupText() {
		PopupWindow p = popup();
		// Returns an empty string rather than null when no popup shows, so callers can call
		// contains on the result directly.
		return p != null && p.isShowing() ? texts(p.getContentView()) : "";
	}

	private static void waitPopup(final String text) {
		// Matches a substring of all visible texts in the latest popup, so it also passes on an
		// older popup with the same text that is still showing.
		waitFor(() -> popupText().contains(text));
	}

	private static HcxMyCountFragment myCount(HcxTabMainActivity shell) {
		// radiobtn4 is read from a static field of the activity class, not through the shell
		// argument.
		HcxTabMainActivity.radiobtn4.performClick();
		return waitScreen(shell, HcxMyCountFragment.class);
	}

	/**
	 * Leaves the resulting screen, tip or popup for the caller to wait on.
	 */
	private static void login(HcxTabMainActivity shell, String phone, String pwd) {
		type(shell, R.id.et_phone, phone);
		type(shell, R.id.et_pass, pwd);
		click(shell, R.id.login_btn);
	}

	/** 从登录页经“注册新账户”或“忘记密码”走到成功页，返回沿途三页的文字 */
	private static String reg(HcxTabMainActivity shell, int link, String phone, String pwd) {
		// link chooses the entry on the login screen, tv_new or tv_forget; both are followed
		// through the same three fragments.
		click(shell, link);
		// The first screen's text is captured before typing, so the caller can check its title.
		StringBuilder seen = new StringBuilder(texts(waitScreen(shell, RegFragment.class).getView()));
		type(shell, R.id.et_phone, phone);
		click(shell, R.id.reg_btn1);
		View send = waitScreen(shell, RegPdFragment.class).getView().findViewById(R.id.reg_send);
		// The button must show a seconds countdown and be disabled before the code is read, which
		// shows the code request went out. The pattern ends in a newline because texts ends each
		// text with one and matches needs the whole string.
		waitFor(() -> texts(send).matches("\\d+秒后重发\n") && !send.isEnabled());
		seen.append(texts(current(shell).getView()));
		// The code comes from the backend's own record for this phone, so no message has to be
		// received.
		type(shell, R.id.et_code, backend.lastCode(phone));
		type(shell, R.id.et_pass, pwd);
		type(shell, R.id.et_repass, pwd);
		click(shell, R.id.reg_btn2);
		return seen.append(texts(waitScreen(shell, RegSuccFragment.class).getView())).toString();
	}

	/** 设置页：从“我的账户”右上角进入 */
	private static HcxSetFragment settings(HcxTabMainActivity shell) {
		myCount(shell);
		click(shell, R.id.set);
		return waitScreen(shell, HcxSetFragment.class);
	}

	/** 后台是否接受这个账号密码（与 app 一样 RSA 加密后登录） */
	private static boolean backendAccepts(String phone, String pwd) throws Exception {
		// Uses backend.port rather than Configuage, so the check still reaches the backend after
		// useServer has pointed the app elsewhere.
		String r = (String) SyncHttpClient.httpReqest("http://127.0.0.1:" + backend.port() + "/registerOrLogin/" + phone,
				"pwd=" + Uri.encode(RsaUtil.getURLEncoder(pwd)) + "&type=login", "POST");
		// Success is judged only by the substring "success":true appearing in the reply.
		return r.contains("\"success\":true");
	}

	/**
	 * Logging in from the account tab returns to that tab, sets both login flags, stores session
	 * and phone in preferences and keeps only ciphertext for the password.
	 */
	@Test
	public void logInFromMyAccountAndBack() throws Exception {
		HcxTabMainActivity shell = launchToShell();
		myCount(shell);
		assertEquals(View.VISIBLE, v(shell, R.id.unlogin_view).getVisibility());
		click(shell, R.id.logorreg);
		waitScreen(shell, HcxLoginFragment.class);
		login(shell, "13800138000", "123456");
		HcxMyCountFragment my = waitScreen(shell, HcxMyCountFragment.class);
		assertTrue(MyApplication.IS_LOGIN);
		assertTrue(MyApplication.IS_SZT);
		assertFalse(SyncHttpClient.SESSION.isEmpty());
		assertEquals(SyncHttpClient.SESSION, my.spUtil.getString("fdlfosdafldsjfos"));
		assertEquals("13800138000", ((MyApplication) shell.getApplication()).getUserInfo().getBindMobile());
		assertEquals("13800138000", my.spUtil.getString("dguaognjdFDAOSGIJU"));
		String saved = my.spUtil.getString("buaondslsdaofjdsjfsda");
		assertFalse(saved.contains("123456"));// 只存密文，它就是下次自动登录发的 pwd
		// Replays the stored ciphertext as pwd, showing that a later automatic login can send it
		// as it is.
		assertTrue(((String) SyncHttpClient.httpReqest(Configuage.registerOrLogin("13800138000"),
				"pwd=" + Uri.encode(saved) + "&type=login", "POST")).contains("\"success\":true"));
		assertEquals(View.VISIBLE, v(shell, R.id.login_view).getVisibility());
		// The balance row fills in from a later request, hence the wait.
		waitFor(() -> texts(v(shell, R.id.lv_person_info_more1)).contains("56.30"));
		assertTrue(texts(v(shell, R.id.login_view)).contains("13800138000"));
	}

	@Test
	public void loginChecksRefusalAndNoConnection() {
		HcxTabMainActivity shell = launchToShell();
		myCount(shell);
		click(shell, R.id.logorreg);
		waitScreen(shell, HcxLoginFragment.class);
		// An empty phone is reported in a popup, while an empty password and a malformed phone are
		// shown in the inline tip.
		login(shell, "", "123456");
		waitPopup("请填写手机号!");
		login(shell, "13800138000", "");
		assertTrue(texts(v(shell, R.id.tip_errorpass)).contains("请填写密码!"));
		type(shell, R.id.et_pass, "123456");
		// The tip updates as soon as the text changes, before any click; 12800138000 has eleven
		// digits but is still rejected.
		type(shell, R.id.et_phone, "12800138000");
		assertTrue(texts(v(shell, R.id.tip_errorpass)).contains("请输入正确的手机号!"));
		click(shell, R.id.login_btn);
		assertTrue(texts(v(shell, R.id.tip_errorpass)).contains("用户名错误"));
		// A wrong password gets the backend's refusal in a popup and leaves the login screen in
		// place.
		login(shell, "13800138000", "654321");
		waitPopup("手机号或密码错误");
		assertFalse(MyApplication.IS_LOGIN);
		assertTrue(current(shell) instanceof HcxLoginFragment);
		// Port 1 on the local host is expected to refuse the connection, so the app shows its
		// network error toast and stays logged out.
		useServer("http://127.0.0.1:1/");
		login(shell, "13800138000", "123456");
		waitFor(() -> "网络异常,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(MyApplication.IS_LOGIN);
	}

	@Test
	public void registerThenLogInGoesHome() {
		String phone = newPhone();
		HcxTabMainActivity shell = launchToShell();
		myCount(shell);
		click(shell, R.id.logorreg);
		String seen = reg(shell, R.id.tv_new, phone, "abc123");
		// Passing seen as the message prints the text of all three screens if any title is
		// missing.
		assertTrue(seen, seen.contains("用户注册") && seen.contains("秒后重发") && seen.contains("注册成功！"));
		assertEquals("短信验证码已经发到您手机，请注意查收", ShadowToast.getTextOfLatestToast());
		// reback_btn on the success screen leads back to login.
		click(shell, R.id.reback_btn);
		waitScreen(shell, HcxLoginFragment.class);
		login(shell, phone, "abc123");
		waitScreen(shell, HomeFragment.class);
		assertTrue(MyApplication.IS_LOGIN);
		// A newly registered account logs in with IS_SZT false, unlike the account used in the
		// first login test.
		assertFalse(MyApplication.IS_SZT);
		// After registration the login lands on the home tab, with the first radio button checked,
		// rather than on the account tab.
		assertTrue(HcxTabMainActivity.radiobtn1.isChecked());
	}

	@Test
	public void recoverPassword() throws Exception {
		String phone = newPhone();
		HcxTabMainActivity shell = launchToShell();
		myCount(shell);
		click(shell, R.id.logorreg);
		reg(shell, R.id.tv_new, phone, "abc123");
		click(shell, R.id.reback_btn);
		// 存着失效的密码：每个请求前的自动登录被拒，请求照发
		RuntimeEnvironment.getApplication().getSharedPreferences("hcx", 0).edit().putString("dguaognjdFDAOSGIJU", phone)
				.putString("buaondslsdaofjdsjfsda", saved("abc000")).commit();
		// The forgot link runs the same three screens with a new password; afterwards the backend
		// accepts only that one.
		String seen = reg(shell, R.id.tv_forget, phone, "xyz789");
		assertTrue(seen, seen.contains("找回密码") && seen.contains("重置密码") && seen.contains("找回成功！"));
		assertTrue(backendAccepts(phone, "xyz789"));
		assertFalse(backendAccepts(phone, "abc123"));
	}

	@Test
	public void registrationChecksRefusalsAndResend() {
		String phone = newPhone();
		HcxTabMainActivity shell = launchToShell();
		myCount(shell);
		click(shell, R.id.logorreg);
		click(shell, R.id.tv_new);
		// Ten digits are refused before leaving the first screen.
		type(shell, R.id.et_phone, "1380013800");
		click(shell, R.id.reg_btn1);
		waitPopup("请输入正确的手机号!");
		type(shell, R.id.et_phone, phone);
		click(shell, R.id.reg_btn1);
		waitScreen(shell, RegPdFragment.class);
		click(shell, R.id.reg_btn2);
		waitPopup("请输入验证码！");
		// A code of "1" only passes the empty check; the backend refuses it further down.
		type(shell, R.id.et_code, "1");
		click(shell, R.id.reg_btn2);
		waitPopup("请输入新密码！");
		// Five characters fall below the 6 to 8 range.
		type(shell, R.id.et_pass, "abc12");
		type(shell, R.id.et_repass, "abc12");
		click(shell, R.id.reg_btn2);
		waitPopup("密码为6-8位数字或字母!");
		// The underscore breaks the letters-and-digits rule even at a valid length of seven.
		type(shell, R.id.et_pass, "abc_123");
		type(shell, R.id.et_repass, "abc_123");
		// Dismissing the earlier popup first makes waitPopup wait for a new popup with the same
		// text instead of passing on the old one.
		popup().dismiss();
		click(shell, R.id.reg_btn2);
		waitPopup("密码为6-8位数字或字母!");
		type(shell, R.id.et_pass, "abc123");
		type(shell, R.id.et_repass, "abc124");
		click(shell, R.id.reg_btn2);
		// A mismatch is reported inline in the tip, not in a popup.
		assertTrue(texts(v(shell, R.id.tip_errorpass)).contains("两次输入密码不一致!"));
		type(shell, R.id.et_repass, "abc123");
		click(shell, R.id.reg_btn2);
		// With every local check passed, the backend refuses the code and the screen stays.
		waitPopup("验证码错误");
		assertTrue(current(shell) instanceof RegPdFragment);
		// Resending disables the button while its countdown runs.
		click(shell, R.id.reg_send);
		waitPopup("发送验证码成功!");
		assertFalse(v(shell, R.id.reg_send).isEnabled());
		useServer("http://127.0.0.1:1/");
		// Back on the first screen with the server unreachable, pressing next shows the network
		// toast and does not advance.
		shell.getSupportFragmentManager().popBackStack();
		waitScreen(shell, RegFragment.class);
		click(shell, R.id.reg_btn1);
		waitFor(() -> "网络异常,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(current(shell) instanceof RegFragment);
	}

	@Test
	public void changePassword() throws Exception {
		String phone = newPhone();
		HcxTabMainActivity shell = launchToShell();
		myCount(shell);
		click(shell, R.id.logorreg);
		reg(shell, R.id.tv_new, phone, "abc123");
		click(shell, R.id.reback_btn);
		login(shell, phone, "abc123");
		waitScreen(shell, HomeFragment.class);
		settings(shell);
		// The first row of the first settings list opens password change when logged in; logged
		// out, it opens login instead (see the settings test).
		row(shell, R.id.setting_lv1, 0);
		waitScreen(shell, HcxChangePassFragment.class);
		type(shell, R.id.et_curpass, "abc123");
		type(shell, R.id.et_newpass, "new456");
		type(shell, R.id.et_surepass, "new456");
		// The button is enabled once all three fields are filled.
		assertTrue(v(shell, R.id.bt_surechange).isEnabled());
		click(shell, R.id.bt_surechange);
		waitPopup("修改密码成功!");
		// The OK button of the success popup leads back to settings.
		popup().getContentView().findViewById(R.id.btn_ok).performClick();
		waitScreen(shell, HcxSetFragment.class);
		assertTrue(backendAccepts(phone, "new456"));
		assertFalse(backendAccepts(phone, "abc123"));
	}

	@Test
	public void changePasswordChecksAndRefusal() {
		HcxTabMainActivity shell = launchLoggedIn("13900139000", "123456");
		settings(shell);
		row(shell, R.id.setting_lv1, 0);
		waitScreen(shell, HcxChangePassFragment.class);
		// Each row holds current, new and confirm values plus the expected message. The order
		// shows the checks: current empty, current length, new empty, confirm empty, then
		// mismatch. The third row proves new is checked before confirm, since confirm is "x".
		String[][] cases = { { "", "", "", "请输入当前密码!" }, { "12345", "", "", "密码输入错误,原密码为6-8位数字或字母!" },
				{ "123456", "", "x", "请输入新密码!" }, { "123456", "abc123", "", "请确认新密码!" },
				{ "123456", "abc123", "abc124", "两次输入密码不一致!" } };
		for (String[] c : cases) {
			type(shell, R.id.et_curpass, c[0]);
			type(shell, R.id.et_newpass, c[1]);
			type(shell, R.id.et_surepass, c[2]);
			click(shell, R.id.bt_surechange);
			// The message is searched in the whole screen's visible text, so it may come from an
			// inline tip or a popup.
			assertTrue(c[3], texts(current(shell).getView()).contains(c[3]));
		}
		type(shell, R.id.et_surepass, "");
		// Clearing confirm disables the button, so it is enabled only with all three fields
		// filled.
		assertFalse(v(shell, R.id.bt_surechange).isEnabled());
		type(shell, R.id.et_newpass, "abc");
		// The click still runs the listener. A three-letter new password with an empty confirm
		// gets the 6 to 8 rule popup, so that rule comes before the confirm-empty check.
		click(shell, R.id.bt_surechange);
		waitPopup("密码为6-8位数字或字母!");
		// Dismissing first lets the next wait see a fresh popup carrying the same text.
		popup().dismiss();
		type(shell, R.id.et_newpass, "abc_12");
		type(shell, R.id.et_surepass, "abc_12");
		click(shell, R.id.bt_surechange);
		waitPopup("密码为6-8位数字或字母!");
		// A well-formed change with a wrong current password passes every local check and is
		// refused by the backend.
		type(shell, R.id.et_curpass, "654321");
		type(shell, R.id.et_newpass, "abc123");
		type(shell, R.id.et_surepass, "abc123");
		click(shell, R.id.bt_surechange);
		waitPopup("原密码错误");
	}

	@Test
	public void settingsGatesAboutWebsiteAndHotline() {
		HcxTabMainActivity shell = launchToShell();
		settings(shell);
		String s = texts(current(shell).getView());
		// s is the assertion message, so the whole settings text is printed on failure.
		assertTrue(s, s.contains("密码管理") && s.contains("意见反馈") && s.contains("官方网站") && s.contains("400-000-0000"));
		// Logged out, password management leads to login; left returns to settings.
		row(shell, R.id.setting_lv1, 0);
		waitScreen(shell, HcxLoginFragment.class);
		click(shell, R.id.left);
		waitScreen(shell, HcxSetFragment.class);
		// Feedback is gated too. Logging in from there returns to settings, not to the account
		// tab.
		row(shell, R.id.setting_lv2, 0);
		waitScreen(shell, HcxLoginFragment.class);
		login(shell, "13900139000", "123456");
		waitScreen(shell, HcxSetFragment.class);
		// The second row of the second list opens the about screen, which shows the version.
		row(shell, R.id.setting_lv2, 1);
		waitScreen(shell, HcxAboutFragment.class);
		assertTrue(texts(current(shell).getView()).contains("版本号：5.0"));
		click(shell, R.id.left);
		waitScreen(shell, HcxSetFragment.class);
		row(shell, R.id.setting_lv3, 0);
		// The website row only shows a confirmation popup; its right button starts an ACTION_VIEW
		// intent and closes the popup.
		assertTrue(popupText().contains("需要打开网站?"));
		popup().getContentView().findViewById(R.id.btn_right).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.company.example", web.getDataString());
		assertFalse(popup().isShowing());
		row(shell, R.id.setting_lv3, 1);
		// The hotline row uses ACTION_DIAL, which opens the dialer with the number rather than
		// placing the call.
		assertTrue(popupText().contains("需要拨打电话?"));
		popup().getContentView().findViewById(R.id.btn_right).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void feedbackSentRefusedEmptyAndNoConnection() {
		HcxTabMainActivity shell = launchLoggedIn("13900139000", "123456");
		settings(shell);
		row(shell, R.id.setting_lv2, 0);
		waitScreen(shell, UserFeedFragment.class);
		click(shell, R.id.bt_commit);
		// An empty text is refused locally with a popup.
		waitPopup("反馈消息不能为空!");
		// newPhone adds a unique suffix, so this text can be found among feedback the backend
		// holds from other tests.
		String text = "充值页面希望加上发票&收据 " + newPhone();
		type(shell, R.id.et_content, text);
		// The counter shows the text's length in characters.
		assertTrue(texts(v(shell, R.id.count)).contains(String.valueOf(text.length())));
		useServer("http://127.0.0.1:1/");
		click(shell, R.id.bt_commit);
		waitFor(() -> "网络异常,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
		// After a network failure the screen stays, with the typed text kept for the retry.
		assertTrue(current(shell) instanceof UserFeedFragment);
		// Points the app back at the live backend, since useServer changed the shared setting.
		useServer("http://127.0.0.1:" + backend.port() + "/");
		click(shell, R.id.bt_commit);
		waitScreen(shell, HcxSetFragment.class);
		assertEquals("谢谢,已收到您的反馈!", ShadowToast.getTextOfLatestToast());
		// backend.feeds holds the texts the backend has received.
		assertTrue(backend.feeds.contains(text));
	}

	@Test
	public void myAccountGatesAndCheckUpdate() {
		HcxTabMainActivity shell = launchToShell();
		myCount(shell);
		// Logged out, row 2 of the first list opens login; after logging in the app returns to the
		// account tab.
		row(shell, R.id.lv_person_info_more1, 2);
		waitScreen(shell, HcxLoginFragment.class);
		login(shell, "13900139000", "123456");
		waitScreen(shell, HcxMyCountFragment.class);
		for (int i = 0; i < 4; i++) {
			// Dismissing before each row makes every popup check see the popup for that row.
			popupDismiss();
			row(shell, R.id.lv_person_info_more1, i);
			// For this account each of the four rows only shows the restriction popup instead of
			// opening a screen.
			assertTrue(popupText().contains("该功能暂时只对手机深圳通用户开放"));
		}
		popupDismiss();
		row(shell, R.id.lv_person_info_more3, 0);
		waitPopup("您用的是最新版本");
		// Raising backend.version makes the backend report a newer build. finally restores it,
		// because the backend object is static and shared with later tests.
		int version = backend.version;
		backend.version = version + 1;
		try {
			row(shell, R.id.lv_person_info_more3, 0);
			waitPopup("下载");
			assertTrue(popupText().contains("优化充值流程"));
			// The right button of the update popup opens the package URL on the backend with
			// ACTION_VIEW.
			popup().getContentView().findViewById(R.id.btn_right).performClick();
			Intent get = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, get.getAction());
			assertEquals("http://127.0.0.1:" + backend.port() + "/images/app.apk", get.getDataString());
		} finally {
			backend.version = version;
		}
		// With the server unreachable, checking for updates ends in the network toast.
		useServer("http://127.0.0.1:1/");
		row(shell, R.id.lv_person_info_more3, 0);
		waitFor(() -> "网络异常,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 本机没有头像文件（NATIVE 图形下 decodeFile 如实返回 null）：头像取自 getUserIcon */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cardUserAvatarAndListsOpenTheirScreens() {
		HcxTabMainActivity shell = launchLoggedIn("13800138000", "123456");
		myCount(shell);
		ImageView head = (ImageView) v(shell, R.id.header_logo);
		// Compares by identity with the bitmap in ImageLoader's memory cache, so it passes only
		// once the loader has set that cached bitmap.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap() == avatar());
		// The order matches rows 0 to 3 of the first list.
		Class<?>[] screens = { HcxYeFragment.class, HcxPayHistoryFragment.class, HcxConsumeRecordFragment.class,
				HcxPayOrderFragment.class };
		for (int i = 0; i < 4; i++) {
			row(shell, R.id.lv_person_info_more1, i);
			assertEquals(screens[i], current(shell).getClass());
			// 700 ms covers the 500 ms delay before a screen's first request, so each load starts
			// while its screen is still shown.
			pause(700);
			shell.getSupportFragmentManager().popBackStackImmediate();
			waitScreen(shell, HcxMyCountFragment.class);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void messageCentre() {
		HcxTabMainActivity shell = launchToShell();
		myCount(shell);
		row(shell, R.id.lv_person_info_more2, 0);
		waitScreen(shell, HcxMessageFragment.class);
		// MessageDao reads the app's local message store directly, next to the UI.
		MessageDao dao = new MessageDao(shell);
		waitFor(() -> dao.getMessageInfo().size() == 3);
		ListView list = (ListView) v(shell, R.id.a_usermsg_lv1);
		waitFor(() -> texts(list).contains("新功能上线"));
		// getIsreadCount starts at 3 and drops by one when a message is opened, so it counts
		// unread messages.
		assertEquals(3, dao.getIsreadCount());
		rowsLaidOut(list, 3);
		List<MessageBean> stored = dao.getMessageInfo();
		assertEquals(3, stored.get(0).getId());
		// 点开第一行：标为已读，打开详情
		View first = list.getChildAt(0);
		// A down event precedes the click on the row's last child, the child that slides on a
		// swipe further down.
		touch(list, first, MotionEvent.ACTION_DOWN, 0);
		((ViewGroup) first).getChildAt(((ViewGroup) first).getChildCount() - 1).performClick();
		waitScreen(shell, HcxMessageInfoFragment.class);
		assertTrue(texts(current(shell).getView()).contains("现在可以在手机上查看每月消费账单。"));
		assertEquals(2, dao.getIsreadCount());
		// The tab badge on the shell is a static TextView and follows the unread count.
		assertEquals("2", HcxTabMainActivity.tv_mycounttip.getText().toString());
		click(shell, R.id.left);
		waitScreen(shell, HcxMessageFragment.class);
		// 左滑第二行露出删除
		ListView again = (ListView) v(shell, R.id.a_usermsg_lv1);
		// The list is rebuilt on return, so its rows are looked up again.
		waitFor(() -> again.getChildCount() == 3);
		rowsLaidOut(again, 2);
		View second = again.getChildAt(1);
		// Down, a 60 px move, then a move to 400 px left of the start and an up there leave the
		// row's last child shifted left, exposing delete.
		touch(again, second, MotionEvent.ACTION_DOWN, 0);
		touch(again, second, MotionEvent.ACTION_MOVE, -60);
		touch(again, second, MotionEvent.ACTION_MOVE, -400);
		touch(again, second, MotionEvent.ACTION_UP, -400);
		assertTrue(((ViewGroup) second).getChildAt(((ViewGroup) second).getChildCount() - 1).getTranslationX() < 0);
		second.findViewById(R.id.usermsg_del).performClick();
		assertEquals("成功删除消息", ShadowToast.getTextOfLatestToast());
		// The store drops to two messages and unread to one, so the deleted message was unread.
		assertEquals(2, dao.getMessageInfo().size());
		assertEquals(1, dao.getIsreadCount());
		waitFor(() -> again.getChildCount() == 2);
		rowsLaidOut(again, 1);
		// 再进消息中心：后台的消息合并进本地库，删除的不回来，已读的仍已读
		click(shell, R.id.left);
		waitScreen(shell, HcxMyCountFragment.class);
		row(shell, R.id.lv_person_info_more2, 0);
		waitScreen(shell, HcxMessageFragment.class);
		// Gives the reload time to merge the backend's messages into the store before the list is
		// read.
		pause(1500);
		String shown = texts(v(shell, R.id.a_usermsg_lv1));
		assertTrue(shown, shown.contains("新功能上线") && shown.contains("系统升级通知") && !shown.contains("春节公交安排"));
		assertEquals(2, dao.getMessageInfo().size());
		assertEquals(1, dao.getIsreadCount());
	}

	/** 每行摘要在标题之下，标题外至多一层角标框（红点不叠加）；未读行的红点在标题的右上角、文字之后 */
	private static void rowsLaidOut(ListView list, int unread) {
		// Counts visible badges, to compare with the expected unread count at the end.
		int dots = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.msg_title);
			View summary = list.getChildAt(i).findViewById(R.id.msg_summary);
			int[] t = new int[2], s = new int[2];
			title.getLocationInWindow(t);
			summary.getLocationInWindow(s);
			// The summary's top must be at or below the title's bottom, in window coordinates.
			assertTrue(s[1] >= t[1] + title.getHeight());
			// Allows the title one wrapper layer between it and the summary's parent.
			assertTrue(title.getParent() == summary.getParent() || title.getParent().getParent() == summary.getParent());
			// A badge, when present, is the second child of the title's parent.
			View dot = ((ViewGroup) title.getParent()).getChildAt(1);
			if (dot instanceof BadgeView && dot.getVisibility() == View.VISIBLE) {
				// The badge shares the title's right edge, and its top lies in the upper half of
				// the title's height.
				assertTrue(dot.getRight() == title.getRight() && dot.getTop() >= title.getTop() && dot.getTop() < title.getHeight() / 2);
				// The badge starts after the title's left padding plus its measured text width, so
				// it never covers the words.
				assertTrue(dot.getLeft() >= title.getLeft() + title.getPaddingLeft() + title.getPaint().measureText(title.getText().toString()));
				dots++;
			}
		}
		assertEquals(unread, dots);
	}

	private static void pause(long ms) {
		// Each waitFor step also advances the looper by 50 ms, so the app's clock moves on while
		// real time passes.
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private static void touch(ListView list, View row, int action, float dx) {
		long t = SystemClock.uptimeMillis();
		// Places the pointer 20 px inside the row's right edge plus dx, at the row's vertical
		// centre, in list coordinates; down time and event time are the same.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, row.getLeft() + row.getWidth() - 20 + dx, row.getTop() + row.getHeight() / 2f, 0));
	}

	/** 图片加载器内存里的头像 images/user10001.jpg（后台 getUserIcon 给的地址） */
	private static Object avatar() {
		// Cache keys begin with the image URL and may carry more after it, hence startsWith.
		for (String k : ImageLoader.getInstance().getMemoryCache().keys()) {
			if (k.startsWith(Configuage.getImage("images/user10001.jpg"))) {
				return ImageLoader.getInstance().getMemoryCache().get(k);
			}
		}
		// An empty string never equals a bitmap, so the caller's wait keeps going until the image
		// is cached.
		return "";
	}

	private static void popupDismiss() {
		if (popup() != null && popup().isShowing()) {
			popup().dismiss();
		}
	}
}
