/*
 * Shows one product's detail screen for a shop. It reads the product, login fields, location and
 * cart totals from the launching intent, lets the user pick a quantity, and posts add-to-cart,
 * like and product-info requests to the server. The quantity num and the displayed line total
 * sumPrice are shared state: addcart and delcart change them and updateUI renders them. allprice,
 * the cart total, decides how the checkout button looks, and a successful add replaces it with the
 * server's sum. init must run before event and getgoodsinfo, because both use the views and the
 * good object it sets up.
 */
package com.drarevel.cc.yuncoffee.mall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.DrarevelGoods;
import com.drarevel.cc.Request.Scart_add;
import com.drarevel.cc.Request.Sgetgoodsinfo;
import com.drarevel.cc.Request.Spraise;
import com.drarevel.cc.yuncoffee.BusyActivity;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.RestActivity;
import com.drarevel.cc.yuncoffee.main.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class GooddetailActivity extends Activity implements OnClickListener {
	private String shop_id;
	private DrarevelGoods good;
	private ImageView gd_del, gd_add, goods_logo, shopstoreback,gd_fav;
	private Button add_shopcart;
	private TextView goods_name, goods_content, gd_num, gd_allprice,
			gotobuy, goods_cart_num, all_goodsprice;
	private ImageLoader loader;
	/**
	 * Starts at 1, and delcart never lets it drop below 1, so cart_add always sends a quantity of
	 * at least 1.
	 */
	private int num = 1;
	/**
	 * allprice and allnum are the cart total and item count from the caller and stay null if the
	 * caller omitted them. sumPrice is the price shown for num units, kept as a string.
	 */
	private String allprice,allnum,sumPrice,user_id,us;
	private boolean islocated;
	private double x,y;
	// 价格保留两位小数
	DecimalFormat df = new DecimalFormat("#####0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gooddetail);
		init();
		event();
		getgoodsinfo();
	}

	private void init() {
		loader = ImageLoader.getInstance();
		// getExtras() is used without a null check, so the launching intent must carry a bundle.
		// Missing string keys give null, and missing x or y give 0.0.
		user_id = getIntent().getExtras().getString("user_id");
		us = getIntent().getExtras().getString("us");
		shop_id=getIntent().getExtras().getString("shop_id");
		islocated = getIntent().getExtras().getBoolean("isLocated");
		x = getIntent().getExtras().getDouble("x");
		y = getIntent().getExtras().getDouble("y");
		allprice=getIntent().getExtras().getString("allprice");
		allnum=getIntent().getExtras().getString("allnum");
		goods_name = (TextView) findViewById(R.id.goods_name);
		gd_fav=(ImageView)findViewById(R.id.gd_fav);
		goods_logo = (ImageView) findViewById(R.id.goods_logo);
		shopstoreback=(ImageView)findViewById(R.id.shopstoreback);
		goods_content = (TextView) findViewById(R.id.goods_content);
		gd_add = (ImageView) findViewById(R.id.gd_add);
		gd_del = (ImageView) findViewById(R.id.gd_del);
		gd_allprice = (TextView) findViewById(R.id.gd_allprice);
		gd_num = (TextView) findViewById(R.id.gd_num);
		add_shopcart = (Button) findViewById(R.id.add_shopcart);
		gotobuy=(TextView)findViewById(R.id.gotobuy);
		
		goods_cart_num = (TextView) findViewById(R.id.goodDetatil_num);
		all_goodsprice=(TextView)findViewById(R.id.all_goodsprice);
		// The "good" extra is required, since the next line and every request read its fields.
		good = (DrarevelGoods) getIntent().getExtras().get("good");

		
		goods_name.setText(good.getGoods_name());
		// Mx_id is tested against both null and the literal text "null". A present id shows the
		// filled icon and attaches no listener, so a like can only be sent from the unfilled
		// state.
		if(good.getMx_id()!=null&&!good.getMx_id().equals("null"))
		{
			gd_fav.setImageResource(R.drawable.pic_levellov);
			
		}else {
			gd_fav.setImageResource(R.drawable.pic_levellovout);
			gd_fav.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					goods_praise();
					
				}
			});
		}
		goods_content.setText(good.getTitle());
	
		// If no total was passed, the layout's default text stays.
		if (allprice!=null) {
			all_goodsprice.setTextColor(Color.parseColor("#FA8562"));
			all_goodsprice.setText("￥" + allprice + "元");
		}
		if (allnum!=null) {
			goods_cart_num.setText(allnum);
		}
		// A null or "0" count shows the free-shipping hint; any other count shows the checkout
		// style. The updateUI call below can restyle the button again from allprice.
		if (allnum == null || allnum.equals("0")) {
			gotobuy.setText("30元免运费");
			gotobuy.setBackgroundResource(R.drawable.pic_mianyunf);
			gotobuy.setTextColor(Color.parseColor("#676767"));
		} else {
			gotobuy.setText("去结算");
			gotobuy.setBackgroundResource(R.drawable.pic_commit_order);
			gotobuy.setTextColor(Color.parseColor("#FFFFFF"));
		}
		// At first this is the raw unit price string, not run through df, so "12.5" shows as is
		// until the quantity changes.
		sumPrice=good.getPrice();
		updateUI();
	}

	private void event() {
		gd_add.setOnClickListener(this);
		gd_del.setOnClickListener(this);
		add_shopcart.setOnClickListener(this);
		gotobuy.setOnClickListener(this);
		shopstoreback.setOnClickListener(this);
	

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shopstoreback:
			finish();
			break;
		case R.id.gd_del:
			delcart();
			break;
		case R.id.gd_add:
			addcart();
			break;
		case R.id.add_shopcart:
			cart_add();
			break;
		case R.id.gotobuy:
			// Returns to MainActivity with change=true plus the same user and location extras,
			// then finishes so Back does not come here.
			Intent intent = new Intent(GooddetailActivity.this, MainActivity.class);
			intent.putExtra("change", true);
			Bundle b1 = new Bundle();
			b1.putString("user_id", user_id);
			b1.putString("us", us);
			intent.putExtra("x", x);
			intent.putExtra("y", y);
			intent.putExtra("isLocated", islocated);
			intent.putExtras(b1);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}
	/**
	 * The total is recomputed from the unit price each time instead of added up, so rounding never
	 * builds up. Going from 2 to 3 at "12.5" gives 37.5, shown as "37.50".
	 */
	private void addcart() {
		num++;
		sumPrice = df.format(num * Double.parseDouble(good.getPrice()));
		updateUI();
	}
	/**
	 * Does nothing at 1, which keeps the minimum quantity.
	 */
	private void delcart() {
		if (num > 1) {
			num--;
			sumPrice = df.format(num * Double.parseDouble(good.getPrice()));
			updateUI();
		}
	}
	/**
	 * The button is restyled only when allprice is known. A positive total such as "45.00" gives
	 * the checkout style, and "0" gives the free-shipping hint.
	 */
	private void updateUI() {
		gd_num.setText(num + "");
		gd_allprice.setText(sumPrice +"");
		if (allprice != null) {
			if (Double.parseDouble(allprice) > 0) {
				gotobuy.setText("去结算");
				gotobuy.setBackgroundResource(R.drawable.bg_ctord);
				gotobuy.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				gotobuy.setText("30元免运费");
				gotobuy.setBackgroundResource(R.drawable.pic_mianyunf);
				gotobuy.setTextColor(Color.parseColor("#676767"));
			}
		}
	}
	/**
	 * Sends the chosen quantity, product, shop and login fields as one serialised "s" parameter.
	 * The response status picks the reaction: 1 updates the totals, -1 and -2 show toasts, and -3
	 * and -4 open BusyActivity and RestActivity.
	 */
	private void cart_add() {
		String url = Domain.DOMAIN + "payapp/cart_add";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Scart_add sc = new Scart_add();
		sc.setUserid(user_id);
		sc.setUs(us);
		sc.setShop_id(shop_id);
		sc.setNum(num + "");
		sc.setGoods_id(good.getGoods_id());
		params.put("s", sc.toString());
		Log.i("params", sc.toString());

		client.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("add_cart", response.toString());
				try {
					int status = response.getInt("status");
					if (status == 1) {

						Toast toast = Toast.makeText(GooddetailActivity.this,
								"添加成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						
						// Storing the server's sum here lets the updateUI call below switch the
						// button to the positive-total style.
						allprice = response.getString("sum");
						all_goodsprice.setText("￥" + allprice + "元");
						goods_cart_num.setText(response.getString("num"));

					} else if (status == -1) {
						Toast.makeText(GooddetailActivity.this, "产品不存在，请刷新后重新尝试",
								Toast.LENGTH_SHORT).show();
					} else if (status == -2) {
						Toast.makeText(GooddetailActivity.this,
								"您所选择的产品已下架，请重新选择", Toast.LENGTH_SHORT).show();
					} else if (status == -3) {
						Intent intent = new Intent(GooddetailActivity.this,
								BusyActivity.class);
						startActivity(intent);
					} else if (status == -4) {
						Intent intent = new Intent(GooddetailActivity.this,
								RestActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every successful HTTP response, whatever the status and even after a
				// JSON parse error, so "cart" listeners are told to refresh each time.
				Intent intent=new Intent();
				intent.setAction("cart");
				sendBroadcast(intent);
				updateUI();
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Failures are only logged, and the screen keeps its current totals.
				Log.i("add_cart", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}
	/**
	 * Only a "status" string equal to "true" fills the icon. The listener stays attached, so
	 * another tap sends another request.
	 */
	private void goods_praise() {// 商品点赞
		String url = Domain.DOMAIN + "userapp/goods_praise";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Spraise sp = new Spraise();
		sp.setUserid(user_id);
		sp.setUs(us);
		sp.setGoods_id(good.getGoods_id());
		params.put("s", sp.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("goods_praise", response.toString());
				try {
					if (response.getString("status").equals("true")) {
						gd_fav.setImageResource(R.drawable.pic_levellov);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("goods_praise", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	private void getgoodsinfo() {// 获取商品信息并加载商品图片
		String url = Domain.DOMAIN + "address/getgoodsinfo";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Sgetgoodsinfo sgg = new Sgetgoodsinfo();
		sgg.setUserid(user_id);
		sgg.setUs(us);
		sgg.setGoods_id(good.getGoods_id());
		sgg.setShop_id(shop_id);
		sgg.setDevice("android");
		params.put("s", sgg.toString());
		Log.i("params", sgg.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("getgoodsinfo", response.toString());
				try {
					// A missing "list" key throws JSONException, which is caught below, so no
					// image loads.
					JSONArray list=response.getJSONArray("list");
					if(list!=null)
					{
						// Only the first entry's logo_pic is used. An empty list makes
						// getJSONObject(0) throw, which the same catch handles.
						String url=list.getJSONObject(0).getString("logo_pic");
						if(url!=null)
						{
							// The image loads asynchronously into goods_logo after this callback
							// returns.
							loader.displayImage(url, goods_logo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

		});
	}
}
