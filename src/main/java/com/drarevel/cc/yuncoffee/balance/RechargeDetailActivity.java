/*
 * Top-up screen. recharge posts the typed amount to payapp/recharge. When the reply status is
 * "wxpay", it stores the returned order id in pid and starts WeChat payment with the signed fields
 * from result. Each return to the screen runs onResume, which, once pid is set, asks
 * payapp/pay_valid whether that order is paid and closes with a success toast if it is. pid is the
 * only state that links the two requests.
 */
package com.drarevel.cc.yuncoffee.balance;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.drarevel.cc.Request.Spay_valid;
import com.drarevel.cc.Request.Srecharge;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.Domain;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值：输入金额，用微信支付；回到本页时（onResume）查询是否已支付
 */
public class RechargeDetailActivity extends Activity implements View.OnClickListener {
	private EditText recharge_money;
	private String userid, us;
	/**
	 * 充值单号，下单后才有
	 */
	private String pid;
	/**
	 * WeChat API handle, created and registered with the app id in onCreate before any payment
	 * request is sent through it.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge_detail);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		userid = getIntent().getExtras().getString("userid");
		us = getIntent().getExtras().getString("us");
		recharge_money = (EditText) findViewById(R.id.recharge_money);
		findViewById(R.id.recharge_back).setOnClickListener(this);
		findViewById(R.id.btn_recharge).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_back:
			finish();
			break;
		case R.id.btn_recharge:
			recharge();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate; the null check stops that first resume, and any
		// resume before an order exists, from querying.
		if (pid != null) {
			pay_valid();
		}
	}

	/**
	 * 生成充值单，并调起微信支付
	 */
	private void recharge() {
		String url = Domain.DOMAIN + "payapp/recharge";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Srecharge sr = new Srecharge();
		sr.setUserid(userid);
		sr.setUs(us);
		// The amount goes as typed. An empty or invalid amount comes back without "wxpay", so its
		// msg is toasted and pid stays as it was.
		sr.setMoney(recharge_money.getText().toString());
		params.put("s", sr.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("recharge", response.toString());
				try {
					if (response.getString("status").equals("wxpay")) {
						// pid is stored before sendReq, so the resume that follows the return from
						// WeChat queries this order.
						pid = response.getString("pid");
						PayReq req = new PayReq();
						// Every payment field comes from the server's result object; the client
						// signs or changes nothing except extData.
						JSONObject result = response.getJSONObject("result");
						req.appId = result.getString("appid");
						req.partnerId = result.getString("partnerid");
						req.prepayId = result.getString("prepayid");
						req.nonceStr = result.getString("noncestr");
						req.timeStamp = result.getString("timestamp");
						req.packageValue = result.getString("package");
						req.sign = result.getString("sign");
						req.extData = "app data";
						api.sendReq(req);
					} else {
						Toast.makeText(RechargeDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 验证充值单是否已支付
	 */
	private void pay_valid() {
		String url = Domain.DOMAIN + "payapp/pay_valid";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Spay_valid sp = new Spay_valid();
		sp.setUserid(userid);
		sp.setUs(us);
		sp.setPid(pid);
		params.put("s", sp.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("pay_valid", response.toString());
				try {
					// A false status leaves the screen open, so each later resume checks the same
					// pid again. Coming back from WeChat without paying keeps the page, and the
					// first resume after payment sees true and finishes.
					if (response.getBoolean("status")) {
						Toast.makeText(RechargeDetailActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
