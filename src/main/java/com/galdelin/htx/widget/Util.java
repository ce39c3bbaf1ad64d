/*
 * Turns a bitmap into PNG bytes for sharing.
 */
package com.galdelin.htx.widget;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

/**
 * 分享用的图片工具
 */
public class Util {

	/** 位图转成 PNG 字节，needRecycle 为 true 时回收位图 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycled only after compressing; the caller must not use the bitmap afterwards.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
