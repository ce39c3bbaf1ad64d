/*
 * Animated four-segment ring chart: the constructor stores the segment percentages and starts a
 * background thread that raises mprogress by one degree per step up to 360, requesting a redraw
 * each time. Each onDraw converts the percentages to sweep angles, draws the segments completed so
 * far plus a partial current one, places a percentage label at each segment's middle angle, and
 * finally paints a white disc over the center so the filled wedges show as a ring.
 */
package com.galdelin.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import com.dorneto.phone.R;

/**
 * 消费记录内容饼图
 */
public class CircleConsumeRecordView extends View {
	
	/**
	 * One color per segment, indexed the same way as arrPer.
	 */
	private final int[][] arrColorRgb = new int[][]{{114,206,154},{102,218,252},{247,210,103},{254,144,142}};
	
	
	
	private int   ScrWidth;
	private int   ScrHeight;
	private float[] arrPer;
	private int   mprogress;
	private String amount;
	private String decim;
	
	/**
	 * Sweep angles in degrees, recomputed in every onDraw from arrPer.
	 */
	float Percentage0 = 0;
	float Percentage1 = 0;
	float Percentage2 = 0;
	float Percentage3 = 0;
	
	/**
	 * Cumulative end angles: CurrPer1 is where segment 1 ends, so segment 2 starts there.
	 */
	float CurrPer0 = 0;
	float CurrPer1 = 0;
	float CurrPer2 = 0;
	float CurrPer3 = 0;
	int   index = 0;
	
