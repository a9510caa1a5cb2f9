/*
 * Lists the coupons passed in as the "list" argument, one row per CouponOn. onCreateView inflates
 * the layout, reads the argument through init, and then attaches CouponOnAdapter. The adapter
 * picks one of three row layouts by coupon type and fills in the name, the type name and an expiry
 * line built from end_date.
 */
package com.drarevel.cc.yuncoffee.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevel.cc.JavaBean.CouponOn;
import com.drarevel.cc.yuncoffee.R;

import java.util.ArrayList;

public class CouponGetFragment extends Fragment {
	private ListView coupon_get_lv;
	/**
	 * Static, so all instances share one reference, and the fragment that last ran init decides
	 * what every CouponOnAdapter reads.
	 */
	private static ArrayList<CouponOn> list_couponOn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_coupon_get, container,
				false);
		coupon_get_lv = (ListView) rootView.findViewById(R.id.coupon_get_lv);
		// init must run before the adapter is created, because getCount reads list_couponOn.
		init();
		coupon_get_lv.setAdapter(new CouponOnAdapter());
		return rootView;
	}
	private void init() {
		list_couponOn = (ArrayList<CouponOn>) getArguments().getSerializable("list");
		Log.i("list_couponOn.size", list_couponOn.size() + "");
	}
	/**
	 * getCount follows the shared list, while getItem and getItemId return fixed values, so only
	 * getView uses the position.
	 */
	class CouponOnAdapter extends BaseAdapter {
         
		@Override
		public int getCount() {
			return list_couponOn.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int postion, View arg1, ViewGroup container) {
			CouponOn couponOn =  list_couponOn.get(postion);
			FrameLayout rl = null;
			if (couponOn.getCoupon_type().equals("0")) {//现金券
				rl = (FrameLayout) getActivity().getLayoutInflater().inflate(
						R.layout.item_couponget, container, false);
				TextView coupon_crashnum = (TextView) rl.findViewById(R.id.coupon_crashnum);
				TextView couponOn_name = (TextView) rl.findViewById(R.id.couponOn_name);
				TextView couponOn_type = (TextView) rl.findViewById(R.id.couponOn_type);
				TextView couponOn_time = (TextView) rl.findViewById(R.id.couponOn_time);			
				String money =  list_couponOn.get(postion).getMoney();
				// Parses the amount and truncates it toward zero, so "12.5" shows as 12 and
				// "20.00" shows as 20.
				int monetInt = (int) Double.parseDouble(money);
				coupon_crashnum.setText(monetInt+"");
				couponOn_name.setText( list_couponOn.get(postion).getCoupon_name());
				couponOn_type.setText( list_couponOn.get(postion).getType_name());
				String end_date =  list_couponOn.get(postion).getEnd_date();
				// Expects end_date to be a date, a space, then a time. Only the date part is kept
				// and split on '-' into year, month and day, which are rebuilt as 有效期至 + year + 年
				// + month + 月 + day + 日. A date part with fewer than two dashes throws
				// ArrayIndexOutOfBoundsException.
				String time = (end_date.split(" "))[0];
				String[] dates = time.split("-");
				String date = "有效期至"+dates[0]+"年"+dates[1]+"月"+dates[2]+"日";
				couponOn_time.setText(date);
			} else if ( couponOn.getCoupon_type().equals("1")||
					 couponOn.getCoupon_type().equals("5")||
					 couponOn.getCoupon_type().equals("6")||
					 couponOn.getCoupon_type().equals("7")){//1、5、6、7类券
				// Types 1, 5, 6 and 7 share the item_coupongetsong layout and its _song ids, and
				// unlike type 0 they show no amount.
				rl = (FrameLayout) getActivity().getLayoutInflater().inflate(
						R.layout.item_coupongetsong, container, false);
				TextView couponOn_name = (TextView) rl.findViewById(R.id.couponOn_name_song);
				TextView couponOn_type = (TextView) rl.findViewById(R.id.couponOn_type_song);
				TextView couponOn_time = (TextView) rl.findViewById(R.id.couponOn_time_song);
				couponOn_name.setText( list_couponOn.get(postion).getCoupon_name());
				couponOn_type.setText( list_couponOn.get(postion).getType_name());
				String end_date =  list_couponOn.get(postion).getEnd_date();
				String time = (end_date.split(" "))[0];
				String[] dates = time.split("-");
				String date = "有效期至"+dates[0]+"年"+dates[1]+"月"+dates[2]+"日";
				couponOn_time.setText(date);	
			} else if (couponOn.getCoupon_type().equals("2")) {//赠送券
				// Type 2 uses item_coupongetzeng and its _zeng ids for the same name, type and
				// expiry fields.
				rl = (FrameLayout) getActivity().getLayoutInflater().inflate(
						R.layout.item_coupongetzeng, container, false);
				TextView couponOn_name = (TextView) rl.findViewById(R.id.couponOn_name_zeng);
				TextView couponOn_type = (TextView) rl.findViewById(R.id.couponOn_type_zeng);
				TextView couponOn_time = (TextView) rl.findViewById(R.id.couponOn_time_zeng);
				couponOn_name.setText( list_couponOn.get(postion).getCoupon_name());
				couponOn_type.setText( list_couponOn.get(postion).getType_name());
				String end_date =  list_couponOn.get(postion).getEnd_date();
				String time = (end_date.split(" "))[0];
				String[] dates = time.split("-");
				String date = "有效期至"+dates[0]+"年"+dates[1]+"月"+dates[2]+"日";
				couponOn_time.setText(date);
			}
			return rl;
		}

	}
}
