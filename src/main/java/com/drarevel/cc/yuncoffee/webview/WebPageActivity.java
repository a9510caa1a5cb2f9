/*
 * Base for screens that each show one server page in a WebView. A subclass passes only a path and
 * a starting title to the constructor. Links stay inside the same WebView, the header follows each
 * loaded page's title, and both the header back button and the device back key step back through
 * the page history before closing the screen.
 */
package com.drarevel.cc.yuncoffee.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.Domain;

/**
 * 展示后台网页的页面（同 InformationActivity）：子类只给出路径和标题。
 * 传来 us 时网址带上 ?us=
 */
public abstract class WebPageActivity extends Activity {
	private WebView webpage;
	private TextView webpage_title;
	private final String path;
	private final String title;

	/**
	 * Android creates activities with a no-argument constructor, so each subclass supplies these
	 * values from its own no-argument constructor.
	 */
	protected WebPageActivity(String path, String title) {
		this.path = path;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView; here it also comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webpage);

		webpage = (WebView) findViewById(R.id.webpage);
		webpage_title = (TextView) findViewById(R.id.webpage_title);
		webpage_title.setText(title);

		// 返回按钮
		findViewById(R.id.webpage_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});

		WebSettings webSettings = webpage.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// 单击链接继续在WebView内部跳转
		webpage.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Loading the URL here and returning true keeps the navigation in this WebView's
				// history, which back() depends on.
				return true;
			}
		});
		// 设置标题的名字
		webpage.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Replaces the preset title as soon as a page reports one, so the constructor's
				// title shows only while loading or when a page has none.
				webpage_title.setText(title);
			}
		});
		String us = getIntent().getStringExtra("us");
		// For example, path news/newslist with us "abc" loads DOMAIN + "news/newslist?us=abc";
		// without the extra, only DOMAIN + path is loaded.
		webpage.loadUrl(Domain.DOMAIN + path + (us != null ? "?us=" + us : ""));
	}

	/**
	 * 返回上一个网页，没有则关闭
	 */
	private void back() {
		if (webpage.canGoBack()) {
			webpage.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Returning true consumes the key, so the default handling, which would finish the
			// activity, does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
