/*
 * Binds a list of Paylist.Cart entries to rows that show goods name, quantity and money. getView
 * inflates item_commitgoods only when no recycled row is passed in. It caches the row's three
 * TextViews in a ViewHolder kept as the row's tag, so a reused row skips findViewById and only has
 * its text rebound.
 */
package com.drarevel.cc.yuncoffee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarevel.cc.JavaBean.Paylist;
import com.drarevel.cc.yuncoffee.R;

import java.util.List;

public class CommitGoodsAdapter extends BaseAdapter {
	/**
	 * The list is kept by reference and read on every getCount and getView call, so after changing
	 * it the owner has to call notifyDataSetChanged.
	 */
	private List<Paylist.Cart> data;
	private LayoutInflater mInflater;

	public CommitGoodsAdapter(Context context, List<Paylist.Cart> data) {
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
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_commitgoods, null);
			holder.cg_name = (TextView) convertView.findViewById(R.id.cg_name);
			holder.cg_num = (TextView) convertView.findViewById(R.id.cg_num);
			holder.cg_money = (TextView) convertView.findViewById(R.id.cg_money);
			convertView.setTag(holder);
		}else{
			// A recycled row always carries a ViewHolder, because only this method creates rows
			// and it sets the tag on each one.
			holder = (ViewHolder) convertView.getTag();
		}
		Paylist.Cart cart = data.get(position);
		holder.cg_name.setText(cart.getGoods_name());
		// Quantity gets a "×" prefix and money a "￥" prefix; for example, num 2 and money 18 show
		// as "×2" and "￥18".
		holder.cg_num.setText("×" + cart.getNum());
		holder.cg_money.setText("￥" + cart.getMoney());
		return convertView;
	}
	/**
	 * 类ViewHolder用于缓存控件
	 */
	public class ViewHolder {
		TextView cg_name;
		TextView cg_num;
		TextView cg_money;
	}
}
