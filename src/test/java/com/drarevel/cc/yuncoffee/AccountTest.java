/*
 * Robolectric tests that drive the account screens against the test server. Each test logs in,
 * opens a screen from the main menu, types and clicks, then checks both the screen and the user
 * record the server keeps. Replies arrive asynchronously, so tests wait on a condition, a view's
 * text or a toast rather than asserting at once. The helpers here handle login and menu setup,
 * follow started intents, read view text, find text inside dialogs and build expected date
 * strings.
 */
package com.drarevel.cc.yuncoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevel.cc.JavaBean.Balance;
import com.drarevel.cc.yuncoffee.balance.BalanceActivity;
import com.drarevel.cc.yuncoffee.balance.ChangePaypassActivity;
import com.drarevel.cc.yuncoffee.balance.ChooseStyleActivity;
import com.drarevel.cc.yuncoffee.balance.PayManageActivity;
import com.drarevel.cc.yuncoffee.balance.RechargeActivity;
import com.drarevel.cc.yuncoffee.balance.RechargeDetailActivity;
import com.drarevel.cc.yuncoffee.balance.ResetPassActivity;
import com.drarevel.cc.yuncoffee.balance.SafeValidateActivity;
import com.drarevel.cc.yuncoffee.balance.SetPassActivity;
import com.drarevel.cc.yuncoffee.balance.SetPassMesyzActivity;
import com.drarevel.cc.yuncoffee.coupon.CouponActivity;
import com.drarevel.cc.yuncoffee.integral.IntegrationActivity;
import com.drarevel.cc.yuncoffee.main.MainActivity;
import com.drarevel.cc.yuncoffee.personal.AddAddressActivity;
import com.drarevel.cc.yuncoffee.personal.AddressListActivity;
import com.drarevel.cc.yuncoffee.personal.ChangeEmailActivity;
import com.drarevel.cc.yuncoffee.personal.ChangeNameActivity;
import com.drarevel.cc.yuncoffee.personal.ChangePasswordActivity;
import com.drarevel.cc.yuncoffee.personal.ChangeTelActivity;
import com.drarevel.cc.yuncoffee.personal.EditAddressActivity;
import com.drarevel.cc.yuncoffee.personal.PersonalInfoActivity;
import com.drarevel.cc.yuncoffee.text.CouponTextActivity;
import com.drarevel.cc.yuncoffee.text.IntegralTextActivity;
import com.drarevel.cc.yuncoffee.text.MallBTextActivity;
import com.drarevel.cc.yuncoffee.vip.VipActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The account screens: VIP cards, points, coupons, balance, top-up, pay password and the personal info screens. */
public class AccountTest extends AppTest {
	/**
	 * Second seeded user, used where a test needs an account with no pay password or no cards.
	 */
	static final String TEL2 = "13900139001"; // seed user 2: no pay password

