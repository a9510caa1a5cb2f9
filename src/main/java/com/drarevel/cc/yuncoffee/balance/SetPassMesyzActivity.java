/*
 * Checks an SMS code before a pay password is set. It texts a code to the account's phone and
 * posts the typed code with user_id and us. On a "true" status it opens SetPassActivity with the
 * account, ids and code. Views are filled by xUtils injection except the back image, which is
 * looked up by hand. A confirmed send locks the send button while a CountDown reports remaining
 * seconds through the Handler. The screen closes on its back image or when a "SetPayExist"
 * broadcast arrives while the receiver is registered.
 */
package com.drarevel.cc.yuncoffee.balance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.Account;
import com.drarevel.cc.Request.Spay_validmsg;
import com.drarevel.cc.Request.SsendVerification;
import com.drarevel.cc.Request.Token;
import com.drarevel.cc.yuncoffee.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class SetPassMesyzActivity extends Activity {
	@ViewInject(R.id.setpass_title)
	private TextView setpass_title;
	@ViewInject(R.id.sendmsgsure)
	private Button sendmsgsure;
	@ViewInject(R.id.btn_sendyzsetpass)
	private Button btn_sendyzsetpass;
	@ViewInject(R.id.setpay_edit)
	private EditText setpay_edit;
	private Account account;
	private String user_id,us;
	/**
	 * Not annotated for injection, so it stays null until init looks it up with findViewById.
	 */
	private ImageView setpassvalid_back;
	private Handler handler;
	private ExistBroadcast existBroadcast;
	private int second = 60;;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_setpass_msgyz);
		// ViewUtils.inject fills the @ViewInject fields from the layout just set, so it must
		// follow setContentView and come before init, which writes to setpass_title.
		ViewUtils.inject(this);
		init();
		event();
		// Any broadcast with this action finishes the activity; onDestroy unregisters the
		// receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("SetPayExist");
		existBroadcast = new ExistBroadcast();
		registerReceiver(existBroadcast, filter);
		// setpassvalid_back is assigned only in init, so this listener has to stay after the init
		// call.
		setpassvalid_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void init() {
		// The intent must carry extras with an account, or getTel below throws.
		account = (Account) getIntent().getExtras().get("account");
		us = getIntent().getExtras().getString("us");
		String tel = account.getTel();
		// 隐藏手机号中间四位
		String tel_temp = tel.substring(0, tel.length()
				- tel.substring(3).length())
				+ "****";
		// The prefix is always three characters, because length minus the length from index 3 is
		// 3; 12345678901 becomes 123****8901, and numbers shorter than seven characters make
		// substring(7) throw.
		String tel_last = tel_temp + tel.substring(7);
		setpass_title.setText("请输入手机号" + tel_last + "收到的短信验证码");
		user_id = getIntent().getExtras().getString("user_id");
		setpassvalid_back = (ImageView) findViewById(R.id.setpassvalid_back);
		// Message 291 shows the remaining seconds taken from the "time" entry, and 801 resets the
		// label and re-enables sending.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 291) {
					Bundle data = msg.getData();
					int time = data.getInt("time");
					btn_sendyzsetpass.setText(time + "s");
				} else if (msg.what == 801) {
					btn_sendyzsetpass.setText("获取验证码");
					btn_sendyzsetpass.setClickable(true);
				}
			}
		};
	}
	private void event() {

		btn_sendyzsetpass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendExistVerification();
			}
		});
		sendmsgsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pay_validmsg();
			}
		});
	}
	/**
	 * 发送验证码
	 */
	private void sendExistVerification() {
		// Requests a code of type "reset" for the account's phone; only the reply's msg is
		// examined, and unlisted values produce no feedback.
		String url = Domain.DOMAIN + "common/validsend";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Token token = new Token("common", "validsend");
		SsendVerification sv = new SsendVerification(token);
		sv.setTel(account.getTel());
		sv.setType("reset");
		params.put("s", sv.toString());
		Log.i("s", sv.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("response", response.toString());
				try {
					String msg = response.getString("msg");
					if (msg.equals("该手机号未注册")) {
						Toast.makeText(SetPassMesyzActivity.this, "该手机号未注册",
								Toast.LENGTH_SHORT).show();
					} else if (msg.equals("手机格式不正确")) {
						Toast.makeText(SetPassMesyzActivity.this, "手机格式不正确",
								Toast.LENGTH_SHORT).show();
					} else if (msg.equals("发送失败")) {
						// The server's 发送失败 reply is reported to the user as too many sends today.
						Toast.makeText(SetPassMesyzActivity.this, "今日发送次数太多",
								Toast.LENGTH_SHORT).show();
					} else if (msg.equals("发送成功")) {
						// Only a confirmed send disables the button and starts counting down.
						countdown();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(SetPassMesyzActivity.this, "请检查网络是否连接",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 验证验证码
	 */
	private void pay_validmsg() {
		// Sends the typed code, phone, us and user_id as one serialized "s" parameter.
		String url = Domain.DOMAIN + "common/pay_validmsg";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Spay_validmsg sp = new Spay_validmsg();
		sp.setCode(setpay_edit.getText().toString());
		sp.setTel(account.getTel());
		sp.setUs(us);
		sp.setUserid(user_id);
		params.put("s", sp.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Any status other than the string "true" keeps the user here with no message
					// shown.
					if (response.getString("status").equals("true")) {
						Intent intent = new Intent(SetPassMesyzActivity.this,
								SetPassActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("account", account);
						bundle.putString("user_id", user_id);
						bundle.putString("us", us);
						// The accepted code travels on under "valid" beside the account, user_id
						// and us.
						bundle.putString("valid", setpay_edit.getText()
								.toString());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("responseString", responseString.toString());
			}
		});
	}
	private void countdown(){
		// Tapping stays blocked until the handler's 801 branch re-enables the button.
		btn_sendyzsetpass.setClickable(false);
		com.drarevel.cc.yuncoffee.Util.CountDown cd = new com.drarevel.cc.yuncoffee.Util.CountDown(second, handler);
		cd.start();
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the receiver is removed with the activity.
		unregisterReceiver(existBroadcast);
		super.onDestroy();
	}
	public class ExistBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes this screen whenever the registered "SetPayExist" action is broadcast.
			SetPassMesyzActivity.this.finish();
		}
		
	}
}
