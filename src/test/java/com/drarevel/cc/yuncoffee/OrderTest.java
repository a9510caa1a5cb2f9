/*
 * Tests the order list, detail, late payment, cancel, refund and comment flows against the
 * server's seeded orders, known by pids "1" to "6". Their order numbers are looked up through bh.
 * orders() logs in, opens MyOrderActivity with the extras the side menu supplies and waits for
 * rows. row then finds a row among the laid-out children only, which is why the class runs on a
 * tall screen. State is changed on the server with markPaid or advance and observed after a
 * reload. Cancel and refund also open a second, stale list to act on old rows.
 */
package com.drarevel.cc.yuncoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarevel.cc.yuncoffee.comment.CommentSuccessActivity;
import com.drarevel.cc.yuncoffee.myorders.CommentActivity;
import com.drarevel.cc.yuncoffee.myorders.MyOrderActivity;
import com.drarevel.cc.yuncoffee.myorders.MyOrderDetailActivity;
import com.drarevel.cc.yuncoffee.pay.PayActivity;
import com.drarevel.cc.yuncoffee.pay.PayCompActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders (a tall screen, so that every row is laid out): the list and its date filter, the detail, paying later, cancelling, refunding and commenting. */
@Config(qualifiers = "h2000dp")
public class OrderTest extends AppTest {
	/**
	 * The login reply of the latest orders() call, used to check the session passed on to
	 * PayActivity.
	 */
	private JSONObject me;

	private String bh(String pid) throws Exception {
		// Order numbers belong to the server's data, so they are always read from it rather than
		// hard-coded.
		return server.order(pid).getString("order_bh");
	}

