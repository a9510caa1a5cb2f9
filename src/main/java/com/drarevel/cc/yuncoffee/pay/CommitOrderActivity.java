/*
 * Builds an order confirmation screen from a Paylist and a few ids passed in the launching Intent,
 * lets the user pick coupon, card, address and delivery slot, and submits the order. init reads
 * the extras, fills the views and flattens the cart into four parallel string arrays that the
 * requests send, then event wires the listeners. Coupon and card results and each points or 猫币
 * toggle post the current selection to payapp/minus_select, whose reply rewrites the shown total,
 * card and coupon and the stored coupon_id and card id. The slot dialog sets btime, etime and
 * is_appoint. commitOrder posts everything to payapp/generate_order and, by the reply's status,
 * opens PayActivity or PayCompActivity and finishes, or shows the server message.
 */
package com.drarevel.cc.yuncoffee.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.Paylist;
import com.drarevel.cc.Request.ScommitOrder;
import com.drarevel.cc.Request.Sminus_select;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.DrarevelDialog;
import com.drarevel.cc.yuncoffee.Util.ListViewForScrollView;
import com.drarevel.cc.yuncoffee.adapter.CommitGoodsAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

/**
 * 提交订单界面
 */
public class CommitOrderActivity extends Activity implements View.OnClickListener{
	
