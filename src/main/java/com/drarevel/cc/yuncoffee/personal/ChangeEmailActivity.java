/*
 * Lets the user change the account email. The typed text is posted to the saveuser endpoint, and
 * on a "true" status the local Account is updated, a new PersonalInfoActivity is started with
 * account, us and user_id, and this page finishes. Those three values arrive as Intent extras in
 * init() and are passed back unchanged apart from the email. Empty input is refused before any
 * request is made.
 */
package com.drarevel.cc.yuncoffee.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.Account;
import com.drarevel.cc.Request.SchangeInfo;
import com.drarevel.cc.Request.Token;
import com.drarevel.cc.yuncoffee.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

/**
 * description：修改邮箱
 */
public class ChangeEmailActivity extends Activity implements View.OnClickListener {

	private ImageView email_back;
	private EditText edit_email;
	private TextView email_complete;
	
	/**
	 * Serializable Account passed in the extras; its email is changed locally only after the
	 * server confirms.
	 */
	private Account account;
	private String us;
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_email);

		init();
		
		event();
	}

	private void init() {
		email_back = (ImageView) findViewById(R.id.email_back);
		edit_email = (EditText) findViewById(R.id.edit_email);
		email_complete = (TextView) findViewById(R.id.email_complete);
		
		//获取传来的account,us,user_id
		account = (Account) this.getIntent().getExtras().get("account");
		us = this.getIntent().getExtras().getString("us");
		user_id = this.getIntent().getExtras().getString("user_id");

	}
	
	private void event() {
		//添加监听
		email_back.setOnClickListener(this);
		email_complete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.email_back:
			finish();
			break;
		case R.id.email_complete:
			// Only an exactly empty string is refused; spaces pass through and the server decides
			// whether the address is valid.
			if (!edit_email.getText().toString().equals("")) {
				ChangeEmail();
			} else {
				Toast.makeText(ChangeEmailActivity.this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	//修改邮箱
	private void ChangeEmail() {
		String url = Domain.DOMAIN + "loginapp/saveuser";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		//token
		Token token = new Token("loginapp", "saveuser");
		// The Token names loginapp/saveuser, matching the URL; only email, us and userid are set
		// on the SchangeInfo before it is serialised into "s".
		SchangeInfo si = new SchangeInfo(token);
		//设置新邮箱
		si.setEmail(edit_email.getText().toString());
		si.setUs(us);
		si.setUserid(user_id);
		params.put("s", si.toString());
		
		client.post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("response", response.toString());
				try {
					// status is read as a string, so it must be literally "true" or "false"; any
					// other value does nothing.
					String status = response.getString("status");
					if(status.equals("true")) {
						//更新account的email
						account.setEmail(edit_email.getText().toString());
						//跳转到新的PersonalInfoActivity页面
						Intent intent = new Intent(ChangeEmailActivity.this, PersonalInfoActivity.class);
						Bundle bundle = new Bundle();						
						bundle.putSerializable("account", account);
						bundle.putString("us", us);
						bundle.putString("user_id", user_id);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					} else if(status.equals("false")){
						String msg = response.getString("msg");
						
							// Only this one msg shows a toast; any other failure message leaves
							// the page silent.
							if(msg.equals("邮箱不正确")){
								Toast.makeText(ChangeEmailActivity.this, "邮箱不正确", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Every failure routed to this overload is reported as a connectivity problem,
				// whatever the status code.
				Log.i("throwable", throwable.toString());
				Toast.makeText(ChangeEmailActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
			
		});
		
	}

}
