/*
 * Lets the user pick an address, either typed or chosen from a list loaded at startup, and turns
 * it into coordinates used to find a shop. onCreate reads the caller's extras, wires the
 * listeners, then calls getAddresslist, which fills the list with past addresses or, when status
 * is 3, with shop addresses. Choosing a past address or pressing the go button posts the address
 * for latitude and longitude, stores them in x and y, sets is_gps to 0 and calls getShops. A shop
 * status of "0" opens MainActivity with the coordinates; any other status opens
 * DefaultLocationActivity with flag false, while tapping getLocation opens it with flag true.
 */
package com.drarevel.cc.yuncoffee.location;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.Lx_address;
import com.drarevel.cc.JavaBean.ShopAddress;
import com.drarevel.cc.Request.SSelectAddress;
import com.drarevel.cc.Request.SchangeAddress;
import com.drarevel.cc.Request.SgetShops;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.ListViewForScrollView;
import com.drarevel.cc.yuncoffee.adapter.Lx_addressAdapter;
import com.drarevel.cc.yuncoffee.adapter.ShopAddressAdapter;
import com.drarevel.cc.yuncoffee.main.MainActivity;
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

public class ChangeAddressActivity extends Activity implements OnClickListener{

	private ImageView changeaddress_back;
	private EditText et_changeadd;
	private TextView getLocation;
	private ListViewForScrollView ca_historylist;
	private Button btn_goto;
	private LocationManager locationManager;
	private String user_id;
	private String us;
	/**
	 * Set to order_type + 1 in getAddresslist before its request, and read by both the response
	 * handler and the item click handler; 3 means the list shows ShopAddress rows and clicks on
	 * them are ignored.
	 */
	private int status;
	private Lx_addressAdapter adapter;
	private int order_type;
	// 历史搜索
	private List<Lx_address>data=new ArrayList<Lx_address>();
	// 用于接收存储的地址
	private List<ShopAddress> list = new ArrayList<ShopAddress>();
	private ShopAddressAdapter adaptershop;
	
	/**
	 * x is latitude and y longitude: taken from the extras first, overwritten by the coordtoaddr
	 * response, then read by getShops when it builds its request.
	 */
	private double x, y;

	/**
	 * Starts from the "is_gps" extra; becomes 0 once coordinates come from the address lookup and
	 * is sent unchanged to getshopbycoord and MainActivity.
	 */
	private int is_gps = 1;
	
