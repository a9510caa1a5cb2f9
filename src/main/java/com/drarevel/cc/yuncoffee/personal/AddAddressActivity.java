/*
 * Same form and save as EditAddressActivity, only retitled; without an addressid extra, address_id
 * is sent as an empty string.
 */
package com.drarevel.cc.yuncoffee.personal;

import android.os.Bundle;
import android.widget.TextView;

import com.drarevel.cc.yuncoffee.R;

/**
 * description：新增收货地址（没有addressid，is_guest由列表页传来）
 */
public class AddAddressActivity extends EditAddressActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.editaddress_title)).setText("新增收货地址");
	}
}
