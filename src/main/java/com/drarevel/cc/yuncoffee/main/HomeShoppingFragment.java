/*
 * Shows the shopping cart layout; tapping shopcart_go sends a broadcast with action "Fragment" for
 * a receiver elsewhere, and when MainActivity's menu exists its ignored views are cleared.
 */
package com.drarevel.cc.yuncoffee.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevel.cc.yuncoffee.R;

public class HomeShoppingFragment extends Fragment{
	TextView shopcart_go;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_home_shop_cart,
				container, false);
		if(MainActivity.menu != null)
			MainActivity.menu.clearIgnoredViews();
		
		shopcart_go = (TextView) rootView.findViewById(R.id.shopcart_go);
		
		init();
		if(MainActivity.menu != null)
			MainActivity.menu.clearIgnoredViews();
		return rootView;
	}
 	
     private void init() {
		shopcart_go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("Fragment");
				// The intent carries no extras, so the action string alone identifies the request.
				getActivity().sendBroadcast(intent);
			}
		});
	}
}
