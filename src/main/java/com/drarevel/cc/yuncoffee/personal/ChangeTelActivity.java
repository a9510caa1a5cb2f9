/*
 * Shows the phone-number change screen with no title bar; its only behaviour is that tapping the
 * back image closes the screen with finish().
 */
package com.drarevel.cc.yuncoffee.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.drarevel.cc.yuncoffee.R;

/**
 * 修改电话
 * */
public class ChangeTelActivity extends Activity {

	ImageView changetel_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // requestWindowFeature has to run before setContentView, or Android throws once content
		 // has been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.activity_change_tel);
		changetel_back=(ImageView) findViewById(R.id.changetel_back);
		
		changetel_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出
				finish();
			}
		});
	}

}
