/*
 * Collects stateless static helpers used across the app: a caller-name lookup for log tags, info
 * logging, file copy, current date strings, date reformatting, app version lookup and a phone
 * number check. Each method stands alone. Date formats are created fresh on every call and use the
 * device's default locale and time zone.
 */
package com.galdelin.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

/**
 * 常用静态工具:日志、日期、版本号、手机号校验、文件复制
 */
public class Util {

	/** 调用处的类名(不含包名),用作日志tag */
	public static String getClassName() {
		// Index 0 of the stack trace is this method and index 1 is its caller, so a call from
		// HcxPayEnterFragment.onCreate gives com.dorneto.phone.HcxPayEnterFragment.
		String name = new Throwable().getStackTrace()[1].getClassName();
		// Keeps only the part after the last dot, here HcxPayEnterFragment; inner and anonymous
		// classes keep their $ suffix, as in Outer$1.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public static void log_result(String tag, String text) {
		// Logs at info level.
		Log.i(tag, text);
	}

	/** 复制文件 */
	public static void fileCopy(String from, String to) {
		try {
			InputStream in = new FileInputStream(from);
			// An existing target file is overwritten.
			OutputStream out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			// Any IOException is printed and not rethrown, so the method returns normally either
			// way.
			e.printStackTrace();
		}
	}

	/** 当前时间毫秒数 */
	public static long getNowTimeLong() {
		return System.currentTimeMillis();
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getNowDay2() {
		// Same yyyy-MM-dd form that getDayForm produces, so the two strings can be compared
		// directly.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 当前月份(1-12) */
	public static String getNowMonth() {
		// Pattern M has no leading zero, so March gives 3 and October gives 10.
		return new SimpleDateFormat("M").format(new Date());
	}

	/** "yyyy-MM-dd[ HH:mm:ss]" 转为 yyyy-MM-dd */
	public static String getDayForm(String time) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// parse stops after the date part and ignores any time that follows; parsing is lenient,
		// so an out-of-range month rolls over into the next year instead of failing.
		return sdf.format(sdf.parse(time));
	}

	/** "yyyy-MM-dd[ HH:mm:ss]" 转为 yyyy年M月d日 */
	public static String getDay(String time) throws ParseException {
		Date date = new SimpleDateFormat("yyyy-MM-dd").parse(time);
		// Month and day lose their leading zeros here, so 03 becomes 3.
		return new SimpleDateFormat("yyyy年M月d日").format(date);
	}

	public static String getAppVersionName(Context context) {
		// Both version lookups go through getPackageInfo with no flags.
		return getPackageInfo(context).versionName;
	}

	public static int getAppVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/** 本应用的包信息(本包总是存在) */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			// Wrapped as unchecked, so callers need no try block.
			throw new RuntimeException(e);
		}
	}

	/** 手机号:1开头,第二位3-9,共11位数字 */
	public static boolean isCellphone(String phone) {
		// matches needs the whole string to fit, so surrounding spaces or a +86 prefix fail; a
		// null phone throws NullPointerException.
		return phone.matches("1[3-9]\\d{9}");
	}
}
