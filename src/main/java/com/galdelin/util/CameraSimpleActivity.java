package com.galdelin.util;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galdelin.htx.base.BaseActivity;
import com.galdelin.htx.base.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * @ClassName: CameraSimpleActivity
 * @Description: 封装了拍照以及转换接口的Activity
 */
public abstract class CameraSimpleActivity extends BaseActivity {
	private String TAG = Util.getClassName();
	/**
	 * 选取照片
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
	/**
	 * The whole pick-and-capture flow is left to subclasses through onPicResult.
	 */
	public final int COMPRESS = 300;

	public String tempFile = null;
	public String bn = null;//bigPhotoName
	public String bp = null;//bigPhotoPath
	public String bpzip = null;//bigphotoPathZip

	/**
	 * setPhoto must run first: bn and bp are read below and again when the result arrives.
	 */
	public void camera(int type) {
		// 设置文件名称
		setPhoto();
		Intent intent = null;
		// Only CAMERA and PICTURE start anything; any other type launches nothing.
		switch (type) {
		case CAMERA:	
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 组装图片全路径
			File file = new File(ImageUtil.getDirectory(), bn);
			// The target is recreated empty so the camera writes into a fresh file at this path.
			if (file.exists()) {
				file.delete();
			}
			// A failed create is only printed; the capture intent still starts.
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 将文件的URI写入拍照启动接口中
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, type);
			break;
		case PICTURE:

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
				photoUri = data.getData();
				if (photoUri != null) {
					String path = getPhotoPath(photoUri);
					if (path != null) {
						setPhotoPath(path);
					}
				}
			}

			// For CAMERA the photo is already in bp, but filePath is not reset to it.
			if (requestCode == CAMERA) {
				onPicResult(requestCode);
			} else if(requestCode == PICTURE && getPhotoPath() != null) {
				//复制到大图路径
				Util.fileCopy(getPhotoPath(), bp);
				onPicResult(requestCode);
			}
		}
	}

	/**
	 * 相机或相册打开期间本Activity可能被销毁重建：保存图片的名字和地址
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArray("camera_paths", new String[] { bn, bp, bpzip });
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String[] paths = savedInstanceState.getStringArray("camera_paths");
		if (paths != null) {
			bn = paths[0];
			bp = paths[1];
			bpzip = paths[2];
		}
	}

	/**
	 * Hook for subclasses; it runs only after a non-cancelled CAMERA result, or a PICTURE result
	 * whose path was resolved.
	 */
	public void onPicResult(int type) {

	}
	
	/**
	 * Returns null when bigImage is missing or does not decode; the decoded bitmap is recycled
	 * after saving.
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
	 * 获取真实大图的Bitmap
	 * @return Bitmap
	 */
	public Bitmap getPhoto() {
		return photoBitMap;
	}

	/**
	 * 设置大图Bitmap
	 * @param photo
	 */
	public void setPhoto(Bitmap photo) {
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

		if (photoBitMap == null) {
			return null;
		}
		File file;
		try {
			file = new File(bp);
			FileOutputStream out = new FileOutputStream(file);
			try {
				if (photoBitMap.compress(Bitmap.CompressFormat.PNG, quality, out)) {
					out.flush();
				}
			} finally {
				out.close();
			}
			// 写完后回收Bitmap
			if (!photoBitMap.isRecycled()) {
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
		// Plain concatenation, so getDirectory must end with a separator for bp to match the File
		// built in camera.
		return ImageUtil.getDirectory() + bigPhotoName;
	}

	/**
	 * 初始化图片的名字和地址
	 */
	private void setPhoto() {
		//设置名字
		bn = getBigPhotoName();
		bp = getPhotoPath(bn);
		bpzip = getPhotoPath(getBigPhotoZip());
		// 上次选取的图片地址不带到这次
		filePath = null;
	}

	/**
	 * 指定地址压缩成Bitmap
	 * @Title: getImage
	 * @return Bitmap
	 */
	public Bitmap getImage(String srcPath) {
		File imgFile = new File(srcPath);
		if (imgFile.exists()) {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
			newOpts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			// 以屏幕的高和宽作为目标大小
			float hh = (float) MyApplication.hei;// 屏幕高度
			float ww = (float) MyApplication.wid;// 屏幕宽度
			// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
			int be = 1;// be=1表示不缩放
			// A square image is scaled by its width. Example: 3000x2000 with a 1080-wide screen
			// gives be = 2.
			if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
				be = (int) (newOpts.outWidth / ww);
			} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
				be = (int) (newOpts.outHeight / hh);
			}
			// Keeps inSampleSize at 1 or more; the decoder also rounds the value down to a power
			// of two.
			if (be <= 0)
				be = 1;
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
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 200) {
			// 循环判断如果压缩后图片是否大于200kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}
}