	/** MyOrderActivity as the side menu's 我的订单 opens it, once its rows are shown. */
	private MyOrderActivity orders() {
		me = login();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
		it.putExtra("us", me.optString("user_str"));
		it.putExtra("user_id", me.optString("user_id"));
		it.putExtra("remaining_money", "100.00");
		final MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, it).setup().get();
		// The list holds one child that is not an order row, so more than one child means at least
		// one order is shown; browseOrders relies on the same count, with 2 children for one order
		// and 5 for four.
		waitFor(new Callable<Boolean>() { public Boolean call() { return list(a).getChildCount() > 1; } });
		return a;
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.list_mtOrders)).getRefreshableView();
	}

	/** The row showing order number bh, or null. */
	private static View row(Activity a, String bh) {
		ListView l = list(a);
		// Only laid-out children are searched, so a row outside the screen gives null.
		for (int i = 0; i < l.getChildCount(); i++) {
			// The null check skips the child that has no order number view.
			TextView n = (TextView) l.getChildAt(i).findViewById(R.id.ord_ordnum);
			if (n != null && n.getText().toString().equals(bh)) return l.getChildAt(i);
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void waitForState(final Activity a, final String bh, final String state) {
		// A reload may replace row views, so the row is looked up again on every poll.
		waitFor(new Callable<Boolean>() { public Boolean call() { return row(a, bh) != null && state.equals(text(row(a, bh), R.id.ord_state)); } });
	}

	/** Taps a row's button and answers the dialog with the given button. */
	private static void tapAndAnswer(Activity a, String bh, String title, int button) {
		row(a, bh).findViewById(R.id.ord_btn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The title check makes sure the dialog belongs to the tapped action before it is
		// answered.
		assertEquals(title, Shadows.shadowOf(d).getTitle().toString());
		d.getButton(button).performClick();
		// Lets the answer's request and its reply run before the caller asserts.
		settle();
	}

	@Test
	public void browseOrders() throws Exception {
		MyOrderActivity a = orders();
		View r = row(a, bh("4"));
		assertEquals("去付款", text(r, R.id.ord_state));
		assertEquals("取消订单", text(r, R.id.ord_btn));
		assertEquals("小云-13800138000", text(r, R.id.ord_lianxiren));
		assertEquals("上海市黄浦区南京东路300号", text(r, R.id.ord_address));
		assertEquals("￥23.00", text(r, R.id.ord_price));
		assertEquals("等待接单", text(row(a, bh("3")), R.id.ord_state));
		assertEquals(View.VISIBLE, row(a, bh("3")).findViewById(R.id.ord_pickup).getVisibility());
		assertEquals("去评价", text(row(a, bh("1")), R.id.ord_btn));
		// Order 2's button is INVISIBLE, while rows that have been accepted or cancelled use GONE
		// further down.
		assertEquals(View.INVISIBLE, row(a, bh("2")).findViewById(R.id.ord_btn).getVisibility());
		assertEquals("已取消", text(row(a, bh("5")), R.id.ord_state));

		// the time-range popup with its counts: 三个月内 4, 一年内 5, 更早 1, 全部 6
		click(a, R.id.all_myOrders);
		PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		View pv = p.getContentView();
		// The four counts are joined into one string, so a single assertion shows them all.
		assertEquals("4 5 1 6", text(pv, R.id.order_numA) + " " + text(pv, R.id.order_numB) + " " + text(pv, R.id.order_numC) + " " + text(pv, R.id.order_numD));
		// poplayout3 is the earliest range; afterwards the list holds only order 6, giving two
		// children.
		pv.findViewById(R.id.poplayout3).performClick();
		assertFalse(p.isShowing());
		final MyOrderActivity b = a;
		final String old = bh("6");
		waitFor(new Callable<Boolean>() { public Boolean call() { return list(b).getChildCount() == 2 && row(b, old) != null; } });
		assertEquals("更早", ((TextView) a.findViewById(R.id.allorder)).getText().toString());
		click(a, R.id.all_myOrders);
		// pv comes from the first opening, so the reopened popup is expected to reuse the same
		// content view; poplayout1 leaves four orders (five children) and no order 6.
		pv.findViewById(R.id.poplayout1).performClick();
		waitFor(new Callable<Boolean>() { public Boolean call() { return list(b).getChildCount() == 5 && row(b, old) == null; } });
		assertEquals("三个月内", ((TextView) a.findViewById(R.id.allorder)).getText().toString());

		// pulling down reloads: the shop has accepted order 3 meanwhile
		server.advance("3");
		((PullToRefreshListView) a.findViewById(R.id.list_mtOrders)).setRefreshing();
		waitForState(a, bh("3"), "已接单");
		// Once the shop has accepted an order, its row has no action button.
		assertEquals(View.GONE, row(a, bh("3")).findViewById(R.id.ord_btn).getVisibility());
		// a reload lost on the way: the pull header goes away, the rows stay
		server.dropping = "userapp/myorder";
		final PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.list_mtOrders);
		pull.setRefreshing();
		waitFor(new Callable<Boolean>() { public Boolean call() { return !pull.isShownHeader(); } });
		// The lost reload leaves the previous rows and states as they were.
		assertEquals("已接单", text(row(a, bh("3")), R.id.ord_state));
		click(a, R.id.myOrders_back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void followOrder() throws Exception {
		// order 4 is paid, accepted and ready for delivery
		server.markPaid("4");
		server.advance("4");
		// Paid plus two advances brings order 4 to waiting for delivery.
		server.advance("4");
		MyOrderActivity a = orders();
		View r = row(a, bh("4"));
		assertEquals("等待派送", text(r, R.id.ord_state));
		ListView l = list(a);
		// The position is taken from the view itself, so the click lands on order 4 whatever comes
		// before it.
		l.performItemClick(r, l.getPositionForView(r), 0);
		MyOrderDetailActivity d = next(a, MyOrderDetailActivity.class);
		assertEquals("4", d.getIntent().getStringExtra("order_id"));
		// The courier's name comes from the detail reply, so it marks that the screen is filled.
		waitForText(d, "李师傅");
		assertEquals(bh("4"), ((TextView) d.findViewById(R.id.orddetail_num)).getText().toString());
		assertEquals("等待派送", ((TextView) d.findViewById(R.id.orddetail_orderstate)).getText().toString());
		assertEquals("微信支付", ((TextView) d.findViewById(R.id.orddetail_paystyle)).getText().toString());
		assertEquals("￥18.00", ((TextView) d.findViewById(R.id.detail_total_money)).getText().toString());
		assertEquals("13900000001", ((TextView) d.findViewById(R.id.tel)).getText().toString());
		assertTrue(screenText(d).contains("美式咖啡"));
		// the current step is highlighted; steps not reached keep no time
		assertEquals(0xFF5FAEE2, ((TextView) d.findViewById(R.id.orddetail_waitsend)).getCurrentTextColor());
		assertFalse(((TextView) d.findViewById(R.id.waittime)).getText().toString().isEmpty());
		assertEquals("", ((TextView) d.findViewById(R.id.finishtime)).getText().toString());
		click(d, R.id.detail_back);
		assertTrue(d.isFinishing());
	}

	@Test
	public void payLater() throws Exception {
		MyOrderActivity a = orders();
		// Tapping the state of an unpaid row, not its button, opens PayActivity with the pid as an
		// int and the price as text.
		row(a, bh("4")).findViewById(R.id.ord_state).performClick();
		Intent it = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(4, it.getIntExtra("pid", 0));
		assertEquals("23.00", it.getStringExtra("allprice"));
		assertEquals(me.optString("user_str"), it.getStringExtra("us"));
		ActivityController<PayActivity> c = Robolectric.buildActivity(PayActivity.class, it).setup();
		final PayActivity p = c.get();
		waitForText(p, "￥23.00");
		click(p, R.id.payorder_sure);
		// The payment itself happens outside the app; markPaid then stands in for the server
		// learning of it.
		settle();
		// paid in WeChat, then back in the app
		server.markPaid("4");
		// Pausing and resuming is the return to the app; afterwards PayActivity is expected to
		// finish and start PayCompActivity.
		c.pause().resume();
		waitFor(new Callable<Boolean>() { public Boolean call() { return p.isFinishing(); } });
		assertEquals(PayCompActivity.class.getName(), Shadows.shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		// Status "2" is the paid state that markPaid set.
		assertEquals("2", server.order("4").getString("status"));
	}

	@Test
	public void cancelOrder() throws Exception {
		MyOrderActivity a = orders();
		// The second list is loaded before any change, so its rows keep the old states.
		MyOrderActivity stale = orders();
		String n = bh("4");
		// Answering with the negative button must leave the server status at "1".
		tapAndAnswer(a, n, "确定取消订单？", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("1", server.order("4").getString("status"));
		tapAndAnswer(a, n, "确定取消订单？", AlertDialog.BUTTON_POSITIVE);
		waitForState(a, n, "已取消");
		assertEquals(View.GONE, row(a, n).findViewById(R.id.ord_btn).getVisibility());
		assertEquals("3", server.order("4").getString("status"));
		// the same order cancelled again from a list opened before
		tapAndAnswer(stale, n, "确定取消订单？", AlertDialog.BUTTON_POSITIVE);
		waitForToast("该订单不能取消");
		// After the server refuses, the stale list still shows the order as unpaid.
		assertEquals("去付款", text(row(stale, n), R.id.ord_state));
	}

	@Test
	public void requestRefund() throws Exception {
		MyOrderActivity a = orders();
		MyOrderActivity stale = orders();
		String n = bh("3");
		tapAndAnswer(a, n, "确定退款？", AlertDialog.BUTTON_NEGATIVE);
		// Status goes from "2" to "4" once the refund is confirmed; the later advance marks it
		// refunded.
		assertEquals("2", server.order("3").getString("status"));
		tapAndAnswer(a, n, "确定退款？", AlertDialog.BUTTON_POSITIVE);
		waitForState(a, n, "退款中");
		assertEquals("4", server.order("3").getString("status"));
		// the shop completes the refund
		server.advance("3");
		((PullToRefreshListView) a.findViewById(R.id.list_mtOrders)).setRefreshing();
		waitForState(a, n, "已退款");
		tapAndAnswer(stale, n, "确定退款？", AlertDialog.BUTTON_POSITIVE);
		waitForToast("该订单不能退款");
		// The stale list keeps its old state after the refusal.
		assertEquals("等待接单", text(row(stale, n), R.id.ord_state));
	}

	/** The gallery's answer to a picked picture: one row whose second column is the file's path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Must be set before the first query, which reads it without a null check.
		 */
		static File file;

		@Override
		public boolean onCreate() { return true; }

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data", "title", "mime_type"});
			c.addRow(new Object[] {"1", file.getPath(), "photo", "image/png"});
			return c;
		}

		@Override
		public String getType(Uri uri) { return "image/png"; }

		/**
		 * The remaining operations do nothing; only query is ever used in commentOrder.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues v) { return null; }

		@Override
		public int delete(Uri uri, String s, String[] a) { return 0; }

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void commentOrder() throws Exception {
		MyOrderActivity a = orders();
		row(a, bh("1")).findViewById(R.id.ord_btn).performClick();
		final CommentActivity c = next(a, CommentActivity.class);
		assertEquals("1", c.getIntent().getStringExtra("order_id"));
		assertEquals("1", c.getIntent().getStringExtra("shop_id"));

		// nothing filled in: the server refuses and the form stays, without a toast
		ShadowToast.reset();
		click(c, R.id.ord_commit);
		settle();
		assertFalse(c.isFinishing());
		// A null latest toast shows the refusal produced no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());

		// a photo from the gallery is uploaded at once and shown as a thumbnail
		Gallery.file = File.createTempFile("pick", ".png");
		// The temp file is removed when the JVM exits, not at the end of the test.
		Gallery.file.deleteOnExit();
		picture(Gallery.file);
		// The authority must match the content URI returned on the result below.
		Robolectric.setupContentProvider(Gallery.class, "gallery.test");
		otherApp(Intent.ACTION_PICK, "content", null);
		click(c, R.id.ord_com_tuku);
		Intent pick = Shadows.shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Shadows.shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
		// The thumbnail only becomes visible after the picked photo has been uploaded.
		waitFor(new Callable<Boolean>() { public Boolean call() { return c.findViewById(R.id.ac_iv1).getVisibility() == View.VISIBLE; } });

		click(c, R.id.comment_pic4);
		type(c, R.id.ord_com_com, "拿铁很好喝");
		// With ord_niming ticked, the comment comes back with the name masked.
		click(c, R.id.ord_niming);
		click(c, R.id.ord_commit);
		waitFor(new Callable<Boolean>() { public Boolean call() { return c.isFinishing(); } });
		CommentSuccessActivity s = next(c, CommentSuccessActivity.class);
		click(s, R.id.finish_commentsuc);
		assertTrue(s.isFinishing());

		// After submitting, the order is flagged as commented on the server.
		assertEquals("1", server.order("1").getString("is_comment"));
		// Fetches the first page of all comments straight from the server and takes its first
		// entry as the newest one.
		JSONObject newest = new JSONObject(post("Home/commentall", "s={\"page\":\"1\"}")).getJSONArray("get_comment").getJSONObject(0);
		assertEquals("拿铁很好喝", newest.getString("comment_content"));
		assertEquals("8", newest.getString("comment_score"));
		assertEquals("小***", newest.getString("user_name"));
		// The one uploaded photo is attached to the comment.
		assertEquals(1, newest.getJSONArray("img").length());
	}
}
