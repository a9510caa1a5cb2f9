// Stand-in for the SlidingMenu library's SlidingMenu (left drawer over the activity's content), only the calls the app makes.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout content;
	private final View shade;
	private final FrameLayout behind;
	private boolean slidingEnabled = true;
	private int mode = LEFT;
	private int touchModeAbove;
	private float fadeDegree;
	private CanvasTransformer transformer;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Covers the content while the menu is open; a tap on it closes the menu.
		shade = new View(context);
		shade.setVisibility(GONE);
		shade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind = new FrameLayout(context);
		behind.setClickable(true);
		behind.setVisibility(GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Only stored: this stub answers no swipe, whatever the touch mode or setSlidingEnabled says,
	 * unlike SlidingMenu, which opens and closes the menu by dragging.
	 */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setBehindWidth(int width) {
		behind.getLayoutParams().width = width;
		behind.requestLayout();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		shade.setBackgroundColor(Color.argb((int) (degree * 255), 0, 0, 0));
	}

	public void setMenu(int res) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, behind, true);
	}

	/**
	 * Never applied in this stub, while SlidingMenu calls the transformer on the menu's canvas as
	 * it slides open.
	 */
	public void setBehindCanvasTransformer(CanvasTransformer t) {
		transformer = t;
	}

	// Moves the activity's content view into this view and puts this view in its place.
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			content.addView(child);
		}
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void clearIgnoredViews() {
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		shade.setVisibility(VISIBLE);
		behind.setVisibility(VISIBLE);
	}

	public void showContent() {
		shade.setVisibility(GONE);
		behind.setVisibility(GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}
