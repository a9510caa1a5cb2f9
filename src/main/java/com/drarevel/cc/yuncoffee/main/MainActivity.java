/*
 * Builds the app's main screen: a bottom tab bar that swaps fragments into R.id.home_layout, a
 * left sliding menu of account shortcuts, and a popup that picks an order type before the shop
 * fragment is shown. The int flag records which tab is showing (0 home, 1 find, 2 yun-coffee, 3
 * cart, 4 mine), and every switch path both checks and sets it, so tapping the current tab again
 * rebuilds nothing. The session values us and user_id come from the launch intent or from
 * onNewIntent and are copied into every fragment bundle and activity intent. onResume fires
 * asynchronous HTTP posts whose callbacks fill account, balance, contribution, the coupon lists
 * and the static cart snapshot, which later clicks forward to other screens. Six broadcast
 * receivers registered in onCreate let other screens close this activity, switch tabs or refresh
 * data, and onDestroy unregisters them.
 */
package com.drarevel.cc.yuncoffee.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.Account;
import com.drarevel.cc.JavaBean.Balance;
import com.drarevel.cc.JavaBean.Contribution;
import com.drarevel.cc.JavaBean.CouponOff;
import com.drarevel.cc.JavaBean.CouponOn;
import com.drarevel.cc.JavaBean.ShoppingcartGoods;
import com.drarevel.cc.Request.SUsUserId;
import com.drarevel.cc.Request.SpersonalInfo;
import com.drarevel.cc.Request.Token;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.CircleImageView;
import com.drarevel.cc.yuncoffee.VipGrideActivity;
import com.drarevel.cc.yuncoffee.balance.BalanceActivity;
import com.drarevel.cc.yuncoffee.coupon.CouponActivity;
import com.drarevel.cc.yuncoffee.integral.IntegrationActivity;
import com.drarevel.cc.yuncoffee.location.ZitiActivity;
import com.drarevel.cc.yuncoffee.login.LoginCfmVipActivity;
import com.drarevel.cc.yuncoffee.mall.Shoppingcart;
import com.drarevel.cc.yuncoffee.myorders.MyOrderActivity;
import com.drarevel.cc.yuncoffee.personal.PersonalInfoActivity;
import com.drarevel.cc.yuncoffee.vip.VipActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zhangphil.iosdialog.widget.ActionSheetDialog;
import com.drarevel.cc.yuncoffee.Util.Domain;

