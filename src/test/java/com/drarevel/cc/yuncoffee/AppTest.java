/*
 * Base for Robolectric screen tests that talk to a live ShopServer, reset before every test. Setup
 * goes straight to the server over HTTP (login, post, postS), and the tests then drive real
 * activities against the same server. Replies arrive on background threads, so the waiting helpers
 * idle the main looper between short sleeps until a condition holds. screenText flattens the
 * visible texts of a screen for assertions, and next turns the last started Intent into a running
 * activity so a test can follow the app from screen to screen.
 */
package com.drarevel.cc.yuncoffee;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import backend.ShopServer;

/** Base of the app's tests: the backend stand-in, waiting for replies, and moving from screen to screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The seed account's phone and password: login() posts them, and the pay tests type PASS on
	 * the keypad, so the server must accept this pair after reset().
	 */
	public static final String TEL = "13800138000";
	public static final String PASS = "123456";
	protected ShopServer server;

	@Before
	public void startServer() {
		// reset() before every test keeps carts, orders and balances from earlier tests out of
		// this one.
		server = ShopServer.get();
		server.reset();
		// a started screen must be declared, as on a device
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	/** Installs another app's screen that answers the action for data of the scheme or type, as a phone's browser, gallery and crop screen do. */
	public static void otherApp(String action, String scheme, String type) throws Exception {
		// Registering the component with a DEFAULT-category filter lets an implicit intent with
		// this action and matching data resolve to it.
		ComponentName c = new ComponentName("phone.apps", action);
		ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(action);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		// A null scheme or type leaves that part out of the filter.
		if (scheme != null) f.addDataScheme(scheme);
		if (type != null) f.addDataType(type);
		pm.addIntentFilterForActivity(c, f);
	}

	/** Lets the main looper run until the condition holds (replies arrive on other threads). */
	public static void waitFor(Callable<Boolean> condition) {
		try {
			// Up to 300 rounds of 20 ms, about 6 s plus idle time, before failing. Idling comes
			// first so that callbacks posted from network threads run before the check.
			for (int i = 0; i < 300; i++) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Checked exceptions from the condition, such as an HTTP error inside a lambda, are
			// rethrown unchecked.
			throw new RuntimeException(e);
		}
		fail("timed out waiting");
	}

	/** Lets pending replies land. */
	public static void settle() {
		// A fixed half-second pause for checks where nothing is expected to change, such as no
		// screen being started.
		for (int i = 0; i < 25; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
	}

	public static void waitForText(final Activity a, final String text) {
		waitFor(new Callable<Boolean>() { public Boolean call() { return screenText(a).contains(text); } });
	}

	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() { public Boolean call() { return text.equals(ShadowToast.getTextOfLatestToast()); } });
	}

	/** All visible texts of a screen, joined by new lines. */
	public static String screenText(Activity a) {
		StringBuilder b = new StringBuilder();
		collect(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// Gone or invisible views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		// Runs whatever the click posted to the main looper before the caller goes on.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Opens the screen that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		if (!expected.getName().equals(intent.getComponent().getClassName())) fail("started " + intent.getComponent().getClassName());
		// setup() runs create, start and resume with the captured intent, so the new screen sees
		// the sender's extras.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Logs the seed user in at the backend (setup only) and returns the reply (user_str = us, user_id). */
	public JSONObject login() {
		try {
			JSONObject r = new JSONObject(post("loginapp/login", "user_name=" + TEL + "&password=" + PASS + "&type=2"));
			return r;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A plain POST to the stand-in, for setting up state. */
	public String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream o = c.getOutputStream();
		o.write(body.getBytes("UTF-8"));
		o.close();
		// The \A delimiter makes the whole body one token; an empty body has none and gives "".
		Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	public String postS(String path, JSONObject s) throws Exception {
		// JSON requests travel as the single form field s, holding the URL-encoded JSON text.
		return post(path, "s=" + URLEncoder.encode(s.toString(), "UTF-8"));
	}

	/** Writes a picture served by the stand-in into a file, as a camera, gallery or crop app would. */
	public void picture(File to) throws Exception {
		// The file URL comes from the API base by replacing its index.php/ segment with
		// files/photo.png.
		InputStream in = new URL(server.url().replace("index.php/", "files/photo.png")).openStream();
		FileOutputStream o = new FileOutputStream(to);
		byte[] b = new byte[8192];
		for (int k; (k = in.read(b)) > 0; ) o.write(b, 0, k);
		o.close();
		in.close();
	}
}
