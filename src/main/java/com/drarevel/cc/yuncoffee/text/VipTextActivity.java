/*
 * Shows the VIP usage document as a static page with no title bar; tapping the back image closes
 * it with finish().
 */
package com.drarevel.cc.yuncoffee.text;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.drarevel.cc.yuncoffee.R;

/**
 * 云咖VIP使用文档
 * */
public class VipTextActivity extends Activity {

	private ImageView cfmVIPtext_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		// Calling super.onCreate after requestWindowFeature works because the feature request only
		// has to come before setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cfm_viptext);
		
		cfmVIPtext_back=(ImageView) findViewById(R.id.cfmVIPtext_back);
		
		cfmVIPtext_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出
				finish();
			}
		});
	}

}
