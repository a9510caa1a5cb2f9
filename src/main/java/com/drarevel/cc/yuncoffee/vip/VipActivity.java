/*
 * Lists the user's VIP cards. onCreate reads user_id and us and posts them at once to
 * userapp/mycards. Each entry in the reply's list becomes a map holding card_name, a validity
 * range and type_name, shown through a SimpleAdapter on item_vipcardlist. vip_nocard is the list's
 * empty view, so no cards, a status other than "true", or a parse error all show that view
 * instead.
 */
package com.drarevel.cc.yuncoffee.vip;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.drarevel.cc.Request.SUsUserId;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.Domain;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP会员卡：用户持有的会员卡列表
 */
public class VipActivity extends Activity {
	private ListView vip_listview;
	private ImageView vip_back;
	private String user_id;
	private String us;
	/**
	 * Rebuilt on each reply: cleared first, then refilled from the list.
	 */
	private List<Map<String, String>> list_card = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vip);
		user_id = getIntent().getExtras().getString("user_id");
		us = getIntent().getExtras().getString("us");
		vip_listview = (ListView) findViewById(R.id.vip_listview);
		vip_back = (ImageView) findViewById(R.id.vip_back);
		vip_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mycards();
	}

	/**
	 * 查询我的会员卡
	 */
	private void mycards() {
		String url = Domain.DOMAIN + "userapp/mycards";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SUsUserId su = new SUsUserId();
		su.setUserid(user_id);
		su.setUs(us);
		params.put("s", su.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("mycards", response.toString());
				// Clearing before parsing keeps rows from an earlier reply off the screen when
				// this one fails or is empty.
				list_card.clear();
				try {
					if (response.getString("status").equals("true")) {
						JSONArray list = response.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject card = list.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("card_name", card.getString("card_name"));
							// Begin and end are joined with a hyphen, so begin "A" and end "B"
							// give "A-B".
							map.put("vipcard_time", card.getString("begin") + "-" + card.getString("end"));
							map.put("type_name", card.getString("type_name"));
							list_card.add(map);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try, so the adapter and empty view are set even when parsing
				// fails.
				vip_listview.setEmptyView(findViewById(R.id.vip_nocard));
				vip_listview.setAdapter(new SimpleAdapter(VipActivity.this, list_card, R.layout.item_vipcardlist,
						new String[] { "card_name", "vipcard_time", "type_name" },
						new int[] { R.id.card_name, R.id.vipcard_time, R.id.type_name }));
			}
		});
	}
}