	/** MainActivity after a login of tel, once the side menu's data (personal, getscores, coupons) has arrived. */
	MainActivity main(String tel) throws Exception {
		// Logs in over HTTP first, then passes user_str and user_id to MainActivity as the "us"
		// and "user_id" extras.
		JSONObject r = new JSONObject(post("loginapp/login", "user_name=" + tel + "&password=" + PASS + "&type=2"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("us", r.getString("user_str")).putExtra("user_id", r.getString("user_id"));
		final MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		// setup() returns before the menu's requests are answered. The wait covers the cb_vip text
		// starting with "M", the balance's points and both coupon counts, so later menu clicks
		// pass complete extras on.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(m, R.id.cb_vip).startsWith("M") && ReflectionHelpers.<Balance>getField(m, "balance").getPoints() != null
						&& ReflectionHelpers.getField(m, "onCount") != null && ReflectionHelpers.getField(m, "offCount") != null;
			}
		});
		return m;
	}

	/** Like next(), but keeps the controller, for screens that act again on resume. */
	static <T extends Activity> ActivityController<T> nextC(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next started
		// one.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume; keeping the controller lets a test pause and
		// resume the screen later, as topUp and addAddress do.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitForView(final Activity a, final int id, final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compared on every poll, so the wait ends when the view's text equals the
				// expected value exactly.
				return text.equals(text(a, id));
			}
		});
	}

	/** Nothing started after the replies have landed. */
	static void staysPut(Activity a) {
		// Pending replies are handled first, so the checks see their effects rather than the state
		// before them.
		settle();
		assertNull(Shadows.shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	/** Taps the row with that text in the open ActionSheet. */
	static void sheet(String item) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The row is found by its text anywhere under the dialog's decor view; idling the main
		// looper runs the click's posted work before the caller checks.
		find(d.getWindow().getDecorView(), item).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View v, String text) {
		// Depth-first search returning the first TextView whose text matches exactly, or null when
		// none does.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	static String date(int days) {
		// Days are multiplied as a long, so larger offsets do not overflow int. A negative count
		// gives a past date, which the expired coupon check uses; the pattern matches the coupons'
		// expiry text.
		return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	// ---- cards, points, coupons, balance ----

	@Test
	public void vipCards() throws Exception {
		MainActivity m = main(TEL);
		click(m, R.id.cb_vipCard);
		VipActivity v = next(m, VipActivity.class);
		waitForText(v, "云咖啡金卡");
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		// Expected range runs from 30 days back to 335 days ahead in yyyy-MM-dd, joined with "-"
		// the same way VipActivity builds vipcard_time.
		assertTrue(screenText(v).contains("9折会员卡\n" + f.format(new Date(System.currentTimeMillis() - 30 * 86400000L)) + "-"
				+ f.format(new Date(System.currentTimeMillis() + 335 * 86400000L))));
		assertFalse(v.findViewById(R.id.vip_nocard).isShown());
		// a user without cards sees the empty view
		JSONObject r = new JSONObject(post("loginapp/login", "user_name=" + TEL2 + "&password=" + PASS + "&type=2"));
		final VipActivity none = Robolectric.buildActivity(VipActivity.class, new Intent().putExtra("us", r.getString("user_str")).putExtra("user_id", r.getString("user_id"))).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return none.findViewById(R.id.vip_nocard).isShown();
			}
		});
	}

	@Test
	public void points() throws Exception {
		MainActivity m = main(TEL);
		click(m, R.id.cb_integral);
		IntegrationActivity p = next(m, IntegrationActivity.class);
		// These come straight from the Balance extra the main screen passed, so no wait is needed.
		assertEquals("800", text(p, R.id.integration_points));
		assertEquals("20", text(p, R.id.integration_mallb));
		click(p, R.id.integration_explain);
		IntegralTextActivity t = next(p, IntegralTextActivity.class);
		assertTrue(screenText(t).contains("积分使用说明\n1、每消费一元积一分，不满一元不积分\n2、积分每满500分可在消费时抵扣5元"));
		click(t, R.id.integraltext_back);
		assertTrue(t.isFinishing());
	}

	@Test
	public void coupons() throws Exception {
		MainActivity m = main(TEL);
		click(m, R.id.cb_coupons);
		CouponActivity c = next(m, CouponActivity.class);
		// Counts appear in full-width parentheses: five in the first tab and two in the
		// coupon_unuse tab for the seeded user.
		assertEquals("（5）", text(c, R.id.coupon_get_num));
		assertEquals("（2）", text(c, R.id.coupon_unuse_num));
		String s = screenText(c);
		assertTrue(s, s.contains("5\n5元现金券\n现金券\n有效期至" + date(30)));
		assertTrue(s, s.contains("赠饮券\n赠饮券\n有效期至" + date(20)));
		assertFalse(s, s.contains("满30减6券"));
		// Switching tabs swaps the lists: coupons listed only in the other tab must appear and the
		// first tab's must disappear, and back again.
		click(c, R.id.coupon_unuse);
		s = screenText(c);
		assertTrue(s, s.contains("满30减6券\n满减券\n有效期至" + date(-5)));
		assertTrue(s, s.contains("10\n10元现金券\n现金券\n有效期至" + date(20)));
		assertFalse(s, s.contains("5元现金券"));
		click(c, R.id.coupon_get);
		assertTrue(screenText(c).contains("5元现金券"));
		click(c, R.id.use_explain);
		assertTrue(screenText(next(c, CouponTextActivity.class)).contains("优惠券使用说明\n1、优惠券须在有效期内使用"));
		// counts not yet known (null or "null") read （0）
		Bundle b = new Bundle();
		// onCount is left out and offCount is the string "null", so one screen covers both unknown
		// forms.
		b.putString("offCount", "null");
		b.putSerializable("list_couponOn", new ArrayList<Object>());
		b.putSerializable("list_couponOff", new ArrayList<Object>());
		CouponActivity e = Robolectric.buildActivity(CouponActivity.class, new Intent().putExtras(b)).setup().get();
		assertEquals("（0）", text(e, R.id.coupon_get_num));
		assertEquals("（0）", text(e, R.id.coupon_unuse_num));
	}

	@Test
	public void balance() throws Exception {
		MainActivity m = main(TEL);
		click(m, R.id.cb_balance);
		BalanceActivity b = next(m, BalanceActivity.class);
		waitForView(b, R.id.tv_setpass, "修改");
		// The two-second idle runs delayed main-looper work before the balance and virtual money
		// are read.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("100.00", text(b, R.id.bal_balancedisplay));
		assertEquals("20", text(b, R.id.tv_bal_mallb));
		click(b, R.id.maobi_explain);
		assertTrue(screenText(next(b, MallBTextActivity.class)).contains("猫币说明\n猫币是指"));
	}

	// ---- top-up and pay password ----

	@Test
	public void topUp() throws Exception {
		MainActivity m = main(TEL);
		click(m, R.id.cb_balance);
		BalanceActivity b = next(m, BalanceActivity.class);
		click(b, R.id.tv_recharge);
		RechargeActivity r = next(b, RechargeActivity.class);
		assertEquals("100.00", text(r, R.id.rec_balance));
		assertEquals("20", text(r, R.id.rec_mallb));
		click(r, R.id.btn_gorecharge);
		// Moving to the detail page finishes RechargeActivity, so it does not stay under the
		// payment screen.
		assertTrue(r.isFinishing());
		// The controller is kept so the test can pause and resume the screen, as happens when
		// returning from WeChat.
		ActivityController<RechargeDetailActivity> c = nextC(r, RechargeDetailActivity.class);
		RechargeDetailActivity d = c.get();
		click(d, R.id.btn_recharge);
		// An empty amount brings the server's error toast and no order, so pid stays null.
		waitForToast("请输入正确的金额");
		type(d, R.id.recharge_money, "50");
		click(d, R.id.btn_recharge);
		final RechargeDetailActivity fd = d;
		// pid is set inside the reply handler, so the test waits for the field itself.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getField(fd, "pid") != null;
			}
		});
		String pid = ReflectionHelpers.getField(d, "pid");
		// back from WeChat without paying: still open, balance unchanged
		c.pause().resume();
		// With pid set but the order unpaid, the resume check sees a false status, and the screen
		// neither finishes nor starts anything.
		staysPut(d);
		assertEquals(100, server.user(TEL).getDouble("balance"), 0.001);
		// After markPaid, the next resume's pay_valid sees the order as paid and finishes the
		// screen; 50 added to 100 gives the 150 checked below.
		server.markPaid(pid);
		c.pause().resume();
		waitForToast("充值成功");
		assertTrue(d.isFinishing());
		assertEquals(150, server.user(TEL).getDouble("balance"), 0.001);
	}

	@Test
	public void setPayPassword() throws Exception {
		MainActivity m = main(TEL2);
		click(m, R.id.cb_balance);
		BalanceActivity b = next(m, BalanceActivity.class);
		// 未设置 shows this user has no pay password, and the screen opened next is
		// SetPassMesyzActivity rather than PayManageActivity.
		waitForView(b, R.id.tv_setpass, "未设置");
		click(b, R.id.paymentmanagement);
		SetPassMesyzActivity v = next(b, SetPassMesyzActivity.class);
		// The number is shown with its first three and last four digits and stars in between.
		assertEquals("请输入手机号139****9001收到的短信验证码", text(v, R.id.setpass_title));
		click(v, R.id.btn_sendyzsetpass);
		waitForView(v, R.id.btn_sendyzsetpass, "60s");
		// five codes a day at most
		for (int i = 0; i < 4; i++)
			postS("common/validsend", new JSONObject().put("tel", TEL2).put("type", "reset"));
		// The button sent one code and the loop sent four more, so this sixth request goes past
		// the daily limit of five and is refused.
		click(v, R.id.btn_sendyzsetpass);
		waitForToast("今日发送次数太多");
		String code = server.lastCode(TEL2);
		// wrong() changes only the first digit, so the code keeps its length but cannot match.
		type(v, R.id.setpay_edit, wrong(code));
		click(v, R.id.sendmsgsure);
		// A wrong code must neither open the next screen nor close this one.
		staysPut(v);
		type(v, R.id.setpay_edit, code);
		click(v, R.id.sendmsgsure);
		// started() only peeks, so next() can still take the intent after the wait.
		waitFor(started(v));
		SetPassActivity s = next(v, SetPassActivity.class);
		// The verified code travels on as the "valid" extra, which SetPassActivity sends with the
		// new password.
		assertEquals(code, s.getIntent().getStringExtra("valid"));
		type(s, R.id.setpaypass_pwd, "654321");
		type(s, R.id.setpaypass_pwd2, "654321");
		click(s, R.id.setpaypass_sure);
		waitForToast("设置成功");
		assertTrue(s.isFinishing());
		// SetPassActivity's SetPayExist broadcast closes the verification screen as well.
		assertTrue(v.isFinishing());
		assertEquals("654321", server.user(TEL2).getString("pay_password"));
	}

	@Test
	public void changePayPassword() throws Exception {
		PayManageActivity p = payManage();
		click(p, R.id.changepaypass);
		ChangePaypassActivity c = next(p, ChangePaypassActivity.class);
		type(c, R.id.changepay_old, "000000");
		type(c, R.id.changepay_new, "654321");
		type(c, R.id.changepay_new2, "654321");
		click(c, R.id.changepay_sure);
		waitForToast("原支付密码错误");
		// A wrong old password keeps the screen open for another try.
		assertFalse(c.isFinishing());
		// Only the old field is retyped; the two new fields still hold 654321 from before.
		type(c, R.id.changepay_old, PASS);
		click(c, R.id.changepay_sure);
		waitForToast("修改成功");
		assertTrue(c.isFinishing());
		assertEquals("654321", server.user(TEL).getString("pay_password"));
	}

	@Test
	public void resetPayPassword() throws Exception {
		PayManageActivity p = payManage();
		click(p, R.id.findpaypass);
		ChooseStyleActivity cs = next(p, ChooseStyleActivity.class);
		click(cs, R.id.btn_yzfindpass);
		SafeValidateActivity v = next(cs, SafeValidateActivity.class);
		// The reset path shows the seeded user's masked number on the validation screen.
		assertEquals("138****8000", text(v, R.id.findpass_telnum));
		click(v, R.id.yzfindpasssend);
		waitForView(v, R.id.yzfindpasssend, "60s");
		String code = server.lastCode(TEL);
		type(v, R.id.edit_findpaypass, wrong(code));
		click(v, R.id.findpass_valid);
		waitForToast("错误");
		type(v, R.id.edit_findpaypass, code);
		click(v, R.id.findpass_valid);
		waitFor(started(v));
		ResetPassActivity r = next(v, ResetPassActivity.class);
		assertEquals("重置支付密码", text(r, R.id.setpaypass_title));
		type(r, R.id.setpaypass_pwd, "111111");
		type(r, R.id.setpaypass_pwd2, "111111");
		click(r, R.id.setpaypass_sure);
		waitForToast("重置成功");
		// ResetPassActivity sends both ResetpayExist and ResetPayExist, so every screen back to
		// PayManageActivity has to be finishing.
		for (Activity a : new Activity[] {r, v, cs, p})
			assertTrue(a.getLocalClassName(), a.isFinishing());
		assertEquals("111111", server.user(TEL).getString("pay_password"));
	}

	/** The balance with a pay password set → paymentmanagement → PayManageActivity. */
	PayManageActivity payManage() throws Exception {
		MainActivity m = main(TEL);
		click(m, R.id.cb_balance);
		BalanceActivity b = next(m, BalanceActivity.class);
		waitForView(b, R.id.tv_setpass, "修改");
		click(b, R.id.paymentmanagement);
		return next(b, PayManageActivity.class);
	}

	static String wrong(String code) {
		// Puts 2 in place of a leading 1, and 1 in place of any other first digit, so the result
		// always differs; "123456" becomes "223456" and "654321" becomes "154321".
		return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
	}

	static Callable<Boolean> started(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Peeks without removing, so the started intent is still there for next()
				// afterwards.
				return Shadows.shadowOf(a).peekNextStartedActivity() != null;
			}
		};
	}

	// ---- personal info ----

	/** M → cb_personal → PersonalInfoActivity {account, us, user_id}. */
	PersonalInfoActivity info() throws Exception {
		MainActivity m = main(TEL);
		click(m, R.id.cb_personal);
		PersonalInfoActivity p = next(m, PersonalInfoActivity.class);
		assertEquals("小云", text(p, R.id.info_name));
		assertEquals(TEL, text(p, R.id.info_tel));
		return p;
	}

	@Test
	public void changeName() throws Exception {
		PersonalInfoActivity p = info();
		click(p, R.id.layout_name);
		ChangeNameActivity c = next(p, ChangeNameActivity.class);
		assertEquals("小云", text(c, R.id.edit_name));
		click(c, R.id.name_delete);
		click(c, R.id.name_complete);
		// The empty-name toast is checked at once, without waiting for a reply.
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(c, R.id.edit_name, "大云");
		click(c, R.id.name_complete);
		waitFor(started(c));
		assertTrue(c.isFinishing());
		// singleTask: the profile screen below takes the new intent and shows the new name
		Intent back = Shadows.shadowOf(c).getNextStartedActivity();
		assertEquals(PersonalInfoActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, p.getPackageManager().getActivityInfo(p.getComponentName(), 0).launchMode);
		// The test hands the new intent and the start to the profile screen itself, in place of
		// the system's handling when a singleTask activity comes back to the front.
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(p, back);
		ShadowInstrumentation.getInstrumentation().callActivityOnStart(p);
		assertEquals("大云", text(p, R.id.info_name));
		assertEquals("大云", server.user(TEL).getString("user_name"));
	}

	@Test
	public void changeEmail() throws Exception {
		PersonalInfoActivity p = info();
		assertEquals("xiaoyun@example.com", text(p, R.id.info_email));
		click(p, R.id.layout_email);
		ChangeEmailActivity c = next(p, ChangeEmailActivity.class);
		click(c, R.id.email_complete);
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		type(c, R.id.edit_email, "xiaoyun.example.com");
		click(c, R.id.email_complete);
		// A value without "@" is rejected with 邮箱不正确 and no screen is started.
		waitForToast("邮箱不正确");
		type(c, R.id.edit_email, "yun@example.com");
		click(c, R.id.email_complete);
		waitFor(started(c));
		assertEquals("yun@example.com", text(next(c, PersonalInfoActivity.class), R.id.info_email));
		assertEquals("yun@example.com", server.user(TEL).getString("email"));
	}

	@Test
	public void changeSex() throws Exception {
		PersonalInfoActivity p = info();
		assertEquals("男", text(p, R.id.info_sex));
		click(p, R.id.layout_sex);
		// The action sheet's prompt text must be among its views before the 女 row is tapped.
		assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请修改您的性别！") != null);
		sheet("女");
		waitForView(p, R.id.info_sex, "女");
		assertEquals("女", server.user(TEL).getString("sex"));
	}

	@Test
	public void changeLoginPassword() throws Exception {
		PersonalInfoActivity p = info();
		click(p, R.id.layout_password);
		ChangePasswordActivity c = next(p, ChangePasswordActivity.class);
		server.dropping = "loginapp/chgpwd"; // a lost connection brings no JSON body
		click(c, R.id.btn_changePassword);
		// With no JSON body, the screen must neither start anything nor finish.
		staysPut(c);
		server.dropping = null;
		// Each row holds old password, new password, confirmation and the expected toast. The last
		// row is valid, has no toast to wait for, and should lead back to PersonalInfoActivity.
		String[][] cases = {{"000000", "654321", "654321", "原密码错误"}, {PASS, "654321", "654320", "两次密码输入不一致"}, {PASS, PASS, PASS, "不能和原密码一致"},
				{PASS, "654321", "654321", null}};
		for (String[] k : cases) {
			type(c, R.id.edit_oldpassword, k[0]);
			type(c, R.id.edit_newpassword, k[1]);
			type(c, R.id.edit_confirmpassword, k[2]);
			click(c, R.id.btn_changePassword);
			if (k[3] != null)
				waitForToast(k[3]);
		}
		waitFor(started(c));
		next(c, PersonalInfoActivity.class);
		assertTrue(c.isFinishing());
		assertEquals("654321", server.user(TEL).getString("password"));
	}

	@Test
	public void changeTel() throws Exception {
		PersonalInfoActivity p = info();
		click(p, R.id.layout_tel);
		ChangeTelActivity t = next(p, ChangeTelActivity.class);
		// Only the back button of the phone change screen is exercised.
		click(t, R.id.changetel_back);
		assertTrue(t.isFinishing());
	}

	/** PersonalInfo → layout_address → AddressListActivity {us, user_id}, showing the delivery list. */
	ActivityController<AddressListActivity> addresses() throws Exception {
		PersonalInfoActivity p = info();
		click(p, R.id.layout_address);
		ActivityController<AddressListActivity> c = nextC(p, AddressListActivity.class);
		// Seeing the seeded user's first stored address shows the list has loaded.
		waitForText(c.get(), "上海市黄浦区南京东路300号");
		return c;
	}

	/** The stand-in's list is_guest of the seed user. */
	String savedAddresses(String is_guest) throws Exception {
		JSONObject u = server.user(TEL);
		// Queries the server directly with userid "1" and the seeded user's current user_str, so
		// assertions check the stored data and not only the screen.
		return postS("mycenterapp/address_list", new JSONObject().put("userid", "1").put("us", u.getString("user_str")).put("is_guest", is_guest));
	}

	@Test
	public void addressList() throws Exception {
		final AddressListActivity a = addresses().get();
		// qk_addresslist switches to the list the server keeps under is_guest "2", which
		// savedAddresses("2") confirms after the delete.
		click(a, R.id.qk_addresslist);
		waitForText(a, "上海市浦东新区世纪大道100号");
		assertFalse(screenText(a).contains("南京东路300号"));
		ListView lv = (ListView) a.findViewById(R.id.addlist_lv);
		// The long-click listener is called directly for the first row, which opens the delete
		// confirmation.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否刪除", Shadows.shadowOf(d).getTitle());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除地址成功");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !screenText(a).contains("世纪大道100号");
			}
		});
		assertFalse(savedAddresses("2").contains("世纪大道100号"));
		click(a, R.id.qk_addresslist);
		// Once its only entry is deleted, that list shows the no_list message.
		waitForView(a, R.id.no_list, "还没有请小伙伴喝过咖啡，赶紧试试吧！");
		assertTrue(a.findViewById(R.id.no_list).isShown());
	}

	@Test
	public void addAddress() throws Exception {
		ActivityController<AddressListActivity> c = addresses();
		AddressListActivity a = c.get();
		click(a, R.id.addlist_addnew);
		AddAddressActivity n = next(a, AddAddressActivity.class);
		// The list screen passes is_guest "1" to a new address.
		assertEquals("1", n.getIntent().getStringExtra("is_guest"));
		assertEquals("新增收货地址", text(n, R.id.editaddress_title));
		click(n, R.id.btn_saveAddress);
		// Saving with every field empty yields 请填写完整, and the form stays open for the typing
		// below.
		waitForToast("请填写完整");
		type(n, R.id.edit_consigneeName, "老王");
		type(n, R.id.edit_consigneeTel, "13500135000");
		type(n, R.id.edit_consigneeAddress, "上海市黄浦区人民大道200号");
		click(n, R.id.btn_saveAddress);
		waitForToast("保存成功");
		assertTrue(n.isFinishing());
		// Pausing and resuming makes the list screen reload and pick up the saved address.
		c.pause().resume();
		waitForText(a, "上海市黄浦区人民大道200号");
		assertTrue(savedAddresses("1").contains("\"lx_name\":\"老王\""));
	}

	@Test
	public void editAddress() throws Exception {
		final ActivityController<AddressListActivity> c = addresses();
		ListView lv = (ListView) c.get().findViewById(R.id.addlist_lv);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		EditAddressActivity e = next(c.get(), EditAddressActivity.class);
		// Tapping the first row opens the edit screen with addressid "1" and all fields, including
		// the default box, prefilled.
		assertEquals("1", e.getIntent().getStringExtra("addressid"));
		assertEquals("修改收货地址", text(e, R.id.editaddress_title));
		assertEquals("小云", text(e, R.id.edit_consigneeName));
		assertEquals(TEL, text(e, R.id.edit_consigneeTel));
		assertEquals("上海市黄浦区南京东路300号", text(e, R.id.edit_consigneeAddress));
		assertTrue(((android.widget.CheckBox) e.findViewById(R.id.check_default)).isChecked());
		type(e, R.id.edit_consigneeAddress, "上海市黄浦区南京东路500号");
		click(e, R.id.btn_saveAddress);
		waitForToast("保存成功");
		assertTrue(e.isFinishing());
		c.pause().resume();
		waitForText(c.get(), "上海市黄浦区南京东路500号");
		assertFalse(screenText(c.get()).contains("南京东路300号"));
		// The stored record keeps id 1 and its default flag with only the address changed, so the
		// save edited the existing record rather than adding one.
		assertTrue(savedAddresses("1").contains("\"id\":\"1\",\"isdefault\":\"1\",\"address\":\"上海市黄浦区南京东路500号\""));
	}
}
