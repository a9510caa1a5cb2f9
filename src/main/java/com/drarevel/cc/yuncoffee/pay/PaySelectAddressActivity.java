/*
 * Lets the user choose a delivery address during payment. Each onResume posts the user's user_id
 * and us, plus an is_guest flag derived from the type extra, to the address-list endpoint, then
 * rebuilds list_address and binds a new adapter. Tapping a row returns its address, id, lx_name
 * and tel in the launching intent with result code 3 and finishes. A long press asks for
 * confirmation and posts a deletion, dropping the row locally only when the server reports
 * success. The add button opens AddAddressActivity, and because the list reloads on resume, an
 * address added there appears on return.
 */
package com.drarevel.cc.yuncoffee.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarevel.cc.JavaBean.Lx_address;
import com.drarevel.cc.Request.DelAddress;
import com.drarevel.cc.Request.Sget_address;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.ListViewForScrollView;
import com.drarevel.cc.yuncoffee.adapter.Lx_addressAdapter;
import com.drarevel.cc.yuncoffee.personal.AddAddressActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class PaySelectAddressActivity extends Activity implements View.OnClickListener{
	private ListViewForScrollView addlist_lv;
	private LinearLayout addlist_addnew;

	private String user_id;
	private String us;
	private String type;
	private String is_guest;

	private ImageView addresslist_back;

	private Lx_addressAdapter adapter;
	
	/**
	 * Position of the row last long-pressed. The confirm button reads it to pick the id to delete,
	 * and the delete success callback reads it again to remove that same row from list_address.
	 */
	private int index;

	/**
	 * Backing list handed to Lx_addressAdapter. It is emptied and refilled in place on every load,
	 * so delAddress removes from the same instance the adapter shows.
	 */
	private List<Lx_address> list_address = new ArrayList<Lx_address>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_select_address);
		init();
		event();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list each time the screen comes back
		// to the front, including after AddAddressActivity finishes.
		address_list();
	}
	private void init() {
		// The launching intent must carry extras with user_id, us and type; they are read once and
		// reused by every request and by the add-address intent.
		user_id = getIntent().getExtras().getString("user_id");
		us = getIntent().getExtras().getString("us");
		type = getIntent().getExtras().getString("type");

		addlist_lv = (ListViewForScrollView) findViewById(R.id.payaddlist_lv);
		addlist_addnew = (LinearLayout) findViewById(R.id.payaddlist_addnew);
		addresslist_back = (ImageView) findViewById(R.id.payaddresslist_back);
	}
	private void address_list() {
		String url = Domain.DOMAIN + "mycenterapp/address_list";
		AsyncHttpClient client = new AsyncHttpClient();
		Sget_address su = new Sget_address();
		su.setUserid(user_id);
		su.setUs(us);
		// Maps the caller's type to the server's guest flag: "ws" gives "1" and "qk" gives "2".
		// Any other value leaves is_guest as it was.
		if(type.equals("ws")){
			is_guest = "1";
		}else if(type.equals("qk")){
			is_guest = "2";
		}
		su.setIs_guest(is_guest);
		RequestParams params = new RequestParams();
		// The whole request object is sent as one form field named s, holding whatever
		// Sget_address.toString produces.
		params.put("s", su.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("address_list", response.toString());
				// Removing every element of the list from itself empties it without replacing the
				// instance.
				list_address.removeAll(list_address);
				Lx_address lx_address;
				try {
					// The response must hold a list array whose entries each have id, isdefault,
					// address, lx_name and tel. If a key is missing, the loop stops there and the
					// entries parsed before it are still shown.
					JSONArray listarray = response.getJSONArray("list");
					for(int i = 0;i<listarray.length();i++){
						lx_address = new Lx_address();
						lx_address.setId(listarray.getJSONObject(i).getString("id"));
						lx_address.setIsdefault(listarray.getJSONObject(i).getString("isdefault"));
						lx_address.setAddress(listarray.getJSONObject(i).getString("address"));
						lx_address.setLx_name(listarray.getJSONObject(i).getString("lx_name"));
						lx_address.setTel(listarray.getJSONObject(i).getString("tel"));
						list_address.add(lx_address);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter = new Lx_addressAdapter(list_address,PaySelectAddressActivity.this);
				addlist_lv.setAdapter(adapter);
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("address_list", responseString.toString());
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	private void event() {
		addresslist_back.setOnClickListener(this);
		addlist_addnew.setOnClickListener(this);
		addlist_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Saved in a field because the dialog's button runs later, after this method has
				// returned.
				index = arg2;
				new AlertDialog.Builder(PaySelectAddressActivity.this)
				.setTitle("是否刪除")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delAddress(list_address.get(index).getId());
					}
				})
				.setNegativeButton("取消", null)
				.show();
				// consume the long press so it does not also select the address
				return true;
			}
		});
		addlist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The selection is written into the intent that started this screen and sent back
				// as the result. Code 3 separates it from the card (2) and coupon (1) results
				// returned by the other selectors in this package.
				String address = list_address.get(arg2).getAddress();
				String id = list_address.get(arg2).getId();
				String lx_name = list_address.get(arg2).getLx_name();
				String tel = list_address.get(arg2).getTel();
				Intent intent = getIntent();
				intent.putExtra("address", address);
				intent.putExtra("id", id);
				intent.putExtra("lx_name", lx_name);
				intent.putExtra("tel", tel);
				setResult(3, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.payaddresslist_back:
			finish();
			break;
		case R.id.payaddlist_addnew:
			Intent intent = new Intent(PaySelectAddressActivity.this,
					AddAddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_id", user_id);
			bundle.putString("us", us);
			// Forwards the guest flag computed by the most recent address_list call.
			bundle.putString("is_guest", is_guest);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private void delAddress(String address_id){
		String url = Domain.DOMAIN + "Mycenterapp/address_del";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		DelAddress da = new DelAddress();
		da.setAddress_id(address_id);
		da.setUs(us);
		da.setUserid(user_id);
		params.put("s", da.toString());
		Log.i("s", da.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("delFailure", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("delsuccess", response.toString());
				// optBoolean yields false when status is absent or not a boolean, so the row is
				// removed only on an explicit true. The change is then pushed to the existing
				// adapter.
				if (response.optBoolean("status")) {
					list_address.remove(index);
					adapter.notifyDataSetChanged();
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}

}
