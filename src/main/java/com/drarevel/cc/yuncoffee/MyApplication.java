/*
 * Creates the image loader once when the process starts and hands it to any code holding the
 * application object.
 */
package com.drarevel.cc.yuncoffee;

import android.app.Application;

import com.drarevel.cc.yuncoffee.Util.ToolImage;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyApplication extends Application{
	private ImageLoader mImageLoader;
	@Override
	public void onCreate() {
		mImageLoader=ToolImage.init(getApplicationContext());
		super.onCreate();
	}
	public ImageLoader getImageLoader(){
		return mImageLoader;
	}

}
