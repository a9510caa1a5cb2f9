/*
 * Shows pickup addresses for the current order type and sends the chosen one back to MainActivity
 * with coordinates. onCreate reads the user and order type from the launching intent, then
 * getAddresslist fetches addresses into the shared list that backs the ListView. Tapping a row
 * sends that row's address to getAddressCoord. On success it stores lat/lng in x/y and starts
 * MainActivity with isLocated true. The back image and the hardware back key both return to
 * MainActivity with isLocated false and zitiCancle true instead.
 */
package com.drarevel.cc.yuncoffee.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.ShopAddress;
import com.drarevel.cc.Request.SSelectAddress;
import com.drarevel.cc.Request.SchangeAddress;
import com.drarevel.cc.yuncoffee.R;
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

public class ZitiActivity extends Activity{
	private ImageView ziti_back;
	private ListView ziti_ls;
	private ShopAddressAdapter adaptershop;
	/**
	 * Backs the ListView adapter and is indexed by click position, so its order must match what
	 * the adapter shows.
	 */
	private List<ShopAddress> list = new ArrayList<ShopAddress>();
	private int order_type;
	private String userid;
	private String us;
	/**
	 * Latitude from the coordinate lookup. It stays 0.0 unless a lookup has set it.
	 */
	private double x;
	/**
	 * Longitude from the coordinate lookup, paired with x.
	 */
	private double y;
	/**
	 * Server-side type code, always order_type + 1, so order_type 0 is sent as 1.
	 */
	private int status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ziti);
		init();
		// Starts the asynchronous address fetch before listeners are attached. Rows only appear
		// once the response arrives.
		getAddresslist();
		event();
	}
	private void event() {
		ziti_ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the same list the adapter was built from, so the row tapped
				// maps to its ShopAddress.
				String seladdress = list.get(position).getAddress();
				getAddressCoord(seladdress);
			}
		});
		ziti_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//返回主界面
				Intent intent = new Intent(ZitiActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("user_id", userid);
				bundle.putString("us", us);
				intent.putExtra("x",x); 
				intent.putExtra("y",y); 
				// Tells MainActivity no new location was picked. x and y here are whatever the
				// fields hold, normally 0.0.
				intent.putExtra("isLocated",false); 
				intent.putExtra("zitiCancle", true);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}
	private void init() {
		ziti_ls = (ListView) findViewById(R.id.ziti_ls);
		ziti_back = (ImageView) findViewById(R.id.ziti_back);
		// Requires the launching intent to carry extras. Without them mbundle is null and the next
		// line throws.
		Bundle mbundle = getIntent().getExtras();
		this.userid = mbundle.getString("userid");
		this.us = mbundle.getString("us");
		// Bundle.getInt yields 0 when the key is missing, which makes status 1.
		order_type = mbundle.getInt("order_type");
	}
	//根据地区获取地址
	private void getAddresslist(){
		String url = Domain.DOMAIN + "Home/getaddressoftype";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		status = order_type + 1;
		
		SSelectAddress ssa = new SSelectAddress();
		ssa.setStatus(status);
		ssa.setUs(us);
		ssa.setUserid(userid);
		// The whole request object is sent as the single form field "s" in its toString form.
		params.put("s", ssa.toString());
		Log.i("aaa", ssa.toString());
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
				try {
					// A response without an "address" array jumps to the catch, leaving the list
					// empty.
					JSONArray jarr = response.getJSONArray("address");
					for(int i=0;i < jarr.length();i++){
						JSONObject jo = (JSONObject) jarr.get(i);
						ShopAddress sa = new ShopAddress();
						sa.setAddress(jo.getString("address"));
						sa.setShop_id(jo.getString("shop_id"));
						sa.setShop_name(jo.getString("lx_name"));
						sa.setTel(jo.getString("tel"));
						// Rows are appended, not replaced. If parsing fails partway, the rows
						// added so far stay and are still shown below.
						list.add(sa);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
				// The adapter is rebuilt on each success from the shared list, after the try, so
				// it runs even when parsing failed.
				adaptershop = new ShopAddressAdapter(list, ZitiActivity.this);
				ziti_ls.setAdapter(adaptershop);
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	//获取定位地址的经纬度坐标
	private void getAddressCoord(String address){
		String url = Domain.DOMAIN + "Home/coordtoaddr";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SchangeAddress sc = new SchangeAddress();
		sc.setUserid(userid);
		sc.setUs(us);
		sc.setAddress(address);
		// Sent as a string here, unlike the int status in getAddresslist, with the same order_type
		// + 1 value.
		sc.setStatus((order_type + 1)+"");
		params.put("s", sc.toString());
		Log.i("s", sc.toString());
		client.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("location", response.toString());
				try {
					// The server returns lat and lng, stored into x and y respectively.
					x = response.getDouble("lat");					
					y = response.getDouble("lng");
				} catch (JSONException e) {
					e.printStackTrace();
					// Shows the server's msg if present, else a fallback text. The return keeps
					// the user on this screen to pick again.
					Toast.makeText(ZitiActivity.this, response.optString("msg", "获取地址失败"), Toast.LENGTH_SHORT).show();
					return;
				}
				Intent it = new Intent(ZitiActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("user_id", userid);
				bundle.putString("us", us);
				it.putExtra("x",x); 
				it.putExtra("y",y);
				// Marks that a pickup address was chosen, as opposed to the cancel path's false.
				it.putExtra("isLocated", true);
				it.putExtras(bundle);
				startActivity(it);	
				finish();
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("location", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Routes the hardware back key through the back image's handler so both exits send the
			// same extras to MainActivity.
			ziti_back.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
