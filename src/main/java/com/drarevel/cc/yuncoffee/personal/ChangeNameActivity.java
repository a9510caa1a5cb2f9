/*
 * Edits the user name. The field is pre-filled from the Account extra, a watcher shows the clear
 * button only while text is present, and a non-empty name is posted to the saveuser endpoint. A
 * "true" status starts a new PersonalInfoActivity with the Account, us and user_id and finishes
 * this page.
 */
package com.drarevel.cc.yuncoffee.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
 * description：修改用户名页面
 */
public class ChangeNameActivity extends Activity implements View.OnClickListener {

	private ImageView name_back;
	private ImageView name_delete;
	private EditText edit_name;
	private TextView name_complete;

	private Account account;
	private String us;
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_name);

		init();

		event();
	}

	private void init() {

		// 获取传来的account
		account = (Account) this.getIntent().getExtras().get("account");
		user_id = this.getIntent().getExtras().getString("user_id");
		us = this.getIntent().getExtras().getString("us");
		

		name_back = (ImageView) findViewById(R.id.name_back);
		name_delete = (ImageView) findViewById(R.id.name_delete);
		edit_name = (EditText) findViewById(R.id.edit_name);
		//显示上个页面传来的用户名
		edit_name.setText(account.getUser_name());
		name_complete = (TextView) findViewById(R.id.name_complete);

		
	}

	private void event() {
		name_back.setOnClickListener(this);
		name_delete.setOnClickListener(this);
		name_complete.setOnClickListener(this);
		// The watcher toggles name_delete on every change, including the one made by the clear
		// button.
		edit_name.addTextChangedListener(new ChangeNameWatcher());
	}

	//自定义的textWatcher,作用是:
	//输入框中为空时隐藏删除按钮,在有内容时显示
	public class ChangeNameWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the EditText itself rather than s; both hold the same text at this point.
			if (edit_name.getText().toString().equals("")) {
				name_delete.setVisibility(View.INVISIBLE);
			} else {
				name_delete.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name_back:
			finish();
			break;
		case R.id.name_delete:
			// Setting empty text fires the watcher, which then hides the clear button.
			edit_name.setText("");
			break;
		case R.id.name_complete:
			// Only an exactly empty string is refused; names made of spaces are sent.
			if (!edit_name.getText().toString().equals("")) {
				changeUserName();
			} else
				Toast.makeText(ChangeNameActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
	
	//修改用户名
	private void changeUserName() {
		String url = Domain.DOMAIN + "loginapp/saveuser";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		//actionName : loginapp
		//actionType : saveuser
		Token token = new Token("loginapp", "saveuser");
		// The Token names loginapp/saveuser; only user_name, us and userid are set on the bean
		// before it is serialised into "s".
		SchangeInfo si = new SchangeInfo(token);
		si.setUser_name(edit_name.getText().toString());
		si.setUs(us);
		si.setUserid(user_id);
		params.put("s", si.toString());
		
		client.post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("response", response.toString());
				try {
					//response{"status": "true"}
					String status = response.getString("status");
					//更新account的用户名
					account.setUser_name(edit_name.getText().toString());
					// Only the string "true" navigates; any other status leaves the user here with
					// no message.
					if(status.equals("true")) {
						//跳转到原来的PersonalInfoActivity
						Intent intent = new Intent(ChangeNameActivity.this, PersonalInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("account", account);
						bundle.putString("us", us);
						bundle.putString("user_id", user_id);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Failures are only logged; the user gets no on-screen feedback.
				Log.i("throwable", throwable.toString());
			}
			
		});
		
	}
}
