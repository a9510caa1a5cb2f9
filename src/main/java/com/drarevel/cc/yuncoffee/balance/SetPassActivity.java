/*
 * Sets a new pay password after SMS verification. It takes account, user_id, us and the
 * verification code valid from the intent, reads the password twice, and posts them with the
 * account's phone number to common/ plus getMethod(). On a "true" status it calls sendExist to
 * broadcast to earlier screens, then finishes. getMethod and sendExist are the hooks a subclass
 * overrides to run the same flow against another endpoint.
 */
package com.drarevel.cc.yuncoffee.balance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.Account;
import com.drarevel.cc.Request.Spaypwd;
import com.drarevel.cc.Request.Token;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.Domain;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码（短信验证之后）
 */
public class SetPassActivity extends Activity implements View.OnClickListener {
	private EditText setpaypass_pwd, setpaypass_pwd2;
	private Account account;
	/**
	 * valid is the SMS code accepted on the previous screen, passed in as an extra and sent again
	 * with the password.
	 */
	private String user_id, us, valid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_pass);
		account = (Account) getIntent().getExtras().get("account");
		user_id = getIntent().getExtras().getString("user_id");
		us = getIntent().getExtras().getString("us");
		valid = getIntent().getExtras().getString("valid");
		setpaypass_pwd = (EditText) findViewById(R.id.setpaypass_pwd);
		setpaypass_pwd2 = (EditText) findViewById(R.id.setpaypass_pwd2);
		findViewById(R.id.setpaypass_back).setOnClickListener(this);
		findViewById(R.id.setpaypass_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setpaypass_back:
			finish();
			break;
		case R.id.setpaypass_sure:
			setpaypwd();
			break;
		default:
			break;
		}
	}

	/**
	 * 接口名（common/下）
	 */
	protected String getMethod() {
		return "setpaypwd";
	}

	/**
	 * 成功后关闭前面的验证页面
	 */
	protected void sendExist() {
		sendBroadcast(new Intent("SetPayExist"));
	}

	private void setpaypwd() {
		// getMethod() fills both the URL and the Token, so an override changes the endpoint in one
		// place.
		String url = Domain.DOMAIN + "common/" + getMethod();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Spaypwd sp = new Spaypwd(new Token("common", getMethod()));
		sp.setUserid(user_id);
		sp.setUs(us);
		// The phone number comes from the account extra and is not typed here; a launch without
		// that extra cannot build the request.
		sp.setTel(account.getTel());
		sp.setValid(valid);
		sp.setPay_password(setpaypass_pwd.getText().toString());
		sp.setPay_password2(setpaypass_pwd2.getText().toString());
		params.put("s", sp.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Inside the handler getMethod() still resolves to the subclass override, so the
				// log tag matches the endpoint actually called.
				Log.i(getMethod(), response.toString());
				try {
					Toast.makeText(SetPassActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
					if (response.getString("status").equals("true")) {
						// The broadcast goes out before finish, so screens listening for it close
						// together with this one; the msg toast is shown whatever the status.
						sendExist();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
