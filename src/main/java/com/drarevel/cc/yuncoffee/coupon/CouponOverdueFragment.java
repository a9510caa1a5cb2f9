/*
 * Lists the coupons passed in as the "list" argument, one row per CouponOff. It reuses the three
 * row layouts of the other coupon list but restyles each row as inactive. onCreateView reads the
 * argument through init and attaches CouponOffAdapter. Each row gets a grey look, a stamp image
 * chosen from getPic_status, the name, the type name and an expiry line built from end_date.
 */
package com.drarevel.cc.yuncoffee.coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevel.cc.JavaBean.CouponOff;
import com.drarevel.cc.yuncoffee.R;

import java.util.ArrayList;

public class CouponOverdueFragment extends Fragment {
	private ListView coupon_overdue_lv;
	/**
	 * An instance field, so each fragment keeps its own list, unlike the static list in
	 * CouponGetFragment.
	 */
	private ArrayList<CouponOff> list_couponOff ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_coupon_unuse, container,
				false);
		coupon_overdue_lv = (ListView) rootView.findViewById(R.id.coupon_overdue_lv);
		// init must run first, because getCount reads list_couponOff.
		init();
		coupon_overdue_lv.setAdapter(new CouponOffAdapter());
		return rootView;
	}
	private void init() {
		list_couponOff = (ArrayList<CouponOff>) getArguments().getSerializable("list");
		Log.i("list_couponOff", list_couponOff.size() + "");
	}
	class CouponOffAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_couponOff.size();
		}

		@Override
		public Object getItem(int i) {
			// Here the item comes from the list and the id is the position, so callers of getItem
			// get the real CouponOff.
			return list_couponOff.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View arg1, ViewGroup container) {
			CouponOff couponOff =  list_couponOff.get(i);
			FrameLayout rl = null;
			if (couponOff.getCoupon_type().equals("0")) {//现金券
				rl = (FrameLayout) getActivity().getLayoutInflater().inflate(
						R.layout.item_couponget, container, false);
				LinearLayout ll = (LinearLayout) rl.findViewById(R.id.coupon_get_back);
				TextView coupon_crashnum = (TextView) rl.findViewById(R.id.coupon_crashnum);
				TextView couponOn_name = (TextView) rl.findViewById(R.id.couponOn_name);
				TextView couponOn_type = (TextView) rl.findViewById(R.id.couponOn_type);
				TextView couponOn_time = (TextView) rl.findViewById(R.id.couponOn_time);
				TextView coupon_get_title = (TextView) rl.findViewById(R.id.coupon_get_title);
				ImageView coupon_get_used = (ImageView) rl.findViewById(R.id.coupon_get_used);
				// Restyles the shared layout as inactive with the coupon_not background, a grey
				// (140,140,140) title strip and white expiry text. The other two branches apply
				// the same steps to their own views.
				ll.setBackgroundResource(R.drawable.coupon_not);
				coupon_get_title.setBackgroundColor(Color.rgb(140, 140, 140));
				couponOn_time.setTextColor(Color.WHITE);
				
				// Only the exact texts 已使用 and 已过期 set a stamp image; any other status leaves the
				// ImageView as it was inflated.
				if (couponOff.getPic_status().equals("已使用")) {
					coupon_get_used.setImageResource(R.drawable.coupon_used);
				} else if (couponOff.getPic_status().equals("已过期")){
					coupon_get_used.setImageResource(R.drawable.coupon_overdue);
				}
				
				String money =  list_couponOff.get(i).getMoney();
				// Truncates the parsed amount, so "8.9" shows as 8.
				int monetInt = (int) Double.parseDouble(money);
				coupon_crashnum.setText(monetInt+"");
				couponOn_name.setText( list_couponOff.get(i).getCoupon_name());
				couponOn_type.setText( list_couponOff.get(i).getType_name());
				String end_date =  list_couponOff.get(i).getEnd_date();
				// Keeps the text before the first space, splits it on '-', and rebuilds it as 有效期至
				// year 年 month 月 day 日. Fewer than two dashes raises
				// ArrayIndexOutOfBoundsException.
				String time = (end_date.split(" "))[0];
				String[] dates = time.split("-");
				String date = "有效期至"+dates[0]+"年"+dates[1]+"月"+dates[2]+"日";
				couponOn_time.setText(date);
			} else if ( couponOff.getCoupon_type().equals("1")||
					 couponOff.getCoupon_type().equals("5")||
					 couponOff.getCoupon_type().equals("6")||
					 couponOff.getCoupon_type().equals("7")){//1、5、6、7类券
				// Types 1, 5, 6 and 7 use item_coupongetsong with its _song view ids, which have
				// no amount field.
				rl = (FrameLayout) getActivity().getLayoutInflater().inflate(
						R.layout.item_coupongetsong, container, false);
				LinearLayout ll = (LinearLayout) rl.findViewById(R.id.coupon_song_back);
				TextView couponOn_name = (TextView) rl.findViewById(R.id.couponOn_name_song);
				TextView couponOn_type = (TextView) rl.findViewById(R.id.couponOn_type_song);
				TextView couponOn_time = (TextView) rl.findViewById(R.id.couponOn_time_song);
				TextView coupon_song_title = (TextView) rl.findViewById(R.id.coupon_song_title);
				ImageView coupon_song_used = (ImageView) rl.findViewById(R.id.coupon_song_used);
				ll.setBackgroundResource(R.drawable.coupon_not);
				coupon_song_title.setBackgroundColor(Color.rgb(140, 140, 140));
				couponOn_time.setTextColor(Color.WHITE);
				
				if (couponOff.getPic_status().equals("已使用")) {
					coupon_song_used.setImageResource(R.drawable.coupon_used);
				} else if (couponOff.getPic_status().equals("已过期")){
					coupon_song_used.setImageResource(R.drawable.coupon_overdue);
				}
				
				couponOn_name.setText( list_couponOff.get(i).getCoupon_name());
				couponOn_type.setText( list_couponOff.get(i).getType_name());
				String end_date =  list_couponOff.get(i).getEnd_date();
				String time = (end_date.split(" "))[0];
				String[] dates = time.split("-");
				String date = "有效期至"+dates[0]+"年"+dates[1]+"月"+dates[2]+"日";
				couponOn_time.setText(date);	
			} else if (couponOff.getCoupon_type().equals("2")) {//赠送券
				// Type 2 uses item_coupongetzeng with its _zeng ids and applies the same inactive
				// styling and stamp rule.
				rl = (FrameLayout) getActivity().getLayoutInflater().inflate(
						R.layout.item_coupongetzeng, container, false);
				LinearLayout ll = (LinearLayout) rl.findViewById(R.id.coupon_zeng_back);
				TextView couponOn_name = (TextView) rl.findViewById(R.id.couponOn_name_zeng);
				TextView couponOn_type = (TextView) rl.findViewById(R.id.couponOn_type_zeng);
				TextView couponOn_time = (TextView) rl.findViewById(R.id.couponOn_time_zeng);
				TextView coupon_zeng_title = (TextView) rl.findViewById(R.id.coupon_zeng_title);
				ImageView coupon_zeng_used = (ImageView) rl.findViewById(R.id.coupon_zeng_used);
				ll.setBackgroundResource(R.drawable.coupon_not);
				coupon_zeng_title.setBackgroundColor(Color.rgb(140, 140, 140));
				couponOn_time.setTextColor(Color.WHITE);
				
				if (couponOff.getPic_status().equals("已使用")) {
					coupon_zeng_used.setImageResource(R.drawable.coupon_used);
				} else if (couponOff.getPic_status().equals("已过期")){
					coupon_zeng_used.setImageResource(R.drawable.coupon_overdue);
				}
				
				couponOn_name.setText( list_couponOff.get(i).getCoupon_name());
				couponOn_type.setText( list_couponOff.get(i).getType_name());
				String end_date =  list_couponOff.get(i).getEnd_date();
				String time = (end_date.split(" "))[0];
				String[] dates = time.split("-");
				String date = "有效期至"+dates[0]+"年"+dates[1]+"月"+dates[2]+"日";
				couponOn_time.setText(date);
			}
			return rl;
		}
	}
}
