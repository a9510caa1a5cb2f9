/*
 * Shows the coupon usage instructions as a static page with no title bar; the back image is its
 * only control and closes the page with finish().
 */
package com.drarevel.cc.yuncoffee.text;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.drarevel.cc.yuncoffee.R;

/**
 * 优惠券使用说明
 * */

public class CouponTextActivity extends Activity {

	private ImageView coupontext_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // This call must come before setContentView, or Android throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.activity_coupon_text);
		coupontext_back=(ImageView) findViewById(R.id.coupontext_back);
		
		coupontext_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出
				finish();
			}
		});
	}

}
