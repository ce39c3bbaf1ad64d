/*
 * Starts the app from its launcher activity twice, with native graphics on a 360x640 dp screen,
 * against the server named by the app.server property. The first start is expected to reach the
 * guide; the second goes through the splash to the tab shell. For each screen reached, show prints
 * its visible texts and writes the rendered window to a PNG under target.
 */
package com.dorneto.phone;


import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动命令（README）：在 Robolectric 上从启动 Activity 运行本应用，连接已启动的后台（app.server，默认本机 18080），
 * 首次启动到引导页，第二次启动经闪屏到主界面；打印所到屏幕的文字，并写出 PNG（target/screen-*.png）。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		// No backend is started here; one must already be listening at this address.
		AppTestBase.useServer(System.getProperty("app.server", "http://127.0.0.1:18080/"));
		WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show("guide", AppTestBase.next(first, GuildActivity.class));

		// The second build of the same launcher activity now goes to the splash instead of the
		// guide.
		WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		StartActivity splash = AppTestBase.next(second, StartActivity.class);
		show("shell", AppTestBase.next(splash, HcxTabMainActivity.class));
	}

	private static void show(String name, Activity activity) throws Exception {
		// An always-true condition just drains the main looper once, so pending layout and posts
		// run before drawing.
		AppTestBase.waitFor(() -> true);
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + ": " + activity.getClass().getSimpleName() + " ==");
		System.out.print(AppTestBase.texts(root));
		// Uses the decor view's laid-out size; a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = "target/screen-" + name + ".png";
		// Overwrites any earlier file and fails if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG: " + file);
	}
}
