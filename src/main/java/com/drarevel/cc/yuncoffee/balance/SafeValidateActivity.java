/*
 * Runs a two-step SMS check before a pay password reset. One button asks the server to text a code
 * to the account's phone, and a second button submits the typed code together with user_id and us.
 * Each request sends one "s" parameter built from a request object's toString. A confirmed send
 * locks the send button and starts a CountDown that reports back through the shared Handler. A
 * verified code opens ResetPassActivity, and a "ResetpayExist" broadcast closes this screen
 * between onCreate and onDestroy.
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
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.Account;
import com.drarevel.cc.Request.Spay_validmsg;
import com.drarevel.cc.Request.SsendVerification;
import com.drarevel.cc.Request.Token;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.CountDown;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class SafeValidateActivity extends Activity {
	private EditText edit_findpaypass;
	private TextView findpass_telnum;
	private Button findpass_valid, yzfindpasssend;
	/**
	 * Both values come from the launching intent's extras and are passed unchanged to the verify
	 * request and to the next screen.
	 */
	private String user_id, us;
	private Account account;
	private Handler handler;
	private ExistBroadcast existBroadcast;
	/**
	 * Start value handed to CountDown each time a code is sent successfully.
	 */
	private int second = 60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_findpaypass_aqyz);
		// init reads the extras and finds both buttons, so it has to run before the click
		// listeners below are attached.
		init();
		yzfindpasssend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendExistVerification();
			}
		});
		findpass_valid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pay_validmsg();
			}
		});
		// Any broadcast with this action finishes the activity; the matching unregister happens in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ResetpayExist");
		existBroadcast = new ExistBroadcast();
		registerReceiver(existBroadcast, filter);
	}

	private void init() {
		yzfindpasssend = (Button) findViewById(R.id.yzfindpasssend);
		// The intent must carry extras, and a missing account makes the getTel calls below throw.
		user_id = getIntent().getExtras().getString("user_id");
		us = getIntent().getExtras().getString("us");
		account = (Account) getIntent().getExtras().get("account");
		findpass_telnum = (TextView) findViewById(R.id.findpass_telnum);
		findpass_valid = (Button) findViewById(R.id.findpass_valid);
		edit_findpaypass = (EditText) findViewById(R.id.edit_findpaypass);
		// 隐藏手机号中间四位
		String tel_temp = account.getTel().substring(0,account.getTel().length() - account.getTel().substring(3).length())
				+ "****";
		// The prefix is always three characters, since length minus the length from index 3 is 3,
		// so 12345678901 shows as 123****8901; the number needs at least seven characters or
		// substring(7) throws.
		findpass_telnum.setText(tel_temp + account.getTel().substring(7));
		// The Handler is built on the UI thread, so it may touch the button: message 291 carries
		// the remaining seconds under "time", and 801 restores the label and makes the button
		// clickable again.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 291) {
					Bundle data = msg.getData();
					int time = data.getInt("time");
					yzfindpasssend.setText(time + "s");
				}else if(msg.what == 801){
					yzfindpasssend.setText("发送验证码");	
					yzfindpasssend.setClickable(true);
				}
			}
		};
	}
	/**
	 * 发送验证码
	 */
	private void sendExistVerification() {
		// Requests a code of type "reset" for the account's phone and reads only the reply's msg
		// field; any msg other than the four handled is ignored without feedback.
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
						Toast.makeText(SafeValidateActivity.this, "该手机号未注册",
								Toast.LENGTH_SHORT).show();
					} else if (msg.equals("手机格式不正确")) {
						Toast.makeText(SafeValidateActivity.this, "手机格式不正确",
								Toast.LENGTH_SHORT).show();
					} else if (msg.equals("发送失败")) {
						// The server's 发送失败 reply is shown to the user as too many sends today.
						Toast.makeText(SafeValidateActivity.this, "今日发送次数太多",
								Toast.LENGTH_SHORT).show();
					} else if (msg.equals("发送成功")) {
						// Only a confirmed send starts the countdown, so rejected attempts leave
						// the button usable.
						countdown();	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(SafeValidateActivity.this, "请检查网络是否连接",
						Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * 验证验证码
	 */
	private void pay_validmsg() {
		// Posts the typed code, phone, us and user_id, and moves on only when status is the string
		// "true".
		String url = Domain.DOMAIN + "common/pay_validmsg";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Spay_validmsg sp = new Spay_validmsg();
		sp.setCode(edit_findpaypass.getText().toString());
		sp.setTel(account.getTel());
		sp.setUs(us);
		sp.setUserid(user_id);
		params.put("s", sp.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("valid", response.toString());
				try {
					if (response.getString("status").equals("true")) {
						Intent intent = new Intent(SafeValidateActivity.this,
								ResetPassActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("account", account);
						bundle.putString("user_id", user_id);
						bundle.putString("us", us);
						// The code that just passed is forwarded under "valid" along with the same
						// account and ids.
						bundle.putString("valid", edit_findpaypass.getText()
								.toString());
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Toast.makeText(SafeValidateActivity.this, "错误",
								Toast.LENGTH_LONG).show();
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
		// Blocks repeat taps until the handler's 801 branch makes the button clickable again.
		yzfindpasssend.setClickable(false);
		CountDown cd = new CountDown(second, handler);
		cd.start();
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(existBroadcast);
		super.onDestroy();
	}
	public class ExistBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			SafeValidateActivity.this.finish();
		}
		
	}
}
