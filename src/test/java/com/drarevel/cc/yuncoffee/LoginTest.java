/*
 * Drives the login screens under Robolectric against the base class's test server, then checks
 * what changed on the server and in the userInfo preferences. Each test builds its own activity,
 * fills fields with type and taps views. Replies arrive asynchronously, so each step then polls
 * with the inherited waitFor helpers before asserting. The main looper is advanced with later,
 * idle or settle so that countdowns and posted dialog callbacks run. Every successful login path
 * ends in assertMainWithSession, and logOut checks that the same preferences end up empty.
 */
package com.drarevel.cc.yuncoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevel.cc.yuncoffee.login.CfmRegisterActivity;
import com.drarevel.cc.yuncoffee.login.FindPassActivity;
import com.drarevel.cc.yuncoffee.login.LoginCfmVipActivity;
import com.drarevel.cc.yuncoffee.login.LoginNopsActivity;
import com.drarevel.cc.yuncoffee.login.NewPassActivity;
import com.drarevel.cc.yuncoffee.main.MainActivity;
import com.drarevel.cc.yuncoffee.personal.PersonalInfoActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, the three ways to log in or get the password back, and logging out. */
public class LoginTest extends AppTest {
	/**
	 * The tests treat this number as unknown to the seeded server, so the reset and code-login
	 * screens get the unregistered reply for it; registerWithSmsCode is the one test that creates
	 * it.
	 */
	static final String NEW_TEL = "13600136001";

	private LoginCfmVipActivity loginScreen() {
		return Robolectric.setupActivity(LoginCfmVipActivity.class);
	}

	/**
	 * The file name and private mode must match what the app writes, since the remembered name and
	 * password are read back here and logOut expects the file to be empty.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** Taps id (in root, or the screen) and waits for the toast text. */
	private void tapForToast(Activity a, View root, int id, String toast) {
		// Cleared first so that waitForToast cannot be satisfied by a toast left over from an
		// earlier tap.
		ShadowToast.reset();
		// A non-null root lets the view be found inside a fragment's view instead of the
		// activity's content.
		View v = root == null ? a.findViewById(id) : root.findViewById(id);
		v.performClick();
		waitForToast(toast);
	}

	private void waitForStart(final Activity a) {
		waitFor(new Callable<Boolean>() {
			// peek leaves the intent queued, so a following next(...) or peekNextStartedActivity
			// still sees the same start.
			public Boolean call() { return Shadows.shadowOf(a).peekNextStartedActivity() != null; }
		});
	}

	private void waitForLabel(final TextView v, final String text) {
		// Compares the whole label, so waiting for "60s" passes only once the countdown has
		// actually begun.
		waitFor(new Callable<Boolean>() { public Boolean call() { return text.equals(v.getText().toString()); } });
	}

