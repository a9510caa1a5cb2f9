/*
 * Shows the app's campaign pages in a WebView and lets the user share the current campaign to the
 * WeChat timeline. onAttach reads the arguments "us", "index" and "isFromHomePage", registers the
 * WeChat API and builds the page URLs. onCreateView then wires the WebView clients and loads the
 * page picked by index. Page titles reported by the WebView set the header text, show or hide the
 * back and share controls, and choose which of the five share entries is sent. The WebView and the
 * home-page flag are static, so other classes reach the most recently created view through them.
 */
package com.drarevel.cc.yuncoffee.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.Util;
import com.drarevel.cc.yuncoffee.login.LoginCfmVipActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class HomeFindFragment extends Fragment {

	/**
	 * Replaced on every onCreateView, so back() and outside callers always act on the view created
	 * last.
	 */
	public static WebView found;
	private ImageView find_back;
	private TextView find_title;
	private TextView tv_share;
	private String us;
	public static int page = 0;
	/**
	 * Read from the arguments in onAttach. When true and the WebView has no history, the back
	 * control broadcasts the "home" action.
	 */
	public static boolean isFromHomePage = false;

	private IWXAPI api;
	
	/**
	 * Values 0 to 4 pick an entry of loadUrl. The value 5 loads the separate activity list URL
	 * built with us.
	 */
	private int index;
	
	/**
	 * Last page title, set by onReceivedTitle and onPageFinished. The share handler reads it to
	 * pick an entry and to build the transaction id.
	 */
	private String title;

	// built in onAttach, once "us" is known
	private String [] loadUrl;
	
	/**
	 * The four share arrays are parallel: entry i uses share_pic[i], share_title[i],
	 * share_message[i] and share_url[i]. Their order must stay aligned with the title-to-index
	 * mapping in the share click handler.
	 */
	private int [] share_pic = { R.drawable.pic_share13579, R.drawable.pic_sharediaochawenjuan, 
			R.drawable.pic_sharedownload, R.drawable.pic_shareduizhe, R.drawable.pic_shareinvite};
	
	private String [] share_title = { "注册送价值百元咖啡兑换券。", "做问卷调查，请你喝咖啡！", "首次登录APP送优惠券", " 对折月卡大放送", "邀请好友送红包"};
	private String [] share_message = { "注册即送5张咖啡兑换券，分别以1、3、5、7、9元兑换一杯咖啡。", "参加咖啡猫问卷调查，即可获得赠饮券一张，30天有效。", "庆祝咖啡猫APP上线，下载就送50元组合现金红包！", 
			"对折优惠，持续整月，只为让你更好的了解我。", "邀请好友来挣钱 红包多多无上限。"};
	private String [] share_url = {"http://app.brewhouse.example/index.php/activity/activity_13579", "http://app.brewhouse.example/index.php/question/question", 
			"http://app.brewhouse.example/index.php/activity/downloadapp", "http://app.brewhouse.example/index.php/activity/weixin_activity", ""};
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (MainActivity.menu != null) {
			MainActivity.menu.clearIgnoredViews();
		}
		View rootView = inflater.inflate(R.layout.activity_home_find, container,
				false);
		found = (WebView) rootView.findViewById(R.id.found);
		find_title = (TextView) rootView.findViewById(R.id.find_title);
		find_back = (ImageView) rootView.findViewById(R.id.find_back);
		tv_share = (TextView) rootView.findViewById(R.id.tv_share);

		// 用于webView弹出对话框
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				HomeFindFragment.this.title = title;
				find_title.setText(title);
				// A page titled "发现" is treated as the top-level list, so the back and share
				// controls are hidden there. Any other title shows both.
				if (title.equals("发现")) {
					tv_share.setVisibility(View.GONE);
					find_back.setVisibility(View.GONE);
				} else {
					tv_share.setVisibility(View.VISIBLE);
					find_back.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Shows the JavaScript alert as a native dialog that cannot be dismissed by
				// tapping outside. OK confirms the JsResult and Cancel cancels it. Returning true
				// tells the WebView the alert was handled here.
				new AlertDialog.Builder(getActivity()).setTitle("提示")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.cancel();
									}
								}).setCancelable(false).create().show();
				return true;
			}
		};

		// 允许使用Javascript
		WebSettings webSettings = found.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		found.setWebChromeClient(wvcc);
		if (index == 5) {
			found.loadUrl(Domain.DOMAIN + "activity/activity?us=" + us);
		}else {
			// loadUrl is already filled here because onAttach runs before onCreateView. An index
			// outside 0 to 5 throws at this line.
			found.loadUrl(loadUrl[index]);	
		}
		found.setWebViewClient(new CoffeeWebViewClient());
		found.setDownloadListener(new CoffeeWebViewDownLoadListener());

		// 返回上个页面
		find_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Steps back through the WebView history first. Only when there is no history and
				// the fragment came from the home page does it broadcast "home"; otherwise the tap
				// does nothing.
				if (found.canGoBack()) {
					found.goBack();
				} else if (isFromHomePage){
					Intent intent = new Intent();
					intent.setAction("home");
					getActivity().sendBroadcast(intent);
				}
			}
		});

		// 微信分享
		tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("title",title);
				// Maps the page title to a share entry. For example, "对折优惠" selects 3, so the post
				// uses share_title[3], share_message[3] and share_pic[3]. Unknown titles only show
				// a toast.
				if(title.equals("问卷调查")){
					shareToWeChat(1);
				}else if(title.equals("对折优惠")){
					shareToWeChat(3);
				}else if(title.equals("13579活动")){
					shareToWeChat(0);
				}else if (title.equals("推荐有礼")) {
					shareToWeChat(4);
				}else if (title.equals("下载APP")) {
					shareToWeChat(2);
				}else {
						Toast.makeText(getActivity(), "请选择正确的活动", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return rootView;
	}
	@Override
	public void onAttach(Activity activity) {
		// The API is registered here, before any share, so api.sendReq in shareToWeChat has a
		// registered client.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		Bundle arguments = getArguments();
		us = arguments.getString("us");
		isFromHomePage = arguments.getBoolean("isFromHomePage");
		index = getArguments().getInt("index");
		// Page indices are separate from share indices. For example, index 3 loads
		// activity_13579?id=us, while share entry 3 is the 对折 campaign. Every page except entry 2
		// passes us as the id.
		loadUrl = new String[] {Domain.DOMAIN + "activity/activity_50percent?id=" + us,
								Domain.DOMAIN + "share/share?id=" + us,
								Domain.DOMAIN + "activity/downloadapp",
								Domain.DOMAIN + "activity/activity_13579?id=" + us,
								Domain.DOMAIN + "question/question?id=" +us};
		super.onAttach(activity);
	}

	/**
	 * 分享
	 */
	private void shareToWeChat(int index) {
		WXWebpageObject webpage = new WXWebpageObject();
		// Entry 4 shares the URL currently shown in the WebView, not a fixed address from
		// share_url.
		if (index==4) {
			webpage.webpageUrl = found.getUrl();
		}else {
			webpage.webpageUrl = share_url[index];			
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = share_title[index];
		msg.description = share_message[index];
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				share_pic[index]);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Gives an id such as "webpage问卷调查" followed by the current time in milliseconds, so
		// repeated shares of one page get different ids.
		req.transaction = buildTransaction("webpage" + title);
		req.message = msg;
		// Always posts to the timeline scene, never to a single chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: new StringBuilder(type).append(System.currentTimeMillis())
						.toString();
	}

	/**
	 * Needs onCreateView to have set found. It only steps back in the history and never broadcasts
	 * "home".
	 */
	public static void back() {
		if (found.canGoBack()) {
			found.goBack();// 返回上一页面
		}
	}

	private class CoffeeWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("url",url);
			// Login URLs open LoginCfmVipActivity instead of loading in the page. Every other URL
			// loads in the same view. Returning true keeps navigation inside this WebView rather
			// than handing it to another app.
			if (url.contains(Domain.DOMAIN + "login/login")) {
				Intent intent = new Intent(getActivity(),LoginCfmVipActivity.class);
				startActivity(intent);
			}else{
				view.loadUrl(url);
			}
			
			// Hides share on share/share pages. onPageFinished runs later and reapplies the title
			// rule, so it may show the control again.
			if (url.contains("share/share")) {
				tv_share.setVisibility(View.GONE);
			}else {
				tv_share.setVisibility(View.VISIBLE);
			}
					
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Also takes the title when the page finishes loading, so title and the header match
			// the page that actually loaded.
			title = view.getTitle();
			find_title.setText(view.getTitle());
			if (title.equals("发现")) {
				tv_share.setVisibility(View.GONE);
				find_back.setVisibility(View.GONE);
			} else {
				tv_share.setVisibility(View.VISIBLE);
				find_back.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 实现下载
	 * 
	 */
	private class CoffeeWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not handled in the app. The URL is passed to an ACTION_VIEW intent,
			// and whichever app handles that intent performs the download.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}
}
