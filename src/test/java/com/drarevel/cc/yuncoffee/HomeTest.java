/*
 * Robolectric tests that drive MainActivity and its child screens against the shared `server` from
 * the base class: the home page, all reviews, announcement and web pages, the Discover tab, WeChat
 * sharing and the questionnaire banner. `start` builds the activity and tears down the one before
 * it through the `main` field. `browse` does the web engine's part: it fetches the URL the view
 * was told to load, records it in history and reports the page title. That makes `browse` the step
 * that must come before any check on a screen title or on the share button. `login()` must run
 * before `start(me)` so the intent carries the `us` and `user_id` extras.
 */
package com.drarevel.cc.yuncoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarevel.cc.yuncoffee.comment.AllCommentActivity;
import com.drarevel.cc.yuncoffee.comment.CommentDetailHomeActivity;
import com.drarevel.cc.yuncoffee.login.LoginCfmVipActivity;
import com.drarevel.cc.yuncoffee.main.HomeFindFragment;
import com.drarevel.cc.yuncoffee.main.MainActivity;
import com.drarevel.cc.yuncoffee.webview.KnoledgeActivity;
import com.drarevel.cc.yuncoffee.webview.NewsActivity;
import com.drarevel.cc.yuncoffee.webview.NextActivity;
import com.minking.imagecycleview.ImageCycleView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The first look: home page, reviews, announcements, web pages, Discover, sharing, questionnaire. */
public class HomeTest extends AppTest {
	/**
	 * Controller of the MainActivity built last, so that only one is alive within a test; `start`
	 * destroys it before building the next.
	 */
	private ActivityController<MainActivity> main;

