/*
 * Shows the account's profile fields and sends each row tap to an edit screen, passing on the
 * account, us and user_id it was started with. onCreate looks up the views and registers
 * listeners, while the fields are filled in onStart from the intent's account extra, so every
 * return to this screen redraws them from the current intent. onNewIntent swaps in a newer intent
 * for that purpose. The sex row opens an action sheet whose choice is posted to the server, and
 * the label changes only when the reply reports success. Logging out clears stored preferences,
 * broadcasts an exit action and opens the login screen.
 */
package com.drarevel.cc.yuncoffee.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.cc.JavaBean.Account;
import com.drarevel.cc.Request.SchangeInfo;
import com.drarevel.cc.Request.Token;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.login.LoginCfmVipActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import zhangphil.iosdialog.widget.ActionSheetDialog;
import zhangphil.iosdialog.widget.ActionSheetDialog.OnSheetItemClickListener;
import zhangphil.iosdialog.widget.ActionSheetDialog.SheetItemColor;
import com.drarevel.cc.yuncoffee.Util.Domain;

/**
 * One listener serves every row and button, and onClick picks the action by view id.
 */
public class PersonalInfoActivity extends Activity implements View.OnClickListener{
	
	private ImageView info_back;
	private LinearLayout layout_name,layout_tel,layout_password,layout_email,layout_address,layout_vip,layout_sex;
	private TextView info_name,info_tel,info_password,info_email,info_address,info_vip,info_sex;
	private Button btn_infoexist;
	/**
	 * Read from the intent in initData on each onStart, passed to the edit screens, and updated in
	 * place after a confirmed sex change.
	 */
	private Account account;
	/**
	 * us and user_id come from the launching intent and are forwarded unchanged to the edit
	 * screens and to the saveuser request.
	 */
	private String us;
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.activity_personal_info);
		// init has to run before event, because event registers listeners on the views that init
		// looks up.
		init();
		event();
	}
	private void init() 
	{
		// getExtras() returns null when the intent has no extras, so the caller must always supply
		// user_id and us or this line throws.
		this.user_id = this.getIntent().getExtras().getString("user_id");
		this.us = this.getIntent().getExtras().getString("us");
		
		info_back=(ImageView) findViewById(R.id.info_back);
		layout_name = (LinearLayout) findViewById(R.id.layout_name);
		layout_tel = (LinearLayout) findViewById(R.id.layout_tel);
		layout_password = (LinearLayout) findViewById(R.id.layout_password);
		layout_email = (LinearLayout) findViewById(R.id.layout_email);
		layout_address = (LinearLayout) findViewById(R.id.layout_address);
		layout_vip = (LinearLayout) findViewById(R.id.layout_vip);
		layout_sex = (LinearLayout) findViewById(R.id.layout_sex);
		info_name = (TextView) findViewById(R.id.info_name);
		info_tel = (TextView) findViewById(R.id.info_tel);
		info_password = (TextView) findViewById(R.id.info_password);
		info_email = (TextView) findViewById(R.id.info_email);
		info_address = (TextView) findViewById(R.id.info_address);
		info_vip = (TextView) findViewById(R.id.info_vip);
		info_sex = (TextView) findViewById(R.id.info_sex);
		btn_infoexist=(Button) findViewById(R.id.btn_infoexist);
	}
	private void initData() 
	{
		// This runs from onStart rather than onCreate, so the account extra is read again each
		// time the screen shows; a missing extra throws on the getter calls below.
		this.account = (Account) (this.getIntent().getExtras().get("account"));
		this.info_name.setText(this.account.getUser_name());
		this.info_tel.setText(this.account.getTel());
		this.info_password.setText("修改");
		// Email counts as unset when it is null, empty or the literal text "null"; for example, an
		// email of "null" shows 未绑定.
		if (this.account.getEmail() != null && !this.account.getEmail().equals("")
				&& !this.account.getEmail().equals("null")) 
		{
			this.info_email.setText(this.account.getEmail());
		}
		else
		{
			this.info_email.setText("未绑定");
		}
		this.info_address.setText("添加/修改");
		this.info_vip.setText("成为VIP享特权");
		// Sex uses the same three-way unset test as email, falling back to 未设置.
		if (this.account.getSex() != null && !this.account.getSex().equals("")
				&& !this.account.getSex().equals("null")) 
		{
			this.info_sex.setText(this.account.getSex());
		}
		else
		{
			this.info_sex.setText("未设置");
		}
	}
	
	private void event()
	{
		//返回
		info_back.setOnClickListener(this);
		//用户名
		layout_name.setOnClickListener(this);
		//密码
		layout_password.setOnClickListener(this);
		//退出
		btn_infoexist.setOnClickListener(this);
		//email
		layout_email.setOnClickListener(this);
		//性别
		this.layout_sex.setOnClickListener(this);
		//地址
		this.layout_address.setOnClickListener(this);
		//手机
		this.layout_tel.setOnClickListener(this);
	}

	@Override
	public void onClick(android.view.View v) 
	{
		// The name, password and email rows pass account, us and user_id; the address row passes
		// only us and user_id, and the phone row passes nothing.
		switch (v.getId()) 
		{
			case R.id.info_back:
				//退出
				finish();
				break;
			case R.id.layout_name:
				// 用户名修改
				Intent intentName = new Intent(this, ChangeNameActivity.class);
				Bundle bundleName = new Bundle();
				bundleName.putSerializable("account", this.account);
				bundleName.putString("us", this.us);
				bundleName.putString("user_id", this.user_id);
				intentName.putExtras(bundleName);
				startActivity(intentName);
				break;
			case R.id.layout_tel:
				// 手机修改
				Intent intenttel = new Intent(this, ChangeTelActivity.class);
				startActivity(intenttel);
				break;
			case R.id.layout_password:
				// 密码修改
				Intent intentPass = new Intent(this, ChangePasswordActivity.class);
				Bundle bundlePass = new Bundle();
				bundlePass.putSerializable("account", this.account);
				bundlePass.putString("us", this.us);
				bundlePass.putString("user_id", this.user_id);
				intentPass.putExtras(bundlePass);
				startActivity(intentPass);
				break;
			case R.id.layout_email:
				// email修改
				Intent intentEmail = new Intent(this, ChangeEmailActivity.class);
				Bundle bundleEmail = new Bundle();
				bundleEmail.putSerializable("account", this.account);
				bundleEmail.putString("us", this.us);
				bundleEmail.putString("user_id", this.user_id);
				intentEmail.putExtras(bundleEmail);
				startActivity(intentEmail);
				break;
			case R.id.layout_address:
				// 地址修改
				Intent intentAddress = new Intent(this, AddressListActivity.class);
				Bundle bundleAddress = new Bundle();
				bundleAddress.putString("us", this.us);
				bundleAddress.putString("user_id", this.user_id);
				intentAddress.putExtras(bundleAddress);
				startActivity(intentAddress);
				break;
			case R.id.layout_sex:
		    	// Both choices go to ChangeSex, and the label is updated only after the server
		    	// confirms the change.
		    	new ActionSheetDialog(this).builder()
		    	.setTitle("请修改您的性别！")
		    	.setCancelable(true)
		    	.setCanceledOnTouchOutside(true)
		    	.addSheetItem("男", SheetItemColor.Blue,new OnSheetItemClickListener() {
		    		
		    		@Override
		    		public void onClick(int which) {
		    			
		    			// 性别修改
		    			ChangeSex("男");
		    		}
		    	}).addSheetItem("女", SheetItemColor.Red, new OnSheetItemClickListener() {
		    		
		    		@Override
		    		public void onClick(int which) {
		    			
		    			// 性别修改
		    			ChangeSex("女");
		    		}
		    	})
		    	.show();
		    	
				break;
			case R.id.btn_infoexist:
		    	 // Confirming clears the stored userInfo preferences, announces the logout, opens
		    	 // the login screen and closes this one.
		    	 new ActionSheetDialog(this)
	             .builder()
	             .setTitle("确定退出当前用户？")
	             .addSheetItem("确定", SheetItemColor.Black,
	                 new OnSheetItemClickListener() {
	                   @Override
	                   public void onClick(int which) {
	                	   
	                	   // commit() writes synchronously, so the stored
	                	   // login data is gone before the login screen starts.
	                	   SharedPreferences shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		           			shared.edit().clear().commit(); 
		           			Intent intentLogin = new Intent(PersonalInfoActivity.this, LoginCfmVipActivity.class);
				    		Intent exist = new Intent();
				    		// Receivers registered for the MainExist action get this broadcast
				    		// before the login screen starts.
				    		exist.setAction("MainExist");
				    		sendBroadcast(exist);
		                    startActivity(intentLogin);
		                    // Finishing here keeps the back button on the login screen from
		                    // returning to the logged-out profile.
		                    finish();
	                   }
	                 }).show();
				break;
		}
	}
	

	private void ChangeSex(final String sex) 
	{
		// The saveuser request sends a single form field, "s", holding the text form of
		// SchangeInfo with the token, new sex, us and user_id.
		String url = Domain.DOMAIN + "loginapp/saveuser";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Token token = new Token("loginapp", "saveuser");
		SchangeInfo si = new SchangeInfo(token);
		si.setSex(sex);
		si.setUs(us);
		si.setUserid(user_id);
		params.put("s", si.toString());
		client.post(url, params, new JsonHttpResponseHandler()
		{
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				Log.i("response", response.toString());
				try 
				{
					// Only the exact string "true" counts as success; any other value leaves the
					// label alone, and a missing status key throws JSONException, which is only
					// printed.
					if(response.getString("status").equals("true"))
					{
						account.setSex(sex);
						info_sex.setText(account.getSex());
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
			};
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) 
			{
				// A failed request is only logged, so the previous sex stays on screen.
				Log.i("throwable", throwable.toString());
			}
		});
	}

	@Override
	protected void onStart() {
				super.onStart();
				// Filling the fields here means every return to this screen, including one after
				// onNewIntent, redraws them from the current intent's account.
				this.initData();
	}	

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() keeps returning the first intent and initData would show
        // its old account.
        setIntent(intent);
        getIntent();
 
    }
}
