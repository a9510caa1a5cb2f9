/*
 * Exercises the Mine tab of MainActivity and the membership screen against the test server.
 * MainActivity is started with the session extras a login hands over. main() and mine() wait until
 * the asynchronous replies have filled the side menu and the tab, and keep the login reply in me
 * for later checks. Between steps, server state is changed through server helpers, the reflected
 * db field and the dropping switch, so that refreshes can be watched reacting. changeAvatar needs
 * a /sdcard directory and removes what it created afterwards.
 */
package com.drarevel.cc.yuncoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarevel.cc.JavaBean.Account;
import com.drarevel.cc.yuncoffee.login.LoginCfmVipActivity;
import com.drarevel.cc.yuncoffee.main.MainActivity;
import com.drarevel.cc.yuncoffee.myorders.MyOrderActivity;
import com.drarevel.cc.yuncoffee.text.VipTextActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.ShopServer;

/** The Mine tab after a login, changing the avatar and the membership level. */
public class MineTest extends AppTest {
	/**
	 * The login reply from the latest main() call; accountSummary compares its user_str with the
	 * extra passed to MyOrderActivity.
	 */
	private JSONObject me;

	/** MainActivity as the login re-enters it, once the side menu is filled. */
	private MainActivity main() {
		me = login();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		it.putExtra("us", me.optString("user_str"));
		it.putExtra("user_id", me.optString("user_id"));
		final MainActivity m = Robolectric.buildActivity(MainActivity.class, it).setup().get();
		// The level text on cb_vip only appears once the user info reply is handled, so it is the
		// signal that the side menu is filled.
		waitFor(new Callable<Boolean>() { public Boolean call() { return text(m, R.id.cb_vip).equals("M3级会员"); } });
		return m;
	}

	/** The Mine tab, once its three replies are shown. */
	private MainActivity mine() {
		MainActivity m = main();
		click(m, R.id.id_home_mine);
		waitForText(m, "您已去过");
		waitForText(m, "您获得了一张赠饮券");
		return m;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the item with that text in the dialog shown last. */
	private static void tapInDialog(String item) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Guards against searching a dialog that has already been dismissed.
		assertTrue(d.isShowing());
		View v = find(d.getWindow().getDecorView(), item);
		v.performClick();
		// settle runs whatever the tapped item posts before the caller continues.
		settle();
	}