	private FrameLayout ord_selectaddress;//地址选择
	private LinearLayout ord_time,ord_card,ord_coupon,ord_score,ord_virtual,ord_hbparent,ord_hb1,ord_hb2;//布局控件
	private ListViewForScrollView ordgd_lv;
	private TextView ord_username,ord_usertel,ord_delmoney,ord_cardinfo,ord_ordaddress,ord_endallprice,ord_tvcommitorder,ord_couponinfo,ord_expecttime,ord_userinfo;//文本控件
	private EditText ord_etrequest;//订单备注
	private LinearLayout ord_layoutaddress,layout_visi;
	private ImageView ord_couponunuse,ord_scorerule,ord_virtualrule,ord_addressicon,commitorder_back;//图片控件
	private CheckBox ord_scorefselect,ord_virtualselect,ord_hba,ord_hbb;
	/**
	 * Parallel arrays filled by initArray: index i holds the goods id, count, price and money of
	 * cart item i. goods_ids is also handed to the coupon and card pickers and to minus_select.
	 */
	private String[] goods_ids,nums,prices,moneys;//购物车商品数组
	private String shop_id,user_id,us,type,allprice;//店铺id，用户id，用户标识us，配送方式，商品总金额
	/**
	 * "-1" means no coupon. It is replaced by the coupon picker result and again by every
	 * successful minus_select reply.
	 */
	private String coupon_id = "-1";//优惠卷id
	private String is_score = "-1";//是否使用积分
	private String is_virtual = "-1";//是否使用虚拟币
	/**
	 * Stays "-1" until the slot dialog is confirmed, then becomes "0" for the 40-minute option or
	 * "1" for a booked slot.
	 */
	private String is_appoint = "-1";//是否预约
	private AlertDialog dialog;//预约时间弹窗
	private WheelView timeexpect;//预约时间控件
	private String lxname,lxtel,address,addressid;
	private View view;
	private TextView timesure;//预约时间提交按钮
	/**
	 * btime and etime are seconds since the epoch and both stay 0 unless a booked slot is
	 * confirmed. t is set, in seconds, each time the slot dialog is opened and is used to drop
	 * slots that have already started.
	 */
	private long btime,etime,t;//开始时间戳，结束时间戳,当前系统时间戳
	/**
	 * timesbegin[i] and timesend[i] form one one-hour slot. Entries 7 to 13 are next-day slots;
	 * only the begin string carries the "明天" prefix.
	 */
	private String []timesbegin = {"10:30","11:30","12:30","13:30","14:30","15:30","16:30","明天 10:30","明天 11:30","明天 12:30","明天 13:30","明天 14:30","明天 15:30","明天 16:30"};//预约时间段
	private String []timesend = {"11:30","12:30","13:30","14:30","15:30","16:30","17:30","11:30","12:30","13:30","14:30","15:30","16:30","17:30"};//预约时间段
	/**
	 * Slots still on offer, rebuilt from the two arrays each time the time row is clicked.
	 * TimeAdapter reads them, and the confirm button maps the wheel position back into them.
	 */
	List<String> list = new ArrayList<String>();
	List<String> listend = new ArrayList<String>();
	private Paylist pl;
	private CommitGoodsAdapter adapter;
	private Double x,y;//经纬度
	private String hb_bz1 = "",hb_bz2 = "";//美式还是拿铁，不要奶球或糖
	/**
	 * Counts ticked note boxes: each check adds one and each uncheck subtracts one, so ticking
	 * both gives 2.
	 */
	private int hb_count = 0;//不要多少个奶球或糖
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_commit_order);
		// init runs first because event attaches listeners to the views and to timesure that init
		// looks up.
		init();
		event();
	}
	private void init(){
		pl = (Paylist) getIntent().getExtras().getSerializable("cart");
		user_id = getIntent().getExtras().getString("user_id");
		us = getIntent().getExtras().getString("us");
		shop_id = getIntent().getExtras().getString("shop_id");
		type = getIntent().getExtras().getString("type");
		x = getIntent().getExtras().getDouble("x");
		y = getIntent().getExtras().getDouble("y");
		// The starting total is the cart sum. minus_select overwrites it with the server's "sum",
		// and the last value is what PayActivity receives.
		allprice = pl.getSum();
		
		// The slot picker is inflated once with no parent and placed in a dialog docked at the
		// bottom of the screen. Every click on the time row reuses this same dialog.
		view = this.getLayoutInflater().inflate(R.layout.layout_timeexcept, null);
		timeexpect = (WheelView)view.findViewById(R.id.timeexpect);
		timesure = (TextView)view.findViewById(R.id.timesure);
		timeexpect.setVisibleItems(5);
		timeexpect.setViewAdapter(new TimeAdapter(this));
		
		dialog = new AlertDialog.Builder(this).create();
		dialog.setView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		
		ord_selectaddress = (FrameLayout)findViewById(R.id.ord_selectaddress);
		// For type "zt" the address row is disabled.
		if(type.equals("zt")){
			ord_selectaddress.setEnabled(false);
		}
		ord_time = (LinearLayout)findViewById(R.id.ord_time);
		ord_card = (LinearLayout)findViewById(R.id.ord_card);
		ord_coupon = (LinearLayout)findViewById(R.id.ord_coupon);
		ord_score = (LinearLayout)findViewById(R.id.ord_score);
		ord_virtual = (LinearLayout)findViewById(R.id.ord_virtual);
		ord_hbparent = (LinearLayout)findViewById(R.id.ord_hbparent);
		ord_hb1 = (LinearLayout)findViewById(R.id.ord_hb1);
		ord_hb2 = (LinearLayout)findViewById(R.id.ord_hb2);
		commitorder_back = (ImageView)findViewById(R.id.commitorder_back);
		ordgd_lv = (ListViewForScrollView)findViewById(R.id.ordgd_lv);
		ord_couponunuse = (ImageView)findViewById(R.id.ord_couponunuse);
		ord_scorerule = (ImageView)findViewById(R.id.ord_scorerule);
		ord_virtualrule = (ImageView)findViewById(R.id.ord_virtualrule);
		ord_scorefselect = (CheckBox)findViewById(R.id.ord_scorefselect);
		ord_virtualselect = (CheckBox)findViewById(R.id.ord_virtualselect);
		ord_hba = (CheckBox)findViewById(R.id.ord_hba);
		ord_hbb = (CheckBox)findViewById(R.id.ord_hbb);
		ord_layoutaddress = (LinearLayout)findViewById(R.id.ord_layoutaddress);
		layout_visi = (LinearLayout)findViewById(R.id.layout_visi);
		ord_userinfo = (TextView)findViewById(R.id.ord_userinfo);
		ord_username = (TextView)findViewById(R.id.ord_username);
		ord_usertel = (TextView)findViewById(R.id.ord_usertel);
		ord_delmoney = (TextView)findViewById(R.id.ord_delmoney);
		ord_expecttime = (TextView)findViewById(R.id.ord_expecttime);
		ord_cardinfo = (TextView)findViewById(R.id.ord_cardinfo);
		ord_couponinfo = (TextView)findViewById(R.id.ord_couponinfo);
		ord_etrequest = (EditText)findViewById(R.id.ord_etrequest);
		ord_ordaddress = (TextView)findViewById(R.id.ord_ordaddress);
		ord_addressicon = (ImageView)findViewById(R.id.ord_addressicon);
		ord_endallprice = (TextView)findViewById(R.id.ord_endallprice);
		ord_tvcommitorder = (TextView)findViewById(R.id.ord_tvcommitorder);
		
		ord_username.setText(pl.getUser().getUser_name());//显示送达地址 用户名-电话
		ord_usertel.setText(pl.getUser().getTel());//显示送达地址 用户名-电话
		ord_delmoney.setText(pl.getDelivery_money()+"");//配送费
		ord_cardinfo.setText(pl.getCard().getCard_name());//购物卡
		ord_endallprice.setText(pl.getSum());
		// An address id of "-1" means no address yet. The placeholder layout_visi then stays
		// visible and the address block stays hidden until the address picker returns.
		if (!pl.getAddr().getId().equals("-1")) {
			ord_ordaddress.setText(pl.getAddr().getLx_address());//显示送达地址 地址
			ord_userinfo.setText(pl.getAddr().getLx_name()+"-"+pl.getAddr().getLx_tel());//显示送达地址 用户名-电话
			ord_layoutaddress.setVisibility(View.VISIBLE);
			layout_visi.setVisibility(View.GONE);
		}
		checkUI();
		adapter = new CommitGoodsAdapter(this, pl.cart);
		ordgd_lv.setAdapter(adapter);
		// Must run before any click handler fires, since the coupon and card pickers and both
		// requests send these arrays.
		initArray();//初始化购物车购物的数组
	}
	/**
	 * 初始化去支付购物车的数组
	 */
	private void initArray(){
		goods_ids = new String[pl.cart.size()];
		nums = new String[pl.cart.size()];
		prices = new String[pl.cart.size()];
		moneys = new String[pl.cart.size()];
		for (int i = 0; i < pl.cart.size(); i++) {
			goods_ids[i] = pl.cart.get(i).getGoods_id();
			nums[i] = pl.cart.get(i).getNum();
			prices[i] = pl.cart.get(i).getPrice();
			moneys[i] = pl.cart.get(i).getMoney();
		}
	}
	/**
	 * 判断显示哪些功能
	 */
	private void checkUI(){
		// An id or value of "-1" marks something the user does not have. The card, points and 猫币
		// rows are hidden in those cases and shown otherwise.
		if (pl.getCard().getId().equals("-1")) {
			ord_card.setVisibility(View.GONE);
		}else{
			ord_card.setVisibility(View.VISIBLE);
		}
		// A coupon count of zero shows the ord_couponunuse image, and any other count hides it.
		int couponnum = pl.getNum();
		if (couponnum != 0) {
			ord_couponunuse.setVisibility(View.GONE);
		}else{
			ord_couponunuse.setVisibility(View.VISIBLE);
		}
		if (pl.getUser().getPoints().equals("-1")) {
			ord_score.setVisibility(View.GONE);
		}else{
			ord_score.setVisibility(View.VISIBLE);
		}
		if (pl.getUser().getVirtual_money().equals("-1")) {
			ord_virtual.setVisibility(View.GONE);
		}else{
			ord_virtual.setVisibility(View.VISIBLE);
		}
		int hbcount = pl.getHb();//根据hb判断显示几个
		// A value of 0 hides the whole block, 1 shows only ord_hb2, and 2 shows both rows. Any
		// other value leaves the layout's own visibility in place.
		switch (hbcount) {
		case 0:
			ord_hbparent.setVisibility(View.GONE);
			ord_hb1.setVisibility(View.GONE);
			ord_hb2.setVisibility(View.GONE);
			break;
		case 1:
			ord_hbparent.setVisibility(View.VISIBLE);
			ord_hb1.setVisibility(View.GONE);
			ord_hb2.setVisibility(View.VISIBLE);
			break;
		case 2:
			ord_hbparent.setVisibility(View.VISIBLE);
			ord_hb1.setVisibility(View.VISIBLE);
			ord_hb2.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void event(){
		ord_coupon.setOnClickListener(this);
		ord_card.setOnClickListener(this);
		ord_tvcommitorder.setOnClickListener(this);
		ord_time.setOnClickListener(this);
		ord_selectaddress.setOnClickListener(this);
		timesure.setOnClickListener(this);
		ord_scorerule.setOnClickListener(this);
		ord_virtualrule.setOnClickListener(this);
		// Each toggle only sets the flag ("1" on, "-1" off) and then asks the server to recompute
		// with which set to "points". The server reply, not this code, decides the new total.
		ord_scorefselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean ischeck) {
				if (ischeck) {
					is_score = "1";
					minus_select("points");
				}else{
					is_score = "-1";
					minus_select("points");
				}
			}
		});
		ord_virtualselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean ischeck) {
				if (ischeck) {
					is_virtual = "1";
					minus_select("virtual");
				}else{
					is_virtual = "-1";
					minus_select("virtual");
				}
			}
		});
		// The notes are not sent here. They and hb_count are read only when the order is
		// committed.
		ord_hba.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean ischeck) {
				if (ischeck) {
					hb_bz1 = "美式不要奶球";
					hb_count++;
				}else{
					hb_bz1 = "";
					hb_count--;
				}
			}
		});
		ord_hbb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean ischeck) {
				if (ischeck) {
					hb_bz2 = "美式和拿铁不要糖";
					hb_count++;
				}else{
					hb_bz2 = "";
					hb_count--;
				}
			}
		});
		commitorder_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The coupon picker receives the current card id and the goods ids. Its choice comes back
		// through onActivityResult under request code 1.
		case R.id.ord_coupon:
			Intent intentcoupon = new Intent(this,SelectCouponActivity.class);
			Bundle bundleCoupon = new Bundle();
			bundleCoupon.putString("user_id", user_id);
			bundleCoupon.putString("us", us);
			bundleCoupon.putString("card_id", pl.getCard().getId());
			bundleCoupon.putStringArray("goods_ids", goods_ids);
			intentcoupon.putExtras(bundleCoupon);
			startActivityForResult(intentcoupon, 1);
			break;
		case R.id.ord_scorerule:
			DrarevelDialog.Builder builder1 = new DrarevelDialog.Builder(this);
			builder1.setTitle("积分规则")
							.setMessage1("1、每消费一元积一分，不满一元不积分")
							.setMessage2("2、积分每满500分可在消费时抵扣5元，且每单只能抵5元")
							.create().show();
			break;
		case R.id.ord_virtualrule:
			DrarevelDialog.Builder builder2 = new DrarevelDialog.Builder(this);
			builder2.setTitle("猫币规则")
							.setMessage1("猫币是指用户在示例平台使用的一种虚拟币种，猫币1个可以抵扣1元人民币。每次消费，猫币最多可抵扣订单金额的50%。")
							.create().show();
			break;
		// The card picker receives the current coupon_id so that both pickers see the other's
		// selection. Its result comes back under request code 2.
		case R.id.ord_card:
			Intent intentCard = new Intent(this,SelectCardActivity.class);
			Bundle bundleCard = new Bundle();
			bundleCard.putString("user_id", user_id);
			bundleCard.putString("us", us);
			bundleCard.putString("coupon_id", coupon_id);
			bundleCard.putStringArray("goods_ids", goods_ids);
			intentCard.putExtras(bundleCard);
			startActivityForResult(intentCard, 2);//requestCode=2
			break;
		case R.id.ord_tvcommitorder:
			// The typed request text becomes the order note bz.
			commitOrder(ord_etrequest.getText().toString());
			break;
		case R.id.ord_time://预约时间点击弹出选择预约时间框框
			// Example: opening at 12:00 drops today's 10:30 and 11:30 slots and keeps 12:30 to
			// 16:30 (5 slots). Adding the 7 next-day slots gives 12 list entries and 13 wheel
			// rows.
			t = System.currentTimeMillis()/1000;
			//动态填充可选的时间段
			list.removeAll(list);
			listend.removeAll(listend);
			SimpleDateFormat formatt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat ftt = new SimpleDateFormat("yyyy-MM-dd");
			Date datet = new Date();
			for (int i = 0; i < timesbegin.length; i++) {//循环判断时间段，只添加当前时间之后的时间段
				if (!timesbegin[i].contains("明天")) {
					try {
						// Today's date and the slot are joined with "!" and the "!" is then turned
						// into a space, giving the "yyyy-MM-dd HH:mm" form that formatt parses.
						String time = ""+ftt.format(datet)+"!"+timesbegin[i];//拼接当前日期和时间段
						time = time.replace("!", " ");//将!替换为空格
						Date d=formatt.parse(time);
						long airtime = d.getTime()/1000;
						// A slot is kept only if its start is strictly later than now. A slot that
						// fails to parse is skipped.
						if (airtime > t) {
							list.add(timesbegin[i]);//将“11:30”-“12:30”格式的时间添加到list中
							listend.add(timesend[i]);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					// Next-day slots are always offered, with no time check.
					list.add(timesbegin[i]);//将“11:30”-“12:30”格式的时间添加到list中
					listend.add(timesend[i]);
				}
			}
			dialog.show();
			break;
		case R.id.ord_selectaddress:
			// The address picker receives the delivery type. Its choice comes back under request
			// code 3.
			Intent it = new Intent(this,PaySelectAddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_id", user_id);
			bundle.putString("us", us);
			bundle.putString("type", type);
			it.putExtras(bundle);
			startActivityForResult(it, 3);
			break;
		case R.id.timesure:
			//根据选中项计算预约时间段
			if (timeexpect.getCurrentItem() == 0) {
				ord_expecttime.setText("40分钟内送达");
				btime = 0;
				etime = 0;
				is_appoint = "0";
			}else{
				// A today slot is parsed against today's date, for both its start and its end.
				if (!list.get(timeexpect.getCurrentItem()-1).contains("明天")) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
					Date date = new Date();
					
					String time = ""+ft.format(date)+"!"+list.get(timeexpect.getCurrentItem()-1);
					time = time.replace("!", " ");//将!替换为空格
					
					String endtime = ""+ft.format(date)+"!"+listend.get(timeexpect.getCurrentItem()-1);
					endtime = endtime.replace("!", " ");//将!替换为空格
					
					Date dt;
					Date et;
					try {
						dt = format.parse(time);
						et = format.parse(endtime);
						btime=dt.getTime()/1000;//转换为时间戳（除以1000以为转换为秒数据的时间戳，long类型）
						etime=et.getTime()/1000;
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
					Date date = new Date();
					// Moves the date forward one day. "明天" is then stripped from the begin string,
					// while the end string needs no stripping. Example: choosing "明天 14:30" gives
					// tomorrow 14:30 and 15:30 as btime and etime.
					date.setDate(date.getDate()+1);//设置为次日（对天数+1）
					String time = ""+ft.format(date)+"!"+list.get(timeexpect.getCurrentItem()-1).replace("明天", "");
					time = time.replace("!", " ");//将!替换为空格
					
					String endtime = ""+ft.format(date)+"!"+listend.get(timeexpect.getCurrentItem()-1);
					endtime = endtime.replace("!", " ");//将!替换为空格
					
					Date dt;
					Date et;
					try {
						dt = format.parse(time);
						et = format.parse(endtime);
						btime=dt.getTime()/1000;//转换为时间戳（除以1000以为转换为秒数据的时间戳，long类型）
						etime=et.getTime()/1000;
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// The label shows "begin-end", for example "13:30-14:30", or the 明天-prefixed begin
				// for next-day slots.
				ord_expecttime.setText(""+list.get(timeexpect.getCurrentItem()-1)+"-"+listend.get(timeexpect.getCurrentItem()-1));//显示预约时间
				is_appoint = "1";
			}
			ord_expecttime.setBackground(null);
			ord_expecttime.setTextColor(Color.rgb(160, 160, 160));//160,160,160
			dialog.dismiss();
			Log.i("timesquare position", ""+btime+etime+":"+timeexpect.getCurrentItem()+t);
			break;
		}
	}
	/**
	 * 重置订单金额
	 */
	private void minus_select(String which){
		// Sends the whole current selection plus which field changed, serialized by
		// Sminus_select.toString() into the single form parameter "s".
		String url = Domain.DOMAIN + "payapp/minus_select";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Sminus_select ss = new Sminus_select();
		//服务器传递参数
		ss.setUserid(user_id);
		ss.setUs(us);
		ss.setCard_id(pl.getCard().getId());
		ss.setCoupon_id(coupon_id);
		ss.setIs_score(is_score);
		ss.setIs_virtual(is_virtual);
		ss.setShop_id(shop_id);
		ss.setType(type);
		ss.setWhich(which);//coupon，card，points，virtual中哪一项发生变化
		ss.setGoods_ids(goods_ids);
		params.put("s", ss.toString());
		Log.i("params",ss.toString());
		client.post(url, params, new JsonHttpResponseHandler(){
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("minus_select", response.toString());
				try {
					boolean status = response.getBoolean("status");
					// On success the server's card and coupon replace the local ones, so later
					// minus_select calls and commitOrder send the server's choices. An id of "-1"
					// in either object is shown as "未使用".
					if (status) {
						allprice = response.getString("sum");
						ord_endallprice.setText(allprice);
						
						JSONObject card = response.getJSONObject("card_id");
						String card_id = card.getString("id");
						pl.getCard().setId(card_id);
						if (card_id.equals("-1")) {
							ord_cardinfo.setText("未使用");
						}else{
							ord_cardinfo.setText(card.getString("card_name"));
						}
						JSONObject coupon = response.getJSONObject("coupon_id");
						coupon_id = coupon.getString("id");
						if (coupon_id.equals("-1")) {
							ord_couponinfo.setText("未使用");
						}else{
							ord_couponinfo.setText(coupon.getString("coupon_name"));
						}
						
						String msg = response.getString("msg");
						// A non-empty msg is shown as a toast even on success.
						if (msg != null && !msg.equals("")) {
							Toast.makeText(CommitOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}else{
						String msg = response.getString("msg");
						// On failure only the dialog is shown. The total, card and coupon on
						// screen keep their previous values.
						if (msg != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(CommitOrderActivity.this);
							// Dismissing the message unchecks the 猫币 box when that option was
							// changed, else the points box. If the box was checked, its listener
							// then sets its flag to "-1" and sends another request.
							builder.setMessage(msg).setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialogInterface) {
									if (which.equals("virtual")) {
										ord_virtualselect.setChecked(false);
									}else{
										ord_scorefselect.setChecked(false);
									}
								}
							}).create().show();
						}
					}
				} catch (Exception e) {
					// A missing key or malformed reply is only printed, so the screen keeps
					// whatever it showed before.
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	/**
	 * 提交订单
	 */
	private void commitOrder(String bz){
		// The request carries the cart arrays, the current discounts, the note, the address, the
		// appointment and the hb notes, serialized into parameter "s".
		String url = Domain.DOMAIN + "payapp/generate_order";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		ScommitOrder sc = new ScommitOrder();
		sc.setUserid(user_id);
		sc.setUs(us);
		sc.setShop_id(shop_id);	
		sc.setGoods_ids(goods_ids);
		sc.setNums(nums);	
		sc.setPrices(prices);
		sc.setMoneys(moneys);
		sc.setCard_id(pl.getCard().getId());
		sc.setCoupon_id(coupon_id);
		sc.setIs_score(is_score);
		sc.setIs_virtual(is_virtual);
		sc.setBz(bz);
		// isyun is always sent as "2" from this screen.
		sc.setIsyun("2");
		sc.setType(type);
		// The address id is sent only when pl has an address object. Its value may be "-1" if none
		// was chosen.
		if (pl.getAddr() != null) {
			sc.setAddr_id(pl.getAddr().getId());
		}
		// If the slot dialog was never confirmed, is_appoint is "-1" and both times are 0.
		sc.setIs_appoint(is_appoint);
		sc.setAppoint_begin(btime);
		sc.setAppoint_end(etime);
		// The two notes are joined as "note1|note2". A note whose box is not ticked is empty.
		sc.setHb_bz(hb_bz1+"|"+hb_bz2);
		sc.setHb_count(hb_count+"");
		params.put("s", sc.toString());
		Log.i("params",sc.toString());
		client.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("commitorder", response.toString());
					try {
						String status = response.getString("status");
						// status is read as text. "true" opens PayActivity with the latest
						// allprice and the server's pid, "false" toasts msg, and "2" opens
						// PayCompActivity with the returned scores. Any other value does nothing.
						if(status.equals("true")){
							Intent intent = new Intent(CommitOrderActivity.this,PayActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("user_id", user_id);
							bundle.putString("us", us);
							bundle.putString("allprice", allprice);
							bundle.putDouble("x", x);
							bundle.putDouble("y", y);
							bundle.putString("remaining_money", pl.getUser().getRemaining_money());
							bundle.putInt("pid", response.getInt("pid"));
							intent.putExtras(bundle);
							startActivity(intent);
							// finish removes this screen, so going back from the payment screen
							// does not return to the filled-in order.
							finish();
						}else if(status.equals("false")){
							String msg = response.getString("msg");
							Toast.makeText(CommitOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
						}else if(status.equals("2")){
							String hb_score = response.getString("hb_score");
							String dj_score = response.getString("dj_score");
							Intent intent = new Intent(CommitOrderActivity.this,PayCompActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("user_id", user_id);
							bundle.putString("us", us);
							bundle.putString("hb_score", hb_score);
							bundle.putString("pay_score", dj_score);
							bundle.putDouble("x", x);
							bundle.putDouble("y", y);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("commitorder", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	/*接收优惠卷、购物卡、地址*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch needs both the request code and the matching result code, so a picker that
		// closes with any other result code changes nothing.
		if(requestCode == 1 && resultCode == 1){
			coupon_id = data.getStringExtra("coupon_id");
			ord_couponinfo.setText(data.getStringExtra("coupon_name"));
			minus_select("coupon");
		}
		if(requestCode == 2 && resultCode == 2){
			// The card is stored on pl so that minus_select and commitOrder both send the new id.
			pl.getCard().setId(data.getStringExtra("card_id"));
			pl.getCard().setCard_name(data.getStringExtra("card_name"));
			ord_cardinfo.setText(data.getStringExtra("card_name"));
			minus_select("card");
		}
		if(requestCode == 3 && resultCode == 3){
			address = data.getStringExtra("address");
			addressid = data.getStringExtra("id");
			// Replaces pl's address with one built from the id alone. commitOrder reads only that
			// id, while the name, phone and address text are kept in fields for display.
			pl.setAddr(new Paylist.Addr(addressid));
			lxname = data.getStringExtra("lx_name");
			lxtel = data.getStringExtra("tel");
			ord_ordaddress.setText(address);//显示送达地址 地址
			ord_userinfo.setText(lxname+"-"+lxtel);//显示送达地址 用户名-电话
			ord_layoutaddress.setVisibility(View.VISIBLE);
			layout_visi.setVisibility(View.GONE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Wheel adapter for delivery times. Row 0 is always the fixed "40分钟内送达" entry, and row i for i
	 * > 0 shows list.get(i-1) and listend.get(i-1), so wheel positions are one ahead of the list
	 * indexes and the wheel has list.size() + 1 rows.
	 */
	private class TimeAdapter extends AbstractWheelTextAdapter{

		protected TimeAdapter(Context context) {
			// Item layout item_timeselectyy holds both a begin and an end text view, and getItem
			// fills them directly.
			super(context, R.layout.item_timeselectyy, 0);
			setItemTextResource(R.id.begintime);
			setItemTextResource(R.id.endtime);
		}

		@Override
		public int getItemsCount() {
			return list.size() + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Row texts are set in getItem below, not through this hook.
			return null;
		}
		
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
	        View view = super.getItem(index, convertView, parent);
	        TextView timebegin = (TextView)view.findViewById(R.id.begintime);
	        TextView timeend = (TextView)view.findViewById(R.id.endtime);
			// Row 0 sets only the begin field with the fixed 40-minute text. The other rows show
			// the begin with a trailing "-" next to the end.
			if (index == 0) {
				timebegin.setText("40分钟内送达");
			}else{
				timebegin.setText(list.get(index-1)+"-");
				timeend.setText(listend.get(index-1));
			}
	        return view;
	    }
		
	}
}
