/*
 * A banner that stacks one ImageView per URL in a ViewFlipper, with a row of dot indicators over
 * its bottom edge. Swipes move backward or forward through the images, wrapping at both ends, and
 * a short tap reports the current index to ViewClick. While the view is attached, and only if a
 * Handler was given, a repeating runnable sends message 102 to that handler every 3 seconds.
 * change() advances one image the same way a leftward swipe does. currentAdImgIndex ties the
 * flipper child and the highlighted dot together.
 */
package com.galdelin.util.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.galdelin.util.ImageUtil;
import com.dorneto.phone.R;

import java.util.ArrayList;
import java.util.List;

public class ViewFlipperView extends FrameLayout implements View.OnClickListener {
	private ViewFlipper mViewFlipper;// 动画切屏
	private LinearLayout mTipLinearLayout;// 提示层（滚动条）
	private Animation left2RightInAnimation;
	private Animation left2RightOutAnimation;
	private Animation right2LeftInAnimation;
	private Animation right2LeftOutAnimation;
	/**
	 * Used for all four slide animations; it is set before setView runs, so changing it only
	 * affects views built afterwards.
	 */
	private int animationDuration = 1000; // 动画的播放时间
	private float startX = 0;
	private float endX = 0;
	/**
	 * Index of the shown image and highlighted dot; it is kept between 0 and urls.size() - 1 by
	 * wrapping.
	 */
	private int currentAdImgIndex; // 当前显示的图片
	private Context context;
	private ImageUtil imageUtil;
	private RefreshProgressRunnable mRefreshProgressRunnable;
	private List<String> urls = new ArrayList<String>();// 从布局文件生成时没有图片
	ViewClick viewClick;
	/**
	 * Receives message 102 every 3 seconds while attached; when it is null, no messages are sent.
	 */
	public Handler handler;
	private boolean isrunning;

