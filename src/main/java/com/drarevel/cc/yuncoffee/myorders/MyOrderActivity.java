/*
 * Shows a user's orders in a pull-to-refresh list, filtered by a period chosen from a drop-down
 * popup, and lets each row start payment, cancellation, refund or a review. The activity reads
 * user_id, us and remaining_money from its launching intent. Every load goes through getOrders,
 * which posts the current status filter and rebuilds both the list and the popup's four count
 * badges from the JSON reply. Cancel and refund replies change one entry of the shared orders list
 * in place and ask the adapter to redraw, so the adapter must hold that same list object. Row
 * actions open PayActivity, CommentActivity or MyOrderDetailActivity, passing the same identity
 * extras along.
 */
package com.drarevel.cc.yuncoffee.myorders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.MyOrders;
import com.drarevel.cc.Request.Smyorders;
import com.drarevel.cc.Request.Sorder_cancle;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.pay.PayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class MyOrderActivity extends Activity implements View.OnClickListener {
	private ImageView myOrders_back;
	private PullToRefreshListView list_mtOrders;
	/**
	 * Backing list shared by reference with the adapter. getOrders clears and refills it, and the
	 * cancel and refund callbacks mutate its entries by adapter position.
	 */
	private List<MyOrders> orders;
	/**
	 * status is the filter sent with every order query; each popup entry overwrites it with "1" to
	 * "4" before reloading. us and remaining_money are only forwarded to requests and started
	 * activities.
	 */
	private String user_id, status,us, remaining_money;
	private RelativeLayout shadow;
	private LinearLayout all_myOrders;
	private ImageView myorder_jiantou;
	private TextView allorder;
	private MyOrdersAdapter adapter;
	/**
	 * Created once in initPop and reused; onClick only shows or dismisses it, never rebuilds it.
	 */
	private PopupWindow popupwindow;
	private TextView orddate1, orddate2, orddate3, orddate4;
	private TextView ordnum1, ordnum2, ordnum3, ordnum4;
	/**
	 * Date-label color for the selected popup entry; unclickColor is applied to the other three.
	 */
	private int clickColor = Color.parseColor("#FA8461");
	private int unclickColor = Color.parseColor("#A3A3A3");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order);
		// Order matters: init fills user_id, us and list_mtOrders, and initPop creates the ordnum
		// views. Both must exist before getOrders runs, because its reply writes into them.
		init();
		initPop();
		getOrders();
		event();
	}

	private void init() {
		// getExtras() is dereferenced directly, so the activity must be started with a bundle;
		// without one this line throws. A missing key yields null, which is then passed on to
		// every request.
		user_id = getIntent().getExtras().getString("user_id");
		us=getIntent().getExtras().getString("us");
		remaining_money=getIntent().getExtras().getString("remaining_money");
		// This is the same value the fourth popup entry selects, so the first load uses that
		// filter.
		status = "4";
		myOrders_back = (ImageView) findViewById(R.id.myOrders_back);

		orders = new ArrayList<MyOrders>();

		shadow = (RelativeLayout) findViewById(R.id.myorder_shadow);
		allorder = (TextView) findViewById(R.id.allorder);
		myorder_jiantou = (ImageView) findViewById(R.id.myorder_jiantou);
		all_myOrders = (LinearLayout) findViewById(R.id.all_myOrders);
		list_mtOrders = (PullToRefreshListView) findViewById(R.id.list_mtOrders);
		// A pull gesture reloads with whatever filter is current. getOrders ends the refresh
		// animation in each of its callbacks, success or failure.
		list_mtOrders
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
						getOrders();

					}
				});
	}

	private void initPop() {
		// Inflated without a parent, so the popup sizes itself from its own content through the
		// WRAP_CONTENT arguments below.
		View view = LayoutInflater.from(this).inflate(R.layout.order_popdate,
				null);

		LinearLayout poplayout1 = (LinearLayout) view
				.findViewById(R.id.poplayout1);
		LinearLayout poplayout2 = (LinearLayout) view
				.findViewById(R.id.poplayout2);
		LinearLayout poplayout3 = (LinearLayout) view
				.findViewById(R.id.poplayout3);
		LinearLayout poplayout4 = (LinearLayout) view
				.findViewById(R.id.poplayout4);

		orddate1 = (TextView) view.findViewById(R.id.order_dateA);
		orddate2 = (TextView) view.findViewById(R.id.order_dateB);
		orddate3 = (TextView) view.findViewById(R.id.order_dateC);
		orddate4 = (TextView) view.findViewById(R.id.order_dateD);
		ordnum1 = (TextView) view.findViewById(R.id.order_numA);
		ordnum2 = (TextView) view.findViewById(R.id.order_numB);
		ordnum3 = (TextView) view.findViewById(R.id.order_numC);
		ordnum4 = (TextView) view.findViewById(R.id.order_numD);

		// The final true makes the popup focusable, so it receives key events such as back while
		// it is shown.
		popupwindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupwindow.setAnimationStyle(R.style.PopupWindowAnimation);
		popupwindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupwindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// A PopupWindow needs a background drawable before outside touches can dismiss it on older
		// platform versions. An empty BitmapDrawable supplies one without drawing anything.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置点击外部消失
		popupwindow.setOutsideTouchable(true);

		// 弹窗消失时隐藏阴影
		popupwindow.setOnDismissListener(new poponDismissListener());

		// 为条目设置点击事件
		poplayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// All four entries follow one pattern: set the header label, color their own date
				// label and grey the rest, give their own count badge the tv_ordnuma drawable and
				// the others tv_ordnumb, then set the filter and reload. This entry sets the
				// filter to "1".
				allorder.setText("三个月内");
				orddate1.setTextColor(clickColor);
				orddate2.setTextColor(unclickColor);
				orddate3.setTextColor(unclickColor);
				orddate4.setTextColor(unclickColor);

				ordnum1.setBackgroundResource(R.drawable.tv_ordnuma);
				ordnum2.setBackgroundResource(R.drawable.tv_ordnumb);
				ordnum3.setBackgroundResource(R.drawable.tv_ordnumb);
				ordnum4.setBackgroundResource(R.drawable.tv_ordnumb);

				status = "1";
				getOrders();
				// dismiss also fires poponDismissListener, which hides the shadow too, so the
				// shadow is hidden whichever way the popup closes.
				popupwindow.dismiss();
				shadow.setVisibility(View.GONE);
			}
		});

		poplayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				allorder.setText("一年内");
				orddate1.setTextColor(unclickColor);
				orddate2.setTextColor(clickColor);
				orddate3.setTextColor(unclickColor);
				orddate4.setTextColor(unclickColor);

				ordnum1.setBackgroundResource(R.drawable.tv_ordnumb);
				ordnum2.setBackgroundResource(R.drawable.tv_ordnuma);
				ordnum3.setBackgroundResource(R.drawable.tv_ordnumb);
				ordnum4.setBackgroundResource(R.drawable.tv_ordnumb);

				// ordnum2, whose badge this entry highlights, is refilled from total.num2 by the
				// reload this entry triggers.
				status = "2";
				getOrders();
				popupwindow.dismiss();
				shadow.setVisibility(View.GONE);
			}
		});

		poplayout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				allorder.setText("更早");
				orddate1.setTextColor(unclickColor);
				orddate2.setTextColor(unclickColor);
				orddate3.setTextColor(clickColor);
				orddate4.setTextColor(unclickColor);
				ordnum1.setBackgroundResource(R.drawable.tv_ordnumb);
				ordnum2.setBackgroundResource(R.drawable.tv_ordnumb);
				ordnum3.setBackgroundResource(R.drawable.tv_ordnuma);
				ordnum4.setBackgroundResource(R.drawable.tv_ordnumb);

				status = "3";
				getOrders();
				popupwindow.dismiss();
				shadow.setVisibility(View.GONE);
			}
		});

		poplayout4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				allorder.setText("全部订单");
				orddate1.setTextColor(unclickColor);
				orddate2.setTextColor(unclickColor);
				orddate3.setTextColor(unclickColor);
				orddate4.setTextColor(clickColor);

				ordnum1.setBackgroundResource(R.drawable.tv_ordnumb);
				ordnum2.setBackgroundResource(R.drawable.tv_ordnumb);
				ordnum3.setBackgroundResource(R.drawable.tv_ordnumb);
				ordnum4.setBackgroundResource(R.drawable.tv_ordnuma);

				// The fourth entry restores the filter value the activity starts with.
				status = "4";
				getOrders();
				popupwindow.dismiss();
				shadow.setVisibility(View.GONE);
			}
		});
	}

	private void event() {
		// Both views route to the activity's own onClick, which tells them apart by view id.
		myOrders_back.setOnClickListener(this);
		all_myOrders.setOnClickListener(this);
	}

	private void getOrders() {

		// Each call builds a new client and request. If two loads overlap, such as a pull plus a
		// filter change, each reply clears and refills the list, so the reply that arrives last
		// decides what is shown.
		String url = Domain.DOMAIN + "userapp/myorder";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		Smyorders so = new Smyorders();
		so.setUserid(user_id);
		so.setUs(us);
		so.setStatus(status);
		
		// The whole request object travels as its toString() text in the single form field "s".
		// Only the JSONObject success callback is overridden, so a reply must be a JSON object to
		// update the screen.
		params.put("s", so.toString());
		Log.i("getOrders", so.toString());
		client.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				// Clearing first makes every reply replace the list rather than append to it. If
				// parsing throws partway, the entries read before the error stay in the list and
				// are still displayed.
				orders.clear();
				Log.i("getOrders", response.toString());
				try {

					// total holds four counts written straight into ordnum1 to ordnum4. If it or
					// any of its keys is missing, the JSONException skips the list parsing as well
					// and the list is shown empty.
					JSONObject total = response.getJSONObject("total");
					ordnum1.setText(total.getString("num1"));
					ordnum2.setText(total.getString("num2"));
					ordnum3.setText(total.getString("num3"));
					ordnum4.setText(total.getString("num4"));

					// Every field is read with getString or getInt, so a row missing any key stops
					// the loop at that row. payment_id is the only integer; cancel, refund and
					// PayActivity all depend on it.
					JSONArray list = response.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						MyOrders myOrder = new MyOrders();

						myOrder.setIs_comment(list.getJSONObject(i).getString(
								"is_comment"));
						myOrder.setOrder_id(list.getJSONObject(i).getString(
								"order_id"));
						myOrder.setDelivery_money(list.getJSONObject(i)
								.getString("delivery_money"));
						myOrder.setIs_delivery(list.getJSONObject(i).getString(
								"is_delivery"));
						myOrder.setLx_address(list.getJSONObject(i).getString(
								"lx_address"));
						myOrder.setLx_name(list.getJSONObject(i).getString(
								"lx_name"));
						myOrder.setLx_tel(list.getJSONObject(i)
								.getString("lx_tel"));
						myOrder.setOrder_bh(list.getJSONObject(i).getString(
								"order_bh"));
						myOrder.setOrder_date(list.getJSONObject(i).getString(
								"order_date"));
						myOrder.setOrder_type(list.getJSONObject(i).getString(
								"order_type"));
						myOrder.setStatus(list.getJSONObject(i).getString(
								"status"));
						myOrder.setPayment_money(list.getJSONObject(i)
								.getString("payment_money"));
						myOrder.setShop_id(list.getJSONObject(i).getString(
								"shop_id"));
						myOrder.setPayment_id(list.getJSONObject(i).getInt(
								"payment_id"));

						orders.add(myOrder);

					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MyOrderActivity.this, "订单加载失败",
							Toast.LENGTH_SHORT).show();
				}
				// A new adapter wraps the same orders list on every reply, and setAdapter makes
				// the list redraw from scratch. The item listener is reattached each time as well.
				adapter = new MyOrdersAdapter(orders, MyOrderActivity.this);
				list_mtOrders
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {

								Intent intent = new Intent(MyOrderActivity.this,
										MyOrderDetailActivity.class);
								Bundle bundle = new Bundle();
								// The detail screen gets the same identity extras plus only the
								// tapped order's id.
								bundle.putString("user_id", user_id);
								bundle.putString("us", us);
								// 列表带有下拉刷新头部，位置需减一
								bundle.putString("order_id", orders
										.get(arg2 - 1).getOrder_id());
								intent.putExtras(bundle);
								startActivity(intent);

							}
						});
				list_mtOrders.setAdapter(adapter);
				// Must run on every outcome; otherwise the pull-to-refresh header stays in its
				// loading state.
				list_mtOrders.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Called when the body is not JSON. The text is only logged, and orders keeps its
				// previous contents because nothing was cleared.
				Log.i("getOrders", responseString.toString());
				list_mtOrders.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Failure carrying a JSON body or none: only the refresh indicator is reset, with
				// no message and the old list still shown.
				list_mtOrders.onRefreshComplete();
			}
		});

	}

	/**
	 * index is an adapter position, without the header offset used by the item click. The order is
	 * identified to the server by its payment id; for example payment_id 57 is sent as the string
	 * "57".
	 */
	private void order_cancel(final int index) {

		String url = Domain.DOMAIN + "customerservice/order_cancel";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		Sorder_cancle so = new Sorder_cancle();
		so.setUserid(user_id);
		so.setUs(us);
		so.setPayment_id(orders.get(index).getPayment_id() + "");
		params.put("s", so.toString());
		Log.i("params", so.toString());
		client.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("params", response.toString());
				try {
					// This local status is the reply's boolean and shadows the filter field of the
					// same name. On true the entry becomes "3" and only that row redraws, through
					// the "3" branch of getView, with no reload; on false the server's msg is
					// toasted.
					boolean status = response.getBoolean("status");
					String msg = response.getString("msg");

					if (status) {
						orders.get(index).setStatus("3");
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(MyOrderActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("params", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * Same request shape as order_cancel, sent to the order_refund endpoint. A true reply sets the
	 * entry's status to "4", so the row redraws through the "4" branch of getView.
	 */
	private void order_refund(final int index) {
		String url = Domain.DOMAIN + "customerservice/order_refund";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		Sorder_cancle so = new Sorder_cancle();
		so.setUserid(user_id);
		so.setUs(us);
		so.setPayment_id(orders.get(index).getPayment_id() + "");
		params.put("s", so.toString());

		client.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// A reply lacking status or msg throws here; the trace is printed and the row
				// stays unchanged.
				try {
					boolean status = response.getBoolean("status");
					String msg = response.getString("msg");

					if (status) {
						orders.get(index).setStatus("4");
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(MyOrderActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

				super.onSuccess(statusCode, headers, response);
			}
		});
	}

	/**
	 * Renders each MyOrders as an order_item row. It holds the list by reference, so changes made
	 * through orders appear after notifyDataSetChanged.
	 */
	private class MyOrdersAdapter extends BaseAdapter {
		private List<MyOrders> data;
		private LayoutInflater mInflater;

		public MyOrdersAdapter(List<MyOrders> data, Context context) {
			this.data = data;
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int posotion) {
			return data.get(posotion);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a view is inflated only when none is offered, and its child views
			// are cached in a ViewHolder stored as the tag, so later binds skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.order_item, null);
				holder.ord_ordnum = (TextView) convertView
						.findViewById(R.id.ord_ordnum);
				holder.ord_state = (TextView) convertView
						.findViewById(R.id.ord_state);
				holder.ord_default = convertView.findViewById(R.id.ord_default);
				holder.ord_treat = convertView.findViewById(R.id.ord_treat);
				holder.ord_appointment = convertView
						.findViewById(R.id.ord_appointment);
				holder.ord_pickup = convertView.findViewById(R.id.ord_pickup);
				holder.ord_lianxiren = (TextView) convertView
						.findViewById(R.id.ord_lianxiren);
				holder.ord_price = (TextView) convertView
						.findViewById(R.id.ord_price);
				holder.ord_address = (TextView) convertView
						.findViewById(R.id.ord_address);
				holder.ord_time = (TextView) convertView
						.findViewById(R.id.ord_time);
				holder.ord_btn = (TextView) convertView
						.findViewById(R.id.ord_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Because views are reused, a branch below must set ord_state's text, color,
			// background and clickability and ord_btn's visibility, or the values from the row
			// this view showed before carry over.
			final MyOrders myOrder = data.get(index);

			holder.ord_ordnum.setText(myOrder.getOrder_bh());
			// 状态--------------
			final String status = myOrder.getStatus();
			final String is_delivery=myOrder.getIs_delivery();
			final String is_comment=myOrder.getIs_comment();
			// status chooses the label and action. "1" turns ord_state into a tappable pay button
			// and ord_btn into a cancel button. "2" defers to is_delivery. "3", "4" and "5" show
			// fixed labels with no button. "9" shows a finished label, plus a review button while
			// is_comment is "0".
			if (status.equals("1")) {

				holder.ord_state.setText("去付款");
				holder.ord_state.setTextColor(Color.parseColor("#FFFFFF"));
				holder.ord_state.setBackgroundResource(R.drawable.pic_ordpay);
				holder.ord_state.setClickable(true);
				// A new listener is attached on each bind and replaces the old one, so a recycled
				// view never keeps the previous row's action.
				holder.ord_state.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// 去付款--------------------------------
						Intent it = new Intent(MyOrderActivity.this,
								PayActivity.class);
						Bundle bundle = new Bundle();

						bundle.putString("us", us);
						bundle.putString("user_id", user_id);
						// PayActivity gets the payment id as an int under "pid" and the amount as
						// the server's string, plus remaining_money taken from this activity's own
						// intent.
						bundle.putInt("pid", data.get(index).getPayment_id());
						bundle.putString("allprice", data.get(index)
								.getPayment_money());
						bundle.putString("remaining_money",remaining_money);
						
						it.putExtras(bundle);
						startActivity(it);

					}
				});
				holder.ord_btn.setVisibility(View.VISIBLE);
				holder.ord_btn.setText("取消订单");
				holder.ord_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// The cancel request runs only from the positive button; the negative
						// button's empty handler simply lets the dialog close.
						new AlertDialog.Builder(MyOrderActivity.this)
								.setTitle("确定取消订单？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										order_cancel(index);

									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {

									}
								}).create().show();

					}
				});
			} else if (status.equals("2")) {

				// Clearing the background and clickability undoes what the "1" branch set if this
				// view last showed an unpaid row.
				holder.ord_state.setTextColor(Color.parseColor("#FA8C6B"));
				holder.ord_state.setBackgroundResource(0);
				holder.ord_state.setClickable(false);

				// is_delivery is read only under status "2". Only "0" offers a refund; "1", "2",
				// "3" and "8" show a label and hide the button, and "9" may offer a review.
				if (is_delivery.equals("0")) {
					
					holder.ord_state.setText("等待接单");
					
					holder.ord_btn.setText("退款");
					holder.ord_btn.setVisibility(View.VISIBLE);
					holder.ord_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							 new AlertDialog.Builder(MyOrderActivity.this)
							.setTitle("确定退款？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									order_refund(index);

								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							}).create().show();
						}
					});

				} else if (is_delivery.equals("1")) {

					holder.ord_state.setText("已接单");
					holder.ord_btn.setVisibility(View.GONE);
					
				} else if (is_delivery.equals("2")) {

					holder.ord_state.setText("等待派送");
					holder.ord_btn.setVisibility(View.GONE);
					
				} else if (is_delivery.equals("3")) {

					holder.ord_state.setText("派送中");
					holder.ord_btn.setVisibility(View.GONE);
					
				} else if (is_delivery.equals("8")) {

					holder.ord_state.setText("异常完成");
					holder.ord_btn.setVisibility(View.GONE);
					
				} else if (is_delivery.equals("9")) {

					// This offers the same review button as the status "9" branch, again only
					// while is_comment is "0".
					holder.ord_state.setText("已完成");
					
					if (is_comment.equals("0")) {
						
						holder.ord_btn.setText("去评价");
						holder.ord_btn.setVisibility(View.VISIBLE);
						holder.ord_btn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// CommentActivity needs both the order id and the shop id, read
								// from data at click time rather than at bind time.
								Intent it = new Intent(MyOrderActivity.this,
										CommentActivity.class);
								Bundle bundle = new Bundle();

								bundle.putString("user_id", user_id);
								bundle.putString("us", us);
								bundle.putString("order_id",data.get(index)
										.getOrder_id());
								bundle.putString("shop_id", data.get(index)
										.getShop_id());

								it.putExtras(bundle);
								startActivity(it);
							}
						});
					} else {
						holder.ord_btn.setVisibility(View.GONE);
					}
					
				}

			} else if (status.equals("3")) {
				// "3", "4" and "5" each clear ord_state's styling and hide the button, differing
				// only in the label text.
				holder.ord_state.setTextColor(Color.parseColor("#FA8C6B"));
				holder.ord_state.setBackgroundResource(0);
				holder.ord_state.setClickable(false);
				holder.ord_btn.setVisibility(View.GONE);
				holder.ord_state.setText("已取消");
				
				
			} else if (status.equals("4")) {
				holder.ord_state.setTextColor(Color.parseColor("#FA8C6B"));
				holder.ord_state.setBackgroundResource(0);
				holder.ord_state.setClickable(false);
				holder.ord_btn.setVisibility(View.GONE);
				holder.ord_state.setText("退款中");
				
				
			} else if (status.equals("5")) {
				holder.ord_state.setTextColor(Color.parseColor("#FA8C6B"));
				holder.ord_state.setBackgroundResource(0);
				holder.ord_state.setClickable(false);
				holder.ord_btn.setVisibility(View.GONE);
				holder.ord_state.setText("已退款");
				
				
			} else if (status.equals("9")) {
				holder.ord_state.setTextColor(Color.parseColor("#FA8C6B"));
				holder.ord_state.setBackgroundResource(0);
				holder.ord_state.setClickable(false);
				holder.ord_state.setText("已完成");
				if (is_comment.equals("0")) {
					
					// 去评价------------------------------------------
					holder.ord_btn.setText("去评价");
					holder.ord_btn.setVisibility(View.VISIBLE);
					holder.ord_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent it = new Intent(MyOrderActivity.this,
									CommentActivity.class);
							Bundle bundle = new Bundle();

							bundle.putString("user_id", user_id);
							bundle.putString("us", us);
							bundle.putString("order_id",data.get(index)
									.getOrder_id());
							bundle.putString("shop_id", data.get(index)
									.getShop_id());
							
							
							it.putExtras(bundle);
							startActivity(it);
						}
					});
				}else {
					// Here the button is INVISIBLE, so it keeps its space in the row, while the
					// other branches use GONE.
					holder.ord_btn.setVisibility(View.INVISIBLE);
				}
				
			}

			// 联系人
			String name, tel;
			name = myOrder.getLx_name();
			tel = myOrder.getLx_tel();
			// The contact line is name and phone joined by a hyphen; in Java string concatenation
			// a null field prints as "null".
			holder.ord_lianxiren.setText(name + "-" + tel);

			// 地址
			holder.ord_address.setText(myOrder.getLx_address());

			// 价格
			String total = myOrder.getPayment_money();
			// payment_money is shown exactly as received, prefixed with a yuan sign and not
			// reformatted.
			holder.ord_price.setText("￥" + total);

			// 时间
			holder.ord_time.setText(myOrder.getOrder_date());

			// 按订单类型显示对应标识
			String order_type=myOrder.getOrder_type();
			// order_type is a three-digit code. The first digit shows ord_appointment, the second
			// ord_pickup and the third ord_treat when it is "2"; for example "212" shows
			// ord_appointment and ord_treat and hides ord_pickup. Only "111" shows ord_default,
			// with the other three hidden.
			if (order_type.equals("222")) {
				
				holder.ord_default.setVisibility(View.GONE);
				holder.ord_appointment.setVisibility(View.VISIBLE);
				holder.ord_pickup.setVisibility(View.VISIBLE);
				holder.ord_treat.setVisibility(View.VISIBLE);
				
			} else if (order_type.equals("221")) {

				holder.ord_default.setVisibility(View.GONE);
				holder.ord_appointment.setVisibility(View.VISIBLE);
				holder.ord_pickup.setVisibility(View.VISIBLE);
				holder.ord_treat.setVisibility(View.GONE);

			}
			
			else if (order_type.equals("212")) {

				holder.ord_default.setVisibility(View.GONE);
				holder.ord_appointment.setVisibility(View.VISIBLE);
				holder.ord_pickup.setVisibility(View.GONE);
				holder.ord_treat.setVisibility(View.VISIBLE);

			}
			
			else if (order_type.equals("122")) {

				holder.ord_default.setVisibility(View.GONE);
				holder.ord_appointment.setVisibility(View.GONE);
				holder.ord_pickup.setVisibility(View.VISIBLE);
				holder.ord_treat.setVisibility(View.VISIBLE);

			}
			
			else if (order_type.equals("112")) {

				holder.ord_default.setVisibility(View.GONE);
				holder.ord_appointment.setVisibility(View.GONE);
				holder.ord_pickup.setVisibility(View.GONE);
				holder.ord_treat.setVisibility(View.VISIBLE);

			}
			
			
			else if (order_type.equals("121")) {

				holder.ord_default.setVisibility(View.GONE);
				holder.ord_appointment.setVisibility(View.GONE);
				holder.ord_pickup.setVisibility(View.VISIBLE);
				holder.ord_treat.setVisibility(View.GONE);

			}
			
			else if (order_type.equals("211")) {

				holder.ord_default.setVisibility(View.GONE);
				holder.ord_appointment.setVisibility(View.VISIBLE);
				holder.ord_pickup.setVisibility(View.GONE);
				holder.ord_treat.setVisibility(View.GONE);

			}
			else if (order_type.equals("111")) {

				holder.ord_default.setVisibility(View.VISIBLE);
				holder.ord_appointment.setVisibility(View.GONE);
				holder.ord_pickup.setVisibility(View.GONE);
				holder.ord_treat.setVisibility(View.GONE);

			}

			return convertView;
		}

		/**
		 * Caches one row's child views. ord_default, ord_treat, ord_appointment and ord_pickup are
		 * only shown or hidden, so they are held as plain View.
		 */
		public class ViewHolder {
			TextView ord_ordnum;
			TextView ord_state;
			View ord_default;
			View ord_treat;
			View ord_appointment;
			View ord_pickup;
			TextView ord_lianxiren;
			TextView ord_price;
			TextView ord_address;
			TextView ord_time;
			TextView ord_btn;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.myOrders_back:
			finish();
			break;
		case R.id.all_myOrders:

			// The header toggles the popup: while it is showing, a tap closes it and the dismiss
			// listener hides the shadow. Otherwise it opens anchored below the tapped header, and
			// the shadow is shown behind it.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				popupwindow.showAsDropDown(view);
				shadow.setVisibility(View.VISIBLE);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Hides the dim overlay whenever the popup closes, whether from an entry tap, an outside
	 * touch, the back key or the header toggle.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// 隐藏阴影
			shadow.setVisibility(View.GONE);
		}
	}

}