	/** The home page fills from Home/home and Home/commentall; the banner cycles; a pull repeats both calls. */
	@Test
	public void homePage() throws Exception {
		MainActivity a;
		synchronized (server) { // the stand-in answers nothing until released
			a = start(null);
			click(a, R.id.main_pinglun); // no comment loaded yet: nothing opens
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		// Once the block is left the held replies arrive; five is the seed review count, and the
		// label changing to it shows the reviews reply has landed.
		waitForText(a, "查看5条评论");
		String s = screenText(a);
		assertTrue(s.contains("拿铁很香，送得也快！") && s.contains("等了好久才送到。") && s.contains("M4"));
		assertFalse(s.contains("焦糖玛奇朵必点。")); // only the 3 newest are featured
		ViewGroup list = (ViewGroup) a.findViewById(R.id.list_favShops);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.pft5).getVisibility()); // 10 points: 5 stars
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.pft2).getVisibility()); // 4 points: 2 stars
		// The star beyond the score is hidden with INVISIBLE, not GONE, so the check must use that
		// constant.
		assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.pft3).getVisibility());

		ImageCycleView banner = (ImageCycleView) a.findViewById(R.id.binner);
		assertEquals(0, banner.getIndex());
		// Advancing the main looper clock three seconds is enough for the banner's automatic step
		// from page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(1, banner.getIndex());

		String us = login().getString("user_str");
		// Adds a sixth review with the same account; the count only changes after the pull below
		// fetches again.
		postS("Home/addcomment", new JSONObject().put("us", us).put("order_id", "1").put("comment_score", "10").put("comment_content", "冷萃好喝"));
		((com.handmark.pulltorefresh.library.PullToRefreshScrollView) a.findViewById(R.id.sc)).setRefreshing();
		waitForText(a, "查看6条评论");
		assertTrue(screenText(a).contains("冷萃好喝"));

		server.dropping = "Home/home"; // a pull whose request fails still ends
		// A final local so the lambda can capture it; the header is hidden only once the refresh
		// is finished, so its disappearing proves the dropped request still ends the pull.
		final com.handmark.pulltorefresh.library.PullToRefreshScrollView pull = (com.handmark.pulltorefresh.library.PullToRefreshScrollView) a.findViewById(R.id.sc);
		pull.setRefreshing();
		waitFor(() -> !pull.isShownHeader());
	}

	/** All reviews from the home page: load more, the three filters, a photo enlarged. */
	@Test
	public void allReviews() throws Exception {
		// Six more reviews at 8 points, so five seed reviews plus these make eleven.
		addComments(login().getString("user_str"), 6);
		MainActivity a = start(null);
		waitForText(a, "查看11条评论");
		click(a, R.id.main_pinglun);
		AllCommentActivity c = next(a, AllCommentActivity.class);
		// Worked through: 10+8+4+10+6 = 38, plus 48 gives 86, halved 43, over 11 is 3.909…, shown
		// to two places.
		assertEquals("3.91", text(c, R.id.allcomment_comment_score)); // (10+8+4+10+6+6*8)/2/11
		assertEquals("11条评价", text(c, R.id.allcomment_commentnum));
		assertEquals("评价11", text(c, R.id.allcomnum));
		final ViewGroup list = (ViewGroup) c.findViewById(R.id.comment_list);
		assertEquals(10 + 1, list.getChildCount()); // page 1 and the footer
		// a pull-to-refresh that the server fails is ended, and the user told
		server.failing = "home/commentall";
		com.handmark.pulltorefresh.library.PullToRefreshScrollView sv = c.findViewById(R.id.comment_scrollview);
		sv.setRefreshing();
		// The failed refresh must both report through a toast and hide the header, which the next
		// assertion checks.
		waitForToast("请检查网络是否连接");
		assertFalse(sv.isShownHeader());
		// Cleared so the load-more request below reaches the server normally.
		server.failing = null;
		Button more = (Button) c.findViewById(R.id.drop_down_list_footer_button);
		more.performClick();
		// Eleven rows means page 2 held only the one oldest review, since page 1 holds ten.
		waitForRows(list, 11);
		assertTrue(screenText(c).contains("蛋糕一般，咖啡还可以。")); // the oldest, on page 2
		// After two simulated seconds the footer stays visible and switches to the end text,
		// because page 2 came back short.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals("没有更多了！", more.getText().toString());

		// The text-only filter leaves 8 of the 11; the count label and the footer text both
		// change, and this footer text has no exclamation mark.
		filter(c, R.id.layout_nopic);
		waitForRows(list, 8);
		assertEquals("文字8", text(c, R.id.allcomnum));
		assertFalse(screenText(c).contains("拿铁很香，送得也快！"));
		assertEquals("没有更多了", more.getText().toString());
		// Going back to all resets to page 1, so ten rows and the load-more text again.
		filter(c, R.id.layout_all);
		waitForRows(list, 10);
		assertEquals("点击查看更多", more.getText().toString());
		filter(c, R.id.layout_pic);
		waitForRows(list, 3);
		assertEquals("晒图3", text(c, R.id.allcomnum));
		assertTrue(screenText(c).contains("拿铁很香，送得也快！"));

		// The first picture review's second image opens the enlarged view, with that image's URL
		// passed as the `picurl` extra.
		list.getChildAt(0).findViewById(R.id.iv_plt2).performClick();
		PicDialogActivity p = next(c, PicDialogActivity.class);
		assertTrue(p.getIntent().getStringExtra("picurl").endsWith("c1b.jpg"));
		click(p, R.id.dialog_picshow);
		assertTrue(p.isFinishing());
		// A tap on the row itself, outside the images, opens the review detail with its text.
		list.getChildAt(0).performClick();
		CommentDetailHomeActivity d = next(c, CommentDetailHomeActivity.class);
		assertEquals("拿铁很香，送得也快！", text(d, R.id.commentdetail_content));
	}

	/** The announcements page; its back button closes the screen. */
	@Test
	public void announcements() throws Exception {
		MainActivity a = start(null);
		click(a, R.id.home_infomation);
		InformationActivity i = next(a, InformationActivity.class);
		WebView w = (WebView) i.findViewById(R.id.information);
		// Loaded without a `us` query, unlike the pages in `webPages`.
		assertEquals(server.url() + "announcement/announcementlist", shadowOf(w).getLastLoadedUrl());
		assertTrue(browse(w).contains("陆家嘴店开业"));
		assertEquals("最新公告", text(i, R.id.information_title));
		click(i, R.id.information_back);
		assertTrue(i.isFinishing());
	}

	/** Coffee news, coffee knowledge and the next-coffee page, with us; the back key closes each. */
	@Test
	public void webPages() throws Exception {
		JSONObject me = login();
		String us = me.getString("user_str");
		MainActivity a = start(me);
		// Three parallel arrays indexed by `k`; they must keep the same length and order, or a
		// button is matched with the wrong screen, path or title.
		int[] ids = {R.id.home_news, R.id.home_knoledge, R.id.layout_nextcoffee};
		Class<?>[] screens = {NewsActivity.class, KnoledgeActivity.class, NextActivity.class};
		String[] paths = {"news/newslist", "knowledge/knowledgelist", "activity/nextcoffee"}, titles = {"咖啡新闻", "咖啡知识", "下一杯咖啡"};
		for (int k = 0; k < ids.length; k++) {
			click(a, ids[k]);
			@SuppressWarnings("unchecked")
			Activity w = next(a, (Class<Activity>) screens[k]);
			assertEquals(us, w.getIntent().getStringExtra("us"));
			WebView v = (WebView) w.findViewById(R.id.webpage);
			// The URL is the server base, the page path and `?us=` with the logged-in user string.
			assertEquals(server.url() + paths[k] + "?us=" + us, shadowOf(v).getLastLoadedUrl());
			// The title is set only when the chrome client hears it, so the page must be browsed
			// before the title check.
			browse(v);
			assertEquals(titles[k], text(w, R.id.webpage_title));
			// The key event goes straight to the activity's handler, which must finish the screen.
			w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(w.isFinishing());
		}
	}

	/** The Discover tab, a promotion link, back, the login link, a download; a banner page opens its promotion. */
	@Test
	public void discover() throws Exception {
		JSONObject me = login();
		String us = me.getString("user_str");
		MainActivity a = start(me);
		click(a, R.id.id_home_find);
		// The fragment's WebView is read from a static field, so a new fragment instance replaces
		// what this local holds.
		WebView found = HomeFindFragment.found;
		assertEquals(server.url() + "activity/activity?us=" + us, shadowOf(found).getLastLoadedUrl());
		String html = browse(found);
		assertEquals("发现", text(a, R.id.find_title));
		// On the top Discover page both the back arrow and the share button are hidden.
		assertEquals(View.GONE, a.findViewById(R.id.find_back).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_share).getVisibility());

		// The promotion link's `href` is resolved against the current URL before it is handed to
		// the page's WebViewClient.
		openLink(found, link(html, found, "对折优惠"));
		browse(found);
		assertEquals("对折优惠", text(a, R.id.find_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.find_back).getVisibility());
		// Both pages were pushed to history by `browse`, so the back key steps the WebView back to
		// the activity list rather than closing the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(server.url() + "activity/activity?us=" + us, found.getUrl());

		// A login URL is not loaded in the WebView; it opens the login screen instead.
		openLink(found, server.url() + "login/login");
		next(a, LoginCfmVipActivity.class);
		otherApp(Intent.ACTION_VIEW, "http", null);
		// A download from the page must leave the app through an ACTION_VIEW intent carrying the
		// file's URL.
		shadowOf(found).getDownloadListener().onDownloadStart("http://example.com/app.apk", "", "", "application/octet-stream", 1);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/app.apk", view.getDataString());

		click(a, R.id.id_home_homepage);
		waitForText(a, "查看5条评论");
		tapBanner(a, 1); // 推荐有礼
		// Tapping the banner builds a new Discover view, so the wait is for a WebView other than
		// the one held in `found`.
		waitFor(() -> HomeFindFragment.found != found && HomeFindFragment.found != null);
		WebView share = HomeFindFragment.found;
		// The referral page is keyed with `id=` set to the user string, not `us=`.
		assertEquals(server.url() + "share/share?id=" + us, shadowOf(share).getLastLoadedUrl());
		assertTrue(browse(share).contains("您的推荐码：YC1"));
		assertEquals("推荐有礼", text(a, R.id.find_title));
		click(a, R.id.find_back); // no web history: back to the home tab
		waitFor(() -> a.findViewById(R.id.binner) != null);
	}

	/** Sharing a promotion to WeChat Moments builds the request for that page; a page not yet known gets a toast. */
	@Test
	public void share() throws Exception {
		JSONObject me = login();
		String us = me.getString("user_str");
		MainActivity a = start(me);
		click(a, R.id.id_home_find);
		WebView found = HomeFindFragment.found;
		String html = browse(found);
		// The fragment is looked up by its tag so its `api` field can be replaced before any share
		// is tapped.
		List<SendMessageToWX.Req> sent = recordShares((HomeFindFragment) a.getSupportFragmentManager().findFragmentByTag("findFragment"));

		openLink(found, link(html, found, "对折优惠")); // the share button shows before the new title arrives
		click(a, R.id.tv_share);
		// With no title received for the new page, sharing only shows this toast and sends
		// nothing.
		assertEquals("请选择正确的活动", ShadowToast.getTextOfLatestToast());
		assertTrue(sent.isEmpty());
		browse(found);
		click(a, R.id.tv_share);
		assertEquals(1, sent.size());
		SendMessageToWX.Req r = sent.get(0);
		// The request targets the Moments timeline, and the message title is the page's own,
		// leading space included.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, r.scene);
		assertEquals(" 对折月卡大放送", r.message.title);
		assertTrue(((WXWebpageObject) r.message.mediaObject).webpageUrl.endsWith("/activity/weixin_activity"));
		// A thumbnail must be attached, so its byte array is not empty.
		assertTrue(r.message.thumbData.length > 0);

		openLink(found, link(html, found, "推荐有礼"));
		// Opening another page hides the share button until that page's title arrives.
		assertEquals(View.GONE, a.findViewById(R.id.tv_share).getVisibility());
		browse(found);
		click(a, R.id.tv_share);
		assertEquals("邀请好友送红包", sent.get(1).message.title);
		// The referral share points at the user's own referral page rather than a fixed promotion
		// URL.
		assertEquals(server.url() + "share/share?id=" + us, ((WXWebpageObject) sent.get(1).message.mediaObject).webpageUrl);
	}

	/** The questionnaire banner: logged out asks to log in; then the page opens once, and after answering a dialog says so. */
	@Test
	public void questionnaire() throws Exception {
		MainActivity g = start(null);
		// Page 4 of the banner is the questionnaire; with no login the tap only shows a dialog.
		tapBanner(g, 4);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录，请先登录", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work is posted, so the looper must run before the login screen can
		// be found.
		shadowOf(Looper.getMainLooper()).idle();
		next(g, LoginCfmVipActivity.class);

		JSONObject me = login();
		String us = me.getString("user_str");
		MainActivity a = start(me);
		waitForText(a, "查看5条评论");
		synchronized (server) { // the reply comes once the user has moved on to Mine: nothing happens
			tapBanner(a, 4);
			click(a, R.id.id_home_mine);
		}
		// Lets the held reply and any work it posts finish, so the check below sees where the user
		// ended up.
		settle();
		assertTrue(a.findViewById(R.id.mine_head).isShown());
		click(a, R.id.id_home_homepage);
		waitForText(a, "查看5条评论");
		tapBanner(a, 4);
		// The questionnaire page is keyed with `id=` and the user string; the wait covers both the
		// new fragment and its load.
		waitFor(() -> HomeFindFragment.found != null && (server.url() + "question/question?id=" + us).equals(shadowOf(HomeFindFragment.found).getLastLoadedUrl()));
		assertTrue(browse(HomeFindFragment.found).contains("您每周喝几杯咖啡？"));
		assertEquals("问卷调查", text(a, R.id.find_title));
		// The form is submitted with a direct GET, `q1=1` and an empty `q2`, and the server then
		// marks the user as having answered.
		assertTrue(get(server.url() + "question/question_submit?id=" + us + "&q1=1&q2=").contains("提交成功")); // the page's form
		assertTrue(server.user(TEL).optBoolean("answered"));

		click(a, R.id.id_home_homepage);
		waitForText(a, "查看5条评论");
		tapBanner(a, 4);
		// The second tap must show a new dialog, so the wait skips the earlier login dialog `d`.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != d && ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("您已经参与了问卷调查", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// ---- helpers ----

	/** Starts MainActivity as the launcher does (login null) or as a login returns to it, closing the one started before. */
	private MainActivity start(JSONObject login) throws Exception {
		// Ends the previous activity's lifecycle so no two MainActivity instances are alive at
		// once.
		if (main != null)
			main.pause().stop().destroy();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (login != null)
			i.putExtra("us", login.getString("user_str")).putExtra("user_id", login.getString("user_id"));
		// `setup()` runs the activity through creation to a resumed, visible state.
		main = Robolectric.buildActivity(MainActivity.class, i).setup();
		return main.get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForRows(final ViewGroup list, final int rows) {
		// One more than the rows, because the list's last child is the load-more footer.
		waitFor(() -> list.getChildCount() == rows + 1);
	}

	private static void filter(Activity c, int id) {
		click(c, R.id.allcomment);
		// The filter menu is the application's latest popup, which must be showing before one of
		// its entries is tapped.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(id).performClick();
		// Runs the work the filter posts, so the new request is under way before the caller waits
		// on rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the banner to show page index, then taps it. */
	private static void tapBanner(Activity a, int index) {
		ImageCycleView banner = (ImageCycleView) a.findViewById(R.id.binner);
		// At most five steps of three seconds, fifteen simulated seconds in all; the assertion
		// then fails if the page was never reached.
		for (int k = 0; k < 5 && banner.getIndex() != index; k++)
			shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(index, banner.getIndex());
		// The tap goes to the banner's first child view, with the index already checked.
		banner.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays the WebView engine: fetches the page the view was told to load, adds it to the history, reports its title to the chrome client if any. */
	private String browse(WebView v) throws Exception {
		ShadowWebView w = shadowOf(v);
		String html = get(w.getLastLoadedUrl());
		// Recorded so that back presses in the page can step back to this URL.
		w.pushEntryToHistory(w.getLastLoadedUrl());
		// Non-greedy, so it takes the first title only; a page with no title fails the test here.
		Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(html);
		assertTrue(m.find());
		// Only some screens set a chrome client, so the title is passed on only where one exists.
		if (w.getWebChromeClient() != null)
			w.getWebChromeClient().onReceivedTitle(v, m.group(1));
		return html;
	}

	/** A tap on a link inside the page. */
	private static void openLink(WebView v, String url) {
		// The client's return value is ignored; its effect is seen through the views and started
		// activities after the looper runs.
		shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String link(String html, WebView v, String text) throws Exception {
		// Matches the `href` of the anchor whose text directly follows; with `v` at
		// `.../activity/activity?us=…`, a relative `x` resolves to `.../activity/x`.
		Matcher m = Pattern.compile("href=\"([^\"]*)\">" + text + "<").matcher(html);
		assertTrue(m.find());
		return new URI(v.getUrl()).resolve(m.group(1)).toString();
	}

	private static String get(String url) throws Exception {
		// The `\A` delimiter makes the whole body one token; an empty body returns an empty
		// string.
		Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/** Puts a recorder in place of the fragment's WeChat API (the stand-in sends nothing). */
	private static List<SendMessageToWX.Req> recordShares(HomeFindFragment f) throws Exception {
		final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();
		Field api = HomeFindFragment.class.getDeclaredField("api");
		api.setAccessible(true);
		// Only `sendReq` calls are recorded; methods returning boolean answer false and all others
		// null.
		api.set(f, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class}, (p, m, args) -> {
			if (m.getName().equals("sendReq"))
				sent.add((SendMessageToWX.Req) args[0]);
			return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
		}));
		return sent;
	}

	/** n more reviews by the seed user, each on its own finished pickup order. */
	private void addComments(String us, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Each review needs its own finished order, built as cart add, pickup order, payment,
			// then four steps forward.
			postS("payapp/cart_add", new JSONObject().put("us", us).put("goods_id", "1").put("num", "1"));
			JSONObject r = new JSONObject(postS("payapp/generate_order", new JSONObject().put("us", us).put("goods_ids", new JSONArray().put("1")).put("type", "zt")));
			server.markPaid(r.getString("pid"));
			String order = server.order(r.getString("pid")).getString("order_id");
			for (int k = 0; k < 4; k++)
				server.advance(order);
			// Score 8 and content numbered by `i`; the reply must report success, and the whole
			// reply is printed if it doesn't.
			JSONObject c = new JSONObject(postS("Home/addcomment", new JSONObject().put("us", us).put("order_id", order).put("comment_score", "8").put("comment_content", "第" + i + "杯")));
			assertTrue(c.toString(), c.getBoolean("status"));
		}
	}
}
