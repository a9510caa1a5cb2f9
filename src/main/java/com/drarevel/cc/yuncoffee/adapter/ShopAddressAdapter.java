/*
 * Binds a list of ShopAddress entries to rows that show shop name, phone and address. It reuses
 * the item_lx_address layout and its lx_* ids. Rows are inflated once and then recycled: the
 * ViewHolder kept in the view tag saves repeated findViewById lookups. Rows alternate grey and
 * white by position.
 */
package com.drarevel.cc.yuncoffee.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarevel.cc.JavaBean.ShopAddress;
import com.drarevel.cc.yuncoffee.R;

import java.util.List;

public class ShopAddressAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, not copied. Its size drives getCount and each position
	 * indexes into it directly.
	 */
	private List<ShopAddress> data;
	private LayoutInflater mInflater;

	public ShopAddressAdapter(List<ShopAddress> data, Context context) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs are not stable if the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so a new one is built and its
		// holder is attached.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_lx_address, null);
			holder.lx_name = (TextView) convertView.findViewById(R.id.lx_name);
			holder.lx_tel = (TextView) convertView.findViewById(R.id.lx_tel);
			holder.lx_address = (TextView) convertView.findViewById(R.id.lx_address);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The colour is reset for every position because recycled rows keep their old colour.
		// Position 3 gives 3%2 == 1, so the row is white #FFFFFF.
		if(position%2==0){
			convertView.setBackgroundColor(Color.parseColor("#F1F1F1"));
		}
		else{
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		// The shop name goes into the field named lx_name because the layout is shared with the
		// contact address list.
		holder.lx_name.setText(data.get(position).getShop_name());
		holder.lx_tel.setText(data.get(position).getTel());
		holder.lx_address.setText(data.get(position).getAddress());

		return convertView;
	}
	/**
	 * 类ViewHolder用于缓存控件
	 */
	public class ViewHolder {
		TextView lx_name;
		TextView lx_tel;
		TextView lx_address;
	}
}
