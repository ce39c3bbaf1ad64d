/*
 * Shows the logged-in user's account screen: name, avatar, a three-row card info list, a logout
 * button and an avatar change panel. Network work goes through onRequest with a flag, and each
 * reply arrives in onSuccess with that same flag: 101 card info, 102 logout, 103 avatar upload,
 * 104 avatar URL lookup. Changing the avatar chains three activity results: album pick (1) or
 * camera shot (2) leads to cropPhoto, whose result (3) uploads, saves and shows the bitmap. The
 * head field links onActivityResult to the upload, and iconUrl links the 104 reply to downloadRun.
 */
package com.dorneto.phone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.response.Res_CardInfo;
import com.galdelin.htx.response.Res_UserIcon;
import com.galdelin.htx.widget.CircleImageView;
import com.galdelin.util.ImageService;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.http.SyncHttpClient;
import com.galdelin.util.mobile.json.JSONUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HcxCardInfoFragment extends BaseFragment {

	private ListView lv_userinfo;
	private ImageButton ibt_left;
	private Button btn_zhuxiao;
	private TextView tv_name;
	private CircleImageView image_header;
	private LinearLayout changehead, cardhead_view;
	private Button btn_album, btn_takephoto, btn_cancel;
	private View v_bg;
	private String[] datas;
	private Bitmap head;
	private String iconUrl;
	private String userId;
	/**
	 * Shared ImageLoader singleton, configured in the 104 reply before use.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Row titles, index-aligned with datas built in the 101 reply: 0 phone, 1 card number, 2
	 * activation date.
	 */
	private String[] titlenames = { "手机号码", "手机深圳通号码", "开通时间" };
	private List<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
	/**
	 * Empty until a 101 reply fills them.
	 */
	private String phone = "", cardnum = "", regtime = "";
	String adType = "sjsztTips";
	/**
	 * Written by downloadRun on a background thread.
	 */
	byte[] imagedata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();
		firstLoad(this, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hcx_cardinfo, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The same placeholder shows while loading, for an empty URI and on failure; RGB_565
		// stores two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head_person_unlogo)
				.showImageForEmptyUri(R.drawable.head_person_unlogo)
				.showImageOnFail(R.drawable.head_person_unlogo)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		v_bg = view.findViewById(R.id.f_bg);
		changehead = (LinearLayout) view.findViewById(R.id.photo_view);
		ibt_left = (ImageButton) view.findViewById(R.id.left);
		btn_zhuxiao = (Button) view.findViewById(R.id.zhuxiao);
		lv_userinfo = (ListView) view.findViewById(R.id.lv_person_info);
		image_header = (CircleImageView) view.findViewById(R.id.user_head);
		tv_name = (TextView) view.findViewById(R.id.user_name);

		btn_album = (Button) view.findViewById(R.id.album);
		btn_takephoto = (Button) view.findViewById(R.id.takephoto);
		btn_cancel = (Button) view.findViewById(R.id.cancel);
		cardhead_view = (LinearLayout) view.findViewById(R.id.cardhead_view);

		// Same path setPicToView writes; a saved avatar is shown without network, otherwise
		// request 104 fetches the server's avatar URL.
		final Bitmap bt = BitmapFactory.decodeFile("/sdcard/myHead/head.jpg");
		if (bt != null) {
			Drawable drawable = new BitmapDrawable(bt);
			image_header.setImageDrawable(drawable);
		} else {
			try {
				onRequest(104);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Name and user id come from stored preferences written at login.
		tv_name.setText(spUtil.getString("loginname"));
		userId = spUtil.getString("userid");

		btn_zhuxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 退出登录
				spUtil.saveString("dguaognjdFDAOSGIJU", "");
				spUtil.saveString("buaondslsdaofjdsjfsda", "");
				spUtil.saveBoolean("ugvdsoanvdfsdalk;", false);
				spUtil.saveString("fdlfosdafldsjfos", "");
				// Local login state is cleared before the logout request, so it is gone even if
				// request 102 fails; the screen pops only when 102 succeeds.
				app.IS_LOGIN = false;
				app.IS_SZT = false;
				app.setUserInfo(null);
				// Deleting the cached avatar also makes the next login fall back to request 104.
				new File("/sdcard/myHead/head.jpg").delete();// 本账号的头像不留给下一个账号
				try {
					onRequest(102);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		cardhead_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 更换头像
				showBg();
				showPhotoView();
			}
		});
		// Tapping the avatar opens the same chooser panel as tapping its container.
		image_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 更换头像
				showBg();
				showPhotoView();

			}
		});

		ibt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager manager = getFragmentManager();
				manager.popBackStack();
			}
		});

		btn_album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picks an image from external media; the chosen Uri returns under request code 1.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
			}
		});

		btn_takephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera writes the full photo to head.jpg at the storage root; case 2
				// rebuilds that Uri because the returned intent may carry no data when
				// EXTRA_OUTPUT is set.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), "head.jpg")));
				startActivityForResult(intent, 2);
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissBg();
				dismissPhotoView();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private void dismissBg() {
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.popwin_topout);
		v_bg.startAnimation(animation);
		v_bg.setVisibility(View.GONE);
	}

	private void dismissPhotoView() {
		// Only animates out if visible, so repeated cancels do not replay the animation.
		if (isCmtViewShow()) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.popwin_out);
			changehead.startAnimation(animation);
			changehead.setVisibility(View.GONE);
		}
	}

	private void showBg() {
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.popwin_topin);
		// Made visible before the animation starts so that the animation is seen.
		v_bg.setVisibility(View.VISIBLE);
		v_bg.startAnimation(animation);
	}

	private boolean isCmtViewShow() {
		return changehead.getVisibility() == View.VISIBLE;
	}

	private void showPhotoView() {
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.popwin_in);
		changehead.setVisibility(View.VISIBLE);
		changehead.startAnimation(animation);
	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == getActivity().RESULT_OK) {
				// The picked image goes straight to cropping; a cancelled pick (not RESULT_OK)
				// does nothing.
				cropPhoto(data.getData());// 裁剪图片
			}
			break;
		case 2:
			if (resultCode == getActivity().RESULT_OK) {
				// Same file the camera intent was told to write.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/head.jpg");
				cropPhoto(Uri.fromFile(temp));// 裁剪图片
			}

			break;
		case 3:
			// A cancelled crop can return no data, which leaves the avatar unchanged.
			if (data != null) {
				Bundle extras = data.getExtras();
				// The crop returns its bitmap in the "data" extra because cropPhoto sets
				// return-data; it is kept in head because onRequest(103) reads it.
				head = extras.getParcelable("data");
				if (head != null) {
					// 上传头像
					if (head.getByteCount() <= 100 * 1024) {
						// getByteCount measures decoded pixel bytes, not file size: a 150x150 crop
						// at 4 bytes per pixel is 90000 bytes, under the 102400 limit.
						try {
							onRequest(103);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Saving and display run right after the upload is dispatched, regardless
						// of the upload result.
						setPicToView(head);// 保存在SD卡中
						image_header.setImageBitmap(head);// 用ImageView显示出来
						dismissBg();
						dismissPhotoView();
					} else {
						Toast.makeText(getActivity(), "请将图片设为小于100kb", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 调用系统的裁剪功能
	 * 
	 * @param uri
	 */
	public void cropPhoto(Uri uri) {

		// Asks for a 1:1 crop scaled to 150x150, returned as a bitmap in the result intent under
		// request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param bitmap
	 */
	private void setPicToView(Bitmap bitmap) {
		String sdStatus = Environment.getExternalStorageState();
		// Without mounted storage nothing is saved; the new avatar is still shown in the view.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		String name = "head.jpg";
		File file = new File("/sdcard/myHead/");
		// mkdirs is harmless when the folder already exists.
		file.mkdirs();
		String fileName = "/sdcard/myHead/" + name;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			// Overwrites any earlier head.jpg with quality-100 JPEG.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is flushed and closed in finally so the file is closed even when compress
			// fails.
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequest(int flag) throws Exception {
		super.onRequest(flag);
		// Re-read on each request so it reflects the currently stored login.
		userId = spUtil.getString("userid");

		switch (flag) {

		// Card info is requested with no parameters.
		case 101:
			get(Configuage.getCardInfo(), flag);
			break;
		case 102:
			// Sends the session id held in SyncHttpClient's static field.
			addParameter("sessionid", SyncHttpClient.SESSION);
			get(Configuage.logout(), flag);
			break;
		case 103:
			addParameter("userId", userId);
			// head must already hold the cropped bitmap; bitmapToBase64 returns null for a null
			// bitmap.
			addParameter("icon", bitmapToBase64(head));
			addParameter("iconType", "jpg");
			// Posted with an _method parameter of put, as is the 104 lookup below.
			addParameter("_method", "put");
			postWhitoutPop(Configuage.saveUserIcon(), flag);
			break;

		case 104:
			addParameter("userId", userId);
			addParameter("_method", "put");
			postWhitoutPop(Configuage.getUserIcon(), flag);
			break;
		}

	}

	/**
	 * Compresses to quality-100 JPEG in memory and Base64-encodes it; DEFAULT flags insert line
	 * breaks. Returns null for a null bitmap or an I/O error.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				// Reading after close works because closing a ByteArrayOutputStream has no effect
				// on its buffer.
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void onSuccess(String json, int flag) throws Exception {
		switch (flag) {

		case 101:
			Res_CardInfo resCardInfo = JSONUtil.fromJson(json, Res_CardInfo.class);
			phone = resCardInfo.getResult().getMobile();// 手机号码
			cardnum = resCardInfo.getResult().getSztCardNo();
			regtime = resCardInfo.getResult().getActivityCardDate();// 注册时间
			datas = new String[] { phone, cardnum, regtime };
			// Adds one list row per value, pairing it with the title at the same index.
			for (int i = 0; i < datas.length; i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("titleName", titlenames[i]);
				item.put("data", datas[i]);
				listItems.add(item);
			}
			// Maps each row's titleName and data keys onto the two text views of
			// hcx_mycount_foot2.
			SimpleAdapter adapter = new SimpleAdapter(getActivity(), listItems,
					R.layout.hcx_mycount_foot2, new String[] { "titleName", "data" },
					new int[] { R.id.mycount_titlename, R.id.mycount_data });
			lv_userinfo.setAdapter(adapter);
			break;
		case 102:
			// Clearing the session means later requests no longer send the old one.
			SyncHttpClient.SESSION = "";
			Toast.makeText(getActivity(), "已退出当前账号!", Toast.LENGTH_SHORT).show();
			FragmentManager manager = getFragmentManager();
			manager.popBackStack();
			break;

		case 103:
			Toast.makeText(getActivity(), "上传头像成功", Toast.LENGTH_SHORT).show();
			break;

		case 104:
			Res_UserIcon resUserIcon = JSONUtil.fromJson(json, Res_UserIcon.class);
			// Only a code of "0" updates iconUrl; otherwise the earlier value, possibly null, is
			// still used for display.
			if (resUserIcon.getCode().equals("0")) {
				iconUrl = resUserIcon.getResult().getIconUrl();
			}
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			imageLoader.displayImage(Configuage.getImage(iconUrl), image_header, options);
			// The raw bytes are fetched off the main thread, since Android forbids network calls
			// there.
			new Thread(downloadRun).start();
			break;
		}
	}

	/**
	 * Reads iconUrl when it runs, so it must start after the 104 reply sets it.
	 */
	Runnable downloadRun = new Runnable() {

		@Override
		public void run() {
			try {
				imagedata = ImageService.getImage(Configuage.getImage(iconUrl));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

}
