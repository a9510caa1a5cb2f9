/*
 * Shows the user's cart for one shop as a list and lets the user select rows, change quantities
 * and go to checkout. Cart rows live in the static MainActivity.shoppingcartGoods list.
 * order_goods mirrors that list by position, and isCheckedMap holds one selected flag per
 * position, so all three must share the keys 0..size-1 for sumPrice and getIds to work. The
 * quantity buttons post to the server, write the returned num and money back into the row,
 * recompute the total and broadcast "cart". The checkout button gathers the selected goods ids,
 * posts them to pay_list and passes the parsed reply to CommitOrderActivity.
 */
package com.drarevel.cc.yuncoffee.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.Paylist;
import com.drarevel.cc.JavaBean.ShoppingcartGoods;
import com.drarevel.cc.Request.Schangecart;
import com.drarevel.cc.Request.Spay_list;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.main.MainActivity;
import com.drarevel.cc.yuncoffee.pay.CommitOrderActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class Shoppingcart extends Fragment {

	private TextView cart_title, sc_shopname, sc_allprice, sc_goto;
	private CheckBox sc_goodall;
	private ListView sc_exlv;
	private ShopingcartAdapter adapter;
	/**
	 * type holds the delivery code sent to the server, set from the int argument in onAttach.
	 * total is the last formatted sum shown, for example "37.50".
	 */
	private String user_id, us, type, total;
	private ArrayList<String> goods_ids = new ArrayList<>();
	/**
	 * Position-keyed view of the cart rows, rebuilt by addAll. sumPrice reads quantities and
	 * prices from it.
	 */
	private Map<Integer, ShoppingcartGoods> order_goods = new HashMap<>();
	/**
	 * Selected flag per row position. sumPrice and getIds unbox each value, so every key used in
	 * order_goods needs an entry here.
	 */
	private Map<Integer, Boolean> isCheckedMap = new HashMap<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_shop_cart, container,
				false);
		cart_title = (TextView) view.findViewById(R.id.cart_title);
		sc_shopname = (TextView) view.findViewById(R.id.sc_shopname);
		sc_exlv = (ListView) view.findViewById(R.id.sc_exlv);
		sc_goodall = (CheckBox) view.findViewById(R.id.sc_goodall);
		sc_allprice = (TextView) view.findViewById(R.id.sc_price);
		sc_goto = (TextView) view.findViewById(R.id.sc_goto);
		// The title shows the cart count kept in MainActivity, and the header shows the current
		// shop's name.
		cart_title.setText(MainActivity.total + "");
		sc_shopname.setText(MainActivity.shop_name + "");
		// Every row starts selected, so the first total covers the whole cart.
		for (int i = 0; i < MainActivity.shoppingcartGoods.size(); i++) {
			isCheckedMap.put(i, true);
		}
		// The adapter must exist before addAll, which calls notifyDataSetChanged on it. sumPrice
		// runs last because it needs order_goods filled and the flags set.
		adapter = new ShopingcartAdapter();
		sc_exlv.setAdapter(adapter);
		addAll();
		event();
		sumPrice();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// Arguments must be set before the fragment attaches, or these calls fail. Types 0, 1 and
		// 2 map to the codes ws, qk and zt. Any other value leaves type as it was, which is null
		// on a first attach.
		user_id = getArguments().getString("user_id");
		us = getArguments().getString("us");
		if (getArguments().getInt("type") == 0) {
			type = "ws";
		} else if (getArguments().getInt("type") == 1) {
			type = "qk";
		} else if (getArguments().getInt("type") == 2) {
			type = "zt";
		}
		super.onAttach(activity);
	}

	private void event() {
		sc_goto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The ids are read at click time, so the request reflects the selection as it
				// stands then.
				goods_ids = getIds();
				pay_list();
			}
		});
		sc_goodall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton btnView,
					boolean isChecked) {
				// Rewrites every existing flag without adding keys. It then recomputes the total
				// and redraws the rows so each row checkbox shows the new state.
				Set<Integer> key = isCheckedMap.keySet();
				Iterator<Integer> iter = key.iterator();
				if (isChecked) {
					while (iter.hasNext()) {
						Integer keyId = iter.next();
						isCheckedMap.put(keyId, true);
					}
				} else {
					while (iter.hasNext()) {
						Integer keyId = iter.next();
						isCheckedMap.put(keyId, false);
					}
				}
				sumPrice();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Adds num × price for each selected row. Example: a selected row with num "3" and price 12.5
	 * plus any unselected rows gives 37.5. num must be an integer string, or parseInt throws.
	 */
	private void sumPrice() {
		double sum = 0;
		@SuppressWarnings("unchecked")
		Set<Integer> key = order_goods.keySet();
		@SuppressWarnings("unchecked")
		Iterator<Integer> iter = key.iterator();
		// 遍历key值
		while (iter.hasNext()) {
			// 获取一次key值
			Integer keyId = iter.next();
			// 获得map中的value
			int num = Integer.parseInt(order_goods.get(keyId).getNum());
			double price = order_goods.get(keyId).getPrice();
			if (isCheckedMap.get(keyId)) {
				sum = sum + (num * price);
			}
		}
		// The pattern forces at least one integer digit and exactly two decimals, so 37.5 shows as
		// "37.50" and an empty cart shows "0.00".
		DecimalFormat df = new DecimalFormat("#####0.00");
		total = df.format(sum);
		sc_allprice.setText(total);
	}

	/**
	 * Rebuilds order_goods so its keys run 0..size-1 again, matching the list positions after a
	 * row is removed.
	 */
	private void addAll() {
		order_goods.clear();
		for (int i = 0; i < MainActivity.shoppingcartGoods.size(); i++) {
			order_goods.put(i, MainActivity.shoppingcartGoods.get(i));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the goods_id of each row whose flag is true. If nothing is selected, the list is
	 * empty.
	 */
	private ArrayList<String> getIds() {
		ArrayList<String> ids = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		Set<Integer> key = isCheckedMap.keySet();
		@SuppressWarnings("unchecked")
		Iterator<Integer> iter = key.iterator();
		// 遍历key值
		while (iter.hasNext()) {
			// 获取一次key值
			Integer keyId = iter.next();
			// 获得map中的value
			if (isCheckedMap.get(keyId)) {
				ids.add(order_goods.get(keyId).getGoods_id());
			}
		}
		return ids;
	}

	/**
	 * Sends the user, delivery type, selected goods ids and shop id as one field "s", built from
	 * Spay_list.toString(). A true status opens CommitOrderActivity with the parsed order. A false
	 * status shows the server's msg in a toast.
	 */
	private void pay_list() {
		String url = Domain.DOMAIN + "payapp/pay_list";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Spay_list sp = new Spay_list();
		sp.setUserid(user_id);
		sp.setUs(us);
		sp.setType(type);
		sp.setGoods_ids(goods_ids);
		sp.setShop_id(MainActivity.shop_id);
		params.put("s", sp.toString());
		Log.i("params", sp.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("pay_list", response.toString());
				// The user has left the cart meanwhile: no checkout opens.
				if (!isAdded()) {
					return;
				}
				Paylist.User user = new Paylist.User();
				Paylist.Card card = new Paylist.Card();
				Paylist.Addr addr = new Paylist.Addr();
				Paylist pl = new Paylist();
				try {
					// A missing key or wrong type anywhere below throws JSONException, which is
					// only printed. In that case no screen opens and no message is shown.
					boolean status = response.getBoolean("status");
					if (status) {
						user.setUser_name(response.getJSONObject("user")
								.getString("user_name"));
						user.setTel(response.getJSONObject("user").getString(
								"tel"));
						user.setPoints(response.getJSONObject("user").getString(
								"points"));
						user.setVirtual_money(response.getJSONObject("user")
								.getString("virtual_money"));
						pl.setUser(user);
						// Each Paylist cart entry keeps the server's strings for num, price and
						// money rather than the local values.
						JSONArray cartgoods = response.getJSONArray("cart");
						for (int i = 0; i < cartgoods.length(); i++) {
							Paylist.Cart cart = new Paylist.Cart();
							cart.setGoods_name(cartgoods.getJSONObject(i)
									.getString("goods_name"));
							cart.setGoods_id(cartgoods.getJSONObject(i)
									.getString("goods_id"));
							cart.setNum(cartgoods.getJSONObject(i).getString(
									"num"));
							cart.setPrice(cartgoods.getJSONObject(i).getString(
									"price"));
							cart.setMoney(cartgoods.getJSONObject(i).getString(
									"money"));
							pl.cart.add(cart);
						}
						card.setId(response.getJSONObject("card")
								.getString("id"));
						card.setCard_name(response.getJSONObject("card")
								.getString("card_name"));
						pl.setCard(card);
						pl.setDelivery_money(response.getInt("delivery_money"));
						pl.setNum(response.getInt("num"));
						pl.setHb(response.getInt("hb"));
						pl.setSum(response.getString("sum"));
						// the address is optional; skip it when it is not an object
						JSONObject resAddr = response.optJSONObject("addr");
						if (resAddr != null) {
							addr.setId(resAddr.getString("id"));
							addr.setLx_name(resAddr.getString("lx_name"));
							addr.setLx_tel(resAddr.getString("lx_tel"));
							addr.setLx_address(resAddr.getString("lx_address"));
							pl.setAddr(addr);
						}
						// The bundle carries what the checkout screen reads: the Paylist
						// (Serializable, as putSerializable requires), the credentials,
						// coordinates from MainActivity, the shop id and the type code.
						Intent intent = new Intent(getActivity(),
								CommitOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("cart", pl);
						bundle.putString("user_id", user_id);
						bundle.putString("us", us);
						bundle.putDouble("x", MainActivity.latitude);
						bundle.putDouble("y", MainActivity.longitude);
						bundle.putString("shop_id", MainActivity.shop_id);
						bundle.putString("type", type);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						String msg = response.getString("msg");
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			// Only logs the failure; the user sees no feedback.
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("pay", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * Reads rows directly from MainActivity.shoppingcartGoods. Each position is also the key into
	 * isCheckedMap and order_goods.
	 */
	public class ShopingcartAdapter extends BaseAdapter {

		/**
		 * These fields hold only the views of the row built most recently. The listeners capture
		 * index instead of relying on them.
		 */
		CheckBox sc_goodsel;
		TextView sc_goodname, sc_shopsize, sc_num, sc_price;
		ImageView sc_del, sc_add;

		@Override
		public int getCount() {
			// A null list is treated as an empty cart.
			return MainActivity.shoppingcartGoods == null ? 0
					: MainActivity.shoppingcartGoods.size();
		}

		@Override
		public Object getItem(int position) {
			return MainActivity.shoppingcartGoods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int index = position;
			// A new row view is inflated on every call and convertView is ignored, so listeners
			// never carry over from another position.
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_shoporder, null);
			sc_goodsel = (CheckBox) convertView.findViewById(R.id.sc_goodsel);
			sc_goodname = (TextView) convertView.findViewById(R.id.sc_goodname);
			sc_shopsize = (TextView) convertView.findViewById(R.id.sc_shopsize);
			sc_del = (ImageView) convertView.findViewById(R.id.sc_del);
			sc_num = (TextView) convertView.findViewById(R.id.sc_num);
			sc_add = (ImageView) convertView.findViewById(R.id.sc_add);
			sc_price = (TextView) convertView.findViewById(R.id.sc_price);
			sc_goodname.setText(MainActivity.shoppingcartGoods.get(index)
					.getGoods_name());
			sc_shopsize.setText(MainActivity.shoppingcartGoods.get(index)
					.getGg());
			sc_num.setText(MainActivity.shoppingcartGoods.get(index).getNum());
			sc_price.setText(MainActivity.shoppingcartGoods.get(index)
					.getMoney());
			sc_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					unaddcart(index,
							MainActivity.shoppingcartGoods.get(index)
									.getGoods_id());
				}
			});
			sc_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					addcart(index, MainActivity.shoppingcartGoods.get(index)
							.getGoods_id());
				}
			});
			// The state is set before the listener is attached, so restoring it does not trigger
			// sumPrice or a redraw.
			sc_goodsel.setChecked(isCheckedMap.get(index));
			sc_goodsel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Records this row's flag and updates the total. The redraw then rebuilds
					// every row from isCheckedMap.
					if (isChecked) {
						isCheckedMap.put(index, true);
						sumPrice();
					} else {
						isCheckedMap.put(index, false);
						sumPrice();
					}
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * Asks the server to add goods_id to the cart. On a true status it copies the returned num
		 * and money into the row and sets the title to cartinfo.totalnum.
		 */
		private void addcart(final int index, String goods_id) {
			String url = Domain.DOMAIN + "userapp/addcart";
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			Schangecart sc = new Schangecart();
			sc.setUserid(user_id);
			sc.setUs(us);
			sc.setGoods_id(goods_id);
			sc.setShop_id(MainActivity.shop_id);
			params.put("s", sc.toString());
			client.post(url, params, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.i("add", response.toString());
					try {
						boolean status = response.getBoolean("status");
						// Both objects are read before status is tested, so a reply lacking either
						// one ends in the catch with nothing changed.
						JSONObject cartinfo = response
								.getJSONObject("cartinfo");
						JSONObject goods_info = response
								.getJSONObject("goods_info");
						if (status) {
							MainActivity.shoppingcartGoods.get(index).setNum(
									goods_info.getString("num"));
							MainActivity.shoppingcartGoods.get(index).setMoney(
									goods_info.getString("money"));
							// order_goods holds the same object references that addAll took from
							// the list, so these calls update the same objects as the two above.
							order_goods.get(index).setNum(
									goods_info.getString("num"));
							order_goods.get(index).setMoney(
									goods_info.getString("money"));
							cart_title.setText(cartinfo.getString("totalnum"));
							sumPrice();
							adapter.notifyDataSetChanged();
							Intent intent = new Intent();
							intent.setAction("cart");
							// Broadcasts action "cart" so other receivers can refresh their cart
							// display. Sent through a view's context, which stays set after the user
							// has left the cart.
							cart_title.getContext().sendBroadcast(intent);
							super.onSuccess(statusCode, headers, response);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Log.i("add", responseString);
					super.onFailure(statusCode, headers, responseString,
							throwable);
				}
			});
		}

		/**
		 * Asks the server to take goods_id out of the cart. A returned num of "0" drops the row;
		 * otherwise the row gets the new num and money.
		 */
		private void unaddcart(final int index, String goods_id) {
			String url = Domain.DOMAIN + "userapp/unaddcart";
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			Schangecart sc = new Schangecart();
			sc.setUserid(user_id);
			sc.setUs(us);
			sc.setGoods_id(goods_id);
			sc.setShop_id(MainActivity.shop_id);
			params.put("s", sc.toString());
			client.post(url, params, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.i("add", response.toString());
					try {
						boolean status = response.getBoolean("status");
						JSONObject cartinfo = response
								.getJSONObject("cartinfo");
						JSONObject goods_info = response
								.getJSONObject("goods_info");
						if (status) {
							if (goods_info.getString("num").equals("0")) {
								// Removing the row shifts the later list positions down, so addAll
								// renumbers order_goods to match.
								MainActivity.shoppingcartGoods.remove(index);
								addAll();
								// The later rows move up one place, and their flags with them.
								for (int i = index; i < MainActivity.shoppingcartGoods.size(); i++) {
									isCheckedMap.put(i, isCheckedMap.get(i + 1));
								}
								// Example: with rows 0..2 and index 1 removed, the loop copies
								// flag 2 to key 1, then key 2 is dropped, leaving keys 0 and 1.
								isCheckedMap.remove(MainActivity.shoppingcartGoods.size());
							} else {
								MainActivity.shoppingcartGoods.get(index)
										.setNum(goods_info.getString("num"));
								MainActivity.shoppingcartGoods.get(index)
										.setMoney(goods_info.getString("money"));
								order_goods.get(index).setNum(
										goods_info.getString("num"));
								order_goods.get(index).setMoney(
										goods_info.getString("money"));
							}
							cart_title.setText(cartinfo.getString("totalnum"));
							// Here the redraw runs before sumPrice; both read the already
							// renumbered maps.
							adapter.notifyDataSetChanged();
							sumPrice();
							Intent intent = new Intent();
							intent.setAction("cart");
							cart_title.getContext().sendBroadcast(intent);
							super.onSuccess(statusCode, headers, response);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Log.i("add", responseString);
					super.onFailure(statusCode, headers, responseString,
							throwable);
				}
			});
		}
	}

}
