/*
 * Shows the server's service-area page in a WebView with JavaScript on, keeping followed links
 * inside the view. The back image steps back through the WebView's history and closes the screen
 * only when no earlier page remains.
 */
package com.drarevel.cc.yuncoffee.location;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class FirstShopActivity extends Activity {

	private ImageView firstshop_back;
	private WebView first;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_firstshop);
		firstshop_back = (ImageView) findViewById(R.id.firstshop_back);
		first = (WebView) findViewById(R.id.first);
		firstshop_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		firstshop_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(first.canGoBack()){
					first.goBack();
				}else{
					finish();
				}
			}
		});
		WebSettings webSettings = first.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// 加载需要显示的网页  
		first.loadUrl(Domain.DOMAIN + "whelp/servicearea");
		// 设置Web视图，使网页在WebView内打开
		first.setWebViewClient(new CoffeeWebViewClient ());
	}
	
	// Web视图  
	private class CoffeeWebViewClient  extends WebViewClient {
	     
		@Override  
		public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			view.loadUrl(url);  
		        return true;  
		    }  
	}
}
