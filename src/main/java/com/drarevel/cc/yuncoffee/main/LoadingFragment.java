/*
 * Startup loading page that inflates fragment_loading and plays the ccloading drawable in its
 * GifView; it holds no state.
 */
package com.drarevel.cc.yuncoffee.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.GifView;

/**
 * 启动时的加载页
 */
public class LoadingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_loading, container, false);
		GifView loading_gif = (GifView) rootView.findViewById(R.id.loading_gif);
		// The movie resource is set once for each created view, so recreating the fragment
		// restarts the animation.
		loading_gif.setMovieResource(R.drawable.ccloading);
		return rootView;
	}
}
