/*
 * Binds a list of Children to item_children rows that show the name, gg, a "×" count and a "￥"
 * amount. The four TextViews are cached in a ViewHolder stored as the row's tag, so a recycled row
 * skips findViewById.
 */
package com.drarevel.cc.yuncoffee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarevel.cc.JavaBean.Children;
import com.drarevel.cc.yuncoffee.R;

import java.util.List;

public class ChildrenAdapter extends BaseAdapter {
	private List<Children> data;
	private LayoutInflater mInflater;

	public ChildrenAdapter(List<Children> data, Context context) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// data must be non-null, because it is dereferenced on every count.
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null root, the row layout's own layout params are not applied at inflate
			// time.
			convertView = mInflater.inflate(R.layout.item_children, null);
			holder.ch_name = (TextView) convertView.findViewById(R.id.ch_name);
			holder.ch_gg = (TextView) convertView.findViewById(R.id.ch_gg);
			holder.ch_num = (TextView) convertView.findViewById(R.id.ch_num);
			holder.ch_money = (TextView) convertView.findViewById(R.id.ch_money);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Children c = data.get(position);
		// Every field is rewritten on each call, so a recycled row never keeps text from its
		// previous position.
		holder.ch_name.setText(c.getGoods_name());
		holder.ch_gg.setText(c.getGoods_gg());
		holder.ch_num.setText("×" + c.getNum());
		holder.ch_money.setText("￥" + c.getMoney());
		return convertView;
	}
	/**
	 * 类ViewHolder用于缓存控件
	 */
	public class ViewHolder {
		TextView ch_name;
		TextView ch_gg;
		TextView ch_num;
		TextView ch_money;
	}
}
