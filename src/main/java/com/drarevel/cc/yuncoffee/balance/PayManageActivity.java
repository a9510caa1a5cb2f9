/*
 * Payment-password management menu with two rows. Changing the password opens
 * ChangePaypassActivity, and finding it opens ChooseStyleActivity. Each receives us, user_id and
 * account copied from this screen's own extras. A receiver for the "ResetPayExist" broadcast
 * finishes this screen when that action is sent. It is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.drarevel.cc.yuncoffee.balance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.drarevel.cc.JavaBean.Account;
import com.drarevel.cc.yuncoffee.R;

public class PayManageActivity extends Activity{

	private LinearLayout changepaypass;
	private LinearLayout findpaypass;
	private Account account;
	private String us;
	private String user_id;
	private ExistBroadcast existBroadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call sits after super.onCreate but before setContentView, which is where it has to
		// be to take effect.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_manage);
		// init must precede event because event attaches listeners to the rows that init finds.
		init();
		event();
		IntentFilter filter= new IntentFilter();  
        // This action differs in case from ChooseStyleActivity's "ResetpayExist". The two screens
        // answer different broadcasts.
        filter.addAction("ResetPayExist");
        existBroadcast = new ExistBroadcast();
        registerReceiver(existBroadcast,filter);
	}
	private void init() {
		changepaypass = (LinearLayout)findViewById(R.id.changepaypass);
		findpaypass = (LinearLayout) findViewById(R.id.findpaypass);
		// BalanceActivity also sends a balance extra, but this screen reads only account, us and
		// user_id.
		account=(Account) getIntent().getExtras().get("account");
		us = getIntent().getExtras().getString("us");
		user_id = getIntent().getExtras().getString("user_id");
	}
	
	private void event(){
		changepaypass.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PayManageActivity.this,ChangePaypassActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("us", us);
				bundle.putString("user_id", user_id);
				bundle.putSerializable("account", account);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
		findpaypass.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// ChooseStyleActivity reads user_id, us and account from these extras, so the keys
				// must match.
				Intent intent = new Intent(PayManageActivity.this,ChooseStyleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("us", us);
				bundle.putString("user_id", user_id);
				bundle.putSerializable("account", account);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
	}
	public class ExistBroadcast extends BroadcastReceiver{
        @Override  
        public void onReceive(Context context, Intent intent) {  
            // finish removes this menu from the back stack, so back from the next screen skips it.
            finish();
        }  
	}
	@Override
	protected void onDestroy() {
		   // Balances the registerReceiver in onCreate. If it is left out, the receiver outlives
		   // the activity.
		   unregisterReceiver(existBroadcast);
		super.onDestroy();
	}
	
	
	
}