	/**
	 * Passed as "flag" to DefaultLocationActivity: true makes it locate the device and search,
	 * false makes it show only the failure view.
	 */
	boolean positionflag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_address);
		
		init();
		event();
		
		// The request is asynchronous, so the list stays empty until its response arrives.
		getAddresslist();
	}
	

	private void init() {
		// getExtras() is null when the activity is started without extras, which makes these lines
		// throw; missing int or double keys read as 0.
		user_id = getIntent().getExtras().getString("user_id");
		us = getIntent().getExtras().getString("us");
		x = getIntent().getExtras().getDouble("x");
		y = getIntent().getExtras().getDouble("y");
		is_gps = getIntent().getExtras().getInt("is_gps");
		order_type = getIntent().getExtras().getInt("order_type");
		
		changeaddress_back = (ImageView) findViewById(R.id.changeaddress_back);
		et_changeadd = (EditText) findViewById(R.id.et_changeadd);
		getLocation = (TextView) findViewById(R.id.getLocation);
		ca_historylist = (ListViewForScrollView) findViewById(R.id.ca_historylist);
		btn_goto = (Button) findViewById(R.id.btn_goto);
	}
	private void event() {
		changeaddress_back.setOnClickListener(this);
		getLocation.setOnClickListener(this);
		btn_goto.setOnClickListener(this);
		// 点击历史地址，按该地址查找门店
		ca_historylist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					int position, long arg3) {
				Log.i("position", position + "");
				// With status 3 the list holds shops rather than data, so data.get(position) would
				// not match the tapped row.
				switch (status) {
				case 3:
					break;
				default:
					String seladdress = data.get(position).getAddress();
					getAddressCoord(seladdress);
					break;
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.changeaddress_back:
			finish();
			break;
		case R.id.btn_goto:
			// The typed text is sent as it is, even when empty.
			getAddressCoord(et_changeadd.getText().toString());
			break;
		case R.id.getLocation:
			// Reset before every launch because a failed search elsewhere sends flag false, and
			// the device-locating path needs is_gps 1 and flag true.
			is_gps=1;
			positionflag = true;
			// This activity is not finished, so the changeAddress button there returns here.
			Intent intent = new Intent(this, DefaultLocationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_id", user_id);
			bundle.putString("us", us);
			bundle.putInt("order_type", order_type);
			bundle.putInt("is_gps", is_gps);
			bundle.putBoolean("flag", positionflag);
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	// 关键词搜索
	private void getAddressCoord(String address) {
		String url = Domain.DOMAIN + "Home/coordtoaddr";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SchangeAddress sc= new SchangeAddress(); 
		
		sc.setUserid(user_id);
		sc.setUs(us);
		sc.setAddress(address);
		// Evaluated left to right as int addition then concatenation: order_type 0 gives 1 and
		// then "1", and order_type 2 gives "3", the same value getAddresslist stores in status.
		sc.setStatus(order_type + 1 + "");
		params.put("s", sc.toString());
		Log.i("s", sc.toString());
		client.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("location", response.toString());
				// 返回的是经纬度
				try {
					// A missing "lat" or "lng" throws; the catch shows the server's "msg" or the
					// default text and returns, so getShops is never called with stale
					// coordinates.
					x = response.getDouble("lat");
					y = response.getDouble("lng");
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ChangeAddressActivity.this, response.optString("msg", "获取地址失败"), Toast.LENGTH_SHORT).show();
					return;
				}
				// Must be set before getShops, which reads this field when building its request.
				is_gps = 0;
				getShops("6", user_id, us);
				//获取某一类型的所有店,判断是否包送
				super.onSuccess(statusCode, headers, response);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Failure is only logged; the user stays on this screen.
				Log.i("location", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			
		});
	}
	/**
	 * Loads the address list for this order type and fills the list view; called only from
	 * onCreate, so data and list start empty and are not cleared here.
	 */
	private void getAddresslist() {
		String url = Domain.DOMAIN + "Home/getaddressoftype";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		status = order_type + 1;
		SSelectAddress ssa = new SSelectAddress();
		ssa.setStatus(status);
		ssa.setUs(us);
		ssa.setUserid(user_id);
		
		params.put("s", ssa.toString());
		Log.i("aaa",ssa.toString());
		client.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("getAddresslist", response.toString()+status);
				if (status != 3) {
					try {
						// If a row fails to parse, the rows already added stay and the adapter is
						// still set below, so a partial list is shown.
						JSONArray jarr = response.getJSONArray("address");
						for (int i = 0; i < jarr.length(); i++) {
							Lx_address lxaddress = new Lx_address();
							JSONObject jo = (JSONObject) jarr.get(i);
							lxaddress.setLx_name(jo.getString("lx_name"));
							lxaddress.setAddress(jo.getString("address"));
							lxaddress.setTel(jo.getString("tel"));
							
							data.add(lxaddress);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("data", data.toString());
					adapter= new Lx_addressAdapter(data, ChangeAddressActivity.this);
					ca_historylist.setAdapter(adapter);
					
				}else{
					try {
						JSONArray jarr = response.getJSONArray("address");
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject jo = (JSONObject) jarr.get(i);
							ShopAddress sa = new ShopAddress();
							sa.setAddress(jo.getString("address"));
							sa.setShop_id(jo.getString("shop_id"));
							sa.setShop_name(jo.getString("shop_name"));
							sa.setTel(jo.getString("tel"));
							list.add(sa);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Item clicks still land in the listener above, which returns early for status
					// 3, so shop rows do nothing when tapped.
					adaptershop = new ShopAddressAdapter(list, ChangeAddressActivity.this);
					ca_historylist.setAdapter(adaptershop);
				}
				
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	// 获取门店
		private void getShops(String type_id, String user_id, String us) {
			String url = Domain.DOMAIN + "address/getshopbycoord";
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();

			SgetShops sgs = new SgetShops();
			sgs.setType_id(type_id);
			sgs.setUserid(user_id);
			sgs.setUs(us);
			sgs.setX(x + "");
			sgs.setY(y + "");
			sgs.setIs_gps(is_gps + "");

			params.put("s", sgs.toString());
			Log.i("s", sgs.toString());
			client.post(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.i("s", response.toString());
					try {
						// A missing "status" key throws and is only printed, so neither screen
						// opens; any value other than "0", e.g. "1", takes the else branch.
						if (response.getString("status").equals("0")) {
							Intent intentM = new Intent(ChangeAddressActivity.this,MainActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("user_id", user_id);
							bundle.putString("us", us);
							intentM.putExtra("x", x);
							intentM.putExtra("y", y);
							intentM.putExtra("is_gps",is_gps);
							intentM.putExtra("isLocated", true);
							intentM.putExtras(bundle);
							startActivity(intentM);
							// Finishing keeps this screen out of the back stack behind
							// MainActivity.
							finish();
						} else {
							// This screen stays open; DefaultLocationActivity with flag false only
							// shows its failure view, and its changeAddress button finishes back
							// to here.
							Intent it=new Intent(ChangeAddressActivity.this,DefaultLocationActivity.class);
							positionflag=false;
							Bundle bundle=new Bundle();
							bundle.putString("user_id", user_id);
							bundle.putString("us", us);
							bundle.putBoolean("flag", positionflag);
							it.putExtras(bundle);
							startActivity(it);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Log.i("s", responseString);
					super.onFailure(statusCode, headers, responseString,throwable);
				}

				// Overridden with an empty body, so progress callbacks do nothing.
				@Override
				public void onProgress(long bytesWritten, long totalSize) {
				}
			});
		}
}
