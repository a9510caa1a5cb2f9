/*
 * Loads a grid of goods for the current coordinates and the selected category, and lets the user
 * praise goods, switch category, change address and open a good's detail screen. onAttach reads
 * the user, session, order type and coordinates from the arguments. onCreateView binds the views,
 * wires the clicks and calls getShops, which posts to the server, refills the shared goods list
 * and attaches adapter. The adapter draws rows straight from goods and sends praise requests that
 * change entries in place. onClick either refetches for a new category or starts another activity.
 */
package com.drarevel.cc.yuncoffee.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.DrarevelGoods;
import com.drarevel.cc.Request.SgetShops;
import com.drarevel.cc.Request.Spraise;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.GifView;
import com.drarevel.cc.yuncoffee.location.ChangeAddressActivity;
import com.drarevel.cc.yuncoffee.location.ZitiActivity;
import com.drarevel.cc.yuncoffee.login.LoginCfmVipActivity;
import com.drarevel.cc.yuncoffee.mall.GooddetailActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zhangphil.iosdialog.widget.ActionSheetDialog;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class HomeYunCoffeeFragment extends Fragment implements View.OnClickListener {
	/**
	 * There is one adapter instance for the fragment's whole life, and it reads goods directly.
	 * Refilling goods and then re-setting or notifying the adapter is enough to redraw the grid.
	 */
	GridViewAdapter adapter = new GridViewAdapter();
	private GridView yun_menu;
	private RelativeLayout location_addr,layout_menu_loading,noGoods;
	private TextView menu_location;
	private String us;
	private String user_id;
	private int order_type;
	private IWXAPI api;
	private LinearLayout cl_cof, cl_nc, cl_choco, cl_bs, cl_cake;
	/**
	 * Holds the category code of the last request. onClick compares the tapped tab against it, so
	 * tapping the current tab does not send a new request.
	 */
	private String type_id;
	private ImageLoader imageLoader;
	/**
	 * getShops writes this list and the adapter and item-click listener read it, so row positions
	 * index straight into it.
	 */
	private List<DrarevelGoods> goods;
	private boolean islocated;
	private double latitude, longitude;
	/**
	 * Stays null until a getShops reply carries status "0". The value is passed on to the detail
	 * screen.
	 */
	private String shop_id;
	private ImageView home_plus;
	private GifView menu_loading;
	@Override
	public void onAttach(Activity activity) {
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		imageLoader = ImageLoader.getInstance();
		// Starts as "6", the code the cl_cof case treats as current, so a first tap on cl_cof
		// sends no request.
		type_id = "6";
		// getArguments() must be non-null here or this line throws. Keys missing from the bundle
		// give Bundle defaults: null strings, 0, false and 0.0.
		user_id = getArguments().getString("user_id");
		us = getArguments().getString("us");
		order_type = getArguments().getInt("order_type");
		islocated = getArguments().getBoolean("isLocated");
		latitude = getArguments().getDouble("latitude");
		longitude = getArguments().getDouble("longitude");
		goods = new ArrayList<DrarevelGoods>();
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.activity_cloudcoffee,
				container, false);
		// Called only when the static menu has been set; it is repeated after the views are bound.
		if(MainActivity.menu!=null){
			MainActivity.menu.clearIgnoredViews();
		}
		yun_menu = (GridView) rootView.findViewById(R.id.yun_menu);
		cl_cof = (LinearLayout) rootView.findViewById(R.id.cl_cof);
		cl_nc = (LinearLayout) rootView.findViewById(R.id.cl_nc);
		cl_choco = (LinearLayout) rootView.findViewById(R.id.cl_choco);
		cl_bs = (LinearLayout) rootView.findViewById(R.id.cl_bs);
		cl_cake = (LinearLayout) rootView.findViewById(R.id.cl_cake);
		location_addr = (RelativeLayout) rootView
				.findViewById(R.id.location_addr);
		// The address bar is made visible only for a located user; otherwise it keeps the
		// visibility set in the layout.
		if (islocated) {
			location_addr.setVisibility(View.VISIBLE);
		}
		menu_location = (TextView) rootView.findViewById(R.id.menu_location);
		menu_loading = (GifView) rootView.findViewById(R.id.menu_loading);
		menu_loading.setMovieResource(R.drawable.ccloading);
		layout_menu_loading = (RelativeLayout) rootView.findViewById(R.id.layout_menu_loading);
		noGoods = (RelativeLayout) rootView.findViewById(R.id.noGoods);
		home_plus = (ImageView) rootView.findViewById(R.id.home_plus);
		event();
		// Runs after every view field is bound, because the response callback writes
		// menu_location, layout_menu_loading, noGoods and yun_menu.
		getShops(type_id, user_id, us, latitude, longitude);
		if(MainActivity.menu!=null){
			MainActivity.menu.clearIgnoredViews();
		}
		return rootView;
	}
	
	@Override
	public void onResume() {
		Log.i("Yun", "onResume");
		super.onResume();
	}

	private void event() {
		cl_cof.setOnClickListener(this);
		cl_nc.setOnClickListener(this);
		cl_choco.setOnClickListener(this);
		cl_bs.setOnClickListener(this);
		cl_cake.setOnClickListener(this);
		location_addr.setOnClickListener(this);
		home_plus.setOnClickListener(this);
	}
	public class GridViewAdapter extends BaseAdapter {
		/**
		 * These fields are overwritten on every getView call, so they only ever point at the most
		 * recently built row.
		 */
		ImageView menu_love;
		TextView menu_loveNum;

		@Override
		public int getCount() {
			// The grid's size follows goods directly; an empty list gives zero rows.
			return goods.size();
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
		public View getView(final int position, View arg1, ViewGroup arg2) {
			// Each row is inflated fresh and filled entirely from goods at position, so no state
			// carries over from arg1.
			FrameLayout fl = (FrameLayout) getActivity().getLayoutInflater()
					.inflate(R.layout.item_gv_menu, null);
			RelativeLayout menu_soldout = (RelativeLayout) fl
					.findViewById(R.id.menu_soldout);
			RelativeLayout layout_sold_out = (RelativeLayout) fl
					.findViewById(R.id.layout_sold_out);
			// "1" hides both sold-out overlays and "2" shows them. Any other value leaves whatever
			// visibility the layout sets.
			String status = goods.get(position).getStatus();
			if (status.equals("1")) {
				menu_soldout.setVisibility(View.GONE);
				layout_sold_out.setVisibility(View.GONE);
			} else if (status.equals("2")) {
				menu_soldout.setVisibility(View.VISIBLE);
				layout_sold_out.setVisibility(View.VISIBLE);
			}

			TextView menu_ishot = (TextView) fl.findViewById(R.id.menu_ishot);
			// "1" gives the hot label and background and "2" the cold one; other values keep the
			// layout's defaults.
			String ishot = goods.get(position).getIshot();
			if (ishot.equals("1")) {
				menu_ishot.setText("热");
				menu_ishot
						.setBackgroundResource(R.drawable.yun_menu_hot);
			} else if (ishot.equals("2")) {
				menu_ishot.setText("冷");
				menu_ishot
						.setBackgroundResource(R.drawable.yun_menu_cold);
			}

			TextView menu_goods_name = (TextView) fl
					.findViewById(R.id.menu_goods_name);
			menu_goods_name.setText(goods.get(position).getGoods_name());
			TextView menu_goods_content = (TextView) fl
					.findViewById(R.id.menu_goods_content);
			menu_goods_content.setText(goods.get(position).getTitle());
			TextView menu_price = (TextView) fl.findViewById(R.id.menu_price);
			menu_price.setText("￥" + goods.get(position).getPrice());
			menu_love = (ImageView) fl.findViewById(R.id.menu_love);
			
			/*判断是否点赞*/
			String mx_id = goods.get(position).getMx_id();
			// Both a real null and the literal string "null" count as not yet praised. Only rows
			// in that state get a click listener.
			if (mx_id!=null && !mx_id.equals("null")) {
				menu_love.setImageResource(R.drawable.pic_levellov);
			}else {
				menu_love.setImageResource(R.drawable.pic_levellovout);
				menu_love.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// With no session value the tap does nothing, so no request is sent.
						if(us!=null)
							goods_praise(goods.get(position).getGoods_id(),position);
					}
				});
			}
			menu_loveNum = (TextView) fl.findViewById(R.id.menu_loveNum);
			String praise_num = goods.get(position).getPraise_num();
			// A null count leaves the layout's text in place.
			if(praise_num!=null){
				menu_loveNum.setText(praise_num);
			}
			
			ImageView menu_pic = (ImageView) fl.findViewById(R.id.menu_pic);
			imageLoader.displayImage(goods.get(position).getLogo_pic(),
					menu_pic);
			return fl;
		}

		private void goods_praise(String goods_id, final int index) {
			// Posts the praise for one good. On a "true" status it bumps that entry's count and
			// marks it as praised, so the next redraw shows the filled icon and no listener.
			String url = Domain.DOMAIN + "Userapp/goods_praise";
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			Spraise sp = new Spraise();
			sp.setUserid(user_id);
			sp.setUs(us);
			sp.setGoods_id(goods_id);
			// The whole request travels as one form field "s" holding the Spraise string.
			params.put("s", sp.toString());
			client.post(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// Failure is only logged, so the entry and the grid are left unchanged.
					Log.i("goods_praise", responseString);
					super.onFailure(statusCode, headers, responseString,
							throwable);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.i("goods_praise", response.toString());
					try {
						String status = response.getString("status");
						if(status.equals("true")){
							
							// With praise_num "12" the entry becomes "13". A null or non-numeric
							// count throws NumberFormatException, which is caught, and the entry
							// stays as it was.
							int num = Integer.parseInt(goods.get(index).getPraise_num());
							num = num + 1;
							
							// Setting a non-null mx_id makes getView take the already-praised
							// branch from now on.
							goods.get(index).setMx_id("1");
							goods.get(index).setPraise_num(String.valueOf(num));
							adapter.notifyDataSetChanged();
							
						}
					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
					}
					// Runs even when status is not "true" or parsing failed, so the grid is
					// redrawn either way.
					adapter.notifyDataSetChanged();
					super.onSuccess(statusCode, headers, response);
				}
			});
		}
	};

	private void getShops(String type_id, String user_id, String us, double x,
			double y) {
		// Fetches the shop and goods list for a category at the given coordinates. latitude is
		// sent as x and longitude as y.
		String url = Domain.DOMAIN + "address/getshopbycoord";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SgetShops sgs = new SgetShops();
		sgs.setType_id(type_id);
		sgs.setUserid(user_id);
		sgs.setUs(us);
		// The doubles become strings by concatenation, e.g. 31.25 becomes "31.25".
		sgs.setX(x + "");
		sgs.setY(y + "");
		sgs.setIs_gps(MainActivity.is_gps+"");
		params.put("s", sgs.toString());
		Log.i("s", sgs.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("s", response.toString());
				// The list is cleared before parsing, so the old category's goods never mix with
				// the new ones.
				goods.clear();
				try {
					String status = response.getString("status");
					JSONArray list = response.getJSONArray("list");
					// The address and shop_id are only updated on status "0"; other statuses keep
					// the previous values but still fill the list.
					if (status.equals("0")) {
						String addr = response.getString("addr");
						menu_location.setText(addr);
						shop_id = response.getString("shop_id");
					}
					// Every key is read with getString, so one missing key throws and stops the
					// loop. Goods already added by then stay in the list.
					for (int i = 0; i < list.length(); i++) {
						DrarevelGoods good = new DrarevelGoods();
						good.setGg(list.getJSONObject(i).getString("gg"));
						good.setGoods_id(list.getJSONObject(i).getString(
								"goods_id"));
						good.setGoods_name(list.getJSONObject(i).getString(
								"goods_name"));
						good.setIshb(list.getJSONObject(i).getString("ishb"));
						good.setPrice(list.getJSONObject(i).getString("price"));
						good.setStatus(list.getJSONObject(i).getString("status"));
						good.setIshot(list.getJSONObject(i).getString("ishot"));
						good.setTitle(list.getJSONObject(i).getString("title"));
						good.setLogo_pic(list.getJSONObject(i).getString("logo_pic"));
						good.setPraise_num(list.getJSONObject(i).getString("praise_num"));
						good.setMx_id(list.getJSONObject(i).getString("mx_id"));
						goods.add(good);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The toast uses the grid's context; the code after the catch still runs, so
					// the loading overlay is hidden and the partial list is shown.
					Toast.makeText(yun_menu.getContext(), "商品加载失败", Toast.LENGTH_SHORT).show();
				} 
				layout_menu_loading.setVisibility(View.GONE);
				Log.i("goods", goods.size()+"");
				// Re-setting the adapter on every response rebuilds the grid from the refilled
				// goods.
				yun_menu.setAdapter(adapter);
				// The empty-state view follows the list size: 0 goods shows it, and any goods hide
				// it.
				if(goods.size()==0){
					noGoods.setVisibility(View.VISIBLE);
				}else{
					noGoods.setVisibility(View.GONE);
				}
				// The listener is replaced on each response and reads goods at tap time, so it
				// always matches the current list.
				yun_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							final int position, long arg3) {
						// Only goods with status "1" react to taps; sold-out ("2") rows ignore
						// them.
						if(goods.get(position).getStatus().equals("1")){
							// A null session means not logged in. The action sheet's single item
							// opens the login screen.
							if(us==null){
								new ActionSheetDialog(getActivity())
								.builder()
								.setTitle("您还未登录，请先登录！")
								.addSheetItem("马上去登录", ActionSheetDialog.SheetItemColor.Black,
										new ActionSheetDialog.OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												Intent intent = new Intent(getActivity(), LoginCfmVipActivity.class);
												startActivity(intent);
											}
										}).show();
								
							}else{
								// Without a location the user is sent to choose an address instead
								// of the detail screen.
								if(!islocated){
									Intent intent = new Intent(
											getActivity(),
											ChangeAddressActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("user_id", user_id);
									bundle.putString("us", us);
									bundle.putInt("order_type", order_type);
									bundle.putInt("is_gps", MainActivity.is_gps);
									intent.putExtras(bundle);
									startActivity(intent);
								}else{
									Intent intent = new Intent(getActivity(),GooddetailActivity.class);
									Bundle bundle = new Bundle();
									// The detail screen receives the good itself, the coordinates,
									// shop_id and the cart totals held statically in MainActivity.
									bundle.putSerializable("good", goods.get(position));
									bundle.putString("user_id", user_id);
									bundle.putString("us", us);
									bundle.putInt("order_type", order_type);
									bundle.putDouble("x", latitude);
									bundle.putDouble("y", longitude);
									bundle.putBoolean("isLocated", islocated);
									bundle.putString("shop_id", shop_id);
									bundle.putString("allprice", MainActivity.sum);
									bundle.putString("allnum", MainActivity.total+"");
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						}
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Failure is only logged; the list and views stay as they were.
				Log.i("s", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);

			}
			
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				// The loading overlay is shown once request progress is reported, and it is hidden
				// again in onSuccess.
				layout_menu_loading.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Each category case acts only when its code differs from type_id. For example, tapping
		// cl_nc while type_id is "6" highlights cl_nc, clears the other four backgrounds, sets "7"
		// and refetches, while a second tap on cl_nc does nothing.
		switch (view.getId()) {
		case R.id.cl_cof:
			if (!type_id.equals("6")) {
				cl_cof.setBackgroundResource(R.drawable.pic_typebg);
				cl_nc.setBackgroundResource(0);
				cl_choco.setBackgroundResource(0);
				cl_bs.setBackgroundResource(0);
				cl_cake.setBackgroundResource(0);
				type_id = "6";
				getShops(type_id, user_id, us, latitude, longitude);
			}
			break;
		case R.id.cl_nc:
			if (!type_id.equals("7")) {
				cl_cof.setBackgroundResource(0);
				cl_nc.setBackgroundResource(R.drawable.pic_typebg);
				cl_choco.setBackgroundResource(0);
				cl_bs.setBackgroundResource(0);
				cl_cake.setBackgroundResource(0);
				type_id = "7";
				getShops(type_id, user_id, us, latitude, longitude);
			}
			break;
		case R.id.cl_choco:
			if (!type_id.equals("8")) {
				cl_cof.setBackgroundResource(0);
				cl_nc.setBackgroundResource(0);
				cl_choco.setBackgroundResource(R.drawable.pic_typebg);
				cl_bs.setBackgroundResource(0);
				cl_cake.setBackgroundResource(0);
				type_id = "8";
				getShops(type_id, user_id, us, latitude, longitude);
			}
			break;
		case R.id.cl_bs:
			if (!type_id.equals("9")) {
				cl_cof.setBackgroundResource(0);
				cl_nc.setBackgroundResource(0);
				cl_choco.setBackgroundResource(0);
				cl_bs.setBackgroundResource(R.drawable.pic_typebg);
				cl_cake.setBackgroundResource(0);
				type_id = "9";
				getShops(type_id, user_id, us, latitude, longitude);
			}
			break;
		case R.id.cl_cake:
			if (!type_id.equals("10")) {
				cl_cof.setBackgroundResource(0);
				cl_nc.setBackgroundResource(0);
				cl_choco.setBackgroundResource(0);
				cl_bs.setBackgroundResource(0);
				cl_cake.setBackgroundResource(R.drawable.pic_typebg);
				type_id = "10";
				getShops(type_id, user_id, us, latitude, longitude);
			}
			break;
		case R.id.location_addr:
			// Order type 2 opens ZitiActivity; every other type opens ChangeAddressActivity with
			// the GPS flag.
			if(order_type!=2){
				Intent intent = new Intent(getActivity(),
						ChangeAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("user_id", user_id);
				bundle.putString("us", us);
				bundle.putInt("order_type", order_type);
				bundle.putInt("is_gps", MainActivity.is_gps);
				intent.putExtras(bundle);
				startActivity(intent);
			}else if(order_type==2){
				Intent intentziti = new Intent(getActivity(), ZitiActivity.class);
				Bundle bundle = new Bundle();
				// This screen receives the user id under the key "userid", not "user_id" as passed
				// elsewhere.
				bundle.putString("userid", user_id);
				bundle.putString("us", us);
				bundle.putInt("order_type", order_type);
				intentziti.putExtras(bundle);
				startActivity(intentziti);
			}
			break;

		}
	}
}
