/*
 * Lets the user choose a coupon for an order. Each onResume posts user_id, us, the card_id extra
 * and the goods_ids array to the pay_coupons endpoint. It then refills pay_coupons from the
 * returned array and binds a new CouponOnAdapter. The adapter picks one of three row layouts by
 * coupon_type, and tapping a row returns the coupon's id and name with result code 1.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.CouponOn;
import com.drarevel.cc.Request.Spay_coupons;
import com.drarevel.cc.yuncoffee.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class SelectCouponActivity extends Activity {


	private ListView selectCouponList;
	private ImageView commitorder_back;
	private String card_id;
	private String[] goods_ids;
	private String us;
	private String user_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_coupon);
		selectCouponList = (ListView) findViewById(R.id.selectCouponList);
		commitorder_back = (ImageView) findViewById(R.id.commitorder_back);
		
		commitorder_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// init runs before onResume, so the extras are in place when pay_coupons first sends them.
		init();
		
	}
	private void init() {
		// The extras must be present. goods_ids is read as a string array, and card_id is sent
		// along with the goods when listing coupons.
		user_id = getIntent().getExtras().getString("user_id");
		us = getIntent().getExtras().getString("us");
		goods_ids = getIntent().getExtras().getStringArray("goods_ids");
		card_id = getIntent().getExtras().getString("card_id");
	}
	private void pay_coupons() {
		String url = Domain.DOMAIN + "payapp/pay_coupons";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params =  new RequestParams();
		Spay_coupons sp = new Spay_coupons();
		sp.setUserid(user_id);
		sp.setUs(us);
		sp.setCard_id(card_id);
		sp.setGoods_ids(goods_ids);
		params.put("s", sp.toString());
		Log.i("pay_coupon", sp.toString());
		// Only a top-level JSON array reaches this onSuccess overload.
		client.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				Log.i("pay_coupon", response.toString());
				// Emptied before refilling so that repeated resumes do not duplicate rows.
				pay_coupons.clear();
				CouponOn co;
				try {
					// Each element must have coupon_id, coupon_type, coupon_name, id, end_date,
					// type_name and money. A missing key stops the loop and shows a toast, and the
					// coupons parsed before it are still listed.
					for(int i = 0;i<response.length();i++){
						co = new CouponOn();
						co.setCoupon_id(response.getJSONObject(i).getString("coupon_id"));
						co.setCoupon_type(response.getJSONObject(i).getString("coupon_type"));
						co.setCoupon_name(response.getJSONObject(i).getString("coupon_name"));
						co.setId(response.getJSONObject(i).getString("id"));
						co.setEnd_date(response.getJSONObject(i).getString("end_date"));
						co.setType_name(response.getJSONObject(i).getString("type_name"));
						co.setMoney(response.getJSONObject(i).getString("money"));
						pay_coupons.add(co);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SelectCouponActivity.this, "优惠券加载失败", Toast.LENGTH_SHORT).show();
				}
				selectCouponList.setAdapter(new CouponOnAdapter());
				selectCouponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						Intent intent = getIntent();
						// The returned coupon_id is the entry's id field, not its coupon_id field.
						intent.putExtra("coupon_id", pay_coupons.get(arg2).getId());
						intent.putExtra("coupon_name", pay_coupons.get(arg2).getCoupon_name());
						// Result code 1 marks a coupon choice for the caller.
						SelectCouponActivity.this.setResult(1, intent);
						SelectCouponActivity.this.finish();
					}
				});
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("pay_coupon", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	
	@Override
	protected void onResume() {
		pay_coupons();
		super.onResume();
	};
	/**
	 * Shared by the load callback, the click handler and CouponOnAdapter, all of which index it by
	 * list position.
	 */
	private ArrayList<CouponOn> pay_coupons = new ArrayList<CouponOn>();
	
	
	
	
	
	class CouponOnAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return SelectCouponActivity.this.pay_coupons.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {

				// Every call inflates a new row and ignores convertView, since a recycled view
				// might carry another coupon type's layout.
				CouponOn couponOn = pay_coupons.get(position);
				FrameLayout rl = null;
				
				//1、判断哪个是抵用券
				if(couponOn.getCoupon_type().equals("0")){
					 // Type "0" gets the only layout with an amount field, coupon_crashnum.
					 rl = (FrameLayout) getLayoutInflater().inflate(R.layout.item_couponget, container,false);
					TextView coupon_crashnum = (TextView) rl.findViewById(R.id.coupon_crashnum);
					TextView couponOn_name = (TextView) rl.findViewById(R.id.couponOn_name);
					TextView couponOn_type = (TextView) rl.findViewById(R.id.couponOn_type);
					TextView couponOn_time = (TextView) rl.findViewById(R.id.couponOn_time);

					String money = pay_coupons.get(position).getMoney();
					// The amount is parsed as a double and truncated toward zero for display, e.g.
					// money "12.50" gives 12 and "9.99" gives 9.
					int intMoney = (int) Double.parseDouble(money);
					coupon_crashnum.setText(intMoney+"");
					couponOn_name.setText(pay_coupons.get(position).getCoupon_name());
					couponOn_type.setText(pay_coupons.get(position).getType_name());
					String end_date = pay_coupons.get(position).getEnd_date();
					// end_date is taken as year-month-day, then a space and a time. The part
					// before the space is split on hyphens, and the three pieces fill the "valid
					// until ... year ... month ... day" text. A date with fewer than three parts
					// throws an index error.
					String new_date = end_date.split(" ")[0];
					String[] split = new_date.split("-");
					String date = "有效期至"+split[0]+"年"+split[1]+"月"+split[2]+"日";
					couponOn_time.setText(date);
					
					
				}else if(!couponOn.getCoupon_type().equals("2")){		//2、判断哪个是宋茶券（1、5、6、7及其他类券）
					
					 // Any type other than "0" and "2" falls here and uses the layout with the
					 // _song view ids, which shows no amount.
					 rl = (FrameLayout) getLayoutInflater().inflate(R.layout.item_coupongetsong, container,false);
					 
					TextView couponOn_name = (TextView) rl.findViewById(R.id.couponOn_name_song);
					TextView couponOn_type = (TextView) rl.findViewById(R.id.couponOn_type_song);
					TextView couponOn_time = (TextView) rl.findViewById(R.id.couponOn_time_song);
					
					
					couponOn_name.setText(pay_coupons.get(position).getCoupon_name());
					couponOn_type.setText(pay_coupons.get(position).getType_name());
					String end_date = pay_coupons.get(position).getEnd_date();
					String new_date = end_date.split(" ")[0];
					String[] split = new_date.split("-");
					String date = "有效期至"+split[0]+"年"+split[1]+"月"+split[2]+"日";
					couponOn_time.setText(date);
					
					
				}else if (couponOn.getCoupon_type().equals("2")) {		//3、判断哪个是赠饮券
					
					// Type "2" uses the layout with the _zeng view ids, and its date text is built
					// the same way as for the other types.
					rl = (FrameLayout) getLayoutInflater().inflate(R.layout.item_coupongetzeng, container,false);
					 
					TextView couponOn_name = (TextView) rl.findViewById(R.id.couponOn_name_zeng);
					TextView couponOn_type = (TextView) rl.findViewById(R.id.couponOn_type_zeng);
					TextView couponOn_time = (TextView) rl.findViewById(R.id.couponOn_time_zeng);
					
					
					couponOn_name.setText(pay_coupons.get(position).getCoupon_name());
					couponOn_type.setText(pay_coupons.get(position).getType_name());
					String end_date = pay_coupons.get(position).getEnd_date();
					String new_date = end_date.split(" ")[0];
					String[] split = new_date.split("-");
					String date = "有效期至"+split[0]+"年"+split[1]+"月"+split[2]+"日";
					couponOn_time.setText(date);
					
				}

				
				return rl;
			
		}
		
	}
}
