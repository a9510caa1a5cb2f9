/*
 * Recharge screen. It shows the current balance and virtual money taken from the balance extra,
 * and its button opens RechargeDetailActivity. The user_id and us extras are read in init and
 * forwarded on click. This screen then finishes, so back from the detail screen skips it.
 */
package com.drarevel.cc.yuncoffee.balance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drarevel.cc.JavaBean.Balance;
import com.drarevel.cc.yuncoffee.R;

/**
 * 充值
 *
 */
public class RechargeActivity extends Activity {

	private TextView rec_rechargedescription;
	private TextView rec_balance;
	private TextView rec_mallb;
	private Button btn_gorecharge;
	private String userid;
	private String us;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_recharge);
		init();
		event();
	}

	private void event() {
		btn_gorecharge.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent it = new Intent(RechargeActivity.this,RechargeDetailActivity.class);
				Bundle bundle=new Bundle();
				// The outgoing key is "userid", not the "user_id" this screen received, so the
				// receiver must read "userid".
				bundle.putString("userid", userid);
				bundle.putString("us", us);
				it.putExtras(bundle);
				startActivity(it);
				// Finishing here takes the recharge screen off the back stack once the detail
				// screen opens.
				finish();
			}
			
		});
		
	}

	private void init() {
		btn_gorecharge = (Button) findViewById(R.id.btn_gorecharge);
		rec_rechargedescription = (TextView) findViewById(R.id.rec_rechargedescription);
		rec_balance = (TextView) findViewById(R.id.rec_balance);
		rec_mallb = (TextView) findViewById(R.id.rec_mallb);
		Intent it =  getIntent();
		// The balance extra must be present. BalanceActivity always puts it in when opening this
		// screen.
		Balance bal=(Balance)it.getExtras().get("balance");
		userid=it.getExtras().getString("user_id");
		us=it.getExtras().getString("us");
		// Both amounts appear as the raw strings from Balance, without the rising animation
		// BalanceActivity uses.
		rec_balance.setText(bal.getRemaining_money());
		rec_mallb.setText(bal.getVirtual_money());

	}

}
