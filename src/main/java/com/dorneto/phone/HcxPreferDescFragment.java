/*
 * Shows a promotion's detail page. The icon argument is loaded into an ImageView through Universal
 * Image Loader, the name goes into a title, and the page URL is loaded into a WebView. The loader
 * and its display options are set up in onCreate, before onActivityCreated uses them to display
 * the icon.
 */
package com.dorneto.phone;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class HcxPreferDescFragment extends BaseFragment {
	private ImageButton ibt_left;

	private ImageView action_img;
	private TextView tv_action_title;
	private WebView webview;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader = ImageLoader
			.getInstance();

	private DisplayImageOptions options;
	private WebSettings settings;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();
		// The test drawable stands in while loading, for an empty URI and on failure; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading( R.drawable.test ) // 设置图片在下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.test )// 设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail( R.drawable.test )  // 设置图片加载/解码过程中错误时候显示的图片  
		.cacheInMemory(true)  // 设置下载的图片是否缓存在内存中  
		.cacheOnDisk(true)  // 设置下载的图片是否缓存在SD卡中  
		.considerExifParams(true)  // 是否考虑JPEG图像EXIF参数（旋转，翻转）  
		.bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的解码类型
		.build(); 
		// Initializes the shared ImageLoader singleton with default settings built from the host
		// activity.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hcx_prefer_desc, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		action_img = (ImageView) view.findViewById(R.id.prefer_desc_image);
		tv_action_title = (TextView) view.findViewById(R.id.prefer_desc_text);
		webview = (WebView) view.findViewById(R.id.prefer_desc_wb);
		ibt_left = (ImageButton) view.findViewById(R.id.left);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Key "103" holds the icon path, resolved through Configuage.getImage; "101" holds the
		// title and "102" the page URL, which must not be null.
		String iconurl = getArguments().getString("103");
		String name = getArguments().getString("101");
		String url = getArguments().getString("102");
		imageLoader.displayImage(Configuage.getImage(iconurl), action_img,
				options);
		tv_action_title.setText(name);
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		webview.loadUrl(url);
		ibt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager manager = getFragmentManager();
				manager.popBackStack();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(String json, int tag) throws Exception {
	}

}
