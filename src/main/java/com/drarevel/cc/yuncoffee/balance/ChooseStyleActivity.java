/*
 * Screen for recovering a forgotten payment password. Its button opens SafeValidateActivity and
 * passes on the us, user_id and account extras this screen received. A receiver for the
 * "ResetpayExist" broadcast finishes the screen when that action is sent. The receiver is
 * registered at the end of onCreate and removed in onDestroy, so the two calls must stay paired.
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
import android.widget.Button;

import com.drarevel.cc.JavaBean.Account;
import com.drarevel.cc.yuncoffee.R;

public class ChooseStyleActivity extends Activity{

	private Account account;
	private String us;
	private String user_id;
	private Button btn_yzfindpass;
	private ExistBroadcast existBroadcast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView or the title bar cannot be
		// removed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_findpaypass);
		// init must run before the listener is attached because it finds btn_yzfindpass. The
		// listener reads the extras fields at click time.
		init();
		btn_yzfindpass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseStyleActivity.this,SafeValidateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("us", us);
				bundle.putString("user_id", user_id);
				bundle.putSerializable("account", account);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		IntentFilter filter= new IntentFilter();  
        // This action differs in case from PayManageActivity's "ResetPayExist", so a broadcast
        // with either string closes only one of the two screens.
        filter.addAction("ResetpayExist"); 
        existBroadcast = new ExistBroadcast();
        registerReceiver(existBroadcast,filter);
	}

	private void init() {
		btn_yzfindpass = (Button)findViewById(R.id.btn_yzfindpass);
		user_id = getIntent().getExtras().getString("user_id");
		us = getIntent().getExtras().getString("us");
		account = (Account) getIntent().getExtras().get("account");
	}
	public class ExistBroadcast extends BroadcastReceiver{
        @Override  
        public void onReceive(Context context, Intent intent) {  
            finish();
        }  
	}
	@Override
	protected void onDestroy() {
		   // Undoes the registerReceiver from onCreate. Without it, the receiver would leak past
		   // this activity.
		   unregisterReceiver(existBroadcast);
		super.onDestroy();
	}

}