	private static void later(int seconds) {
		// Moves the looper clock forward and runs the delayed messages due on the way, so a
		// per-second countdown advances without real waiting; later(1) turns "60s" into "59s" in
		// registerWithSmsCode.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The logged-in MainActivity got the session of the seed user. */
	private void assertMainWithSession(Activity from) {
		waitForStart(from);
		Intent i = Shadows.shadowOf(from).peekNextStartedActivity();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		// The expected user_str comes from the inherited login() reply, and the expected user id
		// is the literal "1".
		JSONObject s = login();
		assertEquals(s.optString("user_str"), i.getStringExtra("us"));
		assertEquals("1", i.getStringExtra("user_id"));
		// The login screen must finish itself, so going back from MainActivity does not return to
		// it.
		assertTrue(from.isFinishing());
	}

	@Test
	public void registerWithSmsCode() {
		LoginCfmVipActivity login = loginScreen();
		click(login, R.id.cfmvip_register);
		CfmRegisterActivity reg = next(login, CfmRegisterActivity.class);
		TextView getyz = (TextView) reg.findViewById(R.id.reg_getyz);
		type(reg, R.id.reg_telnum, NEW_TEL);
		click(reg, R.id.reg_getyz);
		// The label only turns into a countdown after the send reply is handled, so poll for it
		// before stepping the clock.
		waitForLabel(getyz, "60s");
		later(1);
		assertEquals("59s", getyz.getText().toString());
		// Sixty more seconds carry the countdown past zero, where the original button text is
		// restored.
		later(60);
		assertEquals("获取验证码", getyz.getText().toString());
		// server.lastCode reads the code the server issued for this number, so no real SMS is
		// needed.
		type(reg, R.id.regvip_yz, server.lastCode(NEW_TEL));
		type(reg, R.id.regvip_setpass, "abc123");
		type(reg, R.id.regvip_passsure, "abc123");
		click(reg, R.id.reg_sandreg);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return ShadowAlertDialog.getLatestAlertDialog() != null; }
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册成功", Shadows.shadowOf(d).getMessage().toString());
		// The server stores the password exactly as typed, which this reads straight from the user
		// record.
		assertEquals("abc123", server.user(NEW_TEL).optString("password"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog button before checking which screen was started.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		next(reg, LoginCfmVipActivity.class);
		assertTrue(reg.isFinishing());
	}

	// Registering: the server's refusals, as toasts
	@Test
	public void registerMistakes() throws Exception {
		CfmRegisterActivity reg = Robolectric.setupActivity(CfmRegisterActivity.class);
		type(reg, R.id.reg_telnum, "1360013");
		tapForToast(reg, null, R.id.reg_getyz, "手机格式不正确");
		tapForToast(reg, null, R.id.reg_sandreg, "手机号码不正确");
		type(reg, R.id.reg_telnum, TEL);
		tapForToast(reg, null, R.id.reg_getyz, "该手机号已经注册");
		// Five direct sends through postS bring the other number to the day's limit, so the
		// button's own request gets the too-many reply and the label never starts counting.
		for (int i = 0; i < 5; i++)
			postS("common/validsend", new JSONObject().put("tel", "13600136002").put("type", "register"));
		type(reg, R.id.reg_telnum, "13600136002");
		tapForToast(reg, null, R.id.reg_getyz, "今日发送次数太多");
		assertEquals("获取验证码", ((TextView) reg.findViewById(R.id.reg_getyz)).getText().toString());
		// Picks a six-digit code sure to differ from the issued one: if the real code is 000000 it
		// types 111111, otherwise 000000.
		type(reg, R.id.regvip_yz, "000000".equals(server.lastCode("13600136002")) ? "111111" : "000000");
		type(reg, R.id.regvip_setpass, "abc123");
		type(reg, R.id.regvip_passsure, "abc123");
		tapForToast(reg, null, R.id.reg_sandreg, "验证码不正确或已过期");
		type(reg, R.id.regvip_yz, server.lastCode("13600136002"));
		type(reg, R.id.regvip_passsure, "abc124");
		tapForToast(reg, null, R.id.reg_sandreg, "两次密码输入不一致");
		type(reg, R.id.regvip_setpass, "abc12");
		type(reg, R.id.regvip_passsure, "abc12");
		tapForToast(reg, null, R.id.reg_sandreg, "密码不能少于6位");
		// None of the refused attempts may have created the account.
		assertNull(server.user("13600136002"));
	}

	@Test
	public void loginWithPassword() {
		LoginCfmVipActivity login = loginScreen();
		type(login, R.id.cfmvip_username, TEL);
		type(login, R.id.cfmvip_pass, PASS);
		// Ticks remember-password, so that both the name and the password are written to prefs.
		click(login, R.id.rempass);
		click(login, R.id.cfmvip_login);
		assertMainWithSession(login);
		assertEquals(TEL, prefs().getString("user_name", null));
		assertEquals(PASS, prefs().getString("password", null));

		// the next visit is prefilled; editing the name clears the password
		LoginCfmVipActivity again = loginScreen();
		TextView pass = (TextView) again.findViewById(R.id.cfmvip_pass);
		assertEquals(TEL, ((TextView) again.findViewById(R.id.cfmvip_username)).getText().toString());
		assertEquals(PASS, pass.getText().toString());
		// setText on the name field fires its text watchers, which is how the password field gets
		// cleared.
		type(again, R.id.cfmvip_username, "1380013800");
		assertEquals("", pass.getText().toString());
	}

	// Logging in: wrong password; the name is saved anyway, the password not when remembering is off
	@Test
	public void loginWithWrongPassword() {
		LoginCfmVipActivity login = loginScreen();
		type(login, R.id.cfmvip_username, TEL);
		type(login, R.id.cfmvip_pass, "654321");
		tapForToast(login, null, R.id.cfmvip_login, "用户名或密码不正确");
		assertTrue(!login.isFinishing());
		assertEquals(TEL, prefs().getString("user_name", null));
		// The password key is expected to hold an empty string rather than be missing; a missing
		// key would return the null default and fail.
		assertEquals("", prefs().getString("password", null));
	}

	@Test
	public void loginWithSmsCode() {
		LoginCfmVipActivity login = loginScreen();
		click(login, R.id.nopass);
		LoginNopsActivity nops = next(login, LoginNopsActivity.class);
		TextView btn = (TextView) nops.findViewById(R.id.btn_verification);
		type(nops, R.id.cfmnopass_username, TEL);
		click(nops, R.id.btn_verification);
		waitForLabel(btn, "60s");
		// Sixty-one seconds take the countdown past its end in one step.
		later(61);
		assertEquals("获取验证码", btn.getText().toString());
		String code = server.lastCode(TEL);
		// A code being present proves the send request reached the server.
		assertNotNull(code);
		type(nops, R.id.edit_verification, code);
		click(nops, R.id.cfmnopassLogin);
		assertMainWithSession(nops);
	}

	// Logging in by SMS code: refusals when sending and when logging in
	@Test
	public void loginWithSmsCodeMistakes() {
		LoginNopsActivity nops = Robolectric.setupActivity(LoginNopsActivity.class);
		tapForToast(nops, null, R.id.btn_verification, "手机格式不正确");
		type(nops, R.id.cfmnopass_username, NEW_TEL);
		tapForToast(nops, null, R.id.btn_verification, "该手机号未注册");
		// Tapping login with an unknown number gives the no-such-user reply even though no code
		// was typed.
		tapForToast(nops, null, R.id.cfmnopassLogin, "无此用户");
		type(nops, R.id.cfmnopass_username, TEL);
		click(nops, R.id.btn_verification);
		// Waits until a code has been issued; before that, lastCode is null and the wrong-code
		// choice below would have nothing to compare against.
		waitFor(new Callable<Boolean>() { public Boolean call() { return server.lastCode(TEL) != null; } });
		type(nops, R.id.edit_verification, "000000".equals(server.lastCode(TEL)) ? "111111" : "000000");
		tapForToast(nops, null, R.id.cfmnopassLogin, "验证码不正确");
		// A refused code must not start any activity.
		assertNull(Shadows.shadowOf(nops).peekNextStartedActivity());
	}

	@Test
	public void resetPasswordBySms() {
		LoginCfmVipActivity login = loginScreen();
		click(login, R.id.forgetpass_cfm);
		FindPassActivity find = next(login, FindPassActivity.class);
		// The phone form lives in the fragment tagged "telFagment", so its views are found from
		// that fragment's root view rather than from the activity.
		View tel = find.getSupportFragmentManager().findFragmentByTag("telFagment").getView();
		TextView get = (TextView) tel.findViewById(R.id.findpass_getValid);
		type(tel, R.id.findpass_tel, NEW_TEL);
		tapForToast(find, tel, R.id.findpass_getValid, "该手机号未注册");
		type(tel, R.id.findpass_tel, TEL);
		tapForToast(find, tel, R.id.findpass_getValid, "发送成功");
		// The countdown is already showing once the success toast has appeared.
		assertEquals("60s", get.getText().toString());

		// a wrong code: the screen stays
		type(tel, R.id.findpass_valid, "000000".equals(server.lastCode(TEL)) ? "111111" : "000000");
		tel.findViewById(R.id.commit_findpass_tel).performClick();
		// settle lets the refusal be handled before the test asserts that nothing was started.
		settle();
		assertNull(Shadows.shadowOf(find).peekNextStartedActivity());

		String code = server.lastCode(TEL);
		type(tel, R.id.findpass_valid, code);
		tel.findViewById(R.id.commit_findpass_tel).performClick();
		waitForStart(find);
		NewPassActivity np = next(find, NewPassActivity.class);
		// The phone number and the checked code travel to NewPassActivity as extras.
		assertEquals(TEL, np.getIntent().getStringExtra("tel"));
		assertEquals(code, np.getIntent().getStringExtra("valid"));
		type(np, R.id.edit_newpassword, "654321");
		type(np, R.id.edit_confirmpassword, "654321");
		click(np, R.id.btn_changePassword);
		waitForStart(np);
		next(np, LoginCfmVipActivity.class);
		assertEquals("654321", server.user(TEL).optString("password"));
	}

	@Test
	public void resetPasswordByMail() {
		FindPassActivity find = Robolectric.setupActivity(FindPassActivity.class);
		click(find, R.id.mailfind);
		// The mail form only exists after mailfind has been tapped, and is found the same way as
		// the phone fragment.
		View mail = find.getSupportFragmentManager().findFragmentByTag("mailFragment").getView();
		type(mail, R.id.findpass_email, "nobody@example.com");
		tapForToast(find, mail, R.id.commit_findpass_mail, "该邮箱未绑定");
		type(mail, R.id.findpass_email, "xiaoyun@example.com");
		tapForToast(find, mail, R.id.commit_findpass_mail, "发送成功");
		// A successful send replaces the stored password with a new one, which must differ from
		// PASS and appear in the last mail to that address.
		String pwd = server.user(TEL).optString("password");
		assertTrue(!PASS.equals(pwd));
		assertTrue(server.lastMail("xiaoyun@example.com").contains(pwd));
	}

	@Test
	public void logOut() {
		// Seeds remembered credentials so the logout can be shown to erase them; commit writes
		// them synchronously.
		prefs().edit().putString("user_name", TEL).putString("password", PASS).commit();
		JSONObject s = login();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		i.putExtra("us", s.optString("user_str"));
		i.putExtra("user_id", s.optString("user_id"));
		// Starts MainActivity with the same extras a login passes, then waits for the side menu to
		// show the user's name.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		waitForLabel((TextView) main.findViewById(R.id.cb_username), "小云");
		click(main, R.id.cb_personal);
		PersonalInfoActivity info = next(main, PersonalInfoActivity.class);
		assertEquals("小云", ((TextView) info.findViewById(R.id.info_name)).getText().toString());
		click(info, R.id.btn_infoexist);
		// The confirmation is a plain Dialog, so its button is found by text in the window's decor
		// view.
		Dialog sheet = ShadowDialog.getLatestDialog();
		View root = sheet.getWindow().getDecorView();
		assertTrue(texts(root).contains("确定退出当前用户？"));
		find(root, "确定").performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// Logging out removes every key from userInfo, not only the password.
		assertTrue(prefs().getAll().isEmpty());
		assertTrue(main.isFinishing());
		assertTrue(info.isFinishing());
		// Both screens finish, and the login screen opened next has no remembered name to prefill.
		LoginCfmVipActivity login = next(info, LoginCfmVipActivity.class);
		assertEquals("", ((TextView) login.findViewById(R.id.cfmvip_username)).getText().toString());
	}

	/**
	 * Sets the text directly, without key events, but text watchers still run.
	 */
	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private static String texts(View v) {
		// A TextView returns its own text followed by a newline; its children are never visited. A
		// view that is neither a TextView nor a ViewGroup adds nothing.
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	private static View find(View v, String text) {
		// contentEquals compares the CharSequence as it is, so styled text matches its plain
		// content.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		// Depth-first search; the first match wins, and null comes back when nothing matches, so a
		// following performClick would throw.
		return null;
	}
}
