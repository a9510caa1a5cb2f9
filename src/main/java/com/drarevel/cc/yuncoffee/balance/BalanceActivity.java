/*
 * Shows the user's remaining balance as a rising-number animation next to the virtual money, and
 * routes to recharge, the virtual-money explanation, or the payment-password screens. init reads
 * the account, balance, user_id and us extras, and those values are forwarded to whichever screen
 * opens next. After the views are wired, checkPayword posts to common/ifpaypwd. The reply sets
 * status and the label text. status then decides whether the payment-management row opens the
 * set-password flow or the management menu.
 */
package com.drarevel.cc.yuncoffee.balance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.Account;
import com.drarevel.cc.JavaBean.Balance;
import com.drarevel.cc.Request.ScheckPayword;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.Domain;
import com.drarevel.cc.yuncoffee.Util.RiseNumberTextView;
import com.drarevel.cc.yuncoffee.text.MallBTextActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城余额
 *
 */
public class BalanceActivity extends Activity implements OnClickListener {
	private LinearLayout paymentmanagement, maobi_explain;
	private TextView tv_recharge;
	private RiseNumberTextView bal_balancedisplay;
	private TextView tv_bal_mallb;
	private ImageView balance_back;
	private String us;
	private String user_id;
	/**
	 * Holds the server's "true" or "false" answer on whether a payment password is set. It stays
	 * null before the reply arrives and after a failed request.
	 */
	private String status;
	private TextView tv_setpass;
	private Account account;
	private Balance balance;

	/**
	 * init must run first because event needs the views it finds and checkPayword needs the us and
	 * user_id it reads.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_balance);
		init();
		event();
		checkPayword();
	}

	private void init() {
		// The launching intent must carry extras. If getExtras returns null, this line throws.
		account = (Account) this.getIntent().getExtras().get("account");
		balance = (Balance) this.getIntent().getExtras().get("balance");
		user_id = this.getIntent().getExtras().getString("user_id");
		us = this.getIntent().getExtras().getString("us");
		tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		bal_balancedisplay = (RiseNumberTextView) findViewById(R.id.bal_balancedisplay);
		tv_bal_mallb = (TextView) findViewById(R.id.tv_bal_mallb);
		balance_back = (ImageView) findViewById(R.id.balance_back);
		paymentmanagement = (LinearLayout) findViewById(R.id.paymentmanagement);
		maobi_explain = (LinearLayout) findViewById(R.id.maobi_explain);
		tv_setpass = (TextView) findViewById(R.id.tv_setpass);
		String remainingmoney = balance.getRemaining_money();
		// The animation runs only when an amount is present. The string must parse as a float:
		// "12.50" animates to 12.5, while a non-numeric value throws NumberFormatException.
		if (remainingmoney != null) {
			float money = Float.parseFloat(remainingmoney);
			bal_balancedisplay.withNumber(money).start();
		}
		// Virtual money is shown as raw text, without the animation.
		tv_bal_mallb.setText(balance.getVirtual_money());
	}

	private void event() {
		balance_back.setOnClickListener(this);
		paymentmanagement.setOnClickListener(this);
		tv_recharge.setOnClickListener(this);
		maobi_explain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.balance_back:
			finish();
			break;
		case R.id.tv_recharge:
			// RechargeActivity reads balance, user_id and us from these extras to fill its screen.
			Intent ietent = new Intent(this, RechargeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("account", account);
			bundle.putSerializable("balance", balance);
			bundle.putString("us", us);
			bundle.putString("user_id", user_id);
			ietent.putExtras(bundle);
			startActivity(ietent);
			break;
		case R.id.maobi_explain:
			// 跳转至毛币说明页面
			Intent intent = new Intent(this, MallBTextActivity.class);
			this.startActivity(intent);
			break;
		case R.id.paymentmanagement:
			// status stays null until the check request has answered
			if ("false".equals(status)) {
				// No password yet, so the set-password flow opens. It is sent no balance.
				Intent ietentManager = new Intent(this, SetPassMesyzActivity.class);
				Bundle bundleManger = new Bundle();
				bundleManger.putSerializable("account", account);
				bundleManger.putString("us", us);
				bundleManger.putString("user_id", user_id);
				ietentManager.putExtras(bundleManger);
				startActivity(ietentManager);
			}
			if ("true".equals(status)) {
				// A password exists, so the management menu opens with the same values plus the
				// balance.
				Intent ietentManager = new Intent(this, PayManageActivity.class);
				Bundle bundleManger = new Bundle();
				bundleManger.putSerializable("account", account);
				bundleManger.putSerializable("balance", balance);
				bundleManger.putString("us", us);
				bundleManger.putString("user_id", user_id);
				ietentManager.putExtras(bundleManger);
				startActivity(ietentManager);
			}
			break;
		}
	}

	/**
	 * 判断支付密码是否设置
	 */
	private void checkPayword() {
		String url = Domain.DOMAIN + "common/ifpaypwd";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The request carries one form field, s, which holds the string form of this object with
		// us and the user id.
		ScheckPayword sc = new ScheckPayword();
		sc.setUs(us);
		sc.setUserid(user_id);
		params.put("s", sc.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("response", response.toString());
				try {
					// If the reply has no status key, getString throws JSONException and status
					// keeps its earlier value.
					status = response.getString("status");
					// Values other than "false" and "true" leave the label unchanged.
					if (status.equals("false")) {
						tv_setpass.setText("未设置");
					} else if (status.equals("true")) {
						tv_setpass.setText("修改");
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			// Both failure overloads show the same network toast. status stays as it was, so the
			// payment row stays inactive until a later check succeeds.
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(BalanceActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(BalanceActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
