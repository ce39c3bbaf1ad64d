/*
 * Abstract activity base that gets an image from the camera or the gallery and turns it into
 * files. camera() first generates fresh timestamped names and paths under
 * ImageUtil.getDirectory(), then starts a capture that writes to the file bn, or a gallery pick,
 * using the type as the request code. onActivityResult resolves any returned Uri to a file path,
 * passes picked paths to Util.fileCopy with bp, starts a square 250x250 crop for OPEN_CAMERA and
 * OPEN_PICTURE, and createPhoto saves the cropped bitmap as PNG at sp. Every step reads the same
 * path fields, which are also saved across recreation, so camera() must run before any result
 * arrives.
 */
package com.galdelin.util;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galdelin.htx.base.BaseActivity;
import com.galdelin.htx.base.MyApplication;
import com.dorneto.phone.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * @ClassName: CameraActivity
 * @Description: 封装了拍照以及转换接口的Activity
 */
public abstract class CameraActivity extends BaseActivity {
	private String TAG = Util.getClassName();
	/**
	 * 拍照
	 */
	public static final int OPEN_CAMERA = 1;
	/**
	 * 选取照片
	 */
	public static final int OPEN_PICTURE = 2;
	/**
	 * 缩放结果
	 */
	public static final int ZOOM_RESULT = 3;
	/**
	 * camera() launches CAMERA like OPEN_CAMERA and PICTURE like OPEN_PICTURE, but
	 * onActivityResult only copies a PICTURE result to bp and starts no crop for it.
	 */
	public static final int PICTURE = 4;
	public static final int CAMERA = 5;
	/**
	 * 打开拍照选项
	 */
	public static final int DIALOG_ID_IMAGE = 0x110;
	/**
	 * 真实大图的Bitmap
	 */
	private Bitmap photoBitMap;
	/**
	 * 图片的URI地址
	 */
	private Uri photoUri;
	/**
	 * 图片的全地址
	 */
	private String filePath;
	/**
	 * 图片类型的字符串
	 */
	public final String IMAGE_UNSPECIFIED = "image/*";
	public final int COMPRESS = 300;

	public String tempFile = null;
	/**
	 * These five are regenerated together by setPhoto() on each camera() call, nulled by
	 * cleanPhoto(), and carried across recreation by onSaveInstanceState.
	 */
	public String bn = null;//bigPhotoName
	public String bp = null;//bigPhotoPath
	public String bpzip = null;//bigphotoPathZip
	public String sn = null;//smallPhotoName
	public String sp = null;//smallPhotoPath

