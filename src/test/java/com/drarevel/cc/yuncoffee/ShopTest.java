/*
 * Drives the app's ordering flow under Robolectric and checks both the screens and the server. It
 * covers picking an order mode, browsing the menu, and fixing a location by address, GPS or pickup
 * shop. It also covers liking drinks and building and changing the cart. Each screen gets the
 * login's user_str and user_id as the us and user_id extras. A screen that settles a location
 * starts MainActivity with x, y, is_gps and isLocated, and the test passes that intent back to the
 * same controller through newIntent. Server state is read back with postS through cart() and
 * goods(), and MainActivity's static location and cart fields are reset before every test.
 */
package com.drarevel.cc.yuncoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevel.cc.JavaBean.DrarevelGoods;
import com.drarevel.cc.JavaBean.Paylist;
import com.drarevel.cc.yuncoffee.location.ChangeAddressActivity;
import com.drarevel.cc.yuncoffee.location.DefaultLocationActivity;
import com.drarevel.cc.yuncoffee.location.FirstShopActivity;
import com.drarevel.cc.yuncoffee.location.ZitiActivity;
import com.drarevel.cc.yuncoffee.login.LoginCfmVipActivity;
import com.drarevel.cc.yuncoffee.main.MainActivity;
import com.drarevel.cc.yuncoffee.mall.GooddetailActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Ordering: order mode and menu, delivery location (address, GPS, pickup shop), likes, drink detail, cart. */
public class ShopTest extends AppTest {
	/**
	 * The login reply for the current test, replaced in clearMain; the tests expect its user_id to
	 * be "1", which cart(), located() and changeAddress() send as a literal.
	 */
	private JSONObject l;

	/**
	 * login() runs after the statics are cleared, so each test starts from a fresh session; is_gps
	 * goes back to 1, the value chooseModeAndBrowseMenu expects ChangeAddressActivity to receive.
	 */
	@Before
	public void clearMain() {
		// MainActivity keeps the location and the cart in statics, which outlive a test
		MainActivity.latitude = 0;
		MainActivity.longitude = 0;
		MainActivity.is_gps = 1;
		MainActivity.total = 0;
		MainActivity.sum = null;
		MainActivity.shoppingcartGoods.clear();
		l = login();
	}