	/**
	 * @param arr    四个分段的百分比
	 * @param amount 金额
	 * @param decim  小数
	 */
	public CircleConsumeRecordView(Context context, float[] arr,
			String amount, String decim) 
	{
		super(context);
		arrPer = arr;
		this.amount = amount;
		this.decim = decim;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Half the screen height is the size basis for the chart. Example: a 1920-pixel-tall
		// screen gives ScrHeight 960.
		ScrHeight = dm.heightPixels/2;
		ScrWidth = dm.widthPixels;
		
		// 逐度增加进度直到一整圈，每次更新后刷新画布
		new Thread(){
			public void run() {
				while(mprogress<360){ 
					mprogress += 1;
					// postInvalidate may be called from this non-UI thread; the redraw itself runs
					// later on the UI thread.
					CircleConsumeRecordView.this.postInvalidate();
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start(); 
	
	}

	@SuppressLint("ResourceAsColor") @Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		canvas.drawColor(Color.argb(0, 0, 0, 0));
		
		
		// Integer division before the float conversion. With ScrHeight 960: center y = 320 + 10 =
		// 330, outer radius 320, inner radius 160.
		float cirX1 = ScrWidth / 2;
		float cirY1 = ScrHeight / 3 + 10;
		float cirX0 = ScrWidth / 2;
		float cirY0 = ScrHeight / 3 + 10;
		
		float rdOut = ScrHeight/3;
		float rdIn  = rdOut/2;
		
		float lefOut = cirX1-rdOut;
		float topOut = cirY1-rdOut;
		float rigOut = cirX1+rdOut;
		float botOut = cirY1+rdOut;
		float lefIn  = cirX0-rdIn;
		float topIn  = cirY0-rdIn;
		float rigIn  = cirX0+rdIn;
		float botIn  = cirY0+rdIn;
		
		// Only the outer rectangle is used for drawing; the inner radius is used by the white
		// center disc.
		RectF arcRF0 = new RectF(lefOut,topOut,rigOut,botOut);
		RectF arcRF1 = new RectF(lefIn,topIn,rigIn,botIn);
		
		Paint PaintArc = new Paint();
		
		/* 消除锯齿 */  
        PaintArc.setAntiAlias(true);  
        
        Paint PaintLabel = new Paint();
        Paint PaintLabe2 = new Paint();
        Paint PaintLabe3 = new Paint();
        PaintLabel.setColor(Color.WHITE);
        PaintLabel.setTextSize(getResources().getDimension(R.dimen.draw_percent));
        PaintLabe2.setColor(R.color.drawText);
        PaintLabe3.setColor(R.color.drawText);
        PaintLabe2.setTextSize(75);
        PaintLabe3.setTextSize(36);
		
        XChartCalc xcalc0 = new XChartCalc();
        XChartCalc xcalc1 = new XChartCalc();
        XChartCalc xcalc2 = new XChartCalc();
        XChartCalc xcalc3 = new XChartCalc();
        
        // Converts a percentage to degrees rounded to two decimals. Example: 25.5% gives 0.255 ×
        // 360 = 91.8.
        Percentage0 = Float.valueOf(arrPer[0]/100)*360;
        Percentage0 = Math.round(Percentage0*100)/100f;
        Percentage1 = Float.valueOf(arrPer[1]/100)*360;
        Percentage1 = Math.round(Percentage1*100)/100f;
        Percentage2 = Float.valueOf(arrPer[2]/100)*360;
        Percentage2 = Math.round(Percentage2*100)/100f;
        Percentage3 = Float.valueOf(arrPer[3]/100)*360;
        Percentage3 = Math.round(Percentage3*100)/100f;
        
        CurrPer0 = Percentage0;
        CurrPer1 = Percentage0+Percentage1;
        CurrPer2 = Percentage0+Percentage1+Percentage2;
        CurrPer3 = Percentage0+Percentage1+Percentage2+Percentage3;
        
        // Only one branch draws on each frame: the segments before the one holding mprogress are
        // drawn in full, and that one is drawn only up to mprogress. arrPer is expected to add up
        // to 100; the last bound is rounded to whole degrees, so a total that float division leaves
        // at 359.99997 still draws the full ring when mprogress ends at 360.
        if(mprogress<=(Float.valueOf(arrPer[0]/100)*360))
        {
        	PaintArc.setARGB(255, arrColorRgb[0][0], arrColorRgb[0][1], arrColorRgb[0][2]);
        	// Canvas angles start at the 3 o'clock position and run clockwise, and useCenter=true
        	// draws filled wedges instead of arcs.
        	canvas.drawArc(arcRF0, 0, mprogress, true, PaintArc);
        }
        if(mprogress>(Float.valueOf(arrPer[0]/100)*360)&&
        		mprogress<=(Float.valueOf((arrPer[0]+arrPer[1])/100)*360))
        {
        	PaintArc.setARGB(255, arrColorRgb[0][0], arrColorRgb[0][1], arrColorRgb[0][2]);
        	canvas.drawArc(arcRF0, 0, Percentage0, true, PaintArc);
        	
        	PaintArc.setARGB(255, arrColorRgb[1][0], arrColorRgb[1][1], arrColorRgb[1][2]);
        	// The partial segment starts at the end of the previous one and sweeps the remaining
        	// progress. Example: with segment 0 at 90 degrees and mprogress 120, segment 1 is
        	// drawn from 90 for 30 degrees.
        	canvas.drawArc(arcRF0, 0 + Percentage0, mprogress-Percentage0, true, PaintArc);	
        	
        }
        
        if(mprogress>(Float.valueOf(((arrPer[0]+arrPer[1])/100))*360)&&
        		mprogress<=(Float.valueOf((arrPer[0]+arrPer[1]+arrPer[2])/100)*360))
        {
        	PaintArc.setARGB(255, arrColorRgb[0][0], arrColorRgb[0][1], arrColorRgb[0][2]);
        	canvas.drawArc(arcRF0, 0, Percentage0, true, PaintArc);
        	
        	PaintArc.setARGB(255, arrColorRgb[1][0], arrColorRgb[1][1], arrColorRgb[1][2]);
        	canvas.drawArc(arcRF0, 0 + Percentage0, Percentage1, true, PaintArc);
        	
        	PaintArc.setARGB(255, arrColorRgb[2][0], arrColorRgb[2][1], arrColorRgb[2][2]);
        	canvas.drawArc(arcRF0, 0 + Percentage0 + Percentage1, mprogress-(Percentage0+Percentage1), true, PaintArc);	
        }
        
        if(mprogress>(Float.valueOf((arrPer[0]+arrPer[1]+arrPer[2])/100f)*360)&&
        		mprogress<=Math.round(Float.valueOf((arrPer[0]+arrPer[1]+arrPer[2]+arrPer[3])/100f)*360))
        {
        	PaintArc.setARGB(255, arrColorRgb[0][0], arrColorRgb[0][1], arrColorRgb[0][2]);
        	canvas.drawArc(arcRF0, 0, Percentage0, true, PaintArc);
        	
        	PaintArc.setARGB(255, arrColorRgb[1][0], arrColorRgb[1][1], arrColorRgb[1][2]);
        	canvas.drawArc(arcRF0, 0 + Percentage0, Percentage1, true, PaintArc);
        	
        	PaintArc.setARGB(255, arrColorRgb[2][0], arrColorRgb[2][1], arrColorRgb[2][2]);
        	canvas.drawArc(arcRF0, 0 + Percentage0 + Percentage1, Percentage2, true, PaintArc);	
        	
        	PaintArc.setARGB(255, arrColorRgb[3][0], arrColorRgb[3][1], arrColorRgb[3][2]);
        	canvas.drawArc(arcRF0, 0 + Percentage0 + Percentage1 + Percentage2, mprogress-(Percentage0+Percentage1+Percentage2), true, PaintArc);	
        }
        
        // 每段标签位于该扇区的中间角度
        xcalc0.CalcArcEndPointXY(cirX0, cirY0, rdOut-rdOut/4, CurrPer0/2);
        xcalc1.CalcArcEndPointXY(cirX0, cirY0, rdOut-rdOut/4, CurrPer0+Percentage1/2);
        xcalc2.CalcArcEndPointXY(cirX0, cirY0, rdOut-rdOut/4, CurrPer1+Percentage2/2);
        xcalc3.CalcArcEndPointXY(cirX0, cirY0, rdOut-rdOut/4, CurrPer2+Percentage3/2);
        
        // A segment whose percentage rounds to 0 gets no label. Example: 0.4% is skipped, 0.6% is
        // labelled "1%".
        if(Math.round(arrPer[0])!=0)
        	canvas.drawText(Math.round(arrPer[0])+"%", xcalc0.getPosX(), xcalc0.getPosY(), PaintLabel);
        if(Math.round(arrPer[1])!=0)
        	canvas.drawText(Math.round(arrPer[1])+"%", xcalc1.getPosX(), xcalc1.getPosY(), PaintLabel);
        if(Math.round(arrPer[2])!=0)
        	canvas.drawText(Math.round(arrPer[2])+"%", xcalc2.getPosX(), xcalc2.getPosY(), PaintLabel);
        if(Math.round(arrPer[3])!=0)
        	canvas.drawText(Math.round(arrPer[3])+"%", xcalc3.getPosX(), xcalc3.getPosY(), PaintLabel);
        
        Paint circlePaint = new Paint();
		circlePaint.setColor(Color.WHITE);
		// Drawn last so it covers the center of the wedges and leaves a ring of width rdOut −
		// rdIn.
		canvas.drawCircle(cirX0, cirY0, rdIn, circlePaint);
        
	}
}
