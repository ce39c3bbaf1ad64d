// 新浪微博 SDK 的替身：分享的图片。
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

	private Bitmap bitmap;

	/**
	 * Keeps only the Bitmap reference, whereas the Weibo SDK compresses the bitmap into imageData
	 * bytes.
	 */
	public void setImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
