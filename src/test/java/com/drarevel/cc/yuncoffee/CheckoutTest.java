/*
 * Follows an order from the cart tab through CommitOrderActivity to payment, checking both what
 * each screen shows and what the server recorded. Each test logs the seed user in over HTTP, fills
 * the cart directly at the server, then opens MainActivity with us and user_id extras and walks to
 * the checkout. Pickers for address, coupon and card are started from the checkout, and deliver
 * hands their results back as the system would. Amounts shown on screen are compared with the
 * order that submit creates, fetched through server.order by the pid extra that the pay screen
 * receives.
 */
package com.drarevel.cc.yuncoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevel.cc.yuncoffee.main.MainActivity;
import com.drarevel.cc.yuncoffee.myorders.MyOrderActivity;
import com.drarevel.cc.yuncoffee.pay.CommitOrderActivity;
import com.drarevel.cc.yuncoffee.pay.PayActivity;
import com.drarevel.cc.yuncoffee.pay.PayCompActivity;
import com.drarevel.cc.yuncoffee.pay.PaySelectAddressActivity;
import com.drarevel.cc.yuncoffee.pay.SelectCardActivity;
import com.drarevel.cc.yuncoffee.pay.SelectCouponActivity;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Checkout from the cart, its address, time, coupon, card, points and 猫币, then paying by WeChat or balance. */
public class CheckoutTest extends AppTest {
	/**
	 * Session token and user id of the seed login, set by loginAndFill and reused as extras and
	 * request fields by every later step.
	 */
	private String us, uid;

	private void loginAndFill(String... goods) throws Exception {
		JSONObject me = login();
		us = me.getString("user_str");
		uid = me.getString("user_id");
		// Each goods id adds one unit at shop 1, so the cart holds one line per argument, the
		// count that cartTab waits for.
		for (String g : goods)
			postS("payapp/cart_add", new JSONObject().put("userid", uid).put("us", us).put("goods_id", g).put("num", "1").put("shop_id", "1"));
	}