	private static View find(View v, String item) {
		// Compares through toString with equals; returns null when nothing matches, which makes
		// tapInDialog throw at performClick.
		if (v instanceof TextView && item.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), item);
				if (f != null) return f;
			}
		return null;
	}

	@Test
	public void accountSummary() throws Exception {
		// logged out, the tab asks for a login first
		MainActivity out = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(out, R.id.id_home_mine);
		tapInDialog("马上去登录");
		// Choosing the login item in the dialog must start the login screen.
		next(out, LoginCfmVipActivity.class);

		final MainActivity m = mine();
		assertEquals("小云", text(m, R.id.mine_name));
		assertEquals("M3级会员", text(m, R.id.mine_vip));
		assertEquals("20", text(m, R.id.mine_maobi));
		assertEquals("800", text(m, R.id.mine_integral));
		assertEquals("5", text(m, R.id.mine_coupon));
		assertEquals("6", text(m, R.id.mine_orders));
		assertEquals("您已去过2家咖啡馆", text(m, R.id.mine_text1));
		assertTrue(text(m, R.id.mine_text2).matches("我们为您节省了\\d+元"));
		assertEquals("您已经喝过7杯咖啡", text(m, R.id.mine_text3));
		assertEquals("您已节省60分钟", text(m, R.id.mine_text4));

		// pulling down shows what changed: order 4 paid meanwhile
		server.markPaid("4");
		((PullToRefreshScrollView) m.findViewById(R.id.mine_scroolView)).setRefreshing();
		// Integral goes from 800 to 823, matching the 23 points named in the message for order 4's
		// payment.
		waitFor(new Callable<Boolean>() { public Boolean call() { return text(m, R.id.mine_integral).equals("823"); } });
		waitForText(m, "您已节省75分钟");
		waitForText(m, "支付成功，获得23积分");

		// a pull whose chart reply is lost and whose news list comes back empty still ends, the list emptied
		Field db = ShopServer.class.getDeclaredField("db");
		db.setAccessible(true);
		((JSONObject) db.get(server)).put("feed", new JSONArray());
		// Naming an endpoint in dropping makes the server withhold that reply; it is reset at the
		// end so later steps get answers.
		server.dropping = "mycenterapp/dynamicpic";
		final PullToRefreshScrollView pull = (PullToRefreshScrollView) m.findViewById(R.id.mine_scroolView);
		pull.setRefreshing();
		// The header disappearing shows the pull completed even with one reply lost.
		waitFor(() -> !pull.isShownHeader());
		assertFalse(screenText(m).contains("支付成功，获得23积分"));
		server.dropping = null;

		// the 订单 shortcut opens my orders as the side menu does
		click(m, R.id.layout_orders);
		MyOrderActivity o = next(m, MyOrderActivity.class);
		// The shortcut passes the same balance string and session the side menu uses.
		assertEquals("100.00", o.getIntent().getStringExtra("remaining_money"));
		assertEquals(me.optString("user_str"), o.getIntent().getStringExtra("us"));
	}

	@Test
	public void changeAvatar() throws Exception {
		final MainActivity m = mine();
		final String old = server.user(TEL).getString("avatar");
		otherApp(Intent.ACTION_GET_CONTENT, null, "image/*");
		click(m, R.id.mine_head);
		tapInDialog("选取本地");
		Intent crop = Shadows.shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, crop.getAction());
		// The started request carries crop extras; the output width is 600.
		assertEquals(600, crop.getIntExtra("outputX", 0));

		// the crop app writes the picture where it was asked to
		picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// the code saves the picture at the fixed path /sdcard/coffee_touxiang.jpg before uploading it
		File sd = new File("/sdcard");
		// mkdir returns true only when it created the directory, and only then is the directory
		// removed in finally.
		boolean made = sd.mkdir();
		try {
			Shadows.shadowOf(m).receiveResult(crop, Activity.RESULT_OK, new Intent());
			// A changed avatar name on the server shows that the saved picture was uploaded.
			waitFor(new Callable<Boolean>() { public Boolean call() throws Exception { return !server.user(TEL).getString("avatar").equals(old); } });
			// a second pick, cancelled: nothing is uploaded
			String now = server.user(TEL).getString("avatar");
			click(m, R.id.mine_head);
			tapInDialog("选取本地");
			// A cancelled result with null data must not trigger an upload.
			Shadows.shadowOf(m).receiveResult(Shadows.shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
			settle();
			assertEquals(now, server.user(TEL).getString("avatar"));
		} finally {
			new File(sd, "coffee_touxiang.jpg").delete();
			if (made) sd.delete();
		}
		// After a successful pick the head view shows a bitmap.
		assertTrue(((ImageView) m.findViewById(R.id.mine_head)).getDrawable() instanceof BitmapDrawable);
		// broadcast "read": the side menu reads the new picture
		final String avatar = server.user(TEL).getString("avatar");
		waitFor(new Callable<Boolean>() { public Boolean call() {
			// The click is repeated inside the poll because the new Account reaches the side menu
			// asynchronously; getNextStartedActivity consumes each started intent, so every try
			// reads a fresh one.
			MainActivity.cb_personal.performClick();
			Intent p = Shadows.shadowOf(m).getNextStartedActivity();
			return ((Account) p.getSerializableExtra("account")).getPic_url().endsWith("/files/" + avatar);
		} });
	}

	@Test
	public void membershipLevel() throws Exception {
		MainActivity m = main();
		click(m, R.id.cb_vip);
		VipGrideActivity v = next(m, VipGrideActivity.class);
		waitForText(v, "当前经验：320");
		assertEquals("小云", text(v, R.id.vip_name));
		assertEquals("M3", text(v, R.id.vip_gride));
		// contribution 320 of 1500 is 21 %, shown three times over the 50-step bars; 4 paid orders
		assertEquals(50, ((ProgressBar) v.findViewById(R.id.progressBar1)).getProgress());
		assertEquals(13, ((ProgressBar) v.findViewById(R.id.progressBar2)).getProgress());
		assertEquals(12, ((ProgressBar) v.findViewById(R.id.mul_progressBar1)).getProgress());
		click(v, R.id.vip_text);
		assertTrue(screenText(next(v, VipTextActivity.class)).contains("云咖VIP说明\n1、云咖会员分为M1"));

		// a refused reply leaves the screen empty
		Intent it = new Intent(RuntimeEnvironment.getApplication(), VipGrideActivity.class);
		it.putExtra("user_id", "1");
		// A session the server refuses; the screen must then keep its defaults.
		it.putExtra("us", "expired");
		VipGrideActivity e = Robolectric.buildActivity(VipGrideActivity.class, it).setup().get();
		// Nothing changes on a refusal, so the test settles instead of waiting for text.
		settle();
		assertEquals("当前经验：0", text(e, R.id.vip_jingyan));
		assertEquals("", text(e, R.id.vip_name));
	}
}
