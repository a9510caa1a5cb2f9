/*
 * Draws a background ring, a progress arc and the centred percentage. drawRing leaves the shared
 * paint set up for centred filled text, so callers must draw the text after calling it.
 */
package com.drarevel.cc.yuncoffee.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示百分比
 */
public class RoundProgressBar extends View {
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected int roundColor = Color.LTGRAY, roundProgressColor = Color.GREEN, textColor = Color.BLACK;
	protected float roundWidth = 10;
	protected int max = 100, progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCricleColor(int color) {
		roundColor = color;
	}

	public void setCricleProgressColor(int color) {
		roundProgressColor = color;
	}

	public void setRoundWidth(float width) {
		roundWidth = width;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate allows calls from any thread; the other setters do not redraw, so their
		// changes appear on the next draw.
		postInvalidate();
	}

	protected int percent() {
		// Progress above max counts as max, and 100L avoids int overflow; with max 200, progress
		// 50 gives 25 and progress 300 gives 100.
		return max <= 0 ? 0 : (int) (100L * Math.min(progress, max) / max);
	}

	/** 画圆环：起始角度、总角度 */
	protected void drawRing(Canvas canvas, RectF oval, float startAngle, float sweep) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawArc(oval, startAngle, sweep, false, paint);
		paint.setColor(roundProgressColor);
		// At 25 percent, a 360 sweep yields a 90 degree arc.
		canvas.drawArc(oval, startAngle, sweep * percent() / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(oval.width() / 5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the stroke width is subtracted because strokes straddle the path; a 200×200 view
		// with width 10 gives r = 95.
		float r = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		drawRing(canvas, oval, -90, 360);
		canvas.drawText(percent() + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
