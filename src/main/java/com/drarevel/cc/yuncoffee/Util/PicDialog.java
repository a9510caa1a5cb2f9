/*
 * Shows one image from a URL in a full-screen dialog, and closes when the image is tapped.
 */
package com.drarevel.cc.yuncoffee.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.drarevel.cc.yuncoffee.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大图，点击关闭
 */
public class PicDialog extends Dialog {

	public PicDialog(Context context, int layout, int theme, String url) {
		super(context, theme);
		setContentView(layout);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The layout passed in must contain R.id.picshow_img, and ImageLoader must be initialized,
		// for example by ToolImage.init, before displayImage runs.
		ImageView iv = (ImageView) findViewById(R.id.picshow_img);
		ImageLoader.getInstance().displayImage(url, iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