	/** The cart tab of the logged-in home screen, filled by its cartinfo call. */
	private MainActivity cartTab(int lines) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("us", us).putExtra("user_id", uid);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		final String n = String.valueOf(lines);
		// The badge showing the expected line count means the cartinfo reply has landed before the
		// tab is opened.
		waitFor(() -> n.equals(((TextView) main.findViewById(R.id.goods_cart_num)).getText().toString()));
		click(main, R.id.id_home_shopcat);
		// Returns only once the cart tab's select control is in the layout, because the tests
		// click it next.
		waitFor(() -> main.findViewById(R.id.sc_goodsel) != null);
		return main;
	}

	/** The cart's sc_goto → pay_list → the checkout screen with the extras the cart passes. */
	private CommitOrderActivity checkout(final MainActivity main) {
		click(main, R.id.sc_goto);
		// sc_goto calls the server before starting the checkout, so the start is waited for; peek
		// leaves the intent for next() to take.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return next(main, CommitOrderActivity.class);
	}

	private CommitOrderActivity checkout(String... goods) throws Exception {
		loginAndFill(goods);
		return checkout(cartTab(goods.length));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForText(final Activity a, final int id, final String s) {
		waitFor(() -> s.equals(text(a, id)));
	}

	/** Taps ord_tvcommitorder and opens the screen generate_order leads to. */
	private static <T extends Activity> T submit(final CommitOrderActivity c, Class<T> to) {
		click(c, R.id.ord_tvcommitorder);
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		return next(c, to);
	}

	/** Hands a picker's result back to the checkout, as the system does when the picker finishes. */
	private static void deliver(CommitOrderActivity c, Activity picker) {
		// The picker must already be finishing after setting its result; receiveResult then feeds
		// its request intent, result code and data back to the checkout.
		assertTrue(picker.isFinishing());
		shadowOf(c).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static ListView rows(final Activity a, int id) {
		final ListView lv = (ListView) a.findViewById(id);
		// Waits for laid-out rows, not just an adapter, since the items load asynchronously.
		waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
		return lv;
	}

	private static void tap(ListView lv, int pos) {
		// performItemClick runs the list's item listener as a tap would, with the adapter's id for
		// that position.
		lv.performItemClick(null, pos, lv.getItemIdAtPosition(pos));
	}

	/** The texts of adapter row pos, also of rows scrolled out of sight. */
	private static String row(ListView lv, int pos) {
		return texts(lv.getAdapter().getView(pos, null, lv));
	}

	/**
	 * Unlike screenText this is depth-first over every TextView, hidden ones included.
	 */
	private static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	@Test
	public void checkoutFromTheCart() throws Exception {
		loginAndFill("1");
		MainActivity main = cartTab(1);
		// nothing ticked: pay_list refuses and its msg is toasted
		main.findViewById(R.id.sc_goodsel).performClick();
		// The first click above unticked the only line, so pay_list is called with nothing
		// selected.
		click(main, R.id.sc_goto);
		waitForToast("请选择要结算的商品");
		// The refusal must not start any screen.
		assertNull(shadowOf(main).peekNextStartedActivity());
		// Re-ticks the line so the second sc_goto is accepted.
		waitFor(() -> main.findViewById(R.id.sc_goodsel) != null);
		main.findViewById(R.id.sc_goodsel).performClick();

		CommitOrderActivity c = checkout(main);
		Intent in = c.getIntent();
		assertEquals(uid, in.getStringExtra("user_id"));
		assertEquals("ws", in.getStringExtra("type"));
		assertEquals("1", in.getStringExtra("shop_id"));
		String s = screenText(c);
		assertTrue(s, s.contains("小云\n13800138000") && s.contains("小云-13800138000\n上海市黄浦区南京东路300号") && s.contains("美式咖啡\n×1\n￥18.00"));
		// The total is consistent with 18.00 at the card's 9折 (16.20) plus the 5 delivery fee,
		// giving 21.20.
		assertEquals("5", text(c, R.id.ord_delmoney));
		assertEquals("云咖啡金卡", text(c, R.id.ord_cardinfo));
		assertEquals("21.20", text(c, R.id.ord_endallprice));
		assertTrue(s.contains("美式不要奶球") && s.contains("美式和拿铁不要糖"));

		// ord_hba toggles the preset remark that the server stores as hb_bz; the typed text goes
		// to bz.
		click(c, R.id.ord_hba);
		type(c, R.id.ord_etrequest, "少冰");
		PayActivity pay = submit(c, PayActivity.class);
		// The checkout finishes itself once the order is made.
		assertTrue(c.isFinishing());
		in = pay.getIntent();
		assertEquals(us, in.getStringExtra("us"));
		assertEquals("21.20", in.getStringExtra("allprice"));
		// The pid extra is the order key at the server. Status 1 is an unpaid order; payWithWechat
		// shows it turning 2 once paid.
		JSONObject od = server.order(String.valueOf(in.getIntExtra("pid", 0)));
		assertEquals("1", od.getString("status"));
		assertEquals("少冰", od.getString("bz"));
		assertEquals("美式不加奶球-null", od.getString("hb_bz"));
		assertEquals("上海市黄浦区南京东路300号", od.getString("lx_address"));
		assertEquals("1", od.getString("card_id"));
		assertEquals(21.2, od.getJSONObject("payment").getDouble("due"), 0.001);
	}

	@Test
	public void chooseOrDeleteTheAddress() throws Exception {
		// A second address is added after login, so a choice is left once the default is deleted.
		loginAndFill("1");
		postS("mycenterapp/address_add", new JSONObject().put("userid", uid).put("us", us).put("is_guest", "1").put("lx_name", "小张").put("tel", "13500135000")
				.put("address", "上海市黄浦区西藏中路200号"));
		CommitOrderActivity c = checkout(cartTab(1));
		click(c, R.id.ord_selectaddress);
		// Built from the started intent rather than with next(), so the controller can pause and
		// resume the picker later.
		ActivityController<PaySelectAddressActivity> ctl = Robolectric.buildActivity(PaySelectAddressActivity.class, shadowOf(c).getNextStartedActivity()).setup();
		PaySelectAddressActivity p = ctl.get();
		assertEquals("ws", p.getIntent().getStringExtra("type"));
		ListView lv = rows(p, R.id.payaddlist_lv);
		// Two rows: the seed default and the address just added.
		waitFor(() -> lv.getChildCount() == 2);
		assertTrue(screenText(p).contains("小云\n13800138000\n上海市黄浦区南京东路300号"));
		// long-press the default address: [取消] keeps it, [确定] deletes it at the server
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		// The long-press must raise the delete confirmation first.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否刪除", shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The row leaves the list first; the server is then polled until address_list no longer
		// returns it.
		waitFor(() -> lv.getChildCount() == 1 && !screenText(p).contains("南京东路"));
		final JSONObject list = new JSONObject().put("userid", uid).put("us", us).put("is_guest", "1");
		waitFor(() -> !postS("mycenterapp/address_list", list).contains("南京东路"));
		// After a pause and resume the list must still hold one row, without the deleted address.
		ctl.pause().resume();
		waitFor(() -> lv.getChildCount() == 1 && !screenText(p).contains("南京东路"));
		// Back closes the picker with no result, so the checkout keeps the deleted address.
		click(p, R.id.payaddresslist_back);
		// the order still points at the deleted address: generate_order refuses, its msg is toasted
		click(c, R.id.ord_tvcommitorder);
		waitForToast("请选择收货地址");

		click(c, R.id.ord_selectaddress);
		PaySelectAddressActivity p2 = next(c, PaySelectAddressActivity.class);
		// Row 0 is now the added address; tapping it sets the picker's result, which deliver
		// passes to the checkout.
		tap(rows(p2, R.id.payaddlist_lv), 0);
		deliver(c, p2);
		assertEquals("小张-13500135000", text(c, R.id.ord_userinfo));
		assertEquals("上海市黄浦区西藏中路200号", text(c, R.id.ord_ordaddress));
		PayActivity pay = submit(c, PayActivity.class);
		JSONObject od = server.order(String.valueOf(pay.getIntent().getIntExtra("pid", 0)));
		assertEquals("上海市黄浦区西藏中路200号", od.getString("lx_address"));
		assertEquals("小张", od.getString("lx_name"));
	}

	@Test
	public void bookADeliveryTime() throws Exception {
		CommitOrderActivity c = checkout("1");
		click(c, R.id.ord_time);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The wheel's first child holds one view per option, the immediate 40-minute option first.
		ViewGroup wheel = (ViewGroup) ((ViewGroup) d.findViewById(R.id.timeexpect)).getChildAt(0);
		int n = wheel.getChildCount();
		assertTrue(texts(wheel.getChildAt(0)).startsWith("40分钟内送达\n"));
		// today's slots that have begun are left out; the 7 slots of tomorrow always show, the last one too
		Calendar now = Calendar.getInstance();
		// Counts today's hourly slots, 10:30 to 16:30, that start later than now. At 14:10 (850
		// minutes) the 14:30, 15:30 and 16:30 slots qualify, so n = 1 + 3 + 7 = 11.
		int today = 0;
		for (int h = 10; h <= 16; h++)
			if (h * 60 + 30 > now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) today++;
		assertEquals(1 + today + 7, n);
		// The wheel breaks the slot label over two lines; the checkout shows it on one.
		assertEquals("明天 16:30-\n17:30\n", texts(wheel.getChildAt(n - 1)));
		// Confirming without turning the wheel keeps the first option and closes the dialog.
		d.findViewById(R.id.timesure).performClick();
		assertEquals("40分钟内送达", text(c, R.id.ord_expecttime));
		assertFalse(d.isShowing());

		click(c, R.id.ord_time);
		((kankan.wheel.widget.WheelView) d.findViewById(R.id.timeexpect)).setCurrentItem(n - 1);
		// The test reuses d, the dialog object from the first tap, to pick the last slot.
		d.findViewById(R.id.timesure).performClick();
		assertEquals("明天 16:30-17:30", text(c, R.id.ord_expecttime));
		PayActivity pay = submit(c, PayActivity.class);
		JSONObject od = server.order(String.valueOf(pay.getIntent().getIntExtra("pid", 0)));
		// Expected booking: tomorrow at 16:30:00 local time in epoch seconds, with the slot ending
		// 3600 s later.
		Calendar t = Calendar.getInstance();
		t.add(Calendar.DAY_OF_MONTH, 1);
		t.set(Calendar.HOUR_OF_DAY, 16);
		t.set(Calendar.MINUTE, 30);
		t.set(Calendar.SECOND, 0);
		t.set(Calendar.MILLISECOND, 0);
		assertEquals("1", od.getString("is_appoint"));
		assertEquals(t.getTimeInMillis() / 1000, od.getLong("appoint_begin"));
		assertEquals(t.getTimeInMillis() / 1000 + 3600, od.getLong("appoint_end"));
	}

	@Test
	public void applyACoupon() throws Exception {
		// Two cart lines with the card come to 36.00 before any coupon.
		CommitOrderActivity c = checkout("1", "2");
		assertEquals("36.00", text(c, R.id.ord_endallprice));
		click(c, R.id.ord_coupon);
		SelectCouponActivity p = next(c, SelectCouponActivity.class);
		// The coupon picker is told the card in use and the cart's goods ids; the ids are sorted
		// because their order is not fixed.
		assertEquals("1", p.getIntent().getStringExtra("card_id"));
		String[] ids = p.getIntent().getStringArrayExtra("goods_ids");
		Arrays.sort(ids);
		assertEquals("[1, 2]", Arrays.toString(ids));
		ListView lv = rows(p, R.id.selectCouponList);
		// The seed user has five coupons.
		assertEquals(5, lv.getAdapter().getCount());
		// The cash coupon's end_date is read from the server, so the expected label does not
		// depend on the day the test runs.
		JSONObject cash = new org.json.JSONArray(postS("payapp/pay_coupons", new JSONObject().put("userid", uid).put("us", us))).getJSONObject(0);
		// The date part of end_date, split on '-', is rebuilt as the 年/月/日 label the row shows.
		String[] end = cash.getString("end_date").split(" ")[0].split("-");
		String s = row(lv, 0) + row(lv, 1) + row(lv, 2);
		assertTrue(s, s.contains("5\n5元现金券\n现金券\n有效期至" + end[0] + "年" + end[1] + "月" + end[2] + "日") && s.contains("赠饮券") && s.contains("买一送一券"));
		// The cash coupon's row is found by its text, because row order is not asserted.
		int pick = -1;
		for (int i = 0; i < 5; i++)
			if (row(lv, i).contains("5元现金券")) pick = i;
		tap(lv, pick);
		assertEquals("1", shadowOf(p).getResultIntent().getStringExtra("coupon_id"));
		deliver(c, p);
		// The 5元 cash coupon takes 36.00 down to 31.00 once the checkout has recomputed.
		waitForText(c, R.id.ord_endallprice, "31.00");
		assertEquals("5元现金券", text(c, R.id.ord_couponinfo));
		PayActivity pay = submit(c, PayActivity.class);
		assertEquals("31.00", pay.getIntent().getStringExtra("allprice"));
		JSONObject od = server.order(String.valueOf(pay.getIntent().getIntExtra("pid", 0)));
		assertEquals("1", od.getString("coupon_id"));
		// The order stores the amount due after the coupon as a number.
		assertEquals(31, od.getDouble("payment_money"), 0.001);
	}

	@Test
	public void aCouponOfAnotherType() throws Exception {
		loginAndFill("1");
		// Grants a coupon of a type outside the seed set; the test expects it as the last row.
		server.giveCoupon(TEL, "3", "新品尝鲜券", "尝鲜券");
		CommitOrderActivity c = checkout(cartTab(1));
		click(c, R.id.ord_coupon);
		SelectCouponActivity p = next(c, SelectCouponActivity.class);
		ListView lv = rows(p, R.id.selectCouponList);
		int last = lv.getAdapter().getCount() - 1;
		assertTrue(row(lv, last).contains("新品尝鲜券\n尝鲜券\n有效期至"));
		tap(lv, last);
		// The picker returns the coupon's name as coupon_name.
		assertEquals("新品尝鲜券", shadowOf(p).getResultIntent().getStringExtra("coupon_name"));
	}

	/** Picks the gift coupon (row 赠饮券), which the server does not combine with the card. */
	private void giftCoupon(CommitOrderActivity c) {
		click(c, R.id.ord_coupon);
		SelectCouponActivity p = next(c, SelectCouponActivity.class);
		ListView lv = rows(p, R.id.selectCouponList);
		// Rows are searched by text, not by position.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (row(lv, i).contains("赠饮券\n")) {
				tap(lv, i);
				deliver(c, p);
				return;
			}
		fail("no gift coupon");
	}

	@Test
	public void applyAMemberCard() throws Exception {
		CommitOrderActivity c = checkout("1", "2");
		// Choosing the gift coupon drops the card: the total goes from 36.00 to 22.00, and a toast
		// names the cancelled card.
		giftCoupon(c);
		waitForText(c, R.id.ord_endallprice, "22.00");
		waitForToast("赠饮券不能与会员卡同时使用，已取消会员卡");
		assertEquals("未使用", text(c, R.id.ord_cardinfo));
		assertEquals("赠饮券", text(c, R.id.ord_couponinfo));

		click(c, R.id.ord_card);
		SelectCardActivity p = next(c, SelectCardActivity.class);
		// The card picker receives the id of the coupon currently in use.
		assertEquals("2", p.getIntent().getStringExtra("coupon_id"));
		ListView lv = rows(p, R.id.viplist_listview);
		String s = screenText(p);
		// Card name, type, then a validity range of two dotted dates, each on its own line.
		assertTrue(s, s.matches("(?s).*云咖啡金卡\n9折会员卡\n\\d{4}\\.\\d\\d\\.\\d\\d-\\d{4}\\.\\d\\d\\.\\d\\d\n.*"));
		tap(lv, 0);
		deliver(c, p);
		// Picking the card reverses it: the coupon is dropped and the total returns to 36.00.
		waitForText(c, R.id.ord_endallprice, "36.00");
		waitForToast("赠饮券不能与会员卡同时使用，已取消赠饮券");
		assertEquals("云咖啡金卡", text(c, R.id.ord_cardinfo));
		assertEquals("未使用", text(c, R.id.ord_couponinfo));
		PayActivity pay = submit(c, PayActivity.class);
		JSONObject od = server.order(String.valueOf(pay.getIntent().getIntExtra("pid", 0)));
		assertEquals("1", od.getString("card_id"));
		// -1 marks "no coupon", the same value the direct generate_order calls send.
		assertEquals("-1", od.getString("coupon_id"));
	}

	@Test
	public void deductPointsAndCoinsUntilNothingIsLeft() throws Exception {
		CommitOrderActivity c = checkout("1", "2");
		giftCoupon(c);
		waitForText(c, R.id.ord_endallprice, "22.00");
		// Points take 5 off, 22.00 to 17.00.
		click(c, R.id.ord_scorefselect);
		waitForText(c, R.id.ord_endallprice, "17.00");
		// 猫币 then cover the remaining 17.00, leaving 0.00.
		click(c, R.id.ord_virtualselect);
		waitForText(c, R.id.ord_endallprice, "0.00");
		// nothing left to pay: generate_order answers "2" and the success screen opens at once
		PayCompActivity done = submit(c, PayCompActivity.class);
		// Nothing was paid, so no points are earned: hb_score and pay_score are 0.
		assertEquals("0", done.getIntent().getStringExtra("hb_score"));
		assertEquals("0", text(done, R.id.pay_score));
		// The seed's 800 points lose the 500 that were used, leaving 300.
		JSONObject u = server.user(TEL);
		assertEquals(300, u.getInt("points"));
		assertEquals(3, u.getInt("virtual_money"));
		// The zero-pay order is found through myorder with status 4, and its payment_id is used as
		// the order key.
		JSONObject last = new JSONObject(postS("userapp/myorder", new JSONObject().put("userid", uid).put("us", us).put("status", "4"))).getJSONArray("list").getJSONObject(0);
		JSONObject od = server.order(last.getString("payment_id"));
		assertEquals("2", od.getString("status"));
		assertEquals("优惠抵扣", od.getJSONObject("payment").getString("way"));
	}

	@Test
	public void pointsRulesAndRefusal() throws Exception {
		CommitOrderActivity c = checkout("1", "2");
		click(c, R.id.ord_scorerule);
		String s = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The dialog must hold the rules' title and both lines.
		assertTrue(s, s.contains("积分规则\n1、每消费一元积一分，不满一元不积分\n2、积分每满500分可在消费时抵扣5元，且每单只能抵5元"));
		ShadowDialog.getLatestDialog().dismiss();
		click(c, R.id.ord_virtualrule);
		s = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(s, s.contains("猫币规则\n") && s.contains("猫币最多可抵扣订单金额的50%。"));
		ShadowDialog.getLatestDialog().dismiss();

		// meanwhile another order spends 500 of the 800 points
		postS("payapp/cart_add", new JSONObject().put("userid", uid).put("us", us).put("goods_id", "3").put("num", "1").put("shop_id", "1"));
		// Spends points on another order made straight at the server, leaving 300, below the 500
		// the deduction needs.
		postS("payapp/generate_order", new JSONObject().put("userid", uid).put("us", us).put("goods_ids", new org.json.JSONArray().put("3")).put("type", "ws")
				.put("addr_id", "1").put("card_id", "-1").put("coupon_id", "-1").put("is_score", "1").put("is_virtual", "-1").put("is_appoint", "0"));
		assertEquals(300, server.user(TEL).getInt("points"));
		click(c, R.id.ord_scorefselect);
		// Ticking the box asks the server, and its refusal appears in an alert.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("积分不足500分，不能抵扣", shadowOf(d).getMessage().toString());
		d.dismiss();
		// settle lets the refusal handler untick the box; the total stays at 36.00.
		settle();
		assertFalse(((android.widget.CheckBox) c.findViewById(R.id.ord_scorefselect)).isChecked());
		assertEquals("36.00", text(c, R.id.ord_endallprice));

		// then the cart is ordered elsewhere: ticking 猫币 is refused, and its own box is unticked
		postS("payapp/generate_order", new JSONObject().put("userid", uid).put("us", us).put("goods_ids", new org.json.JSONArray().put("1").put("2")).put("type", "ws")
				.put("addr_id", "1").put("card_id", "-1").put("coupon_id", "-1").put("is_score", "-1").put("is_virtual", "-1").put("is_appoint", "0"));
		// The cart lines were just ordered elsewhere, so the 猫币 request for this checkout is
		// refused.
		click(c, R.id.ord_virtualselect);
		// Waits for a new alert, not the dismissed one still held in d.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != d && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("购物车已变化，请返回重新结算", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		settle();
		assertFalse(((android.widget.CheckBox) c.findViewById(R.id.ord_virtualselect)).isChecked());
	}

	/** An unpaid order of 美式+拿铁 with the card (36.00) and the pay screen as CommitOrderActivity opens it. */
	private ActivityController<PayActivity> payScreen() throws Exception {
		loginAndFill("1", "2");
		// Creates the order directly at the server with the card and no coupon, points or 猫币, as
		// the checkout would.
		JSONObject r = new JSONObject(postS("payapp/generate_order", new JSONObject().put("userid", uid).put("us", us)
				.put("goods_ids", new org.json.JSONArray().put("1").put("2")).put("type", "ws").put("addr_id", "1").put("card_id", "1").put("coupon_id", "-1")
				.put("is_score", "-1").put("is_virtual", "-1").put("is_appoint", "0")));
		// Extras as the checkout passes them; remaining_money is the balance the pay screen shows,
		// 100.00 here.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("user_id", uid).putExtra("us", us).putExtra("allprice", "36.00")
				.putExtra("x", 31.238).putExtra("y", 121.48).putExtra("remaining_money", "100.00").putExtra("pid", r.getInt("pid"));
		ActivityController<PayActivity> ctl = Robolectric.buildActivity(PayActivity.class, i).setup();
		PayActivity pay = ctl.get();
		// Waits for the confirm button to be enabled before checking the amounts.
		waitFor(() -> pay.findViewById(R.id.payorder_sure).isEnabled());
		assertEquals("￥36.00", text(pay, R.id.pay_total));
		assertEquals("￥100.00", text(pay, R.id.pay_remaining_money));
		assertEquals("￥36.00", text(pay, R.id.pay_left));
		return ctl;
	}

	@Test
	public void payWithWechat() throws Exception {
		ActivityController<PayActivity> ctl = payScreen();
		final PayActivity pay = ctl.get();
		String pid = String.valueOf(pay.getIntent().getIntExtra("pid", 0));
		click(pay, R.id.payorder_sure);
		// settle lets the payment request's reply land before the return to the screen is
		// simulated.
		settle();
		// back from WeChat without paying: pay_valid is false and the screen stays
		ctl.pause().resume();
		settle();
		assertNull(shadowOf(pay).peekNextStartedActivity());
		assertEquals("1", server.order(pid).getString("status"));

		// With the order marked paid at the server, the check on the next resume opens the success
		// screen.
		server.markPaid(pid);
		ctl.pause().resume();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		PayCompActivity done = next(pay, PayCompActivity.class);
		// 36.00 paid earns 36 points, one per yuan as the rules dialog states; none were spent.
		assertEquals("36", text(done, R.id.pay_score));
		assertEquals("0", text(done, R.id.hb_score));
		assertEquals("2", server.order(pid).getString("status"));
		click(done, R.id.myorder);
		Intent orders = shadowOf(done).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(us, orders.getStringExtra("us"));
		// The orders link passes the session and comp=true.
		assertTrue(orders.getBooleanExtra("comp", false));
	}

	@Test
	public void aFailedPaymentOrCheckLeavesNoSpinner() throws Exception {
		ActivityController<PayActivity> ctl = payScreen();
		PayActivity pay = ctl.get();
		View loading = pay.findViewById(R.id.layout_loading);
		// the server fails the payment: 确认支付 can be tapped again
		server.failing = "payapp/";
		click(pay, R.id.payorder_sure);
		settle();
		assertEquals(View.GONE, loading.getVisibility());
		// The failure must leave the confirm button usable.
		assertTrue(pay.findViewById(R.id.payorder_sure).isEnabled());
		// and the paid check on coming back: the loading overlay goes
		ctl.pause().resume();
		settle();
		assertEquals(View.GONE, loading.getVisibility());
	}

	private static void keys(View pad, String digits) {
		// For each digit, scans every row of the keypad for the key with that label and clicks it,
		// so the key layout does not matter.
		ViewGroup kb = (ViewGroup) pad.findViewById(R.id.pay_keyboard);
		for (char ch : digits.toCharArray())
			for (int i = 0; i < kb.getChildCount(); i++)
				for (int j = 0; j < ((ViewGroup) kb.getChildAt(i)).getChildCount(); j++) {
					View k = ((ViewGroup) kb.getChildAt(i)).getChildAt(j);
					if (k instanceof TextView && ((TextView) k).getText().toString().equals(String.valueOf(ch))) k.performClick();
				}
	}

	@Test
	public void payWithBalanceAndPayPassword() throws Exception {
		final PayActivity pay = payScreen().get();
		String pid = String.valueOf(pay.getIntent().getIntExtra("pid", 0));
		// Choosing the balance covers all of 36.00 from the 100.00, leaving 0.00 for any other way
		// of paying.
		assertTrue(pay.findViewById(R.id.sel_left).isEnabled());
		click(pay, R.id.sel_left);
		assertEquals("￥0.00", text(pay, R.id.pay_left));
		click(pay, R.id.payorder_sure);
		// Paying by balance first asks for the pay password in a dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("您使用的是余额支付，请输入星点支付密码，进行安全验证", ((TextView) d.findViewById(R.id.pay_content)).getText().toString());
		d.findViewById(R.id.pay_cancel).performClick();
		assertFalse(d.isShowing());

		click(pay, R.id.payorder_sure);
		final Dialog d2 = ShadowDialog.getLatestDialog();
		// A wrong password shows the attempts left and leaves the balance untouched.
		keys(d2.getWindow().getDecorView(), "111111");
		final TextView content = (TextView) d2.findViewById(R.id.pay_content);
		waitFor(() -> content.getText().toString().equals("密码错误，今日你还可以输入2次。每日3次"));
		assertEquals(100, server.user(TEL).getDouble("balance"), 0.001);
		// The right password takes 36.00 from the balance, 100.00 down to 64.00, and closes the
		// dialog.
		keys(d2.getWindow().getDecorView(), PASS);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertFalse(d2.isShowing());
		PayCompActivity done = next(pay, PayCompActivity.class);
		assertEquals("36", text(done, R.id.pay_score));
		assertEquals(64, server.user(TEL).getDouble("balance"), 0.001);
		assertEquals("余额支付", server.order(pid).getJSONObject("payment").getString("way"));
	}
}
