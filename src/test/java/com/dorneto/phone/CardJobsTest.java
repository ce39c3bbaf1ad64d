/*
 * Covers card information, avatar change from the album and the camera, the camera base
 * activities, logout, the balance page, the spending ring and the yearly bill grid, each driven
 * through Robolectric against the local backend. Native graphics let drawn pixels be read back.
 * Expected values come straight from the backend through api, which reuses the app's current
 * session token, so assertions follow whatever data the backend holds. openCardInfo and openGrid
 * reach screens through the UI. grid and expectedGrid encode the twelve month cells as Y, B or -
 * for comparison, and waitForWave and color sample the wave view by drawing it into bitmaps.
 */
package com.dorneto.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentValues;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.MyApplication;
import com.galdelin.htx.base.SharedPreferencesUtil;
import com.galdelin.htx.db.ADDao;
import com.galdelin.util.CameraActivity;
import com.galdelin.util.CameraSimpleActivity;
import com.galdelin.util.mobile.http.SyncHttpClient;
import com.galdelin.util.view.CircleConsumeRecordView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.john.waveview.WaveView;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.LocalDate;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 卡片信息、头像、注销、余额、消费记录、账单 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardJobsTest extends AppTestBase {
	/**
	 * The account used throughout, logged in either by openCardInfo through the UI or by
	 * launchLoggedIn.
	 */
	static final String PHONE = "13800138000", PWD = "123456";
	/**
	 * Where the app keeps its local copy of the avatar; dropHead removes it after each test.
	 */
	static final File HEAD = new File("/sdcard/myHead/head.jpg");

	@After
	public void dropHead() {
		// Deletes the file, then its two parent directories; File.delete fails without throwing on
		// a non-empty directory, so only directories left empty go.
		HEAD.delete();
		HEAD.getParentFile().delete();
		HEAD.getParentFile().getParentFile().delete();
	}

	@Test
	public void cardInfoShowsRowsNameAndAvatar() throws Exception {
		HcxTabMainActivity shell = launchToShell();
		HcxCardInfoFragment ci = openCardInfo(shell);
		// The card record from the backend supplies the expected phone-card number and opening
		// date.
		JsonObject card = api("getCardInfo", "").getAsJsonObject("result");
		// The opening date is the last row, so waiting for it waits for the whole list.
		waitFor(() -> texts(ci.getView()).contains(card.get("activityCardDate").getAsString()));
		assertTrue(texts(ci.getView()).contains("张小明"));
		// Checks the rows' exact order and labels, one text a line as texts produces them.
		assertTrue(texts(ci.getView()).contains("手机号码\n" + PHONE + "\n手机深圳通号码\n"
				+ card.get("sztCardNo").getAsString() + "\n开通时间\n" + card.get("activityCardDate").getAsString()));
		// 头像 (request 104)：后台的图片
		byte[] icon = get(api("getUserIcon", "").getAsJsonObject("result").get("iconUrl").getAsString());
		Bitmap served = BitmapFactory.decodeByteArray(icon, 0, icon.length);
		// Takes the served image's centre pixel as the colour the screen should end up showing.
		int want = served.getPixel(served.getWidth() / 2, served.getHeight() / 2);
		ImageView head = (ImageView) ci.getView().findViewById(R.id.user_head);
		// near allows up to 8 per channel, since decoding and scaling can shift colours slightly.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& near(centre(((BitmapDrawable) head.getDrawable()).getBitmap()), want));
	}

	@Test
	public void changeAvatarFromAlbumUploadsAndKeepsIt() throws Exception {
		// Mounted storage lets the app write its local avatar copy.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HcxTabMainActivity shell = launchToShell();
		HcxCardInfoFragment ci = openCardInfo(shell);
		View panel = ci.getView().findViewById(R.id.photo_view);
		ci.getView().findViewById(R.id.user_head).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		ci.getView().findViewById(R.id.album).performClick();
		Intent pick = shadowOf(shell).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Returned as the picked photo; the crop intent must carry the same URI.
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(shell).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = shadowOf(shell).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		assertEquals(150, crop.getIntExtra("outputX", 0));
		// A 150x150 bitmap in the data extra stands for the crop result, filled red so the saved
		// copies can be recognised.
		Bitmap cut = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cut.eraseColor(Color.rgb(200, 30, 30));
		shadowOf(shell).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cut));
		waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful upload hides the photo panel.
		assertEquals(View.GONE, panel.getVisibility());
		// 后台保存的头像是上传的 150x150 JPEG，本地也留了一份
		byte[] served = get(api("getUserIcon", "").getAsJsonObject("result").get("iconUrl").getAsString());
		Bitmap up = BitmapFactory.decodeByteArray(served, 0, served.length);
		// 0xFF is the first byte of a JPEG start marker, so the backend holds JPEG data.
		assertEquals((byte) 0xFF, served[0]);
		assertEquals(150, up.getWidth());
		// JPEG compression shifts colours a little, hence the tolerance of 8 on red.
		assertTrue(Math.abs(Color.red(up.getPixel(75, 75)) - 200) < 8);
		byte[] kept = java.nio.file.Files.readAllBytes(HEAD.toPath());
		assertEquals(150, BitmapFactory.decodeByteArray(kept, 0, kept.length).getWidth());
		// 后台换成蓝色头像后，我的账户与卡片信息仍显示本地保存的 (红色)，注销照常
		java.io.ByteArrayOutputStream blue = new java.io.ByteArrayOutputStream();
		cut.eraseColor(Color.BLUE);
		cut.compress(Bitmap.CompressFormat.JPEG, 90, blue);
		// Uploads blue as Base64, URL-encoded because Base64 may contain + and /.
		api("saveUserIcon", "icon=" + java.net.URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(blue.toByteArray()), "UTF-8"));
		ci.getView().findViewById(R.id.left).performClick();
		waitFor(() -> current(shell) instanceof HcxMyCountFragment);
		// The account header still shows red, read from the local copy, not from the backend's
		// blue image.
		assertTrue(red((ImageView) current(shell).getView().findViewById(R.id.header_logo)));
		current(shell).getView().findViewById(R.id.login_view).performClick();
		HcxCardInfoFragment again = (HcxCardInfoFragment) current(shell);
		// The real sleep plus a drain let the card screen's delayed first load and avatar fetch
		// land before its colour is checked.
		Thread.sleep(1000);
		waitFor(() -> true);
		assertTrue(red((ImageView) again.getView().findViewById(R.id.user_head)));
		again.getView().findViewById(R.id.zhuxiao).performClick();
		waitFor(() -> "已退出当前账号!".equals(ShadowToast.getTextOfLatestToast()));
		// Logout returns to the account tab and clears the login flag.
		assertTrue(current(shell) instanceof HcxMyCountFragment);
		assertFalse(MyApplication.IS_LOGIN);
	}

	private static boolean red(ImageView v) {
		int c = centre(((BitmapDrawable) v.getDrawable()).getBitmap());
		// Red above 180 with blue below 60 tells the red upload apart from the blue server image.
		return Color.red(c) > 180 && Color.blue(c) < 60;
	}

	@Test
	public void avatarRulesCameraSizeAndCancel() throws Exception {
		// Registers MediaScanner under the authority "media", so the app's calls to the media
		// provider get answers.
		Robolectric.buildContentProvider(MediaScanner.class).create("media");
		HcxTabMainActivity shell = launchToShell();
		HcxCardInfoFragment ci = openCardInfo(shell);
		View panel = ci.getView().findViewById(R.id.photo_view);
		ci.getView().findViewById(R.id.cardhead_view).performClick();
		ci.getView().findViewById(R.id.takephoto).performClick();
		Intent camera = shadowOf(shell).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is asked to write straight to the local avatar path.
		assertTrue(out.getPath().endsWith("/head.jpg"));
		// 拍照取消：不裁剪
		shadowOf(shell).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// A cancelled capture starts no crop.
		assertNull(shadowOf(shell).getNextStartedActivity());
		ci.getView().findViewById(R.id.takephoto).performClick();
		camera = shadowOf(shell).getNextStartedActivity();
		// A successful capture with null data still crops the output URI the camera was given.
		shadowOf(shell).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(shell).getNextStartedActivity();
		assertEquals(out, crop.getData());
		// 超过 100KB 的图：提示，不上传，面板留着
		shadowOf(shell).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		assertEquals("请将图片设为小于100kb", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, panel.getVisibility());
		// A refused image leaves no local copy and keeps the panel open.
		assertFalse(HEAD.exists());
		// 裁剪取消 (没有 data)：什么都不做；取消按钮收起面板
		ci.onActivityResult(3, Activity.RESULT_CANCELED, null);
		// The cancel button hides the panel without any upload.
		ci.getView().findViewById(R.id.cancel).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	/** 拍照/选图基类 (CameraActivity, CameraSimpleActivity)：相机打开期间重建、取不到路径的图、解不开的图 */
	@Test
	public void cameraScreensKeepPathsAndRefuseUnreadPictures() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaScanner.class).create("media");
		ActivityController<Cam> cam = Robolectric.buildActivity(Cam.class).setup();
		// With the argument 0 this starts the camera intent that carries an output URI.
		cam.get().doSelectPhoto(0);
		Uri out = shadowOf(cam.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Recreating while the camera is open checks that the output path survives, since the
		// result reaches the new instance.
		cam.recreate();
		shadowOf(cam.get()).callOnActivityResult(CameraActivity.OPEN_CAMERA, Activity.RESULT_OK, null);
		assertEquals(out, shadowOf(cam.get()).getNextStartedActivity().getData());
		// 相册返回的图取不到路径：不复制，不报成功
		SimpleCam simple = Robolectric.buildActivity(SimpleCam.class).setup().get();
		simple.camera(CameraSimpleActivity.PICTURE);
		// MediaScanner.query returns null, so the picked image has no resolvable path and
		// onPicResult is never called.
		shadowOf(simple).receiveResult(shadowOf(simple).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(0, simple.results);
		// 解不开的图：压缩返回 null
		java.nio.file.Files.write(new File(simple.bp).toPath(), "not a picture".getBytes());
		assertNull(simple.imageZip(simple.bp, simple.bpzip));
		assertNull(cam.get().imageZip(simple.bp, simple.bpzip));
	}

	/**
	 * Minimal concrete subclasses with empty callbacks, so the abstract base activities can be
	 * built.
	 */
	public static class Cam extends CameraActivity {
		public void onSuccess(String json, int key) {}
		public void initListener() {}
		public void initData() {}
		public void initView() {}
		public void onClick(View v) {}
	}

	public static class SimpleCam extends CameraSimpleActivity {
		int results;
		/**
		 * Counts picture results, so a refused pick can be shown as zero calls.
		 */
		public void onPicResult(int type) { results++; }
		public void onSuccess(String json, int key) {}
		public void initListener() {}
		public void initData() {}
		public void initView() {}
		public void onClick(View v) {}
	}

	@Test
	public void logoutClearsAccountEndsSessionAndGoesBack() throws Exception {
		HcxTabMainActivity shell = launchToShell();
		HcxCardInfoFragment ci = openCardInfo(shell);
		// Keeps the token so the backend can be asked afterwards whether the session really ended.
		String session = SyncHttpClient.SESSION;
		ci.getView().findViewById(R.id.zhuxiao).performClick();
		waitFor(() -> "已退出当前账号!".equals(ShadowToast.getTextOfLatestToast()));
		SharedPreferencesUtil sp = new SharedPreferencesUtil(shell);
		// Concatenating three preference values and comparing with "" checks that all three are
		// empty at once.
		assertEquals("", sp.getString("dguaognjdFDAOSGIJU") + sp.getString("buaondslsdaofjdsjfsda") + sp.getString("fdlfosdafldsjfos"));
		// The default true means this passes only if the app stored false under that key.
		assertFalse(sp.getBoolean("ugvdsoanvdfsdalk;", true));
		assertFalse(MyApplication.IS_LOGIN);
		assertEquals("", SyncHttpClient.SESSION);
		Fragment back = current(shell);
		assertTrue(back instanceof HcxMyCountFragment);
		assertEquals(View.VISIBLE, back.getView().findViewById(R.id.unlogin_view).getVisibility());
		// 后台的会话已结束
		SyncHttpClient.SESSION = session;
		JsonObject r = api("getBalance", "");
		assertFalse(r.get("success").getAsBoolean());
		assertEquals("请先登录", r.get("message").getAsString());
	}

	@Test
	public void balanceShowsAmountWaveTipsAndOpensTopUp() throws Exception {
		HcxTabMainActivity shell = launchLoggedIn(PHONE, PWD);
		// 6 is the grid item id of the balance page, matched by openGrid.
		HcxYeFragment ye = (HcxYeFragment) openGrid(shell, 6, HcxYeFragment.class);
		View v = ye.getView();
		waitFor(() -> ((TextView) v.findViewById(R.id.c_amount)).length() > 0);
		JsonObject b = api("getBalance", "").getAsJsonObject("result");
		// The expected deadline text is formatted with the app's own Util.getDay.
		String day = com.galdelin.util.Util.getDay(b.get("deadline").getAsString());
		// Integer and decimal parts sit in separate views, so texts splits them with a newline.
		assertTrue(texts(v).contains("56\n.30元\n您的账户仅余56.30元\n截止到" + day + "\n"));
		// The backend's balance falls in the orange band.
		waitForWave(v, R.color.orangecircle, R.color.ringorange, R.color.aboveorange_bg);
		// 余额提示：取到后存入本地，显示在余额页
		waitFor(() -> texts(v).contains("余额提醒"));
		assertTrue(texts(v).contains("余额不足10元时请及时充值"));
		// The tip is stored in the local ad table under accountBalanceTips before it is shown.
		assertEquals("余额提醒", new ADDao(shell).getAdBeans("accountBalanceTips").get(0).getAd_name());
		share(ye);
		// The top-up button opens the pay page.
		v.findViewById(R.id.ye_bt_view).performClick();
		assertTrue(current(shell) instanceof HcxPayFragment);
	}

	@Test
	public void balanceColourBandsAndSplit() throws Exception {
		HcxTabMainActivity shell = launchLoggedIn(PHONE, PWD);
		HcxYeFragment ye = (HcxYeFragment) openGrid(shell, 6, HcxYeFragment.class);
		View v = ye.getView();
		waitFor(() -> ((TextView) v.findViewById(R.id.c_amount)).length() > 0);
		int[] red = { R.color.redcircle, R.color.ringred, R.color.abovered_bg }, orange = { R.color.orangecircle, R.color.ringorange,
				R.color.aboveorange_bg }, green = { R.color.greencircle, R.color.ringgreen, R.color.abovegreen_bg };
		// Band edges: below 30 is red, 30 up to 99.99 orange, 100 and above green, matching the
		// bands array row by row.
		String[] amounts = { "29.99", "30.00", "99.99", "100.00", "1280.05" };
		int[][] bands = { red, orange, orange, green, green };
		for (int i = 0; i < amounts.length; i++) {
			// Feeds a reply straight into the page's callback, so each amount can be shown without
			// changing the backend.
			ye.reqCallBack("{\"success\":true,\"result\":{\"balance\":\"" + amounts[i] + "\",\"deadline\":\"2026-01-02 10:00:00\"}}", 101, 2);
			// For example, 29.99 must appear as "29\n.99元" followed by the summary line with
			// 29.99.
			assertTrue(texts(v).contains(amounts[i].replace(".", "\n.") + "元\n您的账户仅余" + amounts[i] + "元\n截止到2026年1月2日"));
			waitForWave(v, bands[i][0], bands[i][1], bands[i][2]);
		}
		// 没有小数点的余额
		ye.reqCallBack("{\"success\":true,\"result\":{\"balance\":\"12\",\"deadline\":\"2026-01-02 10:00:00\"}}", 101, 2);
		// A whole amount gains ".00" in the large display, while the summary keeps the backend's
		// "12".
		assertTrue(texts(v).contains("12\n.00元\n您的账户仅余12元"));
	}

	/**
	 * Fixes the screen size, because the ring's geometry is worked out from display metrics.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void spendingShowsMonthTotalsRingAndRows() throws Exception {
		HcxTabMainActivity shell = launchLoggedIn(PHONE, PWD);
		BaseFragment cr = openGrid(shell, 7, HcxConsumeRecordFragment.class);
		View v = cr.getView();
		waitFor(() -> ((TextView) v.findViewById(R.id.time_consume_record)).length() > 0);
		// The month number has no leading zero, for example 3 rather than 03.
		String month = String.valueOf(LocalDate.now().getMonthValue());
		JsonObject s = api("statisticsSjsztConsume", "date=" + month).getAsJsonObject("result");
		String total = s.get("totalAmount").getAsString();
		String[] keys = { "metroAmount", "busAmount", "taxiAmount", "otherAmount" }, names = { "地铁", "公交", "的士", "购物" };
		assertEquals("截止到" + month + "月,您总共消费" + total + "元", ((TextView) v.findViewById(R.id.time_consume_record)).getText().toString());
		assertTrue(texts(v.findViewById(R.id.circle_view)).contains(total.replace(".", "\n.") + "元"));
		ListView lv = (ListView) v.findViewById(R.id.consumerecore_lv);
		assertEquals(4, lv.getAdapter().getCount());
		float[] per = new float[4];
		for (int j = 0; j < 4; j++) {
			String a = s.get(keys[j]).getAsString();
			Map<?, ?> row = (Map<?, ?>) lv.getAdapter().getItem(j);
			// Each adapter row is a map whose name, moneyinte and moneydecm values join to the
			// category name and its amount.
			assertEquals(names[j] + a, "" + row.get("name") + row.get("moneyinte") + row.get("moneydecm"));
			// Each category's share of the total, in percent.
			per[j] = Float.parseFloat(a) / Float.parseFloat(total) * 100;
		}
		// 环 (w360dp-h640dp)：整个在视图内，每类的弧按占总额的比例，颜色按类；金额在环心
		ViewGroup box = (ViewGroup) v.findViewById(R.id.circle_view);
		View ring = box.getChildAt(0);
		assertTrue(ring instanceof CircleConsumeRecordView);
		int[] rgb = { Color.rgb(114, 206, 154), Color.rgb(102, 218, 252), Color.rgb(247, 210, 103), Color.rgb(254, 144, 142) };
		android.util.DisplayMetrics dm = shell.getResources().getDisplayMetrics();
		// Integer division: if heightPixels were 1280, rd = 1280 / 2 / 3 = 213 and cy = 223.
		float cx = dm.widthPixels / 2, cy = dm.heightPixels / 2 / 3 + 10, rd = dm.heightPixels / 2 / 3;
		assertTrue(cx + rd <= box.getWidth() && cy + rd <= box.getHeight() && cx >= rd && cy >= rd);
		Thread.sleep(1500);
		Bitmap bmp = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
		box.draw(new Canvas(bmp));
		int[] degrees = new int[4];
		// Samples each whole degree at its half-degree midpoint on two radii, 0.6 and 0.92 of rd,
		// and counts the degree for a category when either sample has exactly that category's
		// colour.
		for (int d = 0; d < 360; d++) {
			double a = Math.toRadians(d + 0.5);
			for (int j = 0; j < 4; j++) {
				degrees[j] += bmp.getPixel((int) (cx + 0.6 * rd * Math.cos(a)), (int) (cy + 0.6 * rd * Math.sin(a))) == rgb[j]
						|| bmp.getPixel((int) (cx + 0.92 * rd * Math.cos(a)), (int) (cy + 0.92 * rd * Math.sin(a))) == rgb[j] ? 1 : 0;
			}
		}
		for (int j = 0; j < 4; j++) {
			// degrees / 3.6 turns degrees into percent; a 25% category should cover about 90
			// degrees, within 2 points either way.
			assertEquals(names[j], per[j], degrees[j] / 3.6f, 2);
		}
		// The amount block is the parent of the view with id 10000.
		View amount = (View) v.findViewById(10000).getParent();
		int[] at = new int[2], in = new int[2];
		amount.getLocationInWindow(at);
		box.getLocationInWindow(in);
		// hole is half the radius; the amount block must fit within a square of side rd centred on
		// the ring.
		float ax = at[0] - in[0], ay = at[1] - in[1], hole = rd / 2;
		assertTrue(ax >= cx - hole && ax + amount.getWidth() <= cx + hole && ay >= cy - hole && ay + amount.getHeight() <= cy + hole);
		share(cr);
	}

	@Test
	public void billsGridStepsYearsAndOpensMonthDetail() throws Exception {
		HcxTabMainActivity shell = launchLoggedIn(PHONE, PWD);
		BaseFragment po = openGrid(shell, 4, HcxPayOrderFragment.class);
		// opened also waits until the month cells are drawn for the current year.
		LocalDate now = LocalDate.now(), open = opened(po);
		TextView mid = (TextView) po.getView().findViewById(R.id.tv_mid);
		assertEquals(now.getYear() + "年", mid.getText().toString());
		// 年份只能在开通年到今年之间翻
		po.getView().findViewById(R.id.tv_right).performClick();
		assertEquals(now.getYear() + "年", mid.getText().toString());
		// Each step back redraws the grid, checked against expectedGrid down to the opening year.
		for (int y = now.getYear() - 1; y >= open.getYear(); y--) {
			po.getView().findViewById(R.id.tv_left_year).performClick();
			assertEquals(y + "年", mid.getText().toString());
			assertEquals(expectedGrid(y, now, open), grid(po));
		}
		// Stepping left at the opening year changes nothing.
		po.getView().findViewById(R.id.tv_left).performClick();
		assertEquals(open.getYear() + "年", mid.getText().toString());
		// Returns to the current year before opening its month.
		for (int y = open.getYear(); y < now.getYear(); y++) {
			po.getView().findViewById(R.id.tv_right_year).performClick();
		}
		// 本月的账单
		po.getView().findViewById(cell(now.getMonthValue())).performClick();
		Fragment poi = current(shell);
		assertTrue(poi instanceof HcxPayOrderInfoFragment);
		// The backend takes the month as year-dash-two-digit month.
		String ym = String.format("%d-%02d", now.getYear(), now.getMonthValue());
		JsonObject m = api("querySjsztConsumeStatistic", "date=" + ym).getAsJsonObject("result");
		waitFor(() -> texts(poi.getView()).contains("刷卡次数"));
		// The period runs from the 1st to the month's last day, from lengthOfMonth.
		assertTrue(texts(poi.getView()).contains(now.getYear() + "年" + now.getMonthValue() + "月1日 至 " + now.getYear() + "年"
				+ now.getMonthValue() + "月" + now.lengthOfMonth() + "日\n"));
		assertTrue(texts(poi.getView()).contains("手机号码：" + PHONE + "\n您本月手机深圳通刷卡次数为" + m.get("frequency").getAsInt()
				+ "次\n本月充值金额：" + m.get("rechargeAmount").getAsString() + "元\n本月消费金额：" + m.get("totalAmount").getAsString() + "元"));
	}

	@Test
	public void billsMonthBeforeOpeningDoesNothingAndEmptyMonthSaysSo() throws Exception {
		HcxTabMainActivity shell = launchLoggedIn(PHONE, PWD);
		BaseFragment po = openGrid(shell, 4, HcxPayOrderFragment.class);
		LocalDate now = LocalDate.now(), open = opened(po);
		// A later month of the current year opens nothing; there is none in December, so the step
		// is skipped then.
		if (now.getMonthValue() < 12) {
			po.getView().findViewById(cell(12)).performClick();
			assertTrue(current(shell) == po);
		}
		// Steps back to the opening year with tv_left.
		for (int y = now.getYear(); y > open.getYear(); y--) {
			po.getView().findViewById(R.id.tv_left).performClick();
		}
		// The month before opening opens nothing; the step is skipped when the card opened in
		// January.
		if (open.getMonthValue() > 1) {
			po.getView().findViewById(cell(open.getMonthValue() - 1)).performClick();
			assertTrue(current(shell) == po);
		}
		// 开通当月没有消费和充值
		po.getView().findViewById(cell(open.getMonthValue())).performClick();
		Fragment poi = current(shell);
		assertTrue(poi instanceof HcxPayOrderInfoFragment);
		waitFor(() -> texts(poi.getView()).contains("刷卡次数"));
		// The opening month shows zeros for all three figures.
		assertTrue(texts(poi.getView()).contains("您本月手机深圳通刷卡次数为0次\n本月充值金额：0元\n本月消费金额：0元"));
		// popupText in this class reads only tv_msg and returns null when no popup shows.
		assertEquals("没有当月消费信息", popupText());
	}

	@Test
	public void refusedAndFailedRequestsOnBalanceSpendingAndBills() throws Exception {
		HcxTabMainActivity shell = launchLoggedIn(PHONE, PWD);
		// 后台的会话已结束：余额页显示后台的消息
		get("logout?hcxtoken=" + SyncHttpClient.SESSION);
		BaseFragment ye = openGrid(shell, 6, HcxYeFragment.class);
		waitFor(() -> "请先登录".equals(popupText()));
		// The balance stays blank after the refusal.
		assertEquals("", ((TextView) ye.getView().findViewById(R.id.ye_money)).getText().toString());
		ye.getView().findViewById(R.id.left).performClick();
		// 连不上后台
		useServer("http://127.0.0.1:1/");
		ye = openGrid(shell, 6, HcxYeFragment.class);
		waitFor(() -> "网络异常,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
		ye.getView().findViewById(R.id.left).performClick();
		// Clearing toasts makes the next wait need a new toast, not the one left by the balance
		// page.
		ShadowToast.reset();
		BaseFragment cr = openGrid(shell, 7, HcxConsumeRecordFragment.class);
		waitFor(() -> "网络异常,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
		cr.getView().findViewById(R.id.left).performClick();
		openGrid(shell, 4, HcxPayOrderFragment.class);
		// The bill page shows a different network message from the other two pages.
		waitFor(() -> "网络异常,请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- helpers

	/** 系统的媒体库：拍照的 file:// 输出地址 (targetSdk 22) 由系统登记，这里原样交回 */
	public static class MediaScanner extends android.content.ContentProvider {
		/**
		 * Answers with the file URI of the path given as arg, under EXTRA_STREAM; the other
		 * methods answer with null or 0.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** 我的账户 → 登录 → 登录页登录 → 回到我的账户 → 卡片信息 */
	private static HcxCardInfoFragment openCardInfo(HcxTabMainActivity shell) {
		// Clicks the account tab by view id on the shell.
		shell.findViewById(R.id.radio_button3).performClick();
		waitFor(() -> current(shell) instanceof HcxMyCountFragment);
		current(shell).getView().findViewById(R.id.logorreg).performClick();
		Fragment login = current(shell);
		((TextView) login.getView().findViewById(R.id.et_phone)).setText(PHONE);
		((TextView) login.getView().findViewById(R.id.et_pass)).setText(PWD);
		login.getView().findViewById(R.id.login_btn).performClick();
		// Both conditions are needed, because the account tab is shown again before login has
		// finished too.
		waitFor(() -> current(shell) instanceof HcxMyCountFragment && MyApplication.IS_LOGIN);
		current(shell).getView().findViewById(R.id.login_view).performClick();
		HcxCardInfoFragment ci = (HcxCardInfoFragment) current(shell);
		// An adapter on the list means the card data has arrived.
		waitFor(() -> ((ListView) ci.getView().findViewById(R.id.lv_person_info)).getAdapter() != null);
		return ci;
	}

	/** 首页宫格中按 ID 点一项，等所开的页 */
	private static BaseFragment openGrid(HcxTabMainActivity shell, long id, Class<?> page) {
		waitFor(() -> current(shell) instanceof HomeFragment);
		AdapterView<?> grid = (AdapterView<?>) current(shell).getView().findViewById(R.id.dragGridView);
		// Matches the item id, not the position; performItemClick gets a null view. If no item has
		// the id, the wait below times out.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItemId(i) == id) {
				grid.performItemClick(null, i, id);
			}
		}
		waitFor(() -> page.isInstance(current(shell)));
		return (BaseFragment) current(shell);
	}

	private static void share(BaseFragment page) {
		// Reopens the share menu for each of the three buttons, and each button must close it.
		for (int id : new int[] { R.id.btn_zfb, R.id.btn_yl, R.id.btn_cft }) {
			page.getView().findViewById(R.id.right).performClick();
			PopupWindow pop = popup();
			assertEquals("分享地址\n微信好友\n微信朋友圈\n新浪微博\n", texts(pop.getContentView()));
			pop.getContentView().findViewById(id).performClick();
			assertFalse(pop.isShowing());
		}
	}

	private static String popupText() {
		PopupWindow pop = popup();
		return pop == null || !pop.isShowing() ? null : ((TextView) pop.getContentView().findViewById(R.id.tv_msg)).getText().toString();
	}

	/** 波浪球：外圈、圆环 (水位以上透出)、水位以下的颜色 */
	private static void waitForWave(View page, int outer, int ring, int below) {
		WaveView w = (WaveView) page.findViewById(R.id.waveview);
		android.content.res.Resources r = page.getResources();
		// The ring colour is expected at two points, in the ring and above the water level.
		String want = r.getColor(outer) + "," + r.getColor(ring) + "," + r.getColor(ring) + "," + r.getColor(below);
		int cx = w.getWidth() / 2, cy = w.getHeight() / 2, rd = Math.min(cx, cy);
		// Samples the vertical centre line at 1/20 and 3/20 of the radius below the top, then
		// halfway above and below the centre; with cy and rd both 100 that is y 5, 15, 50 and 150.
		waitFor(() -> want.equals(color(w, cx, cy - rd + rd / 20) + "," + color(w, cx, cy - rd + rd * 3 / 20) + ","
				+ color(w, cx, cy - rd / 2) + "," + color(w, cx, cy + rd / 2)));
	}

	private static int color(View view, int x, int y) {
		// The bitmap is made large enough to contain the sample point even if the view is smaller.
		Bitmap bmp = Bitmap.createBitmap(Math.max(x + 1, view.getWidth()), Math.max(y + 1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp.getPixel(x, y);
	}

	private static int centre(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static boolean near(int a, int b) {
		// Each channel may differ by up to 8.
		return Math.abs(Color.red(a) - Color.red(b)) < 9 && Math.abs(Color.green(a) - Color.green(b)) < 9
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 9;
	}

	private static int cell(int month) {
		int[] ids = { R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6, R.id.ll_7, R.id.ll_8, R.id.ll_9, R.id.ll_10,
				R.id.ll_11, R.id.ll_12 };
		// Months run 1 to 12; any other value throws ArrayIndexOutOfBoundsException.
		return ids[month - 1];
	}

	/** 开通日；等月份格按它画好 */
	private static LocalDate opened(BaseFragment po) throws Exception {
		String date = api("getCardInfo", "").getAsJsonObject("result").get("activityCardDate").getAsString();
		// The first ten characters hold the year-month-day part that LocalDate.parse accepts.
		LocalDate now = LocalDate.now(), open = LocalDate.parse(date.substring(0, 10));
		waitFor(() -> grid(po).equals(expectedGrid(now.getYear(), now, open)));
		return open;
	}

	/** 每月一字：Y 本月 (黄)，B 可查 (蓝)，- 不可查 (透明) */
	private static String grid(BaseFragment po) {
		StringBuilder sb = new StringBuilder();
		for (int m = 1; m <= 12; m++) {
			View c = po.getView().findViewById(cell(m));
			// A plain colour background counts as no resource and so reads as '-'.
			int res = c.getBackground() instanceof ColorDrawable ? 0
					: shadowOf(c.getBackground()).getCreatedFromResId();
			sb.append(res == R.drawable.hcx_search_yellow_month ? 'Y' : res == R.drawable.hcx_search_blue_month ? 'B' : '-');
		}
		return sb.toString();
	}

	private static String expectedGrid(int year, LocalDate now, LocalDate open) {
		StringBuilder sb = new StringBuilder();
		for (int m = 1; m <= 12; m++) {
			boolean before = year == open.getYear() && m < open.getMonthValue(), after = year == now.getYear() && m > now.getMonthValue();
			// With the current year as the opening year, opening month 3 and current month 5, this
			// gives "--BBY-------".
			sb.append(before || after ? '-' : year == now.getYear() && m == now.getMonthValue() ? 'Y' : 'B');
		}
		return sb.toString();
	}

	/** 用 app 的会话直接问后台 */
	private static JsonObject api(String name, String query) throws Exception {
		// Sends the app's session token as hcxtoken, so the backend answers as for the logged-in
		// app; an empty query leaves a trailing &.
		return new Gson().fromJson(new String(get(name + "?hcxtoken=" + SyncHttpClient.SESSION + "&" + query), "UTF-8"), JsonObject.class);
	}

	private static byte[] get(String path) throws Exception {
		// Goes to backend.port directly, so it is unaffected by useServer pointing the app
		// elsewhere.
		try (InputStream in = new URL("http://127.0.0.1:" + backend.port() + "/" + path).openStream()) {
			return in.readAllBytes();
		}
	}
}
