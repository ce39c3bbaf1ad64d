/*
 * Extends SimpleAdapter to drive a grid whose items are maps. It adds image loading from each
 * map's "item_image_url", an edit mode toggled by setIsShowDelete, and a per-cell action button.
 * In edit mode each cell runs background and circle animations, lifts its label and swaps its
 * background, and leaving edit mode restores them. The type string picks the button: "home" shows
 * a delete icon on all cells except the first and last, and "homemore" shows an add icon on every
 * cell. Tapping the button notifies the OnBtnClickListener, then removes that item from the
 * backing list and refreshes the grid.
 */
package com.galdelin.htx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorneto.phone.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class mySimpleAdapter extends SimpleAdapter {
	
	/**
	 * This starts as the same list passed to the constructor, so removals through it also change
	 * the list SimpleAdapter binds its from/to columns from, until setData1 replaces it.
	 */
	private List<? extends Map<String, ?>> data1;
	private Context context;
	private boolean isShowDelete;
	private String type;
	private OnBtnClickListener listener;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * This is built only in setListener, so it stays null for any images displayed before that
	 * call.
	 */
	private DisplayImageOptions options;
	
	public mySimpleAdapter(Context context, List<HashMap<String, Object>> data,int resource, String[] from, int[] to,String type) {
			super(context, data, resource, from, to);
			this.data1 = data;
			this.context = context;
			this.type = type;
		}
	
	public void setListener(OnBtnClickListener listener){
		// Images are cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();  
		this.listener = listener;
	}
	 	//设置是否显示删除按钮
		public void setIsShowDelete(boolean isShowDelete){
			 this.isShowDelete = isShowDelete;
			 notifyDataSetChanged();
		}
		public List<? extends Map<String, ?>> getData1() {
			return data1;
		}
		public void setData1(List<? extends Map<String, ?>> data1) {
			this.data1 = data1;
		}

		/**
		 * The count follows data1, not the list SimpleAdapter holds, which matters once setData1
		 * has replaced it.
		 */
		@Override
		public int getCount() {
			return data1.size();
		}

		@Override
		public long getItemId(int position) {
			// Each map must hold a Long under "ID", an Integer under "pos" and a String under
			// "item_url". A value of another type, such as an Integer id, fails the cast.
			return (Long) data1.get(position).get("ID");
		}
		
		public int getItemPos(int position) {
			return (Integer) data1.get(position).get("pos");
		}
		public String getItemUrl(int position) {
			return (String) data1.get(position).get("item_url");
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			final ImageView btdelete = (ImageView)v.findViewById(R.id.drag_grid_item_icon);
			
			ImageView bgImage = (ImageView)v.findViewById(R.id.drag_grid_item_bgimage);
			ImageView circleImage = (ImageView)v.findViewById(R.id.drag_grid_item_circleimage);
			ImageView image = (ImageView)v.findViewById(R.id.drag_grid_item_image);
			
			//加载图片
			TextView  item_text = (TextView)v.findViewById(R.id.drag_grid_item_text);
			// Every map needs a non-null "item_image_url" value. An empty string skips loading for
			// that cell.
			if(!data1.get(position).get("item_image_url").toString().equals("")){
				// The loader is initialised with a default configuration on every bind, just
				// before it displays the image.
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
				imageLoader.displayImage(data1.get(position).get("item_image_url").toString(), image,options);
			}
			
			if(isShowDelete){
				Animation bgAnimation = AnimationUtils.loadAnimation(context,R.anim.home_item_bg_anim);
				Animation circleAnimation = AnimationUtils.loadAnimation(context,R.anim.home_item_circle_anim);
				Animation origimateAnimation =AnimationUtils.loadAnimation(context,R.anim.home_item_text_anim);
				circleImage.startAnimation(circleAnimation);
				
				circleImage.setVisibility(View.GONE);
				bgImage.setVisibility(View.VISIBLE);
				bgImage.startAnimation(bgAnimation);
				
				//上移动
				ObjectAnimator.ofFloat(item_text, "translationY", 0f, -12f)
                .setDuration(3000)
                .start();
				//text带文字的背景
				v.setBackgroundResource(R.drawable.griditem_bg2);
			}else{
				//动画不显示
				circleImage.setVisibility(View.VISIBLE);
				bgImage.setVisibility(View.GONE);
				//下移动
				ObjectAnimator.ofFloat(item_text, "translationY", 0f, 0f)
                .setDuration(3000)
                .start();
				v.setBackgroundResource(R.color.prefer_bg);
			}
			
			// With 6 items in "home" mode, positions 0 and 5 never get the delete icon. Positions
			// 1 to 4 show it only while isShowDelete is true.
			if("home".equals(type)){
				//设置不可操作项
				if (position == data1.size()-1) {
					btdelete.setVisibility(View.GONE);
				} else if(position == 0) {
					btdelete.setVisibility(View.GONE);
				} else {
					btdelete.setImageResource(R.drawable.grid_item_delete);
					btdelete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
					// The listener runs before the removal, so the item is still in data1 at that
					// position when it is notified. After the removal later items shift down by
					// one, and notifyDataSetChanged rebinds them with fresh positions.
					btdelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onClick(position);
							}
							data1.remove(position);
							notifyDataSetChanged();
						}
					});
				}
			}else if("homemore".equals(type)){
				// In "homemore" mode every cell, including the first and last, gets the add icon
				// with the same notify-then-remove behaviour.
				btdelete.setImageResource(R.drawable.grid_item_add);
				btdelete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
				btdelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClick(position);
						}
						data1.remove(position);
						notifyDataSetChanged();
					}
				});
			}
			return v;
		}
		
		/**
		 * Receives the position of the tapped action button before that item is removed from
		 * data1.
		 */
		public interface OnBtnClickListener{
			public void onClick(int position);
		}
}
