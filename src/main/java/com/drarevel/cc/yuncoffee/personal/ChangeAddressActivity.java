package com.drarevel.cc.yuncoffee.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.drarevel.cc.Request.Sadd_address;
import com.drarevel.cc.yuncoffee.R;
import com.loopj.android.http.AsyncHttpClient;

/**
 * description：修改收货地址
 */
public class ChangeAddressActivity extends Activity {
		
	private EditText edit_consigneeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_change_address);
	}
	
	private void add_address() {
		AsyncHttpClient client = new AsyncHttpClient();
		
		Sadd_address ss = new Sadd_address();
		
	}
}