	/**
	 * Names are regenerated before launching, so each capture or pick writes to new files; a type
	 * matching no case still regenerates the names but starts nothing.
	 */
	public void camera(int type) {
		// 设置文件名称
		setPhoto();
		Intent intent = null;
		switch (type) {
		case CAMERA:
		case OPEN_CAMERA:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 组装图片全路径
			File file = new File(ImageUtil.getDirectory(), bn);
			// Deleting and recreating leaves an empty file at bn for the camera app to fill; a
			// createNewFile failure is only printed and the intent is still started.
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 将文件的URI写入拍照启动接口中
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			// The request code is the type itself, which is how onActivityResult tells OPEN_CAMERA
			// from CAMERA.
			startActivityForResult(intent, type);
			break;
		case PICTURE:
		case OPEN_PICTURE:
			// The picked item comes back as a content Uri in data, which getPhotoPath(Uri) turns
			// into a file path.
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			startActivityForResult(intent, type);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 如果返回的状态码不为0，则证明返回成功了
		if (resultCode != RESULT_CANCELED) {
			// 若data数据有意义 则继续执行拍摄后续步骤
			if (data != null) {
				// This runs for every successful request, crop results included; a Uri the media
				// query cannot resolve leaves filePath unchanged.
				photoUri = data.getData();
				if (photoUri != null) {
					String path = getPhotoPath(photoUri);
					if (path != null) {
						setPhotoPath(path);
					}
				}
			}
			// 如果是从打开相册获得
			if (requestCode == OPEN_PICTURE && getPhotoPath() != null) {
				//直接对其图片文件进行裁剪
				//path:选中图片文件路径
				//bigPhotoPath:真实大图存储路径
				Util.fileCopy(getPhotoPath(), bp);
				// Cropping starts only if a file exists at bp after the Util.fileCopy call.
				File imgFile = new File(bp);
				if (imgFile.exists()) {
					startPhotoZoom(Uri.fromFile(imgFile));
				}
			}
			// The capture was told to write to the file named bn, so filePath is pointed at bp
			// before cropping, replacing any path resolved from data.
			if (requestCode == OPEN_CAMERA) {
				//直接对其图片文件进行裁剪
				setPhotoPath(bp);
				File imgFile = new File(bp);
				if (imgFile.exists()) {
					startPhotoZoom(Uri.fromFile(imgFile));
				}
			}

			// The crop was started with return-data true, so the cropped bitmap arrives in the
			// extras, which createPhoto reads.
			if (requestCode == ZOOM_RESULT && data != null) {
				createPhoto(data.getExtras());
			}
			// 如果是从相册选取时
			if (requestCode == PICTURE && getPhotoPath() != null) {
				//复制到大图路径
				Util.fileCopy(getPhotoPath(), bp);
			}
		}
	}

	/**
	 * Returns null when bigImage is missing or undecodable; otherwise the downsampled,
	 * size-compressed bitmap from getImage is saved to zipImage by ImageUtil.saveBitmaptoFile and
	 * then recycled.
	 */
	public File imageZip(String bigImage, String zipImage) {
		Bitmap bitmap = getImage(bigImage);
		File newFile = null;
		if (bitmap != null && !bitmap.isRecycled()) {
			//压缩完的文件
			newFile = ImageUtil.saveBitmaptoFile(bitmap, zipImage);
			if (bitmap != null & !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		return newFile;
	}

	/**
	 * 相机或相册打开期间本Activity可能被销毁重建：保存图片的名字和地址
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The order bn, bp, bpzip, sn, sp must match the indices onRestoreInstanceState reads
		// back.
		outState.putStringArray("camera_paths", new String[] { bn, bp, bpzip, sn, sp });
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String[] paths = savedInstanceState.getStringArray("camera_paths");
		// Without a saved array the current fields are kept as they are.
		if (paths != null) {
			bn = paths[0];
			bp = paths[1];
			bpzip = paths[2];
			sn = paths[3];
			sp = paths[4];
		}
	}

	/**
	 * 取出裁剪后的Bitmap并保存为小图
	 * 
	 * @param b
	 */
	public Bitmap createPhoto(Bundle b) {
		// Reads the bitmap under "data", the 250x250 crop asked for in startPhotoZoom; returns
		// null when the bundle or that entry is missing, or when writing fails.
		Bitmap bitmap = null;
		if (b != null && b.getParcelable("data") != null) {
			// 取出bundle中的图片
			if (photoBitMap != null) {
				photoBitMap.recycle();
			}
			photoBitMap = (Bitmap) b.getParcelable("data");
			// 定义文件
			File f = new File(sp);
			try {
				if (f.exists()) {
					f.delete();
				}
				f.createNewFile();
				FileOutputStream fOut = new FileOutputStream(f);
				//将文件写成PNG
				photoBitMap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				//PNG无所谓质量
				fOut.flush();
				fOut.close();
				bitmap = photoBitMap;
			} catch (FileNotFoundException e) {
				// On a write failure a toast with R.string.res_get_photo_fail is shown, and
				// photoBitMap already holds the new bitmap.
				sTShort(R.string.res_get_photo_fail);
				return null;
			} catch (IOException e) {
				sTShort(R.string.res_get_photo_fail);
				return null;
			}
		}
		return bitmap;
	}

	/**
	 * 根据目标宽高缩放图片
	 * @param bitmap
	 * @param scalex 目标宽度
	 * @param scaley 目标高度
	 * @return
	 */
	public Bitmap getBitmapScale(Bitmap bitmap, int scalex, int scaley) {
		// 获得图片的宽高 
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// 计算缩放比例 
		float scaleWidth = ((float) scalex) / width;
		// Each axis is scaled on its own, so the aspect ratio is not kept: 500x250 to 100x100
		// gives 0.2 and 0.4.
		float scaleHeight = ((float) scaley) / height;

		// 取得想要缩放的matrix参数 
		Matrix matrix = new Matrix();
		// The true flag passed to createBitmap filters the scaled pixels for smoother output.
		matrix.postScale(scaleWidth, scaleHeight);

		// 得到新的图片 
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
	}

	/**
	 * start zoom the source image and save the result image
	 * system API:system add the crop interface
	 * @Title: startPhotoZoom
	 * @param uri 
	 * @return void
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		// With return-data true the result comes back to onActivityResult as ZOOM_RESULT, carrying
		// the bitmap in its extras.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ZOOM_RESULT);
	}

	/**
	 * Get the photo path by Uri
	 * @param uri 
	 * @return String
	 */
	public String getPhotoPath(Uri uri) {
		String srcImgPath = null;
		String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
		// 查询多媒体数据库
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		// 获得用户选择的图片路径所在列的索引值
		if (cursor != null) {
			// getColumnIndexOrThrow throws IllegalArgumentException if the provider's cursor lacks
			// the DATA column; a null cursor or an empty result gives null.
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			if (cursor.moveToFirst()) {
				// 最后根据索引值获取图片路径
				srcImgPath = cursor.getString(column_index);
			}
		}
		return srcImgPath;
	}

	/**
	 * 选择拍照或从相册选取
	 * @param which
	 */
	public void doSelectPhoto(int which) {
		// 如果是本地拍照
		if (which == 0) {
			// which 0 starts the camera and 1 the gallery; any other value starts nothing.
			camera(OPEN_CAMERA);
		}
		// 如果是从系统相册
		if (which == 1) {
			camera(OPEN_PICTURE);
		}
	}

	/**
	 * 获取真实大图的Bitmap
	 * @return Bitmap
	 */
	public Bitmap getPhoto() {
		// May return a bitmap already recycled by getCompress or by a later createPhoto.
		return photoBitMap;
	}

	/**
	 * 设置大图Bitmap
	 * @param photo
	 */
	public void setPhoto(Bitmap photo) {
		// Unlike createPhoto, this replaces the bitmap without recycling the previous one.
		this.photoBitMap = photo;
	}

	/**
	 * 获取图片的URI地址
	 * @return Uri
	 */
	public Uri getPhotoUri() {
		return photoUri;
	}

	/**
	 * @param photoUri the photoUri to set
	 */
	public void setPhotoUri(Uri photoUri) {
		this.photoUri = photoUri;
	}

	/**
	 * @return the filePath
	 */
	public String getPhotoPath() {
		// Null after each camera() call until a result resolves a path or OPEN_CAMERA sets it to
		// bp.
		return filePath;
	}

	/**
	 * @param photoPath the filePath to set
	 */
	public void setPhotoPath(String photoPath) {
		this.filePath = photoPath;
	}

	/**
	 * Write the photoBitMap to the big photo path
	 * @return File
	 */
	protected File getCompress(int width, int height, int quality) {

		// Returns null when there is no bitmap or on an IOException; otherwise bp is overwritten
		// with a PNG, whose encoding ignores the quality hint.
		if (photoBitMap == null) {
			return null;
		}
		File file;
		try {
			file = new File(bp);
			FileOutputStream out = new FileOutputStream(file);
			try {
				// flush runs only if encoding succeeded, while close runs in every case through
				// finally.
				if (photoBitMap.compress(Bitmap.CompressFormat.PNG, quality, out)) {
					out.flush();
				}
			} finally {
				out.close();
			}
			// 写完后回收Bitmap
			if (!photoBitMap.isRecycled()) {
				// photoBitMap keeps pointing at the recycled bitmap afterwards, so a second call
				// writes from a recycled bitmap.
				photoBitMap.recycle();
			}
		} catch (IOException e) {
			file = null;
		}
		return file;
	}

	/**
	 * 获得大图的名字
	 * @return
	 */
	public String getBigPhotoName() {
		// The b, s and z suffixes keep the three names apart even if Util.getNowTimeLong returns
		// the same value to all three calls in setPhoto.
		return Util.getNowTimeLong() + "b.jpg";
	}

	/**
	 * 获得小图名字
	 * @return
	 */
	public String getSmallPhotoName() {
		return Util.getNowTimeLong() + "s.jpg";
	}

	/**
	 * 获得压缩大图的名字
	 * @return
	 */
	public String getBigPhotoZip() {
		return Util.getNowTimeLong() + "z.jpg";
	}

	/**
	 * 获得图片在图片目录下的地址
	 * @param bigPhotoName
	 * @return
	 */
	public String getPhotoPath(String bigPhotoName) {
		// This joins the strings as they are, so bp names the file camera() created only when
		// ImageUtil.getDirectory() ends with a path separator.
		return ImageUtil.getDirectory() + bigPhotoName;
	}

	/**
	 * 初始化图片的名字和地址
	 */
	private void setPhoto() {
		//设置名字
		bn = getBigPhotoName();
		// bn must be set before bp is derived from it, just as sn must come before sp.
		bp = getPhotoPath(bn);
		bpzip = getPhotoPath(getBigPhotoZip());
		sn = getSmallPhotoName();
		sp = getPhotoPath(sn);
		// 上次选取的图片地址不带到这次
		filePath = null;
	}

	/**
	 * 清空图片字符串
	 */
	public void cleanPhoto() {
		// filePath and photoBitMap are left as they are; createPhoto or getCompress need camera()
		// again before use.
		bp = null;
		bn = null;
		bpzip = null;
		sp = null;
		sn = null;
	}

	/**
	 * 指定地址压缩成Bitmap
	 * @Title: getImage
	 * @return Bitmap
	 */
	public Bitmap getImage(String srcPath) {
		// Returns null when the file is missing or the second decode fails.
		File imgFile = new File(srcPath);
		if (imgFile.exists()) {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
			newOpts.inJustDecodeBounds = true;
			// The bounds-only pass fills outWidth and outHeight without allocating pixels; for an
			// undecodable file both are -1, so be stays 1.
			BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			// 以屏幕的高和宽作为目标大小
			float hh = (float) MyApplication.hei;// 屏幕高度
			float ww = (float) MyApplication.wid;// 屏幕宽度
			// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
			int be = 1;// be=1表示不缩放
			// A square image (w == h) is scaled by its width. Example: 3000x2000 with a 1080-wide
			// screen gives be = 2.
			if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
				be = (int) (newOpts.outWidth / ww);
			} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
				be = (int) (newOpts.outHeight / hh);
			}
			// Floors the ratio at 1, since inSampleSize below 1 means no subsampling.
			if (be <= 0)
				be = 1;
			// The decoder rounds inSampleSize down to a power of two, so be = 3 decodes at half
			// size, like be = 2.
			newOpts.inSampleSize = be;// 设置缩放比例
			// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
			// 压缩好比例大小后再进行质量压缩
			return bitmap == null ? null : compressImage(bitmap);
		} else {
			return null;
		}
	}

	/***
	 * 根据大小压缩图片
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap compressImage(Bitmap image) {
		// Re-encodes as JPEG until the integer KB count is at most 200, i.e. under 205,824 bytes;
		// quality goes 100, 100, 90, 80 and so on.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// If even quality 0 stays above that size, options turns negative and compress rejects it
		// with IllegalArgumentException.
		while (baos.toByteArray().length / 1024 > 200) {
			// 循环判断如果压缩后图片是否大于200kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// Returns a newly decoded bitmap; the input image is not recycled here.
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}
}
