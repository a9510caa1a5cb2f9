/*
 * Reuses SetPassActivity's form and request for resetting the pay password. Only the title, the
 * endpoint name (resetpaypwd under common/) and the broadcasts sent on success change.
 */
package com.drarevel.cc.yuncoffee.balance;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.drarevel.cc.yuncoffee.R;

/**
 * 重置支付密码（找回支付密码的短信验证之后）
 */
public class ResetPassActivity extends SetPassActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.setpaypass_title)).setText("重置支付密码");
	}

	@Override
	protected String getMethod() {
		// Feeds the inherited request's URL, its Token and its log tag.
		return "resetpaypwd";
	}

	/**
	 * ResetpayExist 关闭选择方式和安全验证页面，ResetPayExist 关闭支付管理页面
	 */
	@Override
	protected void sendExist() {
		sendBroadcast(new Intent("ResetpayExist"));
		sendBroadcast(new Intent("ResetPayExist"));
	}
}
