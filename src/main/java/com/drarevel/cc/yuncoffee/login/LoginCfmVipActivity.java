/*
 * Signs a member in with a user name and password, and links to the other login screens. onCreate
 * builds the screen, init reads saved credentials from the "userInfo" preferences, and event
 * routes every clickable view to the single onClick switch. Pressing login hands the two fields to
 * cfmvipLogin, which posts them asynchronously. rememberPassword then writes the same fields back
 * to preferences straight away, before any server answer arrives. A "true" status opens
 * MainActivity with the returned user_str and user_id and closes this screen.
 */
package com.drarevel.cc.yuncoffee.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.EditWatcher;
import com.drarevel.cc.yuncoffee.main.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class LoginCfmVipActivity extends Activity implements View.OnClickListener {
    private ImageView iv_back,iv_rempass;
    private TextView register,forgetPass,loginNopass;
    private Button cfmLogin;
    /**
     * Remember-password flag. init sets it when both saved values are present, the rempass icon
     * toggles it, and rememberPassword reads it to decide whether the password is stored.
     */
    private boolean isRemember;
    private EditText edit_username,edit_password;
    /**
     * Private preferences file "userInfo". init reads it and rememberPassword writes it, both
     * under the keys user_name and password.
     */
    private SharedPreferences shared;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_cfm_vip);
        init();
        event();
    }

    private void init() {
        shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        edit_username=(EditText) findViewById(R.id.cfmvip_username);
        edit_password=(EditText) findViewById(R.id.cfmvip_pass);
        edit_username.setText(shared.getString("user_name",""));
        edit_password.setText(shared.getString("password",""));

        iv_rempass=(ImageView)findViewById(R.id.rempass);
        // The flag starts false and the icon stays as laid out unless both restored fields are
        // non-empty. rememberPassword stores "" when the box is unticked, so an unticked save
        // leaves the password blank and the box unticked on the next launch.
        if (!edit_username.getText().toString().equals("")&&!edit_password.getText().toString().equals("")){
            isRemember=true;
            iv_rempass.setImageResource(R.drawable.pic_rempas_2);
        }
        iv_back=(ImageView)findViewById(R.id.viplogin_back);
        register=(TextView)findViewById(R.id.cfmvip_register);
        forgetPass=(TextView) findViewById(R.id.forgetpass_cfm);
        loginNopass=(TextView)findViewById(R.id.nopass);
        cfmLogin=(Button)findViewById(R.id.cfmvip_login);

    }

    private void event() {
        iv_back.setOnClickListener(this);
        iv_rempass.setOnClickListener(this);
        register.setOnClickListener(this);
        forgetPass.setOnClickListener(this);
        loginNopass.setOnClickListener(this);
        cfmLogin.setOnClickListener(this);
        // The watcher is attached to the user name field but is handed the password field.
        edit_username.addTextChangedListener(new EditWatcher(edit_password));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.viplogin_back:
                finish();
                break;
            case R.id.cfmvip_register:      //注册跳转
               Intent intent1 = new Intent(LoginCfmVipActivity.this, CfmRegisterActivity.class);
                startActivity(intent1);
                // The register, find-password and password-free branches each finish this activity
                // after starting the next one, so Back from there does not return here.
                finish();
                break;
            // Toggles the flag and swaps the icon between pic_rempas_1 (off) and pic_rempas_2
            // (on). Nothing is written until the next login press.
            case R.id.rempass:
                if (isRemember){
                    isRemember=false;
                    iv_rempass.setImageResource(R.drawable.pic_rempas_1);
                }else{
                    isRemember=true;
                    iv_rempass.setImageResource(R.drawable.pic_rempas_2);

                }
                break;
            case R.id.forgetpass_cfm://找回密码
                Intent intent = new Intent(LoginCfmVipActivity.this, FindPassActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.nopass:       //跳转免密码页面
                Intent intent2 = new Intent(LoginCfmVipActivity.this, LoginNopsActivity.class);
                startActivity(intent2);
                finish();
                break;
            case R.id.cfmvip_login:
                cfmvipLogin(edit_username.getText().toString(),edit_password.getText().toString());
                // Runs right after the request is queued, so the credentials are saved on every
                // login press, whether the login later succeeds, fails, or never reaches the
                // server.
                rememberPassword();
                break;
        }
    }
    /**
     * Always stores the typed user name. The password is stored only when isRemember is true;
     * otherwise an empty string overwrites any earlier saved one. commit writes synchronously.
     */
    private void rememberPassword() {
        // 新建Editor
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("user_name", edit_username.getText().toString());
        // 未勾选“记住密码”时不保存密码
        editor.putString("password", isRemember ? edit_password.getText().toString() : "");
        editor.commit();
    }




    /**
     * Posts user_name, password and type "2" as form fields to loginapp/login under Domain.DOMAIN.
     * The callbacks run later, so this method returns before the result is known.
     */
    private void cfmvipLogin(String username,String password) {
        String url=Domain.DOMAIN + "loginapp/login";
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("user_name",username);
        params.put("password", password);
        params.put("type", "2");
        Log.i("cfmvipLogin", username);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // errorResponse may be null; concatenating it with "" logs "null" instead of
                // passing a null message.
                Log.i("errorResponse", errorResponse+"");
                Log.i("throwable", throwable+"");
                Toast.makeText(LoginCfmVipActivity.this,"请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("cfmLogin", response.optString("status"));
                try {
                    // getString throws JSONException when status is missing. That exception lands
                    // in the catch below, which shows the same wrong-credentials toast as a status
                    // other than "true".
                    if (response.getString("status").equals("true")){
                        String us=response.getString("user_str");
                        String user_id=response.getString("user_id");
                        Intent intent=new Intent(LoginCfmVipActivity.this, MainActivity.class);
                        Bundle bundle = new Bundle();
                        // MainActivity receives the token under the key "us" and the id under
                        // "user_id"; LoginNopsActivity passes the same two keys.
                        bundle.putString("us", us);
                        bundle.putString("user_id", user_id);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }else{
                        Toast.makeText(LoginCfmVipActivity.this,"用户名或密码不正确",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(LoginCfmVipActivity.this,"用户名或密码不正确",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }
}
