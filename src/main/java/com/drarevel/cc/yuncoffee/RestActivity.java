/*
 * Shows the leisure-hours opening times screen from a fixed layout, and tapping the back image
 * closes it.
 */
package com.drarevel.cc.yuncoffee;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

/**
 * 休闲营业时间
 */
public class RestActivity extends Activity {

	private ImageView resttime_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, since no window feature can be added after the content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_resttime);
		
		resttime_back = (ImageView) findViewById(R.id.resttime_back);
		resttime_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				RestActivity.this.finish();
			}
		});
	}
}
