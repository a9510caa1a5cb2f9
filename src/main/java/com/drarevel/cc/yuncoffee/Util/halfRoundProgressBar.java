/*
 * Draws the parent's ring as an upper semicircle sitting on the bottom edge.
 */
package com.drarevel.cc.yuncoffee.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 半圆环进度条
 */
public class halfRoundProgressBar extends RoundProgressBar {

	public halfRoundProgressBar(Context context) {
		super(context);
	}

	public halfRoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius fits both half the width and the full height; a 200×120 view with stroke 10
		// gives r = 95 and centre (100, 115).
		float r = Math.min(getWidth() / 2f, getHeight()) - roundWidth / 2;
		float cx = getWidth() / 2f, cy = getHeight() - roundWidth / 2;
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		drawRing(canvas, oval, 180, 180);
		canvas.drawText(percent() + "%", cx, cy - paint.descent(), paint);
	}
}
