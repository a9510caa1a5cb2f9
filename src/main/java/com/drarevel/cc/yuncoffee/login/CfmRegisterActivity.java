/*
 * Registers a new account by phone number, SMS verification code and a password typed twice.
 * Tapping the get-code button posts the phone number to the server. A "发送成功" reply disables the
 * button and starts a CountDown that reports through the activity's Handler. The handler shows the
 * remaining seconds on the button and restores it when the countdown ends. Tapping register posts
 * phone, both passwords and the code. Each known server msg is shown as a toast, and success opens
 * a dialog that leads to LoginCfmVipActivity.
 */
package com.drarevel.cc.yuncoffee.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.drarevel.cc.Request.ScfmRegister;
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

public class CfmRegisterActivity extends Activity implements View.OnClickListener {
	private ImageView 	reg_cfmvip_back;				//返回按钮
	private EditText	reg_telnum, regvip_yz, regvip_setpass, regvip_passsure;	//四个输入框
	private Button		reg_getyz, reg_sandreg;							//取验证码，注册按钮
	private TextView	cfm_reg_xieyi;
	/**
	 * Created in init and handed to CountDown in countdown(). It runs on the main thread, so it
	 * may update reg_getyz directly.
	 */
	private Handler		handler;
	/**
	 * Countdown length passed to CountDown on every code request.
	 */
	private int			second = 60;									//验证吗倒计时时间60秒
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cfm_register);;
		init();
		event();
	}
	private void init() {
		reg_cfmvip_back = (ImageView)findViewById(R.id.reg_cfmvip_back);
		reg_telnum		= (EditText)findViewById(R.id.reg_telnum);
		regvip_yz		= (EditText)findViewById(R.id.regvip_yz);
		regvip_setpass	= (EditText)findViewById(R.id.regvip_setpass);
		regvip_passsure = (EditText)findViewById(R.id.regvip_passsure);
		reg_getyz		= (Button)findViewById(R.id.reg_getyz);
		reg_sandreg		= (Button)findViewById(R.id.reg_sandreg);
		cfm_reg_xieyi	= (TextView)findViewById(R.id.cfm_reg_xieyi);
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// A 291 message carries the seconds left under key "time". For example, time 42
				// makes the button read "42s".
				if(msg.what == 291 ){
					Bundle b = msg.getData();
					int time = b.getInt("time");					//获取倒计时时间
					reg_getyz.setText(time+"s");				//设置视图显示倒计时
				} else if(msg.what == 801){						//倒计时结束发送此标示
					reg_getyz.setText("获取验证码");
					// Re-enables the get-code button that countdown() disabled, allowing another
					// request.
					reg_getyz.setClickable(true);
				}
			}
		};
	}
	private void event() {
		reg_cfmvip_back.setOnClickListener(this);
		reg_getyz.setOnClickListener(this);
		reg_sandreg.setOnClickListener(this);
		cfm_reg_xieyi.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_cfmvip_back:							//返回
			finish();
			break;
		case R.id.reg_getyz:								//发送验证码
			sendRegisterVerification();
			break;
		case R.id.reg_sandreg:								//注册
			cfmRegister();
			break;
		// Clicks on cfm_reg_xieyi land here and do nothing.
		default:
			break;
		}
	} 
	//注册
	private void cfmRegister(){
		String url = Domain.DOMAIN + "common/register";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The token's two arguments match the path segments of the url above.
		Token token = new Token("common", "register");
		//数据信息
		ScfmRegister sr = new ScfmRegister(token);
		// Field values are sent as typed. Phone format, code validity, password match and length
		// are all checked only by the server.
		sr.setTel(reg_telnum.getText().toString());
		sr.setPass1(regvip_setpass.getText().toString());
		sr.setPass2(regvip_passsure.getText().toString());
		sr.setCode(regvip_yz.getText().toString());
		params.put("s", sr.toString());
		client.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("register", response.toString());
				try {
					String msg = response.getString("msg");
					// The reply is matched on exact msg text. Any other msg, or a reply without
					// msg (the catch), shows nothing.
					if(msg.equals("手机号码不正确")){
						Toast.makeText(CfmRegisterActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
					}else if(msg.equals("该手机号已经注册")){
						Toast.makeText(CfmRegisterActivity.this, "该手机号已经注册", Toast.LENGTH_SHORT).show();
					}else if(msg.equals("验证码不正确或已过期")){
						Toast.makeText(CfmRegisterActivity.this, "验证码不正确或已过期", Toast.LENGTH_SHORT).show();
					}else if(msg.equals("两次密码输入不一致")){
						Toast.makeText(CfmRegisterActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
					}else if(msg.equals("密码不能少于6位")){
						Toast.makeText(CfmRegisterActivity.this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
					}else if(msg.equals("注册成功")){
						new AlertDialog.Builder(CfmRegisterActivity.this)
						.setMessage("注册成功")
						.setPositiveButton("返回登录界面", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(CfmRegisterActivity.this, LoginCfmVipActivity.class);
								startActivity(intent);
								// Closes registration so back from the login screen does not
								// return here.
								finish();
							}
						}).create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("register", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	//发送验证码
	private void sendRegisterVerification(){
		String url = Domain.DOMAIN + "common/validsend";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Token token = new Token("common", "validsend");
		SsendVerification sv = new SsendVerification(token);
		sv.setTel(reg_telnum.getText().toString());
		// The "register" type marks this code request as being for sign-up.
		sv.setType("register");
		params.put("s", sv.toString());
		client.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("response", response.toString());
				try {
					String msg = response.getString("msg");
					if(msg.equals("手机格式不正确")){
						Toast.makeText(CfmRegisterActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
					}else if(msg.equals("发送失败")){
						// The server's "发送失败" is shown to the user as too many sends today.
						Toast.makeText(CfmRegisterActivity.this, "今日发送次数太多", Toast.LENGTH_SHORT).show();
					}else if(msg.equals("发送成功")){
						// Only a confirmed send starts the countdown, so a rejected request leaves
						// the button usable.
						countdown();
					}else if(msg.equals("该手机号已经注册")){
						Toast.makeText(CfmRegisterActivity.this, "该手机号已经注册", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(CfmRegisterActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
	//倒计时
	private void countdown(){
		// Blocks repeat requests until the handler receives 801 and makes the button clickable
		// again.
		reg_getyz.setClickable(false);
		CountDown	cd = new CountDown(second, handler);
		cd.start();
	}
}
