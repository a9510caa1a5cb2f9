/*
 * Fragment for recovering a password by email. Its only button posts the typed address to
 * common/findkey_mail, wrapped in a Sfindkey_mail with a Token for that same method. The server's
 * msg is toasted on success and a fixed network text on failure. Nothing else changes, so the user
 * stays on the page and can send again.
 */
package com.drarevel.cc.yuncoffee.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarevel.cc.Request.Sfindkey_mail;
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
 * 邮箱找回密码
 */
public class MailFragment extends Fragment implements View.OnClickListener {

	private EditText findpass_email;
	/**
	 * The only view this fragment listens to, which is why onClick does not check the view id.
	 */
	private Button commit_findpass_mail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.repass_content_mail, container, false);

		findpass_email = (EditText) rootView.findViewById(R.id.findpass_email);
		commit_findpass_mail = (Button) rootView.findViewById(R.id.commit_findpass_mail);
		commit_findpass_mail.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		// Every click starts a new request; nothing blocks repeated taps while one is in flight.
		findkeyMail();
	}

	/**
	 * 参数：邮箱
	 * 功能：向绑定的邮箱发送找回密码邮件
	 */
	private void findkeyMail() {
		String url = Domain.DOMAIN + "common/findkey_mail";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Sfindkey_mail sf = new Sfindkey_mail(new Token("common", "findkey_mail"));
		// The address is sent unchecked, so an empty or malformed one is reported only through the
		// server's msg.
		sf.setEmail(findpass_email.getText().toString());
		params.put("s", sf.toString());
		Log.i("s", sf.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("findkeyMail", response.toString());
				try {
					Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The same text is shown for any failure routed to this overload, whatever the
				// status code; errorResponse is not read.
				Toast.makeText(getActivity(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
