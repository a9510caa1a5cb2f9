/*
 * Changes the pay password. The user types the old password and the new one twice, and the confirm
 * button posts all three with user_id and us to common/chgpaypwd. The reply's msg is always
 * toasted, and the screen closes only when status is "true". Otherwise it stays open with the
 * typed text kept, so the user can correct a field and retry.
 */
package com.drarevel.cc.yuncoffee.balance;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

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
 * 修改支付密码
 */
public class ChangePaypassActivity extends Activity implements View.OnClickListener {
	private EditText changepay_old, changepay_new, changepay_new2;
	/**
	 * Caller identity, read once from the "user_id" and "us" extras and sent with every request.
	 */
	private String user_id, us;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_paypass);
		user_id = getIntent().getExtras().getString("user_id");
		us = getIntent().getExtras().getString("us");
		changepay_old = (EditText) findViewById(R.id.changepay_old);
		changepay_new = (EditText) findViewById(R.id.changepay_new);
		changepay_new2 = (EditText) findViewById(R.id.changepay_new2);
		findViewById(R.id.changepay_back).setOnClickListener(this);
		findViewById(R.id.changepay_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changepay_back:
			finish();
			break;
		case R.id.changepay_sure:
			chgpaypwd();
			break;
		default:
			break;
		}
	}

	private void chgpaypwd() {
		String url = Domain.DOMAIN + "common/chgpaypwd";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The Token names the same module and method as the URL path, "common" and "chgpaypwd".
		Spaypwd sp = new Spaypwd(new Token("common", "chgpaypwd"));
		sp.setUserid(user_id);
		sp.setUs(us);
		// Nothing is checked on the device; a wrong old password or mismatched new ones is
		// reported only by the server's msg.
		sp.setOld_password(changepay_old.getText().toString());
		sp.setPay_password(changepay_new.getText().toString());
		sp.setPay_password2(changepay_new2.getText().toString());
		// The whole request goes as one form field "s", the string form of the Spaypwd object.
		params.put("s", sp.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("chgpaypwd", response.toString());
				try {
					// The toast is shown before the status check, so the user sees the server's
					// message whether or not the change went through.
					Toast.makeText(ChangePaypassActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
					if (response.getString("status").equals("true")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
