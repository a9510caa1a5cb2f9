/*
 * Shows a static page from the activity_mall_btext layout with no title bar; tapping the back
 * image closes it with finish().
 */
package com.drarevel.cc.yuncoffee.text;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.drarevel.cc.yuncoffee.R;

public class MallBTextActivity extends Activity {

	ImageView mallbtext_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		 // requestWindowFeature has to come before setContentView, or Android throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.activity_mall_btext);
		mallbtext_back = (ImageView) findViewById(R.id.mallbtext_back);
		mallbtext_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
   }
}
