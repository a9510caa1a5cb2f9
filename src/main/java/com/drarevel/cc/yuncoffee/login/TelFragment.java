/*
 * First step of password recovery, shown inside a host activity. The get-code button posts the
 * phone number to common/validsend with type "reset". Once the reply says the code was sent, the
 * button disables itself while a CountDown drives the handler that relabels it. The submit button
 * posts the number and code to common/validmsg. On a "true" status it opens NewPassActivity with
 * the raw number and code and closes the host activity.
 */
package com.drarevel.cc.yuncoffee.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarevel.cc.Request.SValidmsg;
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

public class TelFragment extends Fragment implements View.OnClickListener {

	private EditText findpass_tel, findpass_valid;
	private Button findpass_getValid, commit_findpass_tel;
	/**
	 * Seconds handed to CountDown. The value is never changed, so each countdown starts at 60.
	 */
	private int second = 60;
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.repass_content_tel, container, false);

		findpass_tel = (EditText) rootView.findViewById(R.id.findpass_tel);
		findpass_valid = (EditText) rootView.findViewById(R.id.findpass_valid);
		findpass_getValid = (Button) rootView.findViewById(R.id.findpass_getValid);
		commit_findpass_tel = (Button) rootView.findViewById(R.id.commit_findpass_tel);

		// Built in onCreateView after findpass_getValid is found, since handleMessage uses it.
		// Message 291 shows the remaining "time" value with an "s" suffix; 801 restores the label
		// and makes the button clickable again.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 291) {
					int time = msg.getData().getInt("time");
					findpass_getValid.setText(time + "s");
				} else if (msg.what == 801) {
					findpass_getValid.setText("获取验证码");
					findpass_getValid.setClickable(true);
				}
			}
		};
		// Listeners are attached only after the views exist, as the last step before the inflated
		// view is returned.
		event();
		return rootView;
	}

	private void event() {
		findpass_getValid.setOnClickListener(this);
		commit_findpass_tel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.findpass_getValid:
				sendExistVerification();
				break;
			case R.id.commit_findpass_tel:
				findpassSubmit();
				break;
		}
	}

	/**
	 * 参数：手机号
	 * 功能：向手机发送找回密码验证码
	 */
	private void sendExistVerification() {
		String url = Domain.DOMAIN + "common/validsend";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Token token = new Token("common", "validsend");
		SsendVerification sv = new SsendVerification(token);
		sv.setTel(findpass_tel.getText().toString());
		sv.setType("reset");
		params.put("s", sv.toString());
		Log.i("s", sv.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("response", response.toString());
				try {
					// The reply is read by its msg text. A missing msg throws and is only printed,
					// and an unknown msg does nothing.
					String msg = response.getString("msg");
					if (msg.equals("该手机号未注册")) {
						Toast.makeText(getActivity(), "该手机号未注册", Toast.LENGTH_SHORT).show();
					} else if (msg.equals("手机格式不正确")) {
						Toast.makeText(getActivity(), "手机格式不正确", Toast.LENGTH_SHORT).show();
					} else if (msg.equals("发送失败")) {
						// A "发送失败" (send failed) reply is shown to the user as too many sends
						// today.
						Toast.makeText(getActivity(), "今日发送次数太多", Toast.LENGTH_SHORT).show();
					} else if (msg.equals("发送成功")) {
						Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT).show();
						countdown();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(getActivity(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void countdown() {
		// Ignores further taps until the handler receives message 801.
		findpass_getValid.setClickable(false);
		CountDown cd = new CountDown(second, handler);
		cd.start();
	}


	/**
	 * 参数：验证码，手机号
	 * 功能：验证码校验
	 * 返回：
	 * 执行成功，跳转到设置新密码页
	 */
	private void findpassSubmit() {
		String url = Domain.DOMAIN + "common/validmsg";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Unlike the other request objects, SValidmsg takes its Token through a setter rather than
		// its constructor.
		SValidmsg sv = new SValidmsg();
		sv.setTel(findpass_tel.getText().toString());
		sv.setCode(findpass_valid.getText().toString());
		sv.setToken(new Token("common", "validmsg"));

		params.put("s", sv.toString());
		Log.i("s", sv.toString());

		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("findpassSubmit", response.toString());
				try {
					if (response.getString("status").equals("true")) {
						Intent intent = new Intent(getActivity(), NewPassActivity.class);
						Bundle bundle = new Bundle();
						// The raw, unhashed code is forwarded. NewPassActivity hashes it together
						// with the number before sending.
						bundle.putString("tel", findpass_tel.getText().toString());
						bundle.putString("valid", findpass_valid.getText().toString());
						intent.putExtras(bundle);
						startActivity(intent);

						// Finishes the host activity, so Back from NewPassActivity does not return
						// to this form.
						getActivity().finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.i("findpassSubmit", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

}
