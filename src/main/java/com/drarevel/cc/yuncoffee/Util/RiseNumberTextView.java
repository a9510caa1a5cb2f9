/*
 * Animates its text from 0 to a target number with a ValueAnimator, formatting each frame as an
 * integer or with two decimals. The chained withNumber and setDuration calls set the target and
 * must come before start; setOnEnd registers a callback that runs after the final value is shown.
 */
package com.drarevel.cc.yuncoffee.Util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从0增长到目标值的TextView
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {
	private float number;
	private boolean isInt;
	private long duration = 1000;
	private EndListener endListener;

	public interface EndListener {
		void onEndFinish();
	}

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		return withNumber(number, false);
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		// The int is widened to float, so values beyond 16,777,216 may lose precision.
		return withNumber(number, true);
	}

	@Override
	public RiseNumberTextView withNumber(float number, boolean isInt) {
		this.number = number;
		this.isInt = isInt;
		return this;
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		endListener = callback;
	}

	@Override
	public void start() {
		ValueAnimator va = ValueAnimator.ofFloat(0, number);
		va.setDuration(duration);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				show((Float) animation.getAnimatedValue());
			}
		});
		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Sets the exact target once more before notifying the listener.
				show(number);
				if (endListener != null) {
					endListener.onEndFinish();
				}
			}
		});
		va.start();
	}

	private void show(float value) {
		// Integer mode truncates, so a frame at 49.7 with a target of 100 shows 49; decimal mode
		// always shows two places, so 6.5 shows as 6.50.
		setText(isInt ? String.valueOf((int) value) : new DecimalFormat("0.00").format(value));
	}
}
