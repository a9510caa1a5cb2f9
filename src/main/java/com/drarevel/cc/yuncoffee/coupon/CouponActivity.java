/*
 * Hosts a two-tab coupon screen that swaps one of two list fragments into the coupon_lv container.
 * init reads everything from Intent extras: the two coupon lists, their counts, user_id and us.
 * Each list is handed to its fragment under the argument key "list". onCreate shows the
 * CouponGetFragment tab first, and onClick switches tabs by recoloring the labels, moving the
 * arrow and using flag to skip work when the tapped tab is already showing. Both fragments are
 * kept in fields once built, so returning to a tab reuses the same instance.
 */
package com.drarevel.cc.yuncoffee.coupon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.cc.JavaBean.CouponOff;
import com.drarevel.cc.JavaBean.CouponOn;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.text.CouponTextActivity;

import java.util.ArrayList;

public class CouponActivity extends FragmentActivity implements OnClickListener {
	private ImageView coupon_back,couponOn_jiantou,couponOff_jiantou;
	private TextView coupon_yilingqu,coupon_get_num,
			coupon_weishiyong,coupon_unuse_num,
			use_explain;
	private LinearLayout coupon_get, coupon_unuse;
	private  String user_id,us;
	private ArrayList<CouponOff> list_couponOff ;
	private ArrayList<CouponOn> list_couponOn;
	/**
	 * Shared by onCreate and every onClick call, each of which begins and commits its own
	 * transaction.
	 */
	private FragmentManager manager = getSupportFragmentManager();
	private CouponGetFragment getFragment;
	private CouponOverdueFragment overdueFragment;
//当前选中的标签：0为已领取，1为未使用
	private int flag;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupon);
		init();
		event();
		FragmentTransaction transaction = manager.beginTransaction();
		getFragment = new CouponGetFragment();
		Bundle bundleGet = new Bundle();
		bundleGet.putSerializable("list", list_couponOn);
		getFragment.setArguments(bundleGet);
		// Only the second tab's arrow is hidden here; couponOn_jiantou keeps whatever visibility
		// the layout gives it.
		couponOff_jiantou.setVisibility(View.INVISIBLE);
		// Teal (69,170,154) marks the selected tab's label and count, and grey (105,105,105) marks
		// the other tab; onClick applies the same pair when switching.
		coupon_yilingqu.setTextColor(Color.rgb(69, 170, 154));
		coupon_get_num.setTextColor(Color.rgb(69, 170, 154));
		coupon_weishiyong.setTextColor(Color.rgb(105, 105, 105));
		coupon_unuse_num.setTextColor(Color.rgb(105, 105, 105));
		transaction.replace(R.id.coupon_lv, getFragment, "CouponGetFragment");
		transaction.commit();
		// Matches flag to the tab just shown, so a tap on that same tab does nothing.
		flag = 0;

	}

	/**
	 * Must run before event and before onCreate builds the first fragment, because it fills the
	 * view fields and list_couponOn that those steps use. getExtras() must not be null, so the
	 * launcher has to supply extras.
	 */
	private void init() {
		user_id = getIntent().getExtras().getString("user_id");
		us = getIntent().getExtras().getString("us");
		coupon_back = (ImageView) findViewById(R.id.coupon_back);//返回
		couponOn_jiantou = (ImageView) findViewById(R.id.couponOn_jiantou);//箭头
		couponOff_jiantou = (ImageView) findViewById(R.id.couponOff_jiantou);//箭头
		
		coupon_get = (LinearLayout) findViewById(R.id.coupon_get);  //已领取
		coupon_unuse = (LinearLayout) findViewById(R.id.coupon_unuse);  //未使用
		coupon_yilingqu = (TextView) findViewById(R.id.coupon_yilingqu);  //已领取
		coupon_get_num = (TextView) findViewById(R.id.coupon_get_num);  //（已领取）数量
		coupon_weishiyong = (TextView) findViewById(R.id.coupon_weishiyong);  //未使用
		coupon_unuse_num = (TextView) findViewById(R.id.coupon_unuse_num);  //（未使用）数量
		use_explain = (TextView) findViewById(R.id.use_explain);  //使用规则
		String onCount = getIntent().getExtras().getString("onCount");
		// A missing extra and the literal text "null" both show （0）; otherwise a count of "3"
		// shows as （3）.
		if (onCount != null&&!onCount.equals("null")) {
		     coupon_get_num.setText("（" + onCount + "）");
		} else coupon_get_num.setText("（0）");
		String offCount = getIntent().getExtras().getString("offCount");
		if (offCount != null&&!offCount.equals("null")) {
		     coupon_unuse_num.setText("（" + offCount + "）");
		} else coupon_unuse_num.setText("（0）");
		// These are unchecked casts from Serializable. list_couponOn must not be null, because its
		// size is logged on the next line.
		list_couponOn = (ArrayList<CouponOn>) getIntent().getExtras().getSerializable("list_couponOn");
		list_couponOff = (ArrayList<CouponOff>) getIntent().getExtras().getSerializable("list_couponOff");
		Log.i("coupon", list_couponOn.size() + "");
	}
	private void event() {
		coupon_back.setOnClickListener(this);
		coupon_get.setOnClickListener(this);
		coupon_unuse.setOnClickListener(this);
		use_explain.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		// A transaction begins on every click, including back and the rules link, and is committed
		// after the switch. When no tab changes, the commit carries no operations.
		FragmentTransaction transaction = manager.beginTransaction();
		switch (view.getId()) {
		case R.id.coupon_back:
			finish();
			break;
		case R.id.use_explain:
			Intent intent = new Intent(CouponActivity.this,CouponTextActivity.class);
			startActivity(intent);
			break;
		case R.id.coupon_get:
			//当标签不为0时
			if (flag != 0) {
				// onCreate has already set getFragment, so this only builds a fresh fragment if
				// the field is null.
				if (getFragment == null) {
					getFragment = new CouponGetFragment();
					Bundle bundleGet = new Bundle();
					bundleGet.putSerializable("list", list_couponOn);	
					getFragment.setArguments(bundleGet);
				}
				couponOff_jiantou.setVisibility(View.INVISIBLE);
				couponOn_jiantou.setVisibility(View.VISIBLE);
				coupon_yilingqu.setTextColor(Color.rgb(69, 170, 154));
				coupon_get_num.setTextColor(Color.rgb(69, 170, 154));
				coupon_weishiyong.setTextColor(Color.rgb(105, 105, 105));
				coupon_unuse_num.setTextColor(Color.rgb(105, 105, 105));
				transaction.replace(R.id.coupon_lv, getFragment, "CouponGetFragment");
				flag = 0;
			}
			break;
		case R.id.coupon_unuse:
			//当标签不为1时
			if (flag != 1) {
				// Built on the first visit to this tab and reused afterwards, so its "list"
				// argument is set only once.
				if (overdueFragment == null) {
					overdueFragment = new CouponOverdueFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", list_couponOff);
					overdueFragment.setArguments(bundle);
				}
				couponOn_jiantou.setVisibility(View.INVISIBLE);
				couponOff_jiantou.setVisibility(View.VISIBLE);
				coupon_yilingqu.setTextColor(Color.rgb(105, 105, 105));
				coupon_get_num.setTextColor(Color.rgb(105, 105, 105));
				coupon_weishiyong.setTextColor(Color.rgb(69, 170, 154));
				coupon_unuse_num.setTextColor(Color.rgb(69, 170, 154));
				transaction.replace(R.id.coupon_lv, overdueFragment, "CouponOverdueFragment");
				flag = 1;
			}
			break;
		}
		transaction.commit();
	}


}
