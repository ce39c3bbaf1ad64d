// 第三方波浪控件 WaveView 的替身：圆形外圈、圆环，内圆里按 setProgress（0-100）的水位画一条正弦波浪。
package com.john.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

	private int aboveWaveColor;
	private int outerCircleColor;
	private int ringColor;
	private int innerCircleColor;
	private int progress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	/**
	 * Custom attributes in attrs are not read, so colours and progress set in layout XML are lost
	 * here; the real library reads its styleable attributes, such as progress and wave colours.
	 */
	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 设置后重画
	public void setAboveWaveColor(int color) {
		aboveWaveColor = color;
		postInvalidate();
	}

	public void setOuterCircleColor(int color) {
		outerCircleColor = color;
		postInvalidate();
	}

	public void setRingColor(int color) {
		ringColor = color;
		postInvalidate();
	}

	public void setInnerCircleColor(int color) {
		innerCircleColor = color;
		postInvalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy);
		float ring = r / 10;
		float inner = r - 2 * ring;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(outerCircleColor);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(ringColor);
		canvas.drawCircle(cx, cy, r - ring, paint);
		// 内圆：水位以上为 aboveWaveColor，水位以下的波浪为 innerCircleColor
		paint.setColor(aboveWaveColor);
		canvas.drawCircle(cx, cy, inner, paint);
		path.reset();
		path.addCircle(cx, cy, inner, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		float level = cy + inner - 2 * inner * progress / 100f;
		path.reset();
		path.moveTo(cx - inner, cy + inner);
		for (float x = cx - inner; x <= cx + inner; x += 2) {
			path.lineTo(x, level + ring / 2 * (float) Math.sin((x - cx) / inner * 2 * Math.PI));
		}
		path.lineTo(cx + inner, cy + inner);
		path.close();
		paint.setColor(innerCircleColor);
		canvas.drawPath(path, paint);
		canvas.restore();
	}
}
