/*
 * Signs in with a phone number and an SMS code instead of a password. Tapping the code button
 * calls sendExistVerification, which posts the number to common/validsend. On a "发送成功" (sent)
 * reply it calls countdown, which disables the button while a CountDown built with the handler
 * runs. The handler, created in init on the UI thread, rewrites the button text when it receives
 * messages 291 and 801. The login button passes the number and code to loginTel, which posts them
 * to loginapp/logintel and opens MainActivity on success.
 */
package com.drarevel.cc.yuncoffee.login;

import android.app.Activity;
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

import com.drarevel.cc.Request.SloginTel;
import com.drarevel.cc.Request.SsendVerification;
import com.drarevel.cc.Request.Token;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.CountDown;
import com.drarevel.cc.yuncoffee.main.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class LoginNopsActivity extends Activity implements View.OnClickListener {
    private Button cfmnopassLogin,btn_verification;
    private TextView cfmnopass_register, passlogin;
    private EditText cfmnopass_username,edit_verification;
    private ImageView nopass_back;
    /**
     * Starting value handed to CountDown. It is never changed, so every countdown starts from 60.
     */
    private int second = 60;
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_nops);
        init();
        event();
    }

    private void init() {
        nopass_back=(ImageView) findViewById(R.id.nopass_back);
        cfmnopass_register=(TextView) findViewById(R.id.cfmnopass_register);
        cfmnopass_username=(EditText) findViewById(R.id.cfmnopass_username);
        edit_verification=(EditText) findViewById(R.id.edit_verification);
        passlogin=(TextView) findViewById(R.id.passlogin);
        cfmnopassLogin=(Button) findViewById(R.id.cfmnopassLogin);
        btn_verification = (Button)findViewById(R.id.btn_verification);
        // Created in init so it exists before any countdown. A Handler made without a Looper
        // argument attaches to the creating thread, here the UI thread, so it may update
        // btn_verification directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 291 carries the remaining count under the Bundle key "time" and shows it
                // on the button, for example "42s".
                if (msg.what == 291) {
                    int time = msg.getData().getInt("time");
                    btn_verification.setText(time + "s");
                } else if (msg.what == 801) {
                    btn_verification.setText("获取验证码");
                    btn_verification.setClickable(true);
                }
            }
        };
    }

    private void event() {
        nopass_back.setOnClickListener(this);
        cfmnopass_register.setOnClickListener(this);
        passlogin.setOnClickListener(this);
        cfmnopassLogin.setOnClickListener(this);
        btn_verification.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.nopass_back:
                finish();
                break;
            case R.id.cfmnopass_register:
                Intent intent = new Intent(LoginNopsActivity.this, CfmRegisterActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_verification:
                sendExistVerification();
                break;
            case R.id.passlogin:
                Intent intent2 = new Intent(LoginNopsActivity.this, LoginCfmVipActivity.class);
                startActivity(intent2);
                finish();
                break;
            case R.id.cfmnopassLogin:
                loginTel(cfmnopass_username.getText().toString(),edit_verification.getText().toString());
                break;
        }
    }


    private void loginTel(String telNum,String validCode) {
        String url=Domain.DOMAIN + "loginapp/logintel";
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        // The Token is built from the same two path segments as the URL. SloginTel wraps it with
        // the phone number and code, and its toString form is the only form field, "s".
        Token token = new Token("loginapp","logintel");
        SloginTel st= new SloginTel(token);
        st.setTel(telNum);
        st.setValid(validCode);
        params.put("s",st.toString());
        client.post(url,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("response",response.optString("status"));
                try {
                    String status=response.getString("status");
                    // Only the literal strings "true" and "false" are handled; any other status
                    // does nothing.
                    if (status.equals("true")){
                        Intent intent=new Intent(LoginNopsActivity.this, MainActivity.class);
                        String user_str=response.getString("user_str");
                        String user_id=response.getString("user_id");
                        Bundle bundle = new Bundle();
                        bundle.putString("us", user_str);
                        bundle.putString("user_id", user_id);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }else if(status.equals("false")){
                        String msg=response.getString("msg");
                        // The server message is shown only when it is one of three known texts:
                        // code expired, code wrong, or no such user. Any other msg is ignored. A
                        // missing msg throws into the catch, where it is only printed.
                        if (msg.equals("验证码已过期")){
                            Toast.makeText(LoginNopsActivity.this,"验证码已过期",Toast.LENGTH_SHORT).show();
                        }else if(msg.equals("验证码不正确")){
                            Toast.makeText(LoginNopsActivity.this,"验证码不正确",Toast.LENGTH_SHORT).show();
                        }else if(msg.equals("无此用户")){
                            Toast.makeText(LoginNopsActivity.this,"无此用户",Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode,  Header[] headers, String responseString, Throwable throwable) {
                // This overload receives the failure body as a plain string rather than parsed
                // JSON.
                Log.i("responseString",responseString);
                Toast.makeText(LoginNopsActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendExistVerification(){
        String url=Domain.DOMAIN + "common/validsend";
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        Token token = new Token("common","validsend");
        SsendVerification sv=new SsendVerification(token);
        sv.setTel(cfmnopass_username.getText().toString());
        // The request type is "reset", the same value TelFragment uses for password recovery.
        sv.setType("reset");
        params.put("s",sv.toString());
        Log.i("s", sv.toString());
        client.post(url,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("response", response.toString());
                try {
                    String msg=response.getString("msg");
                    // Branches on the msg text, not on status. It covers an unregistered number, a
                    // bad phone format, and "发送失败" (send failed), which is reported to the user as
                    // too many sends today.
                    if(msg.equals("该手机号未注册")){
                        Toast.makeText(LoginNopsActivity.this,"该手机号未注册",Toast.LENGTH_SHORT).show();
                    }else if(msg.equals("手机格式不正确")){
                        Toast.makeText(LoginNopsActivity.this,"手机格式不正确",Toast.LENGTH_SHORT).show();
                    }else if(msg.equals("发送失败")){
                        Toast.makeText(LoginNopsActivity.this,"今日发送次数太多",Toast.LENGTH_SHORT).show();
                    }else if(msg.equals("发送成功")){
                        countdown();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(LoginNopsActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Disabling the button first stops repeated taps from requesting another code. The button
     * becomes clickable again only when the handler receives message 801.
     */
    private void countdown() {
        btn_verification.setClickable(false);
        CountDown cd = new CountDown(second, handler);
        cd.start();
    }
}
