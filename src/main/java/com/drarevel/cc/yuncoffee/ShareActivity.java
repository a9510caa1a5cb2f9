/*
 * Shows one of five promotion pages in a WebView and shares it to the WeChat timeline. The
 * intent's "index" selects the same slot in five parallel arrays: the page to load, the thumbnail,
 * the title, the description and the share link, and "us" is appended as an id to most of the
 * URLs. init must run first, because it registers the WeChat API, reads the extras and builds the
 * arrays that onCreate and the share button depend on. Back navigation walks the WebView history
 * before finishing.
 */
package com.drarevel.cc.yuncoffee;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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

import com.drarevel.cc.yuncoffee.Util.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.drarevel.cc.yuncoffee.Util.Domain;

/**
 * 分享和显示分享的网页内容
 */
public class ShareActivity extends Activity {
	private TextView tv_share;// 分享
	private WebView activity;// 展示网页内容
	/**
	 * The arrays below are indexed together, so they must keep the same length and order, and an
	 * index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	private String loadUrl[];// 加载的网页链接
	private int share_pic[];// 分享图片
	private String share_title[];// 分享标题
	private String share_message[];// 分享描述的话
	private String share_url[];// 分享链接
	private String us;// us
	private IWXAPI api;// 微信分享的apI
	private TextView activity_title;// 标题内容
	private int index;// 分享内容的下标，为1时分享当前网页地址
	private ImageView activity_back;// 返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);

		init();
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

				activity_title.setText(title);
			}
		};
		WebSettings webSettings = activity.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		activity.setWebChromeClient(wvcc);
		// Loads the page for the chosen slot, and the title is then set both by onReceivedTitle
		// and by onPageFinished.
		activity.loadUrl(loadUrl[index]);
		activity.setWebViewClient(new CoffeeWebViewClient());
		// 返回
		activity_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (activity.canGoBack()) {

					activity.goBack();
				} else {
					ShareActivity.this.finish();
				}

			}
		});
		// 显示分享的界面
		tv_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shareToWeChat(index);
			}
		});
	}

	private void init() {
		// Creates the WeChat API handle and registers the app id with it before any share request
		// is sent.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		// With no extras, getExtras returns null and this line throws NullPointerException; a
		// missing "index" reads as 0, the first slot.
		us = getIntent().getExtras().getString("us");
		index = getIntent().getExtras().getInt("index");

		activity_title = (TextView) findViewById(R.id.activity_title);
		tv_share = (TextView) findViewById(R.id.tv_share);
		activity_back = (ImageView) findViewById(R.id.activity_back);
		activity = (WebView) findViewById(R.id.activity);

		// Appending "us" makes four of these pages user-specific, while the downloadapp page is
		// loaded the same for everyone.
		loadUrl = new String[] { Domain.DOMAIN + "activity/activity_50percent?id="+us,
				Domain.DOMAIN + "share/share?id="+us,
				Domain.DOMAIN + "activity/downloadapp",
				Domain.DOMAIN + "activity/activity_13579?id="+us,
				Domain.DOMAIN + "question/question?id="+us, };
		share_pic = new int[] { R.drawable.pic_shareduizhe,
				R.drawable.pic_shareinvite, R.drawable.pic_sharedownload,
				R.drawable.pic_share13579, R.drawable.pic_sharediaochawenjuan };

		share_title = new String[] { " 对折月卡大放送", "邀请好友送红包", "首次登录APP送优惠券", "注册送价值百元咖啡兑换券。",
				"做问卷调查，请你喝咖啡！" };
		share_message = new String[] { "对折优惠，持续整月，只为让你更好的了解我。", "邀请好友来挣钱 红包多多无上限。",
				"庆祝咖啡猫APP上线，下载就送50元组合现金红包！", "注册即送5张咖啡兑换券，分别以1、3、5、7、9元兑换一杯咖啡。",
				"参加咖啡猫问卷调查，即可获得赠饮券一张，30天有效。" };
		share_url = new String[] {
				"http://app.vendor.example/index.php/activity/activity_50percent",
				"http://wx.vendor.example/index.php/share/invite?id="+us,
				"http://app.vendor.example/index.php/activity/downloadapp",
				"http://app.vendor.example/index.php/activity/activity_13579",
				"http://app.vendor.example/index.php/question/question" };

	}

	// 分享网页到微信朋友圈
	private void shareToWeChat(int index) {
		WXWebpageObject webpage = new WXWebpageObject();
		// Slot 1 shares the page the WebView shows right now, which may differ from the URL first
		// loaded if the user followed links.
		if (index == 1) {
			webpage.webpageUrl = activity.getUrl();
		} else {
			webpage.webpageUrl = share_url[index];
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = share_title[index];
		msg.description = share_message[index];
		// The thumbnail is decoded from the slot's drawable and turned into bytes for WeChat's
		// thumbData field.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				share_pic[index]);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// WXSceneTimeline posts to the friend circle rather than to a single chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// Yields "webpage" followed by the current time in milliseconds, giving each request a
		// distinct transaction tag; a null type gives the bare timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (activity.canGoBack()) {
				// 返回上一个网页
				activity.goBack();
			} else {
				this.finish();
			}

			// The back key is consumed in both branches, so the activity finishes only when there
			// is no page history left.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * WebView设置 使得单击链接继续在WebView内部跳转，而不是跳转到Browser里面
	 */
	private class CoffeeWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Sets the title again after every completed load, so it still matches after
			// navigation inside the WebView.
			activity_title.setText(view.getTitle());
		}

	}
}
