/*
 * Draws a horizontal bar chart from a list of Level objects, one row per entry, with the last
 * entry in the top row. Each row shows the label on the left, a grey track with a bar filled in
 * proportion to the score, and the rounded percentage on the right. All sizes scale by the density
 * read in the constructor. The list is kept by reference, so changes to it show on the next
 * redraw.
 */
package com.drarevel.cc.JavaBean;

import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 评分柱状图：每行 星级、比例条、百分比（5颗在上）
 */
public class HomeColumnar extends View {
	private List<Level> list;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float dp;
	
	public HomeColumnar(Context context, List<Level> list) {
		super(context);
		this.list = list;
		dp = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(12 * dp);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (240 * dp) : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(w, resolveSize((int) (list.size() * 22 * dp), heightMeasureSpec));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// With dp 2 and a 600 px width, row is 44, left is 80 and barW is 600 - 80 - 96 = 424, so
		// a score of 75 fills 318 px.
		float row = 22 * dp, left = 40 * dp, barW = getWidth() - left - 48 * dp;
		for (int i = 0; i < list.size(); i++) {
			Level lv = list.get(list.size() - 1 - i);
			float score = lv.getScore();
			// This check is needed because NaN would pass through Math.min and Math.max unchanged.
			if (Float.isNaN(score) || Float.isInfinite(score))
				score = 0;
			score = Math.max(0, Math.min(100, score));
			float mid = i * row + row / 2;
			paint.setColor(Color.DKGRAY);
			canvas.drawText(lv.getLv(), 0, mid + 4 * dp, paint);
			canvas.drawText(Math.round(score) + "%", left + barW + 8 * dp, mid + 4 * dp, paint);
			paint.setColor(Color.LTGRAY);
			canvas.drawRect(left, mid - 4 * dp, left + barW, mid + 4 * dp, paint);
			paint.setColor(Color.rgb(0xE8, 0x8A, 0x2E));
			canvas.drawRect(left, mid - 4 * dp, left + barW * score / 100, mid + 4 * dp, paint);
		}
	}
}
