/*
 * Plays a GIF raw resource as a Movie, sizes the view to the movie, and redraws about every 50 ms
 * to loop it.
 */
package com.drarevel.cc.yuncoffee.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放GIF动画
 */
public class GifView extends View {
	private Movie movie;
	private long movieStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int resId) {
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		movie = Movie.decodeStream(getResources().openRawResource(resId));
		// Zero means not started, so the next onDraw records the playback start.
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null && movie.width() > 0) {
			// Ignores the parent's specs.
			setMeasuredDimension(movie.width(), movie.height());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		// A zero duration becomes 1000 to avoid modulo by zero; 2500 ms elapsed with a 1000 ms
		// movie gives time 500.
		int dur = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - movieStart) % dur));
		movie.draw(canvas, 0, 0);
		postInvalidateDelayed(50);
	}
}