	/** MainActivity as after a login (l) or logged out (null), with its onResume calls answered. */
	private ActivityController<MainActivity> main(JSONObject l) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// With l null no us or user_id extras are set, which is how menuLoggedOut reaches the
		// login dialog instead of the address screen.
		if (l != null)
			i.putExtra("us", l.optString("user_str")).putExtra("user_id", l.optString("user_id"));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i).setup();
		settle();
		return c;
	}

	/**
	 * Waits until activity a has started another one and returns that intent;
	 * getNextStartedActivity takes the intent off the shadow's queue, so a later call sees the
	 * following start, not this one. The one-element array lets the anonymous Callable hand the
	 * intent out.
	 */
	private Intent startedNext(final Activity a) {
		final Intent[] i = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (i[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null;
			}
		});
		return i[0];
	}

	private void assertStarted(Intent i, Class<?> c) {
		// Compares the explicit component's class name; an intent built without a component would
		// make getComponent() return null and fail here with an exception rather than an
		// assertion.
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	private String cart() throws Exception {
		// Returns the raw reply of cartinfo for the logged-in user; callers parse it for total
		// (the number of cups) and the cart array.
		return postS("Userapp/cartinfo", new JSONObject().put("us", l.getString("user_str")).put("userid", "1"));
	}

	private JSONObject goods(String id) throws Exception {
		// Reads the drink as the server has it after a tap, for example praise_num going from 12
		// to 13 in likeDrink; only the first entry of list is used.
		return new JSONObject(postS("address/getgoodsinfo", new JSONObject().put("us", l.getString("user_str")).put("goods_id", id)))
				.getJSONArray("list").getJSONObject(0);
	}

	private AdapterView<?> grid(Activity a) {
		return (AdapterView<?>) a.findViewById(R.id.yun_menu);
	}

	private View row(AdapterView<?> list, int pos) {
		// getChildAt counts only the row views laid out, so the adapter position is shifted by the
		// first visible one; a row scrolled out of view gives null.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	private void tapRow(AdapterView<?> list, int pos) {
		// The position doubles as the row id; settle() lets whatever the tap starts or requests
		// finish before the caller checks.
		list.performItemClick(row(list, pos), pos, pos);
		settle();
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private int res(ImageView v) {
		// The resource id Robolectric recorded for the drawable, so the liked (pic_levellov) and
		// unliked (pic_levellovout) hearts can be told apart.
		return Shadows.shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Waits for the name on screen, then lets the grid settle. */
	private void waitForMenu(Activity a, String name) {
		waitForText(a, name);
		settle();
	}

	// The order mode popup, the menu with its categories, and what a tap on a drink does before a location is chosen
	@Test
	public void chooseModeAndBrowseMenu() throws Exception {
		MainActivity m = main(l).get();
		// from the empty cart
		click(m, R.id.id_home_shopcat);
		waitForText(m, "购物车还是空的");
		click(m, R.id.shopcart_go);
		waitForMenu(m, "美式咖啡");
		// the popup: 请客
		click(m, R.id.yunCoffee);
		// type_qingke is a static view on MainActivity, so the popup's 请客 choice is clicked
		// through it directly.
		MainActivity.type_qingke.performClick();
		waitForMenu(m, "美式咖啡");
		String t = screenText(m);
		// Passing the whole screen text as the message shows what was on screen when one of the
		// four pieces is missing.
		assertTrue(t, t.contains("Americano") && t.contains("￥18.00") && t.contains("热") && t.contains("12"));
		// No location has been chosen yet, so the location bar stays hidden.
		assertEquals(View.GONE, m.findViewById(R.id.location_addr).getVisibility());
		AdapterView<?> g = grid(m);
		assertEquals(5, g.getCount());
		// Position 4 is built straight from the adapter rather than taken from the grid, so the
		// check does not depend on that row being laid out.
		View sold = g.getAdapter().getView(4, null, g);
		assertEquals("焦糖玛奇朵", text(sold, R.id.menu_goods_name));
		assertEquals(View.VISIBLE, sold.findViewById(R.id.menu_soldout).getVisibility());
		// categories
		click(m, R.id.cl_nc);
		waitForMenu(m, "珍珠奶茶");
		assertFalse(screenText(m).contains("美式咖啡"));
		assertTrue(screenText(m).contains("冷"));
		click(m, R.id.cl_cof);
		waitForMenu(m, "美式咖啡");
		// a sold-out drink ignores the tap; an on-sale one asks for the address first
		g = grid(m);
		// A null view is passed, so the tap on the sold-out drink is decided by its position
		// alone, and nothing is started.
		g.performItemClick(null, 4, 4);
		assertNull(Shadows.shadowOf(m).getNextStartedActivity());
		tapRow(g, 0);
		Intent i = Shadows.shadowOf(m).getNextStartedActivity();
		assertStarted(i, ChangeAddressActivity.class);
		assertEquals(l.getString("user_str"), i.getStringExtra("us"));
		assertEquals("1", i.getStringExtra("user_id"));
		// order_type 1 matches the 请客 mode chosen above, and is_gps 1 is the value clearMain left
		// in MainActivity.
		assertEquals(1, i.getIntExtra("order_type", -1));
		assertEquals(1, i.getIntExtra("is_gps", -1));
	}

	// Logged out, a drink leads to the login gate and its heart does nothing
	@Test
	public void menuLoggedOut() throws Exception {
		MainActivity m = main(null).get();
		click(m, R.id.yunCoffee);
		MainActivity.type_waimai.performClick();
		waitForMenu(m, "美式咖啡");
		AdapterView<?> g = grid(m);
		row(g, 0).findViewById(R.id.menu_love).performClick();
		settle();
		// Logged out, the heart leaves the count at 12 both on screen and in the server's
		// praise_num.
		assertEquals("12", text(row(grid(m), 0), R.id.menu_loveNum));
		assertEquals("12", goods("1").getString("praise_num"));
		tapRow(g, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The dialog's views sit under its own window, not the activity's, so they are searched
		// from the dialog's decor view.
		View item = find(d.getWindow().getDecorView(), "马上去登录");
		assertNotNull(find(d.getWindow().getDecorView(), "您还未登录，请先登录！"));
		item.performClick();
		assertStarted(Shadows.shadowOf(m).getNextStartedActivity(), LoginCfmVipActivity.class);
	}

	/**
	 * Builds the intent a location screen hands back to MainActivity: x is the latitude and y the
	 * longitude (for example 31.2380, 121.4800), and is_gps 0 marks an address chosen from a list
	 * or typed in.
	 */
	private Intent located(double x, double y) throws Exception {
		return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("us", l.getString("user_str")).putExtra("user_id", "1")
				.putExtra("x", x).putExtra("y", y).putExtra("is_gps", 0).putExtra("isLocated", true);
	}

	/**
	 * is_gps tells where the point came from, as the tests below expect: 0 for an address, 1 for a
	 * GPS or network fix, -1 for a pickup shop; coordinates are compared to within 1e-6.
	 */
	private void assertLocated(Intent i, double x, double y, int is_gps) throws Exception {
		assertStarted(i, MainActivity.class);
		assertEquals(l.getString("user_str"), i.getStringExtra("us"));
		assertEquals("1", i.getStringExtra("user_id"));
		assertEquals(x, i.getDoubleExtra("x", 0), 1e-6);
		assertEquals(y, i.getDoubleExtra("y", 0), 1e-6);
		assertEquals(is_gps, i.getIntExtra("is_gps", -1));
		assertTrue(i.getBooleanExtra("isLocated", false));
	}

	/**
	 * Opens the address screen directly, with the extras MainActivity passes; in these tests
	 * order_type is 1 for 请客 and 2 for pickup.
	 */
	private ChangeAddressActivity changeAddress(int order_type) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChangeAddressActivity.class).putExtra("us", l.getString("user_str"))
				.putExtra("user_id", "1").putExtra("order_type", order_type).putExtra("is_gps", 1);
		return Robolectric.buildActivity(ChangeAddressActivity.class, i).setup().get();
	}

	// The delivery address from the history or typed in; one outside the delivery area
	@Test
	public void deliveryAddress() throws Exception {
		ActivityController<MainActivity> c = main(l);
		MainActivity m = c.get();
		click(m, R.id.yunCoffee);
		MainActivity.type_waimai.performClick();
		waitForMenu(m, "美式咖啡");
		tapRow(grid(m), 0);
		ChangeAddressActivity a = next(m, ChangeAddressActivity.class);
		waitForText(a, "上海市黄浦区南京东路300号");
		// In delivery mode only the delivery addresses are listed; the treat address on 世纪大道 shows
		// up only after switching to 请客 below.
		assertFalse(screenText(a).contains("世纪大道"));
		tapRow((AdapterView<?>) a.findViewById(R.id.ca_historylist), 0);
		Intent i = startedNext(a);
		assertLocated(i, 31.2380, 121.4800, 0);
		// Choosing a history row hands its point back to MainActivity and closes the address
		// screen.
		assertTrue(a.isFinishing());
		// the menu of the shop that delivers there
		c.newIntent(i);
		waitForText(m, "云咖啡人民广场店");
		assertEquals(View.VISIBLE, m.findViewById(R.id.location_addr).getVisibility());
		waitForMenu(m, "美式咖啡");
		// 请客: the location bar lists the treat addresses; a typed address out of range
		click(m, R.id.yunCoffee);
		MainActivity.type_qingke.performClick();
		waitForMenu(m, "美式咖啡");
		click(m, R.id.location_addr);
		a = next(m, ChangeAddressActivity.class);
		assertEquals(1, a.getIntent().getIntExtra("order_type", -1));
		waitForText(a, "上海市浦东新区世纪大道100号");
		type(a, R.id.et_changeadd, "北京市东城区");
		click(a, R.id.btn_goto);
		// The typed address is sent to DefaultLocationActivity, which the test builds from the
		// intent the address screen started, while the address screen stays open underneath.
		DefaultLocationActivity d = Robolectric.buildActivity(DefaultLocationActivity.class, startedNext(a)).setup().get();
		assertFalse(a.isFinishing());
		assertEquals(View.GONE, d.findViewById(R.id.location_loadding).getVisibility());
		assertTrue(screenText(d).contains("您所在的位置暂不在配送范围内"));
		click(d, R.id.disin_sendarea);
		assertStarted(Shadows.shadowOf(d).getNextStartedActivity(), FirstShopActivity.class);
		click(d, R.id.changeAddress);
		assertTrue(d.isFinishing());
		// 重新定位 there looks the shops up for the same user
		ShadowLocationManager lm = Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		// A GPS fix is made available before the second try, so that 重新定位 finds a location and
		// starts the next screen.
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER));
		click(a, R.id.btn_goto);
		d = Robolectric.buildActivity(DefaultLocationActivity.class, startedNext(a)).setup().get();
		click(d, R.id.location_refresh);
		i = startedNext(d);
		// The screen started by 重新定位 gets the same us and user_id that the address screen was
		// given.
		assertEquals(l.getString("user_str"), i.getStringExtra("us"));
		assertEquals("1", i.getStringExtra("user_id"));
	}

	private static Location fix(String provider) {
		// The point 31.2310, 121.4740 that the tests treat as inside the delivery area.
		Location fix = new Location(provider);
		fix.setLatitude(31.2310);
		fix.setLongitude(121.4740);
		return fix;
	}

	// Locating by GPS from the address screen; no fix, then a fix in the delivery area
	@Test
	public void locateByGps() throws Exception {
		ShadowLocationManager lm = Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		// GPS is on but has no fix yet, and network location is off: the new screen asks for GPS
		// in a toast and stops loading without starting anything.
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		ChangeAddressActivity a = changeAddress(0);
		click(a, R.id.getLocation);
		// peekNextStartedActivity leaves the intent queued, so next() below can still open the
		// screen from it.
		Intent i = Shadows.shadowOf(a).peekNextStartedActivity();
		assertTrue(i.getBooleanExtra("flag", false));
		assertEquals(1, i.getIntExtra("is_gps", -1));
		assertEquals(0, i.getIntExtra("order_type", -1));
		DefaultLocationActivity d = next(a, DefaultLocationActivity.class);
		waitForToast("请打开GPS定位");
		// The test waits for the spinner to hide, so the check that nothing started runs only
		// after the lookup has ended.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return d.findViewById(R.id.location_loadding).getVisibility() == View.GONE;
			}
		});
		assertNull(Shadows.shadowOf(d).getNextStartedActivity());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2310);
		fix.setLongitude(121.4740);
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		click(d, R.id.location_refresh);
		// With the fix now in place, 重新定位 hands back the point with is_gps 1 and closes the
		// screen.
		assertLocated(startedNext(d), 31.2310, 121.4740, 1);
		assertTrue(d.isFinishing());
		// a phone without network location
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		// With no GPS fix and the network provider removed, 重新定位 can only report that the phone
		// cannot locate.
		lm.removeProvider(LocationManager.NETWORK_PROVIDER);
		ShadowToast.reset();
		click(d, R.id.location_refresh);
		waitForToast("手机不支持定位");
		// no fix yet: one listener however often 重新定位 is pressed, and the network fix it then gets is looked up
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		click(a, R.id.getLocation);
		DefaultLocationActivity e = next(a, DefaultLocationActivity.class);
		click(e, R.id.location_refresh);
		// Pressed twice, the screen still holds a single update listener; simulateLocation then
		// gives it the network fix, the point is handed back, and the listener is removed.
		assertEquals(1, lm.getLocationUpdateListeners().size());
		lm.simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
		assertLocated(startedNext(e), 31.2310, 121.4740, 1);
		assertTrue(lm.getLocationUpdateListeners().isEmpty());
	}

	// The pickup shop from the popup, its menu, and leaving the shop list
	@Test
	public void pickupShop() throws Exception {
		ActivityController<MainActivity> c = main(l);
		MainActivity m = c.get();
		click(m, R.id.yunCoffee);
		MainActivity.type_ziti.performClick();
		ZitiActivity z = next(m, ZitiActivity.class);
		waitForText(z, "云咖啡陆家嘴店");
		assertTrue(screenText(z).contains("上海市黄浦区人民大道120号"));
		// Only the pickup shops are listed, so the 徐家汇 shop is absent.
		assertFalse(screenText(z).contains("徐家汇"));
		tapRow((AdapterView<?>) z.findViewById(R.id.ziti_ls), 1);
		Intent i = startedNext(z);
		// Row 1 is the 陆家嘴 shop; its coordinates come back with is_gps -1 and the shop list
		// closes.
		assertLocated(i, 31.2397, 121.4998, -1);
		assertTrue(z.isFinishing());
		c.newIntent(i);
		waitForText(m, "云咖啡陆家嘴店");
		waitForMenu(m, "拿铁");
		// That shop's coffee category holds two drinks.
		assertEquals(2, grid(m).getCount());
		// the location bar leads back to the shop list; leaving it returns home
		click(m, R.id.location_addr);
		z = next(m, ZitiActivity.class);
		assertEquals(2, z.getIntent().getIntExtra("order_type", -1));
		// Leaving the shop list with Back sends MainActivity zitiCancle true and isLocated false,
		// and MainActivity returns to the home page, where 精选评论 shows.
		z.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		i = Shadows.shadowOf(z).getNextStartedActivity();
		assertTrue(i.getBooleanExtra("zitiCancle", false));
		assertFalse(i.getBooleanExtra("isLocated", true));
		c.newIntent(i);
		waitForText(m, "精选评论");
	}

	/** The menu after an address near (x, y) was chosen (as ChangeAddressActivity hands it back). */
	private ActivityController<MainActivity> locatedMenu(double x, double y, String shop) throws Exception {
		ActivityController<MainActivity> c = main(l);
		click(c.get(), R.id.yunCoffee);
		MainActivity.type_waimai.performClick();
		waitForMenu(c.get(), "美式咖啡");
		// The location arrives while the menu is already open, as it does when the address screen
		// hands it back.
		c.newIntent(located(x, y));
		waitForText(c.get(), shop);
		waitForMenu(c.get(), "美式咖啡");
		return c;
	}

	// Liking a drink in the menu and on its detail page
	@Test
	public void likeDrink() throws Exception {
		MainActivity m = locatedMenu(31.2380, 121.4800, "云咖啡人民广场店").get();
		ImageView love = (ImageView) row(grid(m), 0).findViewById(R.id.menu_love);
		// An unliked heart shows pic_levellovout; after the tap the count goes from 12 to 13 and
		// the icon changes.
		assertEquals(R.drawable.pic_levellovout, res(love));
		love.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(row(grid(m), 0), R.id.menu_loveNum).equals("13");
			}
		});
		love = (ImageView) row(grid(m), 0).findViewById(R.id.menu_love);
		assertEquals(R.drawable.pic_levellov, res(love));
		// Once liked, the heart has no click listener left, so a second tap cannot like the drink
		// again.
		assertFalse(love.hasOnClickListeners());
		JSONObject g = goods("1");
		assertEquals("13", g.getString("praise_num"));
		// The like leaves a non-null mx_id on the server's row for drink 1.
		assertFalse(g.isNull("mx_id"));
		// the detail page's heart
		tapRow(grid(m), 1);
		GooddetailActivity d = next(m, GooddetailActivity.class);
		ImageView fav = (ImageView) d.findViewById(R.id.gd_fav);
		assertEquals(R.drawable.pic_levellovout, res(fav));
		fav.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return res(fav) == R.drawable.pic_levellov;
			}
		});
		// The detail page's heart raises drink 2's praise_num on the server to 26.
		assertEquals("26", goods("2").getString("praise_num"));
	}

	// A drink's detail, its quantity, adding it to the cart and going to the cart
	@Test
	public void viewDrinkAndAddToCart() throws Exception {
		ActivityController<MainActivity> c = locatedMenu(31.2380, 121.4800, "云咖啡人民广场店");
		MainActivity m = c.get();
		tapRow(grid(m), 0);
		// The intent is peeked, not taken, so next() can still build GooddetailActivity from it;
		// the extras carry the drink, shop 1, the empty cart's sum and count (0.00 and 0) and the
		// location.
		Intent i = Shadows.shadowOf(m).peekNextStartedActivity();
		assertEquals("1", ((DrarevelGoods) i.getSerializableExtra("good")).getGoods_id());
		assertEquals("1", i.getStringExtra("shop_id"));
		assertEquals("0.00", i.getStringExtra("allprice"));
		assertEquals("0", i.getStringExtra("allnum"));
		assertEquals(31.2380, i.getDoubleExtra("x", 0), 1e-6);
		assertTrue(i.getBooleanExtra("isLocated", false));
		GooddetailActivity d = next(m, GooddetailActivity.class);
		String t = screenText(d);
		assertTrue(t, t.contains("美式咖啡") && t.contains("Americano") && t.contains("18.00") && t.contains("30元免运费"));
		click(d, R.id.gd_del);
		// The quantity starts at 1 and the minus does not take it lower; then +1, +1, -1 gives 2,
		// and 2 × 18.00 = 36.00.
		assertEquals("1", text(d.getWindow().getDecorView(), R.id.gd_num));
		click(d, R.id.gd_add);
		click(d, R.id.gd_add);
		click(d, R.id.gd_del);
		assertEquals("2", text(d.getWindow().getDecorView(), R.id.gd_num));
		assertEquals("36.00", text(d.getWindow().getDecorView(), R.id.gd_allprice));
		click(d, R.id.add_shopcart);
		waitForToast("添加成功");
		// After the add, the bar shows the cart's sum ￥36.00元 and a count of 2, and the button
		// reads 去结算 in place of the free-delivery note.
		waitForText(d, "￥36.00元");
		assertEquals("2", text(d.getWindow().getDecorView(), R.id.goodDetatil_num));
		assertEquals("去结算", text(d.getWindow().getDecorView(), R.id.gotobuy));
		JSONObject cart = new JSONObject(cart());
		assertEquals(2, cart.getInt("total"));
		assertEquals("美式咖啡", cart.getJSONArray("cart").getJSONObject(0).getString("goods_name"));
		// The cart badge on MainActivity catches up to 2 once the add has gone through.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.goods_cart_num.getText().toString().equals("2");
			}
		});
		// 去结算 opens the cart
		click(d, R.id.gotobuy);
		i = Shadows.shadowOf(d).getNextStartedActivity();
		assertTrue(i.getBooleanExtra("change", false));
		assertTrue(d.isFinishing());
		// change true makes MainActivity show the fragment tagged shoppingcart, which lists the
		// drink just added.
		c.newIntent(i);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return m.getSupportFragmentManager().findFragmentByTag("shoppingcart") != null;
			}
		});
		waitForText(m, "美式咖啡");
	}

	/** The drink's detail; without the cart's sum and count when cart is false. */
	private GooddetailActivity detail(String goods_id, String name, String price, String shop_id, boolean cart) throws Exception {
		DrarevelGoods g = new DrarevelGoods();
		g.setGoods_id(goods_id);
		g.setGoods_name(name);
		g.setPrice(price);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GooddetailActivity.class).putExtra("good", g).putExtra("us", l.getString("user_str"))
				.putExtra("user_id", "1").putExtra("shop_id", shop_id).putExtra("isLocated", true);
		// With cart false the allprice and allnum extras are left out altogether.
		if (cart)
			i.putExtra("allprice", "0.00").putExtra("allnum", "0");
		return Robolectric.buildActivity(GooddetailActivity.class, i).setup().get();
	}

	private GooddetailActivity detail(String goods_id, String name, String price, String shop_id) throws Exception {
		return detail(goods_id, name, price, shop_id, true);
	}

	// The detail opened without the cart's sum and count, which it treats as optional
	@Test
	public void detailWithoutCartCount() throws Exception {
		GooddetailActivity d = detail("1", "美式咖啡", "18.00", "1", false);
		// Without those extras the button still shows the free-delivery note, and one add gives
		// ￥18.00元 and a count of 1, so the missing sum and count start from zero.
		assertEquals("30元免运费", text(d.getWindow().getDecorView(), R.id.gotobuy));
		click(d, R.id.add_shopcart);
		waitForText(d, "￥18.00元");
		assertEquals("1", text(d.getWindow().getDecorView(), R.id.goodDetatil_num));
	}

	// What the shop refuses: a drink sold out meanwhile, one not of this shop, a shop at rest
	@Test
	public void addToCartRefused() throws Exception {
		// Drink 5 is the sold-out 焦糖玛奇朵; drink 1 is not sold by shop 2; shop 3 leads to
		// RestActivity.
		click(detail("5", "焦糖玛奇朵", "26.00", "1"), R.id.add_shopcart);
		waitForToast("您所选择的产品已下架，请重新选择");
		click(detail("1", "美式咖啡", "18.00", "2"), R.id.add_shopcart);
		waitForToast("产品不存在，请刷新后重新尝试");
		GooddetailActivity d = detail("13", "美式咖啡", "18.00", "3");
		click(d, R.id.add_shopcart);
		RestActivity r = Robolectric.buildActivity(RestActivity.class, startedNext(d)).setup().get();
		click(r, R.id.resttime_back);
		assertTrue(r.isFinishing());
		// None of the three refusals put anything in the cart.
		assertEquals(0, new JSONObject(cart()).getInt("total"));
	}

	private View cartRow(View v, int pos) {
		return row((AdapterView<?>) v.findViewById(R.id.sc_exlv), pos);
	}

	private String cartTotal(View v) {
		// The total shares the id sc_price with each row's price, so it is looked up under the
		// parent of the 全选 checkbox rather than the whole fragment.
		return text((View) v.findViewById(R.id.sc_goodall).getParent(), R.id.sc_price);
	}

	// The cart: one more, ticking lines and all, the top line removed, the rest kept in step, and a change the server refuses
	@Test
	public void reviewAndChangeCart() throws Exception {
		// The same JSONObject is reused, so each put of goods_id and num overwrites the previous
		// value before the next post.
		JSONObject s = new JSONObject().put("us", l.getString("user_str")).put("userid", "1").put("shop_id", "1");
		postS("payapp/cart_add", s.put("goods_id", "1").put("num", "1"));
		postS("payapp/cart_add", s.put("goods_id", "2").put("num", "2"));
		MainActivity m = main(l).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A total of 3 shows that both lines (1 + 2 cups) were loaded when MainActivity
				// resumed.
				return MainActivity.total == 3;
			}
		});
		click(m, R.id.id_home_shopcat);
		waitForText(m, "拿铁");
		View v = m.getSupportFragmentManager().findFragmentByTag("shoppingcart").getView();
		assertEquals("3", text(v, R.id.cart_title));
		assertEquals("云咖啡人民广场店", text(v, R.id.sc_shopname));
		// 62.00 = 18.00 for one 美式咖啡 + 2 × 22.00 for 拿铁, and every line starts ticked.
		assertEquals("62.00", cartTotal(v));
		assertTrue(((CheckBox) v.findViewById(R.id.sc_goodall)).isChecked());
		View r1 = cartRow(v, 1);
		assertEquals("拿铁|中杯|2|44.00", text(r1, R.id.sc_goodname) + "|" + text(r1, R.id.sc_shopsize) + "|" + text(r1, R.id.sc_num) + "|" + text(r1, R.id.sc_price));
		// one more
		r1.findViewById(R.id.sc_add).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(v, R.id.cart_title).equals("4");
			}
		});
		settle();
		// 拿铁 goes to 3 cups (3 × 22.00 = 66.00), the total to 18.00 + 66.00 = 84.00, and the
		// server and the badge both count 4.
		assertEquals("3", text(cartRow(v, 1), R.id.sc_num));
		assertEquals("66.00", text(cartRow(v, 1), R.id.sc_price));
		assertEquals("84.00", cartTotal(v));
		assertEquals(4, new JSONObject(cart()).getInt("total"));
		assertEquals("4", MainActivity.goods_cart_num.getText().toString());
		// ticking
		((CheckBox) cartRow(v, 1).findViewById(R.id.sc_goodsel)).performClick();
		// Unticking 拿铁 leaves only 18.00; turning 全选 off gives 0.00 and on again 84.00.
		assertEquals("18.00", cartTotal(v));
		CheckBox all = (CheckBox) v.findViewById(R.id.sc_goodall);
		all.performClick();
		assertEquals("0.00", cartTotal(v));
		all.performClick();
		assertEquals("84.00", cartTotal(v));
		settle();
		// one less: the only 美式咖啡 leaves the cart, and 拿铁 moves up, still ticked
		cartRow(v, 0).findViewById(R.id.sc_del).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(v, R.id.cart_title).equals("3");
			}
		});
		settle();
		assertEquals(1, ((AdapterView<?>) v.findViewById(R.id.sc_exlv)).getCount());
		assertFalse(screenText(m).contains("美式咖啡"));
		assertTrue(((CheckBox) cartRow(v, 0).findViewById(R.id.sc_goodsel)).isChecked());
		// 66.00 is 3 × 22.00 for 拿铁 alone.
		assertEquals("66.00", cartTotal(v));
		// one more of the line that moved up
		cartRow(v, 0).findViewById(R.id.sc_add).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(v, R.id.cart_title).equals("4");
			}
		});
		settle();
		assertEquals("4", text(cartRow(v, 0), R.id.sc_num));
		// 4 × 22.00 = 88.00, with a single line left at the server.
		assertEquals("88.00", cartTotal(v));
		JSONObject cart = new JSONObject(cart());
		assertEquals(4, cart.getInt("total"));
		assertEquals(1, cart.getJSONArray("cart").length());
		// checkout takes it
		click(m, R.id.sc_goto);
		// Checkout hands over the ticked line as a Paylist in the cart extra.
		Paylist pl = (Paylist) startedNext(m).getSerializableExtra("cart");
		assertEquals("拿铁|4", pl.cart.get(0).getGoods_name() + "|" + pl.cart.get(0).getNum());
		// refused: the line is gone at the server meanwhile
		for (int k = 0; k < 4; k++)
			postS("userapp/unaddcart", s.put("goods_id", "2"));
		// The screen's minus is then refused, and the row keeps 4 cups and 88.00 rather than
		// dropping to 3.
		cartRow(v, 0).findViewById(R.id.sc_del).performClick();
		settle();
		assertEquals("4", text(v, R.id.cart_title));
		assertEquals("4", text(cartRow(v, 0), R.id.sc_num));
		assertEquals("88.00", cartTotal(v));
	}

	// Leaving the cart while a change and the checkout are still on their way
	@Test
	public void leaveCartWhileChanging() throws Exception {
		postS("payapp/cart_add", new JSONObject().put("us", l.getString("user_str")).put("userid", "1").put("shop_id", "1").put("goods_id", "1").put("num", "1"));
		MainActivity m = main(l).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.total == 1;
			}
		});
		click(m, R.id.id_home_shopcat);
		waitForText(m, "美式咖啡");
		View v = m.getSupportFragmentManager().findFragmentByTag("shoppingcart").getView();
		// the replies land only once the home page has replaced the cart
		cartRow(v, 0).findViewById(R.id.sc_add).performClick();
		v.findViewById(R.id.sc_goto).performClick();
		m.findViewById(R.id.id_home_homepage).performClick();
		m.getSupportFragmentManager().executePendingTransactions();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.goods_cart_num.getText().toString().equals("2");
			}
		});
		settle();
		// The +1 still reaches the server (2 cups), while the checkout reply starts nothing
		// because the cart is no longer shown.
		assertEquals(2, new JSONObject(cart()).getInt("total"));
		assertNull(Shadows.shadowOf(m).getNextStartedActivity());
	}

	/**
	 * A depth-first search for the first TextView whose whole text equals text; it returns null
	 * when none matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}
