// Stand-in for android-wheel's WheelView: a scrolling column of the adapter's rows; tapping a row selects it.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends ScrollView {
	private final LinearLayout rows;
	private AbstractWheelTextAdapter adapter;
	private int visibleItems = 5;
	private int currentItem;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Here it only marks the row and keeps even an out-of-range index, while android-wheel ignores
	 * an index out of range (when not cyclic), redraws with the item centred and notifies its
	 * changing listeners.
	 */
	public void setCurrentItem(int index) {
		currentItem = index;
		for (int i = 0; i < rows.getChildCount(); i++) {
			rows.getChildAt(i).setBackgroundColor(i == index ? Color.rgb(220, 220, 220) : Color.TRANSPARENT);
		}
	}

	// The adapter's data may change while the wheel is detached (the caller refills it before each show).
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		rebuild();
	}

	private void rebuild() {
		rows.removeAllViews();
		int count = adapter == null ? 0 : adapter.getItemsCount();
		for (int i = 0; i < count; i++) {
			final int index = i;
			View row = adapter.getItem(i, null, rows);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			rows.addView(row);
		}
		setCurrentItem(Math.max(0, Math.min(currentItem, count - 1)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (rows.getChildCount() > 0) {
			int h = rows.getChildAt(0).getMeasuredHeight() * visibleItems;
			setMeasuredDimension(getMeasuredWidth(), resolveSize(h, heightMeasureSpec));
		}
	}
}
