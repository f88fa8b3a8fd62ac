/*
 * Custom View that draws a vertical slider and turns touches into an int progress. Drawing and
 * touch share one mapping: trackTop and trackBottom inset the track, progressToY maps progress
 * onto that span, yToProgress inverts it, and setProgress clamps every value into 0..maxProgress.
 * Each setter that changes appearance calls invalidate, and a registered SlideChangeListener hears
 * start, move and stop of a drag.
 */
package com.belvarex.readCare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical slider: progress 0 is at the bottom and maxProgress at the top. The track is drawn
 * in the unselected colour, the part below the thumb in the selected colour.
 */
public class VerticalSeekBar extends View {
	private int maxProgress = 100;
	private int progress = 0;
	private int selectColor = Color.parseColor("#1878FF");
	private int unSelectColor = Color.parseColor("#DDDDDD");
	/**
	 * Track width in pixels; half of it is also the corner radius, which gives the track round
	 * ends.
	 */
	private int mInnerProgressWidthPx = 10;
	private int thumbWidthPx = 40;
	private int thumbHeightPx = 30;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * One RectF reused for all three shapes so onDraw allocates nothing per frame.
	 */
	private final RectF rect = new RectF();
	private SlideChangeListener onSlideChangeListener;

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float half = mInnerProgressWidthPx / 2f;
		float thumbY = progressToY();

		mPaint.setColor(unSelectColor);
		rect.set(centerX - half, trackTop(), centerX + half, trackBottom());
		canvas.drawRoundRect(rect, half, half, mPaint);

		// The selected part is drawn after the full unselected track so it covers the lower
		// section; the paint keeps this colour for the thumb below.
		mPaint.setColor(selectColor);
		rect.set(centerX - half, thumbY, centerX + half, trackBottom());
		canvas.drawRoundRect(rect, half, half, mPaint);

		rect.set(centerX - thumbWidthPx / 2f, thumbY - thumbHeightPx / 2f,
				centerX + thumbWidthPx / 2f, thumbY + thumbHeightPx / 2f);
		canvas.drawRoundRect(rect, thumbHeightPx / 2f, thumbHeightPx / 2f, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Stops the parent from intercepting the rest of this gesture, so a scrolling
				// container does not take the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				setProgress(yToProgress(event.getY()));
				if (onSlideChangeListener != null) {
					onSlideChangeListener.onStart(this, progress);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				setProgress(yToProgress(event.getY()));
				if (onSlideChangeListener != null) {
					onSlideChangeListener.onProgress(this, progress);
				}
				return true;
			// UP and CANCEL do not read the final y; the listener gets the progress set by the
			// last DOWN or MOVE.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (onSlideChangeListener != null) {
					onSlideChangeListener.onStop(this, progress);
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	/**
	 * Half the thumb height keeps the thumb vertically inside the view at both ends of the range.
	 */
	private float trackTop() {
		return thumbHeightPx / 2f;
	}

	private float trackBottom() {
		return getHeight() - thumbHeightPx / 2f;
	}

	private float progressToY() {
		if (maxProgress <= 0) {
			return trackBottom();
		}
		// Example: height 330 and thumb height 30 give a track from 15 to 315; progress 50 of 100
		// puts the thumb at 315 - 300 * 50 / 100 = 165.
		return trackBottom() - (trackBottom() - trackTop()) * progress / maxProgress;
	}

	private int yToProgress(float y) {
		float length = trackBottom() - trackTop();
		// A view no taller than the thumb has no track length, so the current progress is kept
		// instead of dividing by zero.
		if (length <= 0) {
			return progress;
		}
		// With the track above, a touch at y 90 gives round(225 / 300 * 100) = 75; touches beyond
		// the ends give values outside 0..max, which setProgress clamps.
		return Math.round((trackBottom() - y) / length * maxProgress);
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		// The current progress is not re-clamped here; only setProgress clamps.
		this.maxProgress = maxProgress;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, maxProgress));
		invalidate();
	}

	public int getUnSelectColor() {
		return unSelectColor;
	}

	public void setUnSelectColor(int unSelectColor) {
		this.unSelectColor = unSelectColor;
		invalidate();
	}

	public void setSelectColor(int selectColor) {
		this.selectColor = selectColor;
		invalidate();
	}

	public void setmInnerProgressWidthPx(int innerProgressWidthPx) {
		this.mInnerProgressWidthPx = innerProgressWidthPx;
		invalidate();
	}

	public void setThumbSizePx(int width, int height) {
		this.thumbWidthPx = width;
		this.thumbHeightPx = height;
		invalidate();
	}

	public void setOnSlideChangeListener(SlideChangeListener onSlideChangeListener) {
		this.onSlideChangeListener = onSlideChangeListener;
	}

	public interface SlideChangeListener {
		void onStart(VerticalSeekBar slideView, int progress);

		void onProgress(VerticalSeekBar slideView, int progress);

		void onStop(VerticalSeekBar slideView, int progress);
	}
}
