// Stand-in for Android-PullToRefresh's PullToRefreshBase: a "下拉刷新" header shown while refreshing, started by a pull at the top.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final TextView header;
	private final T refreshableView;
	private OnRefreshListener<T> listener;
	private float downY;
	private boolean pulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		// The label stays fixed in this stub and there is no progress indicator, whereas the
		// library's header shows a progress indicator and switches its text between its pull,
		// release and refreshing states.
		header.setText("下拉刷新");
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 30, 0, 30);
		header.setVisibility(GONE);
		refreshableView = createRefreshableView(context, attrs);
		if (header.getParent() == null) {
			super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// Builds the inner view; it may place header itself (e.g. as a list header row).
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	// Children declared in XML go into the inner view.
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup && child != header && child != refreshableView) {
			((ViewGroup) refreshableView).addView(child, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public boolean isShownHeader() {
		return header.getVisibility() == VISIBLE;
	}

	// What a pull from the top does: show the header and call the listener.
	public void setRefreshing() {
		header.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onRefresh(this);
		}
	}

	public void onRefreshComplete() {
		header.setVisibility(GONE);
	}

	// A downward drag that starts with the inner view at its top, released, refreshes.
	private boolean track(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshableView.canScrollVertically(-1)
				&& ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulling && !isShownHeader()) {
			setRefreshing();
		}
		return true;
	}
}
