/*
 * Shows a remote image full screen, using the URL in the "picurl" extra, and closes when the image
 * is tapped.
 */
package com.drarevel.cc.yuncoffee;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大图
 */
public class PicDialogActivity extends Activity {
	private ImageView dialog_picshow;
	private String picurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window is resized after the content is set, so that it spans the whole screen in
		// both directions.
		setContentView(R.layout.activity_pic_dialog);
		// 设置窗口大小
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog_picshow=(ImageView) findViewById(R.id.dialog_picshow);
		picurl=getIntent().getStringExtra("picurl");
		IVloader(picurl,dialog_picshow);
		
		// 设置点击事件
		dialog_picshow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PicDialogActivity.this.finish();
			}
		});
	}
	private void IVloader(String url, ImageView iv) {
		// Uses the library's shared singleton rather than the loader held by MyApplication, and
		// displayImage fills the view from the URL.
		ImageLoader ll = ImageLoader.getInstance();
		ll.displayImage(url, iv);
	}

}
