package com.dorneto.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.base.MyApplication;
import com.galdelin.util.mobile.encrypt.RsaUtil;
import com.galdelin.util.mobile.http.SyncHttpClient;
import com.nineoldandroids.animation.ValueAnimator;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 测试公用：后台（stubs/server，本机空闲端口）、主线程消息循环、Activity 跳转与屏幕文字。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static Backend backend;

	@Before
	public void setUpApp() throws Exception {
		if (backend == null) {
			backend = Backend.start(0);
		}
		useServer("http://127.0.0.1:" + backend.port() + "/");
		SyncHttpClient.SESSION = "";
		MyApplication.IS_LOGIN = false;
		MyApplication.IS_SZT = false;
		MyApplication.IS_NewMessage = false;
		// NineOldAndroids keeps its running animations in statics, while each test gets a new main looper
		ValueAnimator.clearAllAnimations();
	}

	/** Screens send their first load from a thread after 500 ms: it and its reply end inside this test, not the next. */
	@After
	public void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Points the app's one server setting at url and grants what the manifest asks, as an install does for targetSdk 22. */
	static void useServer(String url) {
		Configuage.SERVER = url;
		Configuage.EX_TEST = url;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Runs the main looper (and its clock) until the condition holds: replies come from the backend's threads. */
	static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out");
				}
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity that from starts, checks its class, and runs it as the system would. */
	static <T extends Activity> T next(final Activity from, Class<T> cls) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** First start from the launcher activity: the guide (which seeds the home grid), closed on its first page, opens the shell. */
	static HcxTabMainActivity firstStart() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		GuildActivity guide = next(welcome, GuildActivity.class);
		guide.findViewById(R.id.guide1_close).performClick();
		return next(guide, HcxTabMainActivity.class);
	}

	/** A later start from the launcher activity, through the splash to the tab shell. */
	static HcxTabMainActivity launchToShell() {
		firstStart();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		StartActivity start = next(welcome, StartActivity.class);
		return next(start, HcxTabMainActivity.class);
	}

	/** A later start with this account saved by an earlier login: the splash logs in by itself. */
	static HcxTabMainActivity launchLoggedIn(String phone, String password) {
		firstStart();
		RuntimeEnvironment.getApplication().getSharedPreferences("hcx", 0).edit()
				.putString("dguaognjdFDAOSGIJU", phone).putString("buaondslsdaofjdsjfsda", saved(password)).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		StartActivity start = next(welcome, StartActivity.class);
		return next(start, HcxTabMainActivity.class);
	}

	/** What a login saves for this password: the same RSA ciphertext that the login sends as pwd. */
	static String saved(String password) {
		try {
			return RsaUtil.getURLEncoder(password);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The screen in the shell's shared container. */
	static Fragment current(FragmentActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_realcontent);
	}

	/** The latest popup window the app showed. */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The texts a user sees in a view tree, one a line. */
	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
