/*
 * Shows a loading view while the device's position is found and a shop is searched for near it, or
 * only the failure view. The "flag" extra decides: true runs getLatAndLng and calls getShops at
 * once if it returns a cached fix, false just hides the loading view. When no cached fix exists, a
 * network listener stores the first position it receives and calls getShops itself. getShops opens
 * MainActivity and finishes on status "0", otherwise it hides the loading view. Every locating
 * attempt also broadcasts the current coordinates with action "xy".
 */
package com.drarevel.cc.yuncoffee.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.Request.SgetShops;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.main.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

/**
 * 定位和搜索加载中的界面
 */
public class DefaultLocationActivity extends Activity implements
		OnClickListener {

	private ImageView location_back;
	private LocationManager locationManager;
	private LocationListener locationListener;
	private LinearLayout location_loadding, location_loadfalse;
	private TextView disin_sendarea, location_refresh, changeAddress;
	/**
	 * x is latitude and y longitude; they stay 0.0 until a fix arrives.
	 */
	private double x, y;

	private String us;
	private String user_id;
	/**
	 * Read from extras only when flag is true; otherwise both stay 0, so later searches from the
	 * refresh button send is_gps "0".
	 */
	private int is_gps;
	private int order_type;

	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 取消标题栏
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_default_location);

		init();

		event();

	}

	private void init() {
		location_back = (ImageView) findViewById(R.id.location_back);
		location_loadding = (LinearLayout) findViewById(R.id.location_loadding);
		location_loadfalse = (LinearLayout) findViewById(R.id.location_loadfalse);
		disin_sendarea = (TextView) findViewById(R.id.disin_sendarea);
		location_refresh = (TextView) findViewById(R.id.location_refresh);
		changeAddress = (TextView) findViewById(R.id.changeAddress);
		// getExtras() is null when no extras are passed, which makes this throw.
		flag = getIntent().getExtras().getBoolean("flag");
		user_id = getIntent().getExtras().getString("user_id");
		us = getIntent().getExtras().getString("us");
		if (flag) {
			order_type = getIntent().getExtras().getInt("order_type");
			is_gps = getIntent().getExtras().getInt("is_gps");
			// A false result may still leave a network listener registered, so the loading view is
			// hidden now even though onLocationChanged can still start a search later.
			if (getLatAndLng())
				getShops("6", user_id, us);
			else
				location_loadding.setVisibility(View.GONE);
		} else {

			location_loadding.setVisibility(View.GONE);
		}

	}

	private void event() {
		changeAddress.setOnClickListener(this);
		location_back.setOnClickListener(this);
		disin_sendarea.setOnClickListener(this);
		location_refresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.location_back:
			finish();
			break;

		case R.id.changeAddress:
			// 返回修改地址
			finish();
			break;
		case R.id.disin_sendarea:
			Intent intent = new Intent(DefaultLocationActivity.this,FirstShopActivity.class);
			startActivity(intent);
			break;
		// A false result means either a listener is now waiting, which searches when it gets a
		// fix, or the device has no network provider.
		case R.id.location_refresh:
			// 重新定位，没有坐标时等监听拿到再搜索
			if (getLatAndLng())
				getShops("6", user_id, us);
			break;
		default:
			break;
		}

	}

	/**
	 * Returns true only when a last-known GPS or network position was read; x and y keep their old
	 * values when none was.
	 */
	private boolean getLatAndLng() {
		Location location = null;
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Drops the listener from an earlier call so repeated refresh taps do not stack listeners
		// or searches.
		if (locationListener != null)
			locationManager.removeUpdates(locationListener);
		// GPS is only read for its cached position when enabled; updates are never requested from
		// it.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				x = location.getLatitude();
				y = location.getLongitude();
			}
		}
		if (location == null) {
			locationListener = new LocationListener() {
				// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
				}

				// Provider被enable时触发此函数，比如GPS被打开
				@Override
				public void onProviderEnabled(String provider) {
				}

				// Provider被disable时触发此函数，比如GPS被关闭
				@Override
				public void onProviderDisabled(String provider) {
					Toast.makeText(DefaultLocationActivity.this, "请打开GPS定位",
							Toast.LENGTH_SHORT).show();
				}

				// 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
				@Override
				public void onLocationChanged(Location location) {
					if (location != null) {
						Log.e("Map", "Location changed : Lat: "
								+ location.getLatitude() + " Lng: "
								+ location.getLongitude());
						x = location.getLatitude();
						y = location.getLongitude();
						locationManager.removeUpdates(this);
						// Removing itself first limits this listener to one search per
						// registration.
						getShops("6", user_id, us);
					}
				}
			};
			// 判断当前设备是否支持网络定位
			if (locationManager.getAllProviders().contains(
					LocationManager.NETWORK_PROVIDER)) {

				// Updates at most every 1000 ms with no minimum distance; the listener stays
				// registered until a fix or onDestroy.
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1000, 0,
						locationListener);
				location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					x = location.getLatitude();
					y = location.getLongitude();
					// A cached network fix is used right away, and the listener is removed so it
					// cannot start a second search.
					locationManager.removeUpdates(locationListener);
				}
			} else {
				Toast.makeText(this, "手机不支持定位", Toast.LENGTH_SHORT).show();
			}
		}

		// Sent on every call, even without a fix, so receivers can get the previous or 0.0
		// coordinates with "islocated" still true.
		Intent intent = new Intent();
		intent.setAction("xy");
		intent.putExtra("x", x);
		intent.putExtra("y", y);
		intent.putExtra("islocated", true);
		sendBroadcast(intent);
		return location != null;
	}

	@Override
	protected void onDestroy() {
		// locationManager is always set when locationListener is, since getLatAndLng assigns it
		// first.
		if (locationListener != null)
			locationManager.removeUpdates(locationListener);
		super.onDestroy();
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
					// A missing "status" key throws and is only printed, leaving the loading view
					// visible.
					if (response.getString("status").equals("0")) {
						Intent intentM = new Intent(
								DefaultLocationActivity.this, MainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("user_id", user_id);
						bundle.putString("us", us);
						intentM.putExtra("x", x);
						intentM.putExtra("y", y);
						intentM.putExtra("is_gps", is_gps);
						intentM.putExtra("isLocated", true);
						intentM.putExtras(bundle);
						startActivity(intentM);
						finish();
					} else {
						// 搜索失败
						location_loadding.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("s", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
			}
		});
	}
}