/**
 * The public static fields can be read and written from other classes without a reference to this
 * activity; slidingmune(), init() and initPop() reassign them each time onCreate runs, so they
 * always point at the views of the most recently created instance.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private LinearLayout id_home_homepage, id_home_mine;
	private FrameLayout id_home_shopcrat;
	public static FrameLayout yunCoffee;
	private ImageView img_homepage, img_find, img_shopcat, img_mine, img_yuncoffee;
	public static TextView goods_cart_num;
	public static RelativeLayout main_tab;
	private TextView txt_homepage, txt_find, txt_shopcat, txt_mine, txt_yuncoffee, cb_vip, cb_username;
	private CircleImageView cb_touxiang;
	public static View cb_personal, cb_balance, cb_vipCard, cb_integral, cb_coupons, cb_myOrders;
	public ImageLoader imageLoader;
	private int onClickColor, notClickColor;
	/**
	 * Both start at 0 and are overwritten on every onNewIntent, latitude from the extra "x" and
	 * longitude from "y", then passed to HomeYunCoffeeFragment by changeShopFragment().
	 */
	public static double longitude = 0, latitude = 0;
	/**
	 * Current tab index: 0 home, 1 find, 2 yun-coffee popup, 3 cart, 4 mine. It starts at 0, and
	 * onResume, onKeyDown and onNewIntent read it to decide which fragment to rebuild or how Back
	 * behaves.
	 */
	private int flag;
	/**
	 * Defaults to 1 and is replaced by the "is_gps" extra of each new intent, falling back to 1
	 * when that extra is absent.
	 */
	public static int is_gps = 1;
	public static String shopname;
	private PopupWindow popupWindow;
	public static TextView type_waimai, type_qingke, type_ziti;
	public static int clickIndex = 5;
	/**
	 * Set to 0 by type_waimai, 1 by type_qingke, 2 by type_ziti or 0 by the "Fragment" broadcast;
	 * forwarded as "order_type" to the shop fragment and ZitiActivity and as "type" to the cart
	 * fragment.
	 */
	private int order_type;
	/**
	 * Both stay null when the activity starts without extras; us == null is the logged-out state,
	 * in which the cart tab, mine tab and self-pickup option show a login prompt and the sliding
	 * menu stays disabled.
	 */
	private String us, user_id;
	private LoadingFragment loadingFragment;
	private HomePageFragment pageFragment;
	private HomeFindFragment findFragment;
	private HomeShoppingFragment shoppingFragment;
	private HomeMineFragment mineFragment;
	private HomeYunCoffeeFragment yunCoffeefragment;
	/**
	 * Obtained once while the activity is constructed and reused for every fragment transaction
	 * this class begins.
	 */
	private FragmentManager manager = getSupportFragmentManager();
	public static SlidingMenu menu;
	private Account account;
	private Balance balance;
	private Contribution contribution;
	private ArrayList<CouponOn> list_couponOn;
	private ArrayList<CouponOff> list_couponOff;
	/**
	 * Stay null until the first successful coupon response; they are forwarded as strings to
	 * HomeMineFragment and CouponActivity.
	 */
	private String onCount, offCount;
	private Shoppingcart shoppingcart;
	private ExistBroadcast existBroadcast;
	private ChangeFragmentBroadcast changeBroadcast;
	private CartBroadcast cartBroadcast;
	private ReadBroadcast readBroadcast;
	private ChangeToFindBroadcast changeToFindBroadcast;
	private ChangeToHomeBroadcast changeToHomeBroadcast;
	/**
	 * Taken from the "isLocated" extra of each new intent, cleared when the order type changes
	 * away from 2, and forwarded to HomeYunCoffeeFragment.
	 */
	private boolean isLocated = false;
	/**
	 * Static cart snapshot written by cart() and changeTocart(); total decides whether the cart
	 * tab shows the empty-cart fragment (0) or the Shoppingcart list.
	 */
	public static String sum, shop_name, shop_id;
	public static int total;
	public static ArrayList<ShoppingcartGoods> shoppingcartGoods = new ArrayList<ShoppingcartGoods>();
	public static LinearLayout id_home_find;
	// 倒计时
	public static CountDownTimer countDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The steps below run in a fixed order: init() must run before setDefaultFragment(), which
		// reads the tab icons, label colours, us and user_id that init() sets; the loading
		// fragment committed first is replaced by the home page in the same pass, because both
		// transactions are applied in commit order.
		setContentView(R.layout.activity_main);
		// 记录第一次登陆的临时标志
		writeFlag();
		// 侧滑菜单
		slidingmune();
		// 加载图标
		setLoadingFragment();
		// 初始化控件
		init();
		// 设置菜单
		initPop();
		// 设置默认的Fragment
		setDefaultFragment();
		// 给底部按钮设置监听
		event();
		// 注册消息广播（结束）
		IntentFilter existFilter = new IntentFilter();
		// Each action string must match exactly what other screens broadcast; the receivers are
		// tied to this activity's context and live only until onDestroy unregisters them.
		existFilter.addAction("MainExist");
		// "MainExist" closes this activity.
		existBroadcast = new ExistBroadcast();
		registerReceiver(existBroadcast, existFilter);
		// 注册跳转页面广播
		IntentFilter changeFilter = new IntentFilter();
		// "Fragment" opens the shop fragment for order type 0.
		changeFilter.addAction("Fragment");
		changeBroadcast = new ChangeFragmentBroadcast();
		registerReceiver(changeBroadcast, changeFilter);
		// 注册读取个人资料信息广播
		IntentFilter readFilter = new IntentFilter();
		// "read" reloads the profile shown in the menu header.
		readFilter.addAction("read");
		readBroadcast = new ReadBroadcast();
		registerReceiver(readBroadcast, readFilter);
		// 设置购物车数量
		IntentFilter cartFilter = new IntentFilter();
		// "cart" refreshes the cart badge and the static cart snapshot.
		cartFilter.addAction("cart");
		cartBroadcast = new CartBroadcast();
		registerReceiver(cartBroadcast, cartFilter);
		// 注册转到视图页面广播
		IntentFilter changeToFindFilter = new IntentFilter();
		// "find" opens the find tab at the index carried in the intent.
		changeToFindFilter.addAction("find");
		changeToFindBroadcast = new ChangeToFindBroadcast();
		registerReceiver(changeToFindBroadcast, changeToFindFilter);
		// 注册调转至首页广播
		IntentFilter changeToHomeFilter = new IntentFilter();
		// "home" returns to the home tab.
		changeToHomeFilter.addAction("home");
		changeToHomeBroadcast = new ChangeToHomeBroadcast();
		registerReceiver(changeToHomeBroadcast, changeToHomeFilter);
	}

	// 侧滑菜单
	private void slidingmune() {
		// Sliding starts disabled and is switched on in onResume only once us is non-null, so a
		// logged-out user cannot open the menu.
		menu = new SlidingMenu(this);
		// 不侧拉
		menu.setSlidingEnabled(false);
		menu.setMode(SlidingMenu.LEFT);// 从左拉
		// With TOUCHMODE_NONE the content area does not start a drag, so once sliding is enabled
		// the menu must be opened from code elsewhere.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);// 内容区域不响应拖动
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Multiplying before dividing keeps the integer result exact, e.g. a 1080 px wide display
		// gives 1080 * 4 / 5 = 864 px; writing 4 / 5 first would give 0.
		menu.setBehindWidth(width * 4 / 5);// 侧滑出来的布局宽度
		menu.setFadeDegree(0.35f);// 颜色渐变
		LayoutInflater.from(this).inflate(R.layout.layout_cb, null);
		menu.setMenu(R.layout.layout_cb);

		// 菜单打开时从0.75倍缩放到原始大小
		menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Maps percentOpen 0..1 onto a scale of 0.75..1.0, e.g. half open gives 0.5 * 0.25
				// + 0.75 = 0.875, applied around the canvas centre.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		});

		// Once the menu is attached, the views of R.layout.layout_cb belong to this window, which
		// is why the findViewById lookups for the cb_ views come after this call.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);// 附加到Activity
		cb_vip = (TextView) findViewById(R.id.cb_vip);
		cb_username = (TextView) findViewById(R.id.cb_username);
		cb_personal = findViewById(R.id.cb_personal);
		cb_balance = findViewById(R.id.cb_balance);
		cb_vipCard = findViewById(R.id.cb_vipCard);
		cb_integral = findViewById(R.id.cb_integral);
		cb_coupons = findViewById(R.id.cb_coupons);
		cb_myOrders = findViewById(R.id.cb_myOrders);
		cb_touxiang = (CircleImageView) findViewById(R.id.cb_touxiang);
		cb_personal.setOnClickListener(this);
		cb_balance.setOnClickListener(this);
		cb_vipCard.setOnClickListener(this);
		cb_integral.setOnClickListener(this);
		cb_coupons.setOnClickListener(this);
		cb_myOrders.setOnClickListener(this);
		cb_vip.setOnClickListener(this);
	}

	/**
	 * Shows LoadingFragment under the tag "loadingFragment"; commitAllowingStateLoss does not
	 * throw if the state is already saved, but the change can be lost if the activity is later
	 * restored.
	 */
	private void setLoadingFragment() {
		FragmentTransaction transaction = manager.beginTransaction();
		loadingFragment = new LoadingFragment();
		transaction.replace(R.id.home_layout, loadingFragment, "loadingFragment");
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Writes "first" = "true" to the private "first" preferences on every onCreate; commit()
	 * writes synchronously before returning.
	 */
	private void writeFlag() {
		SharedPreferences shared = getSharedPreferences("first", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("first", "true");
		editor.commit();
	}

	/**
	 * Unlike the home branch of onClick, this does not check flag first and adds no tag; it always
	 * rebuilds HomePageFragment with the current, possibly null, us and user_id and highlights the
	 * home tab.
	 */
	private void setDefaultFragment() {
		FragmentTransaction transaction = manager.beginTransaction();
		pageFragment = new HomePageFragment();
		Bundle b = new Bundle();
		b.putString("user_id", user_id);
		b.putString("us", us);
		pageFragment.setArguments(b);
		transaction.replace(R.id.home_layout, pageFragment);
		flag = 0;
		transaction.commitAllowingStateLoss();
		img_homepage.setImageResource(R.drawable.pic_homeb);
		img_find.setImageResource(R.drawable.pic_finda);
		img_shopcat.setImageResource(R.drawable.pic_shopcarta);
		img_mine.setImageResource(R.drawable.pic_minea);
		img_yuncoffee.setImageResource(R.drawable.pic_ycfa);
		txt_homepage.setTextColor(onClickColor);
		txt_find.setTextColor(notClickColor);
		txt_shopcat.setTextColor(notClickColor);
		txt_mine.setTextColor(notClickColor);
		txt_yuncoffee.setTextColor(notClickColor);
	}

	// 初始化控件
	private void init() {
		// Green labels the selected tab and grey labels all the others; every tab switch sets all
		// five label colours so exactly one is highlighted.
		onClickColor = Color.rgb(188, 213, 25);
		notClickColor = Color.rgb(136, 136, 136);
		list_couponOn = new ArrayList<CouponOn>();
		list_couponOff = new ArrayList<CouponOff>();
		// Without extras, us and user_id keep their null defaults and the screen starts in the
		// logged-out state.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			us = getIntent().getExtras().getString("us");
			user_id = getIntent().getExtras().getString("user_id");
		}
		account = new Account();
		balance = new Balance();
		contribution = new Contribution();
		id_home_homepage = (LinearLayout) findViewById(R.id.id_home_homepage);
		id_home_find = (LinearLayout) findViewById(R.id.id_home_find);
		yunCoffee = (FrameLayout) findViewById(R.id.yunCoffee);
		main_tab = (RelativeLayout) findViewById(R.id.main_tab);
		id_home_shopcrat = (FrameLayout) findViewById(R.id.id_home_shopcat);
		id_home_mine = (LinearLayout) findViewById(R.id.id_home_mine);
		img_homepage = (ImageView) findViewById(R.id.img_homepage);
		img_find = (ImageView) findViewById(R.id.img_find);
		img_shopcat = (ImageView) findViewById(R.id.img_shopcat);
		img_mine = (ImageView) findViewById(R.id.img_mine);
		img_yuncoffee = (ImageView) findViewById(R.id.img_yuncoffee);
		txt_homepage = (TextView) findViewById(R.id.txt_homepage);
		txt_find = (TextView) findViewById(R.id.txt_find);
		txt_shopcat = (TextView) findViewById(R.id.txt_shopcat);
		txt_mine = (TextView) findViewById(R.id.txt_mine);
		txt_yuncoffee = (TextView) findViewById(R.id.txt_yuncoffee);
		goods_cart_num = (TextView) findViewById(R.id.goods_cart_num);
		// The cart badge hides itself only when its text is exactly "0"; any other text, including
		// an empty string, makes it visible, and both callbacks apply the same rule.
		goods_cart_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().equals("0")) {
					goods_cart_num.setVisibility(View.GONE);
				} else {
					goods_cart_num.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				if (edt.toString().equals("0")) {
					goods_cart_num.setVisibility(View.GONE);
				} else {
					goods_cart_num.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 给底部按钮设置单击监听事件
	private void event() {
		// The five tab views share this activity as their click listener, and onClick tells them
		// apart by view id.
		id_home_homepage.setOnClickListener(this);
		id_home_find.setOnClickListener(this);
		id_home_shopcrat.setOnClickListener(this);
		id_home_mine.setOnClickListener(this);
		yunCoffee.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One transaction is begun for every click and committed at the end whichever case ran;
		// the cases that start activities or only show a popup leave it empty.
		FragmentTransaction transaction = manager.beginTransaction();
		switch (v.getId()) {
		case R.id.id_home_homepage:// 首页
			// Rebuilds the home fragment only when another tab is showing, so repeated taps keep
			// the existing instance.
			if (flag != 0) {
				pageFragment = new HomePageFragment();
				Bundle b = new Bundle();
				b.putString("user_id", user_id);
				b.putString("us", us);
				pageFragment.setArguments(b);
				img_homepage.setImageResource(R.drawable.pic_homeb);
				img_find.setImageResource(R.drawable.pic_finda);
				img_shopcat.setImageResource(R.drawable.pic_shopcarta);
				img_mine.setImageResource(R.drawable.pic_minea);
				img_yuncoffee.setImageResource(R.drawable.pic_ycfa);
				txt_homepage.setTextColor(onClickColor);
				txt_find.setTextColor(notClickColor);
				txt_shopcat.setTextColor(notClickColor);
				txt_mine.setTextColor(notClickColor);
				txt_yuncoffee.setTextColor(notClickColor);
				transaction.replace(R.id.home_layout, pageFragment, "pageFragment");
				flag = 0;
			}
			break;
		case R.id.id_home_find:// 视图
			if (flag != 1) {
				// Index 5 is the value that means "opened from the tab bar", so changeToFind
				// leaves isFromHomePage unset.
				changeToFind(5);
			}
			break;
		case R.id.id_home_shopcat:// 购物车
			// A null us means no login, so the cart tab offers a login prompt that opens
			// LoginCfmVipActivity instead of switching.
			if (us != null) {
				if (flag != 3) {
					shoppingFragment = new HomeShoppingFragment();
					shoppingcart = new Shoppingcart();
					Bundle b = new Bundle();
					b.putString("user_id", user_id);
					b.putString("us", us);
					b.putInt("type", order_type);
					shoppingcart.setArguments(b);
					img_homepage.setImageResource(R.drawable.pic_homea);
					img_find.setImageResource(R.drawable.pic_finda);
					img_shopcat.setImageResource(R.drawable.pic_shopcartb);
					img_mine.setImageResource(R.drawable.pic_minea);
					img_yuncoffee.setImageResource(R.drawable.pic_ycfa);
					txt_homepage.setTextColor(notClickColor);
					txt_find.setTextColor(notClickColor);
					txt_shopcat.setTextColor(onClickColor);
					txt_mine.setTextColor(notClickColor);
					txt_yuncoffee.setTextColor(notClickColor);
					// total comes from the last cart response; 0 shows the empty-cart
					// HomeShoppingFragment, and any other value shows Shoppingcart, the only one
					// of the two given the user and order type bundle.
					if (total == 0) {
						transaction.replace(R.id.home_layout, shoppingFragment, "shoppingFragment");
					} else {
						transaction.replace(R.id.home_layout, shoppingcart, "shoppingcart");
					}
					flag = 3;
				}
			} else {
				new ActionSheetDialog(this).builder().setTitle("您还未登录，请先登录！")
						.addSheetItem("马上去登录", ActionSheetDialog.SheetItemColor.Black,
								new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(MainActivity.this, LoginCfmVipActivity.class);
								startActivity(intent);
							}
						}).show();
			}

			break;
		case R.id.id_home_mine:// 我的
			if (us != null) {
				// HomeMineFragment receives whatever the onResume requests have stored so far, so
				// values still null or lists still empty are passed as they are.
				if (flag != 4) {
					mineFragment = new HomeMineFragment();
					Bundle b = new Bundle();
					b.putString("user_id", user_id);
					b.putString("us", us);
					b.putSerializable("account", account);
					b.putSerializable("balance", balance);
					b.putSerializable("contribution", contribution);
					b.putString("onCount", onCount);
					b.putString("offCount", offCount);
					b.putSerializable("list_couponOn", list_couponOn);
					b.putSerializable("list_couponOff", list_couponOff);
					mineFragment.setArguments(b);
					img_homepage.setImageResource(R.drawable.pic_homea);
					img_find.setImageResource(R.drawable.pic_finda);
					img_shopcat.setImageResource(R.drawable.pic_shopcarta);
					img_mine.setImageResource(R.drawable.pic_mineb);
					img_yuncoffee.setImageResource(R.drawable.pic_ycfa);
					txt_homepage.setTextColor(notClickColor);
					txt_find.setTextColor(notClickColor);
					txt_shopcat.setTextColor(notClickColor);
					txt_mine.setTextColor(onClickColor);
					txt_yuncoffee.setTextColor(notClickColor);
					transaction.replace(R.id.home_layout, mineFragment, "mineFragment");
					flag = 4;
				}
			} else {
				new ActionSheetDialog(this).builder().setTitle("您还未登录，请先登录！")
						.addSheetItem("马上去登录", ActionSheetDialog.SheetItemColor.Black,
								new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(MainActivity.this, LoginCfmVipActivity.class);
								startActivity(intent);

							}
						}).show();
			}
			break;
		case R.id.yunCoffee:// 云咖啡及其弹出菜单
			// Icons change only when the yun-coffee tab is not already selected, but the
			// order-type popup below opens on every tap; the shop fragment itself is swapped only
			// after the user picks an order type.
			if (flag != 2) {
				img_homepage.setImageResource(R.drawable.pic_homea);
				img_find.setImageResource(R.drawable.pic_finda);
				img_shopcat.setImageResource(R.drawable.pic_shopcarta);
				img_mine.setImageResource(R.drawable.pic_minea);
				img_yuncoffee.setImageResource(R.drawable.pic_ykfb);
				txt_homepage.setTextColor(notClickColor);
				txt_find.setTextColor(notClickColor);
				txt_shopcat.setTextColor(notClickColor);
				txt_mine.setTextColor(notClickColor);
				txt_yuncoffee.setTextColor(onClickColor);
			}
			// Anchors the popup to the bottom of the window, lifted by the tab view's height so it
			// sits above the tab bar.
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, v.getHeight());
			// flag becomes 2 before any order type is chosen, so onNewIntent and onResume already
			// treat this tab as current even if the popup is dismissed.
			flag = 2;
			break;
		case R.id.cb_vip:
			Intent intentVipGride = new Intent(MainActivity.this, VipGrideActivity.class);
			Bundle bundleVipGride = new Bundle();
			bundleVipGride.putString("user_id", user_id);
			bundleVipGride.putString("us", us);
			intentVipGride.putExtras(bundleVipGride);
			startActivity(intentVipGride);
			break;
		case R.id.cb_personal:// 个人信息
			Intent intentPerson = new Intent(MainActivity.this, PersonalInfoActivity.class);
			Bundle bundlePerson = new Bundle();
			bundlePerson.putSerializable("account", account);
			bundlePerson.putString("us", us);
			bundlePerson.putString("user_id", user_id);
			intentPerson.putExtras(bundlePerson);
			startActivity(intentPerson);
			break;
		case R.id.cb_balance:// 账户余额
			Intent intentBalance = new Intent(MainActivity.this, BalanceActivity.class);
			Bundle bundleBalance = new Bundle();
			bundleBalance.putSerializable("account", account);
			bundleBalance.putString("us", us);
			bundleBalance.putString("user_id", user_id);
			bundleBalance.putSerializable("balance", balance);
			intentBalance.putExtras(bundleBalance);
			startActivity(intentBalance);
			break;
		case R.id.cb_vipCard:// VIP会员卡
			Intent intentVip = new Intent(MainActivity.this, VipActivity.class);
			Bundle bundleVip = new Bundle();
			bundleVip.putString("user_id", user_id);
			bundleVip.putString("us", us);
			intentVip.putExtras(bundleVip);
			startActivity(intentVip);
			break;
		case R.id.cb_integral:// 我的积分
			Intent intentIntegral = new Intent(MainActivity.this, IntegrationActivity.class);
			Bundle bundleIntegral = new Bundle();
			bundleIntegral.putSerializable("account", account);
			bundleIntegral.putString("us", us);
			bundleIntegral.putString("user_id", user_id);
			bundleIntegral.putSerializable("balance", balance);
			intentIntegral.putExtras(bundleIntegral);
			startActivity(intentIntegral);
			break;
		case R.id.cb_coupons:// 我的卡券
			Intent intentCoupons = new Intent(MainActivity.this, CouponActivity.class);
			Bundle bundleCoupons = new Bundle();
			bundleCoupons.putSerializable("account", account);
			bundleCoupons.putString("us", us);
			bundleCoupons.putString("user_id", user_id);
			bundleCoupons.putString("onCount", onCount);
			bundleCoupons.putString("offCount", offCount);
			bundleCoupons.putSerializable("list_couponOn", list_couponOn);
			bundleCoupons.putSerializable("list_couponOff", list_couponOff);
			intentCoupons.putExtras(bundleCoupons);
			startActivity(intentCoupons);
			break;
		case R.id.cb_myOrders:// 我的订单
			Intent intentMyOrders = new Intent(MainActivity.this, MyOrderActivity.class);
			Bundle bundleMyOrders = new Bundle();
			bundleMyOrders.putString("us", us);
			bundleMyOrders.putString("user_id", user_id);
			// Passes the remaining_money string last stored by gBalance().
			bundleMyOrders.putString("remaining_money", balance.getRemaining_money());
			intentMyOrders.putExtras(bundleMyOrders);
			startActivity(intentMyOrders);
			break;
		default:
			break;
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Every call builds a new HomeFindFragment; any index other than 5 also puts isFromHomePage =
	 * true into its arguments, e.g. a "find" broadcast with index 2 marks the fragment as opened
	 * from the home page.
	 */
	private void changeToFind(int index) {
		FragmentTransaction transaction = manager.beginTransaction();
		findFragment = new HomeFindFragment();
		Bundle b = new Bundle();
		b.putString("us", us);
		b.putInt("index", index);
		if (index != 5) {
			b.putBoolean("isFromHomePage", true);
		}
		findFragment.setArguments(b);
		img_homepage.setImageResource(R.drawable.pic_homea);
		img_find.setImageResource(R.drawable.pic_findb);
		img_shopcat.setImageResource(R.drawable.pic_shopcarta);
		img_mine.setImageResource(R.drawable.pic_minea);
		img_yuncoffee.setImageResource(R.drawable.pic_ycfa);
		txt_homepage.setTextColor(notClickColor);
		txt_find.setTextColor(onClickColor);
		txt_shopcat.setTextColor(notClickColor);
		txt_mine.setTextColor(notClickColor);
		txt_yuncoffee.setTextColor(notClickColor);
		transaction.replace(R.id.home_layout, findFragment, "findFragment");
		transaction.commitAllowingStateLoss();
		// flag is set after the commit is queued, so it records the find tab even before the
		// fragment is actually attached.
		flag = 1;
	}

	private void initPop() {
		// 设置PopupWindow的View
		View contentView = getLayoutInflater().inflate(R.layout.popupwindow, null);
		// Created not focusable and then switched to focusable; together with a background
		// drawable and outside touch, tapping outside the popup dismisses it.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		type_waimai = (TextView) contentView.findViewById(R.id.type_waimai);
		type_qingke = (TextView) contentView.findViewById(R.id.type_qingke);
		type_ziti = (TextView) contentView.findViewById(R.id.type_ziti);
		type_waimai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving self-pickup (order type 2) clears isLocated, so the shop fragment for
				// delivery or type 1 is built with isLocated false; switching between 0 and 1
				// keeps it.
				if (order_type == 2) {
					isLocated = false;
				}
				order_type = 0;
				changeShopFragment();
				popupWindow.dismiss();
			}
		});
		type_qingke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (order_type == 2) {
					isLocated = false;
				}
				order_type = 1;
				changeShopFragment();
				popupWindow.dismiss();
			}
		});
		type_ziti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Self-pickup needs a login; ZitiActivity gets the user id under the key "userid",
				// not "user_id" as used elsewhere, and order_type is set to 2 before the intent is
				// built.
				if (us != null) {
					order_type = 2;
					Intent it = new Intent(MainActivity.this, ZitiActivity.class);
					Bundle b = new Bundle();
					b.putString("userid", user_id);
					b.putString("us", us);
					b.putInt("order_type", order_type);
					it.putExtras(b);
					startActivity(it);
					popupWindow.dismiss();
				} else {
					new ActionSheetDialog(MainActivity.this).builder().setTitle("您还未登录，请先登录！")
							.addSheetItem("马上去登录", ActionSheetDialog.SheetItemColor.Black,
									new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent = new Intent(MainActivity.this, LoginCfmVipActivity.class);
									startActivity(intent);

								}
							}).show();
					// The popup is dismissed in both branches, so the login prompt is shown on its
					// own.
					popupWindow.dismiss();
				}

			}
		});
	}

	/**
	 * Always builds a fresh HomeYunCoffeeFragment from the current coordinates, order_type and
	 * isLocated; it does not touch the tab icons or flag, so callers set those themselves when
	 * needed.
	 */
	private void changeShopFragment() {
		FragmentTransaction transaction = manager.beginTransaction();
		yunCoffeefragment = new HomeYunCoffeeFragment();
		Bundle b = new Bundle();
		b.putString("user_id", user_id);
		b.putString("us", us);
		b.putDouble("latitude", latitude);
		b.putDouble("longitude", longitude);
		b.putInt("order_type", order_type);
		b.putBoolean("isLocated", isLocated);
		yunCoffeefragment.setArguments(b);
		transaction.replace(R.id.home_layout, yunCoffeefragment, "yunCoffeefragment");
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Posts the session as a single form field "s" holding the SUsUserId string and fills
	 * list_couponOn and onCount from the response.
	 */
	private void getCouponsOn() {
		String url = Domain.DOMAIN + "userapp/oncouponinfo";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SUsUserId suu = new SUsUserId();
		suu.setUs(us);
		suu.setUserid(user_id);
		params.put("s", suu.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("getCouponsOn", response.toString());
				// Clearing first stops repeated onResume calls from appending duplicates; if
				// parsing fails partway, the list keeps only the coupons read before the error,
				// and onCount may already be updated.
				list_couponOn.clear();
				try {
					onCount = response.getString("count");
					JSONArray list = response.getJSONArray("coupon");
					for (int i = 0; i < list.length(); i++) {
						JSONObject jobj = list.getJSONObject(i);
						CouponOn couponOn = new CouponOn();
						couponOn.setCoupon_id(jobj.getString("coupon_id"));
						couponOn.setCoupon_type(jobj.getString("coupon_type"));
						couponOn.setCoupon_name(jobj.getString("coupon_name"));
						couponOn.setId(jobj.getString("id"));
						couponOn.setEnd_date(jobj.getString("end_date"));
						couponOn.setType_name(jobj.getString("type_name"));
						couponOn.setMoney(jobj.getString("money"));
						list_couponOn.add(couponOn);
					}
					Log.i("Mian", list_couponOn.size() + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failed request only logs, leaving the previous list and count in place.
				Log.i("responseString", responseString);
			}
		});
	}

	/**
	 * Same request shape as getCouponsOn but for the offline coupon list, which has extra fields
	 * such as valid, pic_status, is_used and payment_id.
	 */
	private void getCouponsOff() {
		String url = Domain.DOMAIN + "userapp/offcouponinfo";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SUsUserId suu = new SUsUserId();
		suu.setUs(us);
		suu.setUserid(user_id);
		params.put("s", suu.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("getCouponsOff", response.toString());
				// Cleared before parsing for the same reason as list_couponOn; a parse error
				// leaves a partial list.
				list_couponOff.clear();
				try {
					offCount = response.getString("count");
					JSONArray list = response.getJSONArray("coupon");
					for (int i = 0; i < list.length(); i++) {
						JSONObject jobj = list.getJSONObject(i);
						CouponOff couponOff = new CouponOff();
						couponOff.setValid(jobj.getString("valid"));
						couponOff.setCoupon_id(jobj.getString("coupon_id"));
						couponOff.setCoupon_type(jobj.getString("coupon_type"));
						couponOff.setCoupon_name(jobj.getString("coupon_name"));
						couponOff.setId(jobj.getString("id"));
						couponOff.setPic_status(jobj.getString("pic_status"));
						couponOff.setIs_used(jobj.getString("is_used"));
						couponOff.setEnd_date(jobj.getString("end_date"));
						couponOff.setType_name(jobj.getString("type_name"));
						couponOff.setMoney(jobj.getString("money"));
						couponOff.setPayment_id(jobj.getString("payment_id"));
						list_couponOff.add(couponOff);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.i("responseString", responseString);
			}
		});
	}

	/**
	 * Loads profile data into account and contribution, then updates the menu header; called from
	 * onResume and the "read" broadcast.
	 */
	private void readPersonalInfo() {
		String url = Domain.DOMAIN + "mycenterapp/personal";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The token is built from the same module and action names that make up the request path.
		Token token = new Token("mycenterapp", "personal");
		SpersonalInfo si = new SpersonalInfo(token);
		si.setUserid(user_id);
		si.setUs(us);
		params.put("s", si.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("response", response.toString());
				try {
					// If a key is missing, JSONException stops the copying there: fields set
					// before the error keep the new values and later ones keep the old ones, and
					// the header update below still runs.
					JSONObject list = response.getJSONObject("list");
					account.setTags(list.getString("tags"));
					account.setEmail_status(list.getString("email_status"));
					account.setBirthday(list.getString("birthday"));
					account.setOccupation(list.getString("occupation"));
					account.setSex(list.getString("sex"));
					account.setIdentity_card(list.getString("identity_card"));
					account.setTel(list.getString("tel"));
					account.setRecommended_code(list.getString("recommended_code"));
					account.setPic_url(list.getString("pic_url"));
					account.setBirthday_ymd(list.getString("birthday_ymd"));
					account.setId(list.getString("id"));
					account.setUser_name(list.getString("user_name"));
					account.setBackground_pic(list.getString("background_pic"));
					account.setNationality(list.getString("nationality"));
					account.setEmail(list.getString("email"));
					account.setAge(list.getString("age"));
					account.setUser_id(list.getString("user_id"));
					JSONObject contributionList = response.getJSONObject("contribution");
					contribution.setGrade(contributionList.getInt("grade"));
					contribution.setGrade_per(contributionList.getInt("grade_per"));
					contribution.setGrade_times(contributionList.getInt("grade_times"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The avatar is loaded only for a non-null, non-empty pic_url; otherwise the image
				// view keeps whatever it showed before.
				if (!(account.getPic_url() == null) && !account.getPic_url().equals("")) {
					imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(account.getPic_url(), cb_touxiang);
				}
				cb_username.setText(account.getUser_name());
				// Formats the grade into the member label, e.g. grade 3 gives "M3" followed by the
				// level suffix.
				cb_vip.setText("M" + contribution.getGrade() + "级会员");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Only this request shows a toast on failure; the others just log.
				Toast.makeText(MainActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Fills balance with virtual_money, remaining_money and points, which are later forwarded to
	 * the balance, integral and order screens.
	 */
	private void gBalance() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Domain.DOMAIN + "cartapp/getscores";
		RequestParams params = new RequestParams();
		Token token = new Token("cartapp", "getscores");
		SpersonalInfo sp = new SpersonalInfo(token);
		sp.setUs(us);
		sp.setUserid(user_id);
		params.put("s", sp.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("response", response.toString());
				try {
					JSONObject score = response.getJSONObject("score");
					balance.setVirtual_money(score.getString("virtual_money"));
					balance.setRemaining_money(score.getString("remaining_money"));
					balance.setPoints(score.getString("points"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.i("responseString", responseString);
			}

		});
	}

	/**
	 * Runs on every return to this screen, so the five independent requests below repeat each time
	 * and their responses can arrive in any order.
	 */
	@Override
	protected void onResume() {
		// Sliding is enabled only once us is known; it is never disabled again here.
		if (us != null) {
			menu.setSlidingEnabled(true);
		}
		cart();
		readPersonalInfo();
		gBalance();
		getCouponsOn();
		getCouponsOff();
		// When the cart tab was showing, changeTocart refetches the cart and rebuilds the cart
		// fragment after the response arrives.
		if (flag == 3) {
			changeTocart();
		}

		super.onResume();
	}

	/**
	 * The deprecation suppression covers CookieSyncManager and the cookie removal calls used
	 * below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes session and stored web cookies when this activity is destroyed.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		CookieManager.getInstance().removeAllCookie();
		// All six receivers were registered in onCreate; unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, so this list must match
		// the registrations.
		unregisterReceiver(existBroadcast);
		unregisterReceiver(changeBroadcast);
		unregisterReceiver(readBroadcast);
		unregisterReceiver(cartBroadcast);
		unregisterReceiver(changeToFindBroadcast);
		unregisterReceiver(changeToHomeBroadcast);
	}

	/**
	 * Only the Back key is handled here; all other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On the find tab, Back first steps back through HomeFindFragment.found's history
			// while it can go back.
			if (flag == 1 && (HomeFindFragment.found != null && HomeFindFragment.found.canGoBack())) {
				HomeFindFragment.found.goBack();
			} else {
				// Otherwise the static HomeFindFragment.isFromHomePage decides: false sends the
				// task to the background, and true returns to the home tab; this check also runs
				// when a tab other than find is showing.
				if (!HomeFindFragment.isFromHomePage) {
					// Moves the whole task to the background rather than finishing this activity,
					// so its state and receivers stay alive.
					moveTaskToBack(true);
				} else {
					setDefaultFragment();
				}
			}
			break;

		default:
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * Handles "MainExist" by finishing this activity, which leads to onDestroy and the receiver
	 * cleanup.
	 */
	public class ExistBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainActivity.this.finish();
		}
	}

	/**
	 * Handles "read" by reloading the profile into the menu header.
	 */
	public class ReadBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			readPersonalInfo();
		}
	}

	/**
	 * Handles "Fragment": forces order type 0 and shows the shop fragment, without changing the
	 * tab icons or flag.
	 */
	public class ChangeFragmentBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			order_type = 0;
			changeShopFragment();
		}

	}

	public class ChangeToFindBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "index" extra falls back to 5, the same result as tapping the find tab.
			int index = intent.getIntExtra("index", 5);
			changeToFind(index);
		}

	}

	/**
	 * Handles "home" by rebuilding the home tab through setDefaultFragment.
	 */
	public class ChangeToHomeBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			setDefaultFragment();
		}

	}

	/**
	 * Same request and parsing as cart(), but after the response it always switches to the cart
	 * tab and sets flag to 3.
	 */
	private void changeTocart() {
		String url = Domain.DOMAIN + "Userapp/cartinfo";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SUsUserId suu = new SUsUserId();
		suu.setUs(us);
		suu.setUserid(user_id);
		params.put("s", suu.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("cart", response.toString());
				try {
					// A missing "status" key throws here and jumps to the catch, which shows a
					// toast but still falls through to the tab switch with the previous total.
					boolean status = response.getBoolean("status");
					if (status) {
						shoppingcartGoods.clear();
						sum = response.getString("sum");
						total = response.getInt("total");
						// The badge text feeds the TextWatcher in init(), e.g. a total of 0 gives
						// "0" and hides the badge.
						goods_cart_num.setText(total + "");
						shop_name = response.getString("shop_name");
						shop_id = response.getString("shop_id");
						JSONArray cart = response.getJSONArray("cart");
						for (int i = 0; i < cart.length(); i++) {
							ShoppingcartGoods good = new ShoppingcartGoods();
							good.setGoods_name(cart.getJSONObject(i).getString("goods_name"));
							good.setGoods_id(cart.getJSONObject(i).getString("goods_id"));
							good.setGg(cart.getJSONObject(i).getString("gg"));
							good.setIshb(cart.getJSONObject(i).getString("ishb"));
							good.setIshot(cart.getJSONObject(i).getString("ishot"));
							good.setNum(cart.getJSONObject(i).getString("num"));
							good.setMoney(cart.getJSONObject(i).getString("money"));
							good.setPrice(cart.getJSONObject(i).getDouble("price"));
							shoppingcartGoods.add(good);
						}
					} else {
						// A false status resets total to 0 and sum to "0.00" but leaves
						// shoppingcartGoods, shop_name and shop_id as they were.
						total = 0;
						sum = "0.00";
						goods_cart_num.setText(total + "");

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MainActivity.this, "购物车加载失败", Toast.LENGTH_SHORT).show();
				}
				FragmentTransaction transaction = manager.beginTransaction();
				shoppingFragment = new HomeShoppingFragment();
				shoppingcart = new Shoppingcart();
				Bundle b = new Bundle();
				b.putString("user_id", user_id);
				b.putString("us", us);
				b.putInt("type", order_type);
				shoppingcart.setArguments(b);
				img_homepage.setImageResource(R.drawable.pic_homea);
				img_find.setImageResource(R.drawable.pic_finda);
				img_shopcat.setImageResource(R.drawable.pic_shopcartb);
				img_mine.setImageResource(R.drawable.pic_minea);
				img_yuncoffee.setImageResource(R.drawable.pic_ycfa);
				txt_homepage.setTextColor(notClickColor);
				txt_find.setTextColor(notClickColor);
				txt_shopcat.setTextColor(onClickColor);
				txt_mine.setTextColor(notClickColor);
				txt_yuncoffee.setTextColor(notClickColor);
				// Uses the same rule as the cart tab click: total 0 picks the empty-cart fragment,
				// any other value picks Shoppingcart.
				if (total == 0) {
					transaction.replace(R.id.home_layout, shoppingFragment, "shoppingFragment");
				} else {
					transaction.replace(R.id.home_layout, shoppingcart, "shoppingcart");
				}
				transaction.commitAllowingStateLoss();
				flag = 3;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On failure the tab is not switched and only a log line is written.
				Log.i("responseString", responseString);
			}
		});
	}

	/**
	 * Receives results when this activity is brought back, e.g. from ZitiActivity or login; every
	 * new intent overwrites the location fields, so an intent without them resets coordinates to
	 * 0, isLocated to false and is_gps to 1.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		latitude = intent.getDoubleExtra("x", 0);
		longitude = intent.getDoubleExtra("y", 0);
		isLocated = intent.getBooleanExtra("isLocated", false);
		is_gps = intent.getIntExtra("is_gps", 1);

		// A cancelled self-pickup returns to the home tab before the session values below are
		// read.
		boolean zitiCancle = intent.getBooleanExtra("zitiCancle", false);
		if (zitiCancle) {
			setDefaultFragment();
		}
		// When extras exist, us and user_id are replaced, and a key that is absent from the bundle
		// becomes null.
		Bundle b = intent.getExtras();
		if (b != null) {
			us = b.getString("us");
			user_id = b.getString("user_id");
			// The checks below are independent, so more than one can fire: with flag 0 and
			// isLocated true, both the shop and home fragments are committed, and the home
			// replace, committed last, is what remains showing.
			if (flag == 2 || isLocated) {
				changeShopFragment();
			}
			if (flag == 1) {
				changeToFind(5);
			}
			// Same rebuild as the home branch of onClick, but it runs even though the home tab is
			// already selected, so the page picks up the new session values.
			if (flag == 0) {
				FragmentTransaction transaction = manager.beginTransaction();
				pageFragment = new HomePageFragment();
				Bundle bb = new Bundle();
				bb.putString("user_id", user_id);
				bb.putString("us", us);
				pageFragment.setArguments(bb);
				img_homepage.setImageResource(R.drawable.pic_homeb);
				img_find.setImageResource(R.drawable.pic_finda);
				img_shopcat.setImageResource(R.drawable.pic_shopcarta);
				img_mine.setImageResource(R.drawable.pic_minea);
				img_yuncoffee.setImageResource(R.drawable.pic_ycfa);
				txt_homepage.setTextColor(onClickColor);
				txt_find.setTextColor(notClickColor);
				txt_shopcat.setTextColor(notClickColor);
				txt_mine.setTextColor(notClickColor);
				txt_yuncoffee.setTextColor(notClickColor);
				transaction.replace(R.id.home_layout, pageFragment, "pageFragment");
				transaction.commitAllowingStateLoss();
			}
		}
		// A "change" extra rereads the session and switches to the cart tab once the cart response
		// arrives.
		if (intent.getBooleanExtra("change", false)) {
			user_id = intent.getExtras().getString("user_id");
			us = intent.getExtras().getString("us");
			changeTocart();
		}
	}

	/**
	 * Refreshes the static cart snapshot and the badge without changing the visible fragment;
	 * called from onResume and the "cart" broadcast.
	 */
	private void cart() {
		String url = Domain.DOMAIN + "Userapp/cartinfo";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SUsUserId suu = new SUsUserId();
		suu.setUs(us);
		suu.setUserid(user_id);
		params.put("s", suu.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("cart", response.toString());
				try {
					boolean status = response.getBoolean("status");
					if (status) {
						shoppingcartGoods.clear();
						sum = response.getString("sum");
						total = response.getInt("total");
						goods_cart_num.setText(total + "");
						shop_name = response.getString("shop_name");
						shop_id = response.getString("shop_id");
						JSONArray cart = response.getJSONArray("cart");
						for (int i = 0; i < cart.length(); i++) {
							ShoppingcartGoods good = new ShoppingcartGoods();
							good.setGoods_name(cart.getJSONObject(i).getString("goods_name"));
							good.setGoods_id(cart.getJSONObject(i).getString("goods_id"));
							good.setGg(cart.getJSONObject(i).getString("gg"));
							good.setIshb(cart.getJSONObject(i).getString("ishb"));
							good.setIshot(cart.getJSONObject(i).getString("ishot"));
							good.setNum(cart.getJSONObject(i).getString("num"));
							good.setMoney(cart.getJSONObject(i).getString("money"));
							good.setPrice(cart.getJSONObject(i).getDouble("price"));
							shoppingcartGoods.add(good);
						}
					} else {
						// A false status resets only total, sum and the badge; the goods list and
						// shop fields keep their last values.
						total = 0;
						sum = "0.00";
						goods_cart_num.setText(total + "");
					}
				} catch (JSONException e) {
					// Parse errors are only printed here, with no toast, unlike changeTocart.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.i("responseString", responseString);
			}
		});
	}

	/**
	 * Handles "cart" by calling cart(), so other screens can refresh the badge without switching
	 * tabs.
	 */
	public class CartBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			cart();
		}

	}

}
