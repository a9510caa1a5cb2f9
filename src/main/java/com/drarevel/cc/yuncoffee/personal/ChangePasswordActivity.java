/*
 * Changes the password by posting the old, new and confirmation passwords to the chgpwd endpoint.
 * The client does no checks of its own: matching and correctness are decided by the server, and
 * its msg text picks the toast shown. On a "true" status a new PersonalInfoActivity is started
 * with the unchanged Account, us and user_id, and this page finishes.
 */
package com.drarevel.cc.yuncoffee.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.Account;
import com.drarevel.cc.Request.SchangePassword;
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
 * description：修改密码页面
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener {

	private ImageView password_back;
	private EditText edit_oldpassword;
	private EditText edit_newpassword;
	private EditText edit_confirmpassword;
	private Button btn_changePassword;

	//传来的us和user_id
	private String us;
	private String user_id;
	
	//传来的account
	private Account account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_password);

		init();

		event();
	}
	//初始化
	private void init() {
		//获取传来的us,user_id和account
		us = this.getIntent().getExtras().getString("us");
		user_id = this.getIntent().getExtras().getString("user_id");
		account = (Account) this.getIntent().getExtras().get("account");
		
		//找到控件
		password_back = (ImageView) findViewById(R.id.password_back);
		edit_oldpassword = (EditText) findViewById(R.id.edit_oldpassword);
		edit_newpassword = (EditText) findViewById(R.id.edit_newpassword);
		edit_confirmpassword = (EditText) findViewById(R.id.edit_confirmpassword);
		btn_changePassword = (Button) findViewById(R.id.btn_changePassword);
	}

	//添加监听
	private void event() {
		password_back.setOnClickListener(this);
		btn_changePassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.password_back:
			finish();
			break;
		case R.id.btn_changePassword:
			// No client-side checks run first, so empty fields are posted as empty strings.
			changePassword();
			break;
		default:
			break;
		}

	}
	
	//修改密码
	public void changePassword() {
		//post的请求地址
		String url = Domain.DOMAIN + "loginapp/chgpwd";
		//新建一个异步请求
		AsyncHttpClient client = new AsyncHttpClient();
		//新建请求参数
		RequestParams params = new RequestParams();
		
		//token
		Token token = new Token("loginapp", "chgpwd");
		// The Token names loginapp/chgpwd, matching the URL path.
		SchangePassword sp = new SchangePassword(token);
		//设置us,user_id,原密码,新密码和确认密码
		sp.setUs(us);
		sp.setUserid(user_id);
		sp.setPwd(edit_oldpassword.getText().toString());
		sp.setPwd1(edit_newpassword.getText().toString());
		// The confirmation is sent as typed; the server compares it with pwd1.
		sp.setPwd2(edit_confirmpassword.getText().toString());
		//将请求内容s加入到params中
		params.put("s", sp.toString());
		client.post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("response", response.toString());
				
				try {
					// status is compared as a string, so only the literal "true" or "false" has
					// any effect.
					String status = response.getString("status");
					//对status进行解析
					if(status.equals("true")) {
						Intent intent = new Intent(ChangePasswordActivity.this, PersonalInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("account", account);
						bundle.putString("us", us);
						bundle.putString("user_id", user_id);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					} else if(status.equals("false")) {
						String msg = response.getString("msg");
						// The three known msg values are shown word for word as toasts; any other
						// msg gives no feedback.
						if(msg.equals("原密码错误")) {
							Toast.makeText(ChangePasswordActivity.this, "原密码错误", Toast.LENGTH_SHORT).show();
						} else if(msg.equals("两次密码输入不一致")) {
							Toast.makeText(ChangePasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
						} else if(msg.equals("不能和原密码一致")) {
							Toast.makeText(ChangePasswordActivity.this, "不能和原密码一致", Toast.LENGTH_SHORT).show();
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Adding an empty string turns a null errorResponse into the text "null" instead
				// of passing null to Log.i.
				Log.i("errorResponse", errorResponse+"");
			}
			
		});
	}
}
