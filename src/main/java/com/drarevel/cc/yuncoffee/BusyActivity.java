/*
 * Shows the busy-hours opening times screen from a fixed layout, with a back image that closes the
 * activity when tapped.
 */
package com.drarevel.cc.yuncoffee;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

/**
 * 忙时营业时间
 */
public class BusyActivity extends Activity {

	private ImageView shoprest_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_shoprest);
		
		shoprest_back = (ImageView) findViewById(R.id.shoprest_back);
		shoprest_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BusyActivity.this.finish();
			}
		});
	}
}
