/*
 * Shows the user's delivery addresses from the server in one of two lists picked by is_guest, and
 * lets the user open, add or long-press-delete an address. user_id and us are read from the
 * launching Intent in init() and sent with every request, so init() must run before any request.
 * onResume reloads the list each time the page becomes visible, so edits made on other pages show
 * up here. list_address is the shared backing list: address_list() refills it and rebuilds the
 * adapter, the item handlers read it by position, and delAddress() removes from it. index carries
 * the long-pressed position from the dialog to the delete response.
 */
package com.drarevel.cc.yuncoffee.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.Lx_address;
import com.drarevel.cc.Request.DelAddress;
import com.drarevel.cc.Request.Sget_address;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.adapter.Lx_addressAdapter;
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

//收货地址管理
public class AddressListActivity extends Activity implements View.OnClickListener {

	/**
	 * Read from the Intent extras in init(); sent as userid on the list and delete requests and
	 * forwarded to the edit and add pages.
	 */
	private String user_id;
	private String us;
	private ListView addlist_lv;
	private LinearLayout addlist_addnew;
	/**
	 * Backing list shared by the adapter and every click handler; a ListView position is used
	 * directly as an index into it.
	 */
	private List<Lx_address> list_address = new ArrayList<Lx_address>();
	private Lx_addressAdapter adapter;
	//根据is_guest区分收货地址列表，1对应text_ws标签，2对应text_qk标签
	private String is_guest = "1";
	private TextView no_list;
	private LinearLayout ws_addresslist;
	private LinearLayout qk_addresslist;
	private TextView text_ws;
	private TextView text_qk;
	private ImageView addresslist_back;
	/**
	 * Position of the last long-pressed row. It is read when the dialog is confirmed and again
	 * when the delete response arrives, so both reads expect it to still point at the same entry.
	 */
	private int index;
	
