/*
 * Lets the user choose a card to apply to an order. Each onResume posts user_id, us, the coupon_id
 * extra and the goods_ids array to the pay_cards endpoint. It then refills list_card from the
 * returned array and binds a new CardAdapter. Tapping a row returns that card's id and name in the
 * launching intent with result code 2 and finishes.
 */
package com.drarevel.cc.yuncoffee.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevel.cc.JavaBean.Card;
import com.drarevel.cc.Request.Spay_cards;
import com.drarevel.cc.yuncoffee.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class SelectCardActivity extends Activity {
	private ListView viplist_listview;
	private ImageView viplist_back;
	private String coupon_id;
	private String[] goods_ids;
	private String user_id;
	private String us;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_viplist);
		viplist_listview = (ListView) findViewById(R.id.viplist_listview);
		viplist_back = (ImageView) findViewById(R.id.viplist_back);
		init();
		
		viplist_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
	}
	private void init() {
		// All four values come from the launching intent's extras, which must be present;
		// goods_ids is read as a string array.
		user_id = getIntent().getExtras().getString("user_id");
		us = getIntent().getExtras().getString("us");
		coupon_id = getIntent().getExtras().getString("coupon_id");
		goods_ids = getIntent().getExtras().getStringArray("goods_ids");
	}
	private void pay_cards() {
		String url = Domain.DOMAIN + "payapp/pay_cards";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params =  new RequestParams();
		Spay_cards sp = new Spay_cards();
		sp.setUserid(user_id);
		sp.setUs(us);
		sp.setCoupon_id(coupon_id);
		sp.setGoods_ids(goods_ids);
		params.put("s", sp.toString());
		Log.i("params", sp.toString());
		// JsonHttpResponseHandler routes to this overload only when the body parses as a top-level
		// JSON array, so a JSON object response does not reach it.
		client.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				Log.i("pay_card", response.toString());
				// Cleared first so that reloading on each resume replaces the rows instead of
				// appending duplicates.
				list_card.clear();
				Card ca;
				try {
					// Each element must carry id, card_name, begin_date, end_date and type_name. A
					// missing key ends the loop and keeps the cards parsed so far.
					for(int i = 0;i<response.length();i++){
						ca = new Card();
						ca.setId(response.getJSONObject(i).getString("id"));
						ca.setCard_name(response.getJSONObject(i).getString("card_name"));
						ca.setBegin_date(response.getJSONObject(i).getString("begin_date"));
						ca.setEnd_date(response.getJSONObject(i).getString("end_date"));
						ca.setType_name(response.getJSONObject(i).getString("type_name"));
						list_card.add(ca);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				viplist_listview.setAdapter(new CardAdapter());
				// Installed once the data has arrived. It reads list_card by the clicked position,
				// which matches the adapter's row order.
				viplist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						Intent intent = getIntent();
						intent.putExtra("card_id", list_card.get(arg2).getId());
						intent.putExtra("card_name", list_card.get(arg2).getCard_name());
						// Result code 2 marks a card choice for the caller.
						SelectCardActivity.this.setResult(2, intent);
						SelectCardActivity.this.finish();
					}
				});
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("pay_card", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	@Override
	protected void onResume() {
		pay_cards();
		super.onResume();
	}
	/**
	 * Shared by the load callback, the click handler and CardAdapter, all of which index it by
	 * list position.
	 */
	private ArrayList<Card> list_card = new ArrayList<Card>();
	public class CardAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_card.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list_card.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// A recycled row already has its TextViews cached in a ViewHolder tag, so the lookups
			// happen only when a row is first inflated.
			if(convertView ==null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_vipcardlist, null);
				holder.card_name = (TextView) convertView.findViewById(R.id.card_name);
				holder.vipcard_time = (TextView) convertView.findViewById(R.id.vipcard_time);
				holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.card_name.setText(list_card.get(index).getCard_name());
			// Validity is shown as begin_date and end_date joined by a hyphen, e.g. begin A and
			// end B give "A-B".
			holder.vipcard_time.setText(list_card.get(index).getBegin_date()+"-"+list_card.get(index).getEnd_date());
			holder.type_name.setText(list_card.get(index).getType_name());
			return convertView;
		}
		public class ViewHolder{
			TextView card_name;
			TextView vipcard_time;
			TextView type_name;
		}
	}
}