	public ViewFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setView();
	}

	public ViewFlipperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setView();
	}

	public ViewFlipperView(Context context, List<String> urls,
			ViewClick viewClick, Handler handler, boolean isrunning) {
		super(context);
		this.context = context;
		this.urls = urls;
		// imageUtil is only created here; the layout constructors keep urls empty, so setView
		// never reaches getNetPic for them.
		this.imageUtil = new ImageUtil(context);
		this.viewClick = viewClick;
		this.handler = handler;
		this.isrunning = isrunning;
		setView();
	}

	private void setView() {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		mViewFlipper = new ViewFlipper(context);
		mTipLinearLayout = new LinearLayout(context);

		// Each pair slides by a full screen width; for a width of 1080, an image entering from the
		// left starts at x = -1080 and the one leaving ends at +1080.
		left2RightInAnimation = new TranslateAnimation(-screenWidth, 0, 0, 0);
		left2RightInAnimation.setDuration(animationDuration);
		left2RightOutAnimation = new TranslateAnimation(0, screenWidth, 0, 0);
		left2RightOutAnimation.setDuration(animationDuration);

		right2LeftInAnimation = new TranslateAnimation(screenWidth, 0, 0, 0);
		right2LeftInAnimation.setDuration(animationDuration);
		right2LeftOutAnimation = new TranslateAnimation(0, -screenWidth, 0, 0);
		right2LeftOutAnimation.setDuration(animationDuration);

		ImageView image;
		for (int i = 0; i < urls.size(); i++) {
			image = new ImageView(context);
			image.setImageResource(R.drawable.image_default);
			imageUtil.getNetPic(image, urls.get(i));

			// Each image's id is its index, which is what onClick passes to ViewClick.
			image.setId(i);
			mViewFlipper.addView(image);
		}
		addView(mViewFlipper);

		// add indicators
		for (int i = 0; i < urls.size(); i++) {
			ImageView imageView = new ImageView(context);
			// The first dot starts highlighted because currentAdImgIndex starts at 0.
			if (i == 0) {
				imageView.setImageResource(R.drawable.index_circle_cur);
			} else {
				imageView.setImageResource(R.drawable.index_circle_last);
			}
			imageView.setPadding(5, 0, 5, 20);
			mTipLinearLayout.addView(imageView);
		}

		mTipLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM);
		addView(mTipLinearLayout);
		if (handler == null) {
		}
	}

	/**
	 * Reposts itself after sending each message, so it keeps running every 3000 ms until
	 * onDetachedFromWindow removes it.
	 */
	private class RefreshProgressRunnable implements Runnable {

		public void run() {
			synchronized (ViewFlipperView.this) {
				ViewFlipperView.this.handler.sendEmptyMessage(102);
				postDelayed(this, 3000);// 每3秒发送一次消息
			}
		}
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mRefreshProgressRunnable = new RefreshProgressRunnable();
		// Posted without delay, so the first message goes out right after attaching; without a
		// handler (inflated from a layout) there is no one to send it to.
		if (handler != null) {
			this.post(mRefreshProgressRunnable);
		}
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the callback stops the 3-second loop; without this, the runnable would keep
		// reposting itself after the view is detached.
		removeCallbacks(mRefreshProgressRunnable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			endX = event.getX();
			// A move shorter than 50 px counts as a tap: it reports the current index and does not
			// flip.
			if (Math.abs(startX - endX) < 50) {
				if (viewClick != null) {
					viewClick.onClick(currentAdImgIndex);
				}
				return false;
			}

			// With a single image there is nothing to flip to.
			if (urls.size() == 1)
				return false;

			// Taken before the index changes so that its dot can be dimmed afterwards.
			ImageView lastTipImageView = (ImageView) mTipLinearLayout
					.getChildAt(currentAdImgIndex);

			if (endX > startX) {
				// 向右滑动

				mViewFlipper.setInAnimation(left2RightInAnimation);
				mViewFlipper.setOutAnimation(left2RightOutAnimation);
				// A rightward swipe goes back one image; with 3 images, index 0 wraps to 2.
				currentAdImgIndex--;
				if (currentAdImgIndex < 0) {
					currentAdImgIndex = urls.size() - 1;
				}
			}
			if (endX < startX) {
				// 向左滑动

				mViewFlipper.setInAnimation(right2LeftInAnimation);
				mViewFlipper.setOutAnimation(right2LeftOutAnimation);
				// A leftward swipe goes forward one image; with 3 images, index 2 wraps to 0.
				currentAdImgIndex++;
				if (currentAdImgIndex > urls.size() - 1) {
					currentAdImgIndex = 0;
				}
			}

			mViewFlipper.setDisplayedChild(currentAdImgIndex);

			ImageView currTipImageView = (ImageView) mTipLinearLayout
					.getChildAt(currentAdImgIndex);
			// Skips the dot update when an indicator is missing at either index.
			if (lastTipImageView == null || currTipImageView == null)
				break;
			lastTipImageView.setImageResource(R.drawable.index_circle_last);
			currTipImageView.setImageResource(R.drawable.index_circle_cur);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Passes the clicked view's id to viewClick; for the banner images that id is the index
		// set in setView.
		viewClick.onClick(v.getId());
	}

	/**
	 * Advances exactly like a leftward swipe, for example from index 2 of 3 back to 0, and moves
	 * the highlight from the old dot to the new one.
	 */
	public void change() {
		ImageView lastTipImageView = (ImageView) mTipLinearLayout
				.getChildAt(currentAdImgIndex);

		mViewFlipper.setInAnimation(right2LeftInAnimation);
		mViewFlipper.setOutAnimation(right2LeftOutAnimation);
		currentAdImgIndex++;
		if (currentAdImgIndex > urls.size() - 1) {
			currentAdImgIndex = 0;
		}

		mViewFlipper.setDisplayedChild(currentAdImgIndex);

		ImageView currTipImageView = (ImageView) mTipLinearLayout
				.getChildAt(currentAdImgIndex);
		lastTipImageView.setImageResource(R.drawable.index_circle_last);
		currTipImageView.setImageResource(R.drawable.index_circle_cur);

	}

	public interface ViewClick {
		void onClick(int pos);
	}

}