	//页面生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_addresslist);
		init();
		event();

	}
	
	/**
	 * Runs after onCreate and on every return to this page, so the list is fetched again after an
	 * address is edited or added elsewhere.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//加载收货地址列表
		address_list();
	}

	//查询收货地址
	private void address_list() {
		// The Sget_address bean carries user id, us and the current tab's is_guest, is serialised
		// with toString() and posted as the single form field "s".
		String url = Domain.DOMAIN + "mycenterapp/address_list";
		AsyncHttpClient client = new AsyncHttpClient();
		Sget_address su = new Sget_address();
		su.setUserid(user_id);
		su.setUs(us);
		//区分地址列表类型
		su.setIs_guest(is_guest);
		RequestParams params = new RequestParams();
		params.put("s", su.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("address_list", response.toString());
				//如果上次查询过，清空list_address，否则加载到控件时出现重复刷新问题
				list_address.removeAll(list_address);
				try {
					// A missing or non-boolean status throws JSONException and jumps to the catch;
					// the adapter below is still rebuilt from whatever list_address holds.
					boolean status = response.getBoolean("status");
					if (status) {
						JSONArray list = response.getJSONArray("list");
						// Each element must have all five string keys; a missing key throws,
						// ending the loop with the entries parsed so far kept in the list.
						for (int i = 0; i < list.length(); i++) {

							Lx_address address = new Lx_address();
							address.setId(list.getJSONObject(i).getString("id"));
							address.setIsdefault(list.getJSONObject(i)
									.getString("isdefault"));
							address.setAddress(list.getJSONObject(i)
									.getString("address"));
							address.setLx_name(list.getJSONObject(i)
									.getString("lx_name"));
							address.setTel(list.getJSONObject(i)
									.getString("tel"));
							list_address.add(address);
						}
						no_list.setVisibility(View.GONE);
					} else {
						// The empty-list message depends on the active tab; an is_guest other than
						// "1" or "2" leaves no_list unchanged.
						if (is_guest.equals("1")) {
							no_list.setText("还没有购买过咖啡，赶紧试试吧！");
							no_list.setVisibility(View.VISIBLE);
						} else if (is_guest.equals("2")) {
							no_list.setText("还没有请小伙伴喝过咖啡，赶紧试试吧！");
							no_list.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//将list_address加载到列表控件
				adapter = new Lx_addressAdapter(list_address,
						AddressListActivity.this);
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


	//初始化控件
	private void init() {
		// Requires the launching Intent to carry a Bundle; a missing key leaves the field null,
		// and that null is then sent with each request.
		user_id = this.getIntent().getExtras().getString("user_id");
		us = this.getIntent().getExtras().getString("us");
		addlist_lv = (ListView) findViewById(R.id.addlist_lv);
		addlist_addnew = (LinearLayout) findViewById(R.id.addlist_addnew);
		addresslist_back = (ImageView) findViewById(R.id.addresslist_back);
		ws_addresslist = (LinearLayout) findViewById(R.id.ws_addresslist);
		qk_addresslist = (LinearLayout) findViewById(R.id.qk_addresslist);
		no_list = (TextView) findViewById(R.id.no_list);
		text_ws = (TextView) findViewById(R.id.text_ws);
		text_qk = (TextView) findViewById(R.id.text_qk);

	}
	
	//设置监视
	private void event() {
		addresslist_back.setOnClickListener(this);
		addlist_addnew.setOnClickListener(this);
		ws_addresslist.setOnClickListener(this);
		qk_addresslist.setOnClickListener(this);

		//跳转到地址信息编辑页面
		addlist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's id, address, isdefault, lx_name and tel are copied into extras
				// so EditAddressActivity can show them; position indexes list_address.
				Intent it = new Intent(AddressListActivity.this,
						EditAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("user_id", user_id);
				bundle.putString("us", us);
				bundle.putString("address", list_address.get(position)
						.getAddress());
				bundle.putString("addressid", list_address.get(position)
						.getId());
				bundle.putString("isdefault", list_address.get(position)
						.getIsdefault());
				bundle.putString("lx_name", list_address.get(position)
						.getLx_name());
				bundle.putString("tel", list_address.get(position).getTel());
				it.putExtras(bundle);
				Log.i("bundle", list_address.get(position).getId());
				startActivity(it);

			}
		});
		//地址长按删除
		addlist_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				 // Saved in a field because the dialog's button listener runs later and reads it
				 // from there.
				 index=position;
				new AlertDialog.Builder(AddressListActivity.this)
				.setTitle("是否刪除")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delAddress(list_address.get(index).getId());
					}
				})
				.setNegativeButton("取消", null).show();
				// Returning true consumes the long press, so the ordinary item click does not also
				// open the edit page.
				return true;
			}
		});
		
	}
	
	@SuppressLint("ResourceAsColor") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addresslist_back:
			finish();
			break;
		//添加新地址
		case R.id.addlist_addnew:
			Intent intent = new Intent(this, AddAddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_id", user_id);
			bundle.putString("us", us);
			// Forwards the tab that is currently selected along with the user's credentials.
			bundle.putString("is_guest", is_guest);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		//切换到is_guest为1的地址列表
		case R.id.ws_addresslist:
			// is_guest is set before address_list() because the request reads it; the colour swap
			// below happens at once while the request is still in flight.
			is_guest = "1";
			address_list();
			text_ws.setTextColor(android.graphics.Color.WHITE);
			text_qk.setTextColor(android.graphics.Color.BLACK);
			ws_addresslist.setBackgroundColor(android.graphics.Color.rgb(
					199, 219, 62));
			qk_addresslist.setBackgroundColor(android.graphics.Color.WHITE);
			break;
		//切换到is_guest为2的地址列表
		case R.id.qk_addresslist:
			is_guest = "2";
			address_list();
			text_ws.setTextColor(android.graphics.Color.BLACK);
			text_qk.setTextColor(android.graphics.Color.WHITE);
			ws_addresslist.setBackgroundColor(android.graphics.Color.WHITE);
			qk_addresslist.setBackgroundColor(android.graphics.Color.rgb(199,
					219, 62));
			break;
		default:
			break;
		}

	}
	//删除地址
	private void delAddress(String address_id) {
		// Posts a DelAddress bean holding the address id, us and user id as the form field "s".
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
				// optBoolean yields false when status is absent or not boolean, so nothing is
				// removed then. On true, the entry at index is removed locally and the adapter
				// notified, without fetching the list again.
				if (response.optBoolean("status")) {
					list_address.remove(list_address.get(index));
					adapter.notifyDataSetChanged();
					Toast.makeText(AddressListActivity.this, "删除地址成功", Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(statusCode, headers, response);
			}

		});
	}
}
