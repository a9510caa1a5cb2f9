/*
 * Address form used both to edit an address and, through AddAddressActivity, to add one. init
 * fills the fields from the extras lx_name, tel, address and isdefault, and keeps user_id, us,
 * addressid and is_guest. The save button posts everything to mycenterapp/address_add for both
 * cases, which differ only in whether address_id is empty. The server's msg is toasted, and a
 * "true" status closes the screen.
 */
package com.drarevel.cc.yuncoffee.personal;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.drarevel.cc.Request.Sadd_address;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.Domain;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：修改收货地址
 */
public class EditAddressActivity extends Activity {
		
	private EditText edit_consigneeName;
	private EditText edit_consigneeTel;
	private EditText edit_consigneeAddress;
	private CheckBox check_default;
	private String user_id, us, address_id, is_guest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_edit_address);
		init();
	}

	//初始化控件，用传来的地址填好
	private void init() {
		Bundle bundle = getIntent().getExtras();
		user_id = bundle.getString("user_id");
		us = bundle.getString("us");
		//新增地址时没有addressid
		address_id = bundle.getString("addressid", "");
		is_guest = bundle.getString("is_guest");
		edit_consigneeName = (EditText) findViewById(R.id.edit_consigneeName);
		edit_consigneeTel = (EditText) findViewById(R.id.edit_consigneeTel);
		edit_consigneeAddress = (EditText) findViewById(R.id.edit_consigneeAddress);
		check_default = (CheckBox) findViewById(R.id.check_default);
		edit_consigneeName.setText(bundle.getString("lx_name"));
		edit_consigneeTel.setText(bundle.getString("tel"));
		edit_consigneeAddress.setText(bundle.getString("address"));
		// Only the exact string "1" ticks the box; a missing isdefault or any other value leaves
		// it unticked.
		check_default.setChecked("1".equals(bundle.getString("isdefault")));

		findViewById(R.id.editaddress_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_saveAddress).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				add_address();
			}
		});
	}
	
	//保存地址，列表页在onResume时重新加载
	private void add_address() {
		AsyncHttpClient client = new AsyncHttpClient();
		
		Sadd_address ss = new Sadd_address();
		ss.setUserid(user_id);
		ss.setUs(us);
		// Empty when no addressid was passed in, because of the "" default in init.
		ss.setAddress_id(address_id);
		// is_guest is passed through unchanged from the launching screen; it is neither shown nor
		// editable here.
		ss.setIs_guest(is_guest);
		ss.setLx_name(edit_consigneeName.getText().toString());
		ss.setTel(edit_consigneeTel.getText().toString());
		ss.setAddress(edit_consigneeAddress.getText().toString());
		// The checkbox maps back to "1" or "0", the same encoding init reads.
		ss.setIsdefault(check_default.isChecked() ? "1" : "0");
		RequestParams params = new RequestParams();
		params.put("s", ss.toString());
		Log.i("s", ss.toString());
		client.post(Domain.DOMAIN + "mycenterapp/address_add", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("address_add", response.toString());
				try {
					Toast.makeText(EditAddressActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
					if (response.getString("status").equals("true")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
