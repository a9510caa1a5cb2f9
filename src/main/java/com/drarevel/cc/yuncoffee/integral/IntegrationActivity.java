/*
 * Shows the user's points and virtual money from the Balance passed as the "balance" extra, and
 * opens the points usage text on request; it makes no network call.
 */
package com.drarevel.cc.yuncoffee.integral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drarevel.cc.JavaBean.Balance;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.text.IntegralTextActivity;

/**
 * 我的积分
 */
public class IntegrationActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_integration);
		// The values shown are the launching screen's copy of the balance and are not refreshed
		// here; the "balance" extra must be present.
		Balance balance = (Balance) getIntent().getExtras().get("balance");
		((TextView) findViewById(R.id.integration_points)).setText(balance.getPoints());
		((TextView) findViewById(R.id.integration_mallb)).setText(balance.getVirtual_money());
		findViewById(R.id.integration_back).setOnClickListener(this);
		findViewById(R.id.integration_explain).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.integration_back:
			finish();
			break;
		case R.id.integration_explain://积分使用说明
			startActivity(new Intent(this, IntegralTextActivity.class));
			break;
		default:
			break;
		}
	}
}
