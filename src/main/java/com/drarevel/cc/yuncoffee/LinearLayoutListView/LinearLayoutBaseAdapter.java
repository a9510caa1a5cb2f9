/*
 * Adapts a list for LinearLayoutForListView; subclasses build each row in getView(int) and never
 * receive a recycled view.
 */
package com.drarevel.cc.yuncoffee.LinearLayoutListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * LinearLayoutForListView用的适配器，子类只实现getView(int)
 */
public abstract class LinearLayoutBaseAdapter extends BaseAdapter {
	protected Context context;
	protected List<? extends Object> list;

	public LinearLayoutBaseAdapter(Context context, List<? extends Object> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem still calls list.get and throws on null.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return getView(position);
	}

	protected abstract View getView(int position);
}
