/*
 * Sets a new password at the end of phone-based recovery. init reads the phone number and SMS code
 * that TelFragment put in the extras. The change button calls findkey_tel, which posts both typed
 * passwords to common/findkey_tel. When the server answers "true", it returns to
 * LoginCfmVipActivity.
 */
package com.drarevel.cc.yuncoffee.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.drarevel.cc.Request.Sfindkey_tel;
import com.drarevel.cc.Request.Token;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.MD5;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class NewPassActivity extends Activity {
	private String tel, valid;

	private EditText edit_newpassword, edit_confirmpassword;
	private Button btn_changePassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_pass);
		init();
		event();
	}

	private void init() {
		// Expects to be started with a Bundle holding "tel" and "valid", as TelFragment does.
		tel = getIntent().getExtras().getString("tel");
		valid = getIntent().getExtras().getString("valid");

		edit_newpassword = (EditText) findViewById(R.id.edit_newpassword);
		edit_confirmpassword = (EditText) findViewById(R.id.edit_confirmpassword);
		btn_changePassword = (Button) findViewById(R.id.btn_changePassword);
	}

	private void event() {
		btn_changePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				findkey_tel();
			}
		});

	}

	/**
	 * 参数：之前手机接收到的短信验证码,手机号
	 * 功能：修改密码
	 * 返回：
	 * 执行成功，跳转到登录页
	 */
	private void findkey_tel() {
		String url = Domain.DOMAIN + "common/findkey_tel";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Token token = new Token("common", "findkey_tel");
		Sfindkey_tel sft = new Sfindkey_tel(token);

		// The code is not sent as typed. The MD5 of the phone number followed by the code is sent
		// instead; for example, tel "123" and code "456" hash the string "123456".
		sft.setValid(MD5.GetMD5Code(tel + valid));
		sft.setTel(tel);
		// Both entries go to the server unchanged; they are not compared with each other before
		// sending.
		sft.setPass1(edit_newpassword.getText().toString());
		sft.setPass2(edit_confirmpassword.getText().toString());

		params.put("s", sft.toString());
		Log.i("request", tel + "");

		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("onSuccess", response.toString());
				try {
					// Any other status, or a missing one, leaves the user on this screen with no
					// message.
					if (response.getString("status").equals("true")) {
						Intent intent = new Intent(NewPassActivity.this, LoginCfmVipActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.i("onFailure", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
}
