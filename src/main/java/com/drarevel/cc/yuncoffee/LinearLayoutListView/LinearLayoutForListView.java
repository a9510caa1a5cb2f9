/*
 * Shows an adapter's rows as plain children of a vertical LinearLayout, rebuilding them on each
 * data change and re-adding the kept footer views after the rows.
 */
package com.drarevel.cc.yuncoffee.LinearLayoutListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用LinearLayout代替ListView（放在ScrollView中），底部视图在setAdapter后保留
 */
public class LinearLayoutForListView extends LinearLayout {
	private BaseAdapter adapter;
	private List<View> footers = new ArrayList<View>();
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindViews();
		}
	};

	public LinearLayoutForListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Detaches the observer from the old adapter, so changes there stop triggering rebuilds.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// adapter must be non-null, because it is dereferenced here.
		adapter.registerDataSetObserver(observer);
		bindViews();
	}

	public void addFooterView(View v) {
		footers.add(v);
		addView(v);
	}

	private void bindViews() {
		// Each rebuild drops every child and recreates all rows with a null convertView, then
		// appends the footers.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		for (View v : footers) {
			addView(v);
		}
	}
}
