/*
 * Wraps the image loader for showing network images, and offers a helper that makes the image
 * folder and one that writes a Bitmap to a file. The loader must be set up through the constructor
 * before getNetPic is called, while the two static helpers need no instance.
 */
package com.galdelin.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片工具:网络图片显示、图片目录、保存Bitmap
 */
public class ImageUtil {

	public ImageUtil(Context context) {
		// 重复初始化时图片加载器只打印警告
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	/** 异步加载网络图片到ImageView */
	public void getNetPic(ImageView image, String url) {
		// displayImage loads in the background and sets the image on the view when it arrives.
		ImageLoader.getInstance().displayImage(url, image);
	}

	/** 图片目录(以/结尾),不存在时创建 */
	public static String getDirectory() {
		// The folder is hcx/image on external storage; mkdirs does nothing if the folder already
		// exists.
		File dir = new File(Environment.getExternalStorageDirectory(), "hcx/image");
		dir.mkdirs();
		// The trailing slash lets callers append a file name directly.
		return dir.getPath() + "/";
	}

	/** 将Bitmap以JPEG写入path,失败返回null */
	public static File saveBitmaptoFile(Bitmap bitmap, String path) {
		File file = new File(path);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Any existing file at path is overwritten, and quality 100 keeps the most detail JPEG
			// allows.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// If opening or closing the file fails, the caller gets null instead of a file.
			return null;
		}
		return file;
	}
}
