/*
 * Draws a ring track with a round-capped arc over it whose sweep in degrees equals progress.
 * onMeasure derives center, radius, oval and gradient from the measured width for onDraw to use;
 * setProgress picks the arc's colors by a threshold, rebuilds the gradient once measured and
 * requests a redraw.
 */
package com.belvarex.readCare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.lannezo.robot.utils.Log;

public class CircleProgressBar extends View {
	private int mFirstColor;
	private int mSecondColor;
	private int mSecondEndColor;
	private int mCircleWidth;
	private Paint mPaint;
	private int progress = 0;
	RectF oval;
	Rect rect;
	int center;
	int radius;
	private SweepGradient mGradient; // 渐变色渲染

	Context context;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();

	}

	private void init() {
		mFirstColor = Color.parseColor("#DDDDDD");
		mSecondColor = Color.parseColor("#B6DCFF");
		mSecondEndColor = Color.parseColor("#1878FF");
		mCircleWidth = 30;
		mPaint = new Paint();
		rect = new Rect();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		center = View.MeasureSpec.getSize(widthMeasureSpec) / 2;
		// Example: width 200 gives center 100 and radius 100 - 15 = 85, so the 30 px stroke spans
		// 70 to 100 from the center and stays inside 0 to 200.
		radius = center - mCircleWidth / 2;
		oval = new RectF(center - radius, center - radius, center
				+ radius, center + radius);
		// oval and mGradient stay null until the first measure pass, so onDraw depends on measuring
		// having run.
		mGradient = new SweepGradient(oval.centerX(), oval.centerY(),
				mSecondColor,mSecondEndColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/**
		 * 画灰色圆弧
		 */
		mPaint.reset();
		mPaint.setAntiAlias(true); // 设置画笔为抗锯齿
		mPaint.setStrokeWidth(mCircleWidth); // 设置圆环的宽度
		mPaint.setStyle(Paint.Style.STROKE); // 设置空心
		mPaint.setColor(mFirstColor); // 设置圆环的颜色
		canvas.drawCircle(center, center, radius, mPaint); // 画出圆环

		/**
		 * 画蓝色的圆弧
		 */

		mPaint.reset();
		mPaint.setAntiAlias(true); // 设置画笔为抗锯齿
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mCircleWidth);

		mPaint.setShader(mGradient);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// drawArc counts angles clockwise from three o'clock; this rotation moves that zero to
		// twelve o'clock, and the arc starts 5 degrees past it.
		canvas.rotate(270, center, center);
		canvas.drawArc(oval, 5,progress , false,
				mPaint); // 根据进度画圆弧

		// Past 350 degrees a filled dot, as wide as the stroke, is drawn at x = width - 15 in the
		// rotated frame, which sits on the ring at its zero angle when width is twice center.
		if (progress > 350) {
			mPaint.reset();
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
			mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			mPaint.setDither(true);
			mPaint.setColor(mSecondEndColor);
			canvas.drawCircle(getMeasuredWidth() - mCircleWidth / 2, center,
					mCircleWidth / 2, mPaint);
		}
	}
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		Log.e("TAGGGG","progress=="+progress);
		this.progress = progress;
		// Example: 80 selects the two-color gradient pair; 50 selects a pair of equal colors, so
		// the arc draws in one flat color.
		if(progress>72){
			mSecondColor = Color.parseColor("#B6DCFF");
			mSecondEndColor = Color.parseColor("#1878FF");
		}else{
			mSecondColor = Color.parseColor("#004ca4");
			mSecondEndColor = Color.parseColor("#004ca4");
		}
		// 颜色变化后重建渐变
		if (oval != null) {
			mGradient = new SweepGradient(oval.centerX(), oval.centerY(),
					mSecondColor, mSecondEndColor);
		}
		// postInvalidate schedules onDraw from any thread, so progress may be set off the UI
		// thread.
		postInvalidate();
	}
}
