/*
 * Configures the shared ImageLoader singleton with memory and disk caching on by default, a 2 MB
 * memory cache and a 50 MB disk cache, and returns it.
 */
package com.drarevel.cc.yuncoffee.Util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 初始化图片加载器
 */
public class ToolImage {
	public static ImageLoader init(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options)
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.build();
		// Must run before any displayImage call, such as the one in PicDialog.
		ImageLoader loader = ImageLoader.getInstance();
		loader.init(config);
		return loader;
	}
}
