/*
 * Loads the server's announcement list page into an embedded WebView, keeps every link inside it,
 * and copies each page's title into the title text. The back image and the hardware back key
 * follow one rule: step back through the WebView history first, and close the activity only when
 * there is no earlier page.
 */
package com.drarevel.cc.yuncoffee;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import com.drarevel.cc.yuncoffee.Util.Domain;

/**
 * 信息公告，展示网页内容
 */
public class InformationActivity extends Activity {
	// 初始化控件
	private WebView information;
	private ImageView information_back;
	private TextView information_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);

		information = (WebView) findViewById(R.id.information);
		information_title = (TextView) findViewById(R.id.information_title);

		// Runs when a loaded page reports its title, so the title text follows whichever page is
		// currently shown.
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

				Log.i("title", title);

				// 设置标题的名字
				information_title.setText(title);
			}

		};

		// 返回按钮
		information_back = (ImageView) findViewById(R.id.information_back);
		information_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same history-first rule as onKeyDown below.
				if (information.canGoBack()) {
					information.goBack();

				} else {
					InformationActivity.this.finish();
				}

			}
		});
		// 显示网页内容
		WebSettings webSettings = information.getSettings();
		// JavaScript is on for these pages, form data and passwords are not kept, and zoom is
		// turned off.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		information
				.loadUrl(Domain.DOMAIN + "announcement/announcementlist");
		information.setWebViewClient(new CoffeeWebViewClient());
		information.setWebChromeClient(wvcc);

	}

	/**
	 * WebView设置 使得单击链接继续在WebView内部跳转，而不是跳转到Browser里面去
	 */
	private class CoffeeWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every link inside this WebView instead
			// of handing it to an external browser.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * 点击返回键时，返回上一个网页
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (information.canGoBack()) {
				// 返回上一个网页
				information.goBack();
			} else {
				this.finish();
			}

			// Returning true consumes the back key in both branches, so the default back handling
			// does not also run.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
