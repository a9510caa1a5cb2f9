/*
 * Shows a product's reviews: it reads a review list, summary figures and a total count from the
 * launching Intent, fills a score header and a five-bar star chart, and lists the reviews through
 * the inner adapter. A popup offers three filters: all, text only and with pictures. Each filter
 * sets flag, resets page to 1 and posts to its own endpoint. The JSON reply fills that filter's
 * list and rebinds the adapter only if flag still names that filter. The footer button asks for
 * the next page, and pull-down refresh reloads page 1 of the current filter. Requests are
 * asynchronous, so the list on screen changes when a reply arrives, not when the request is sent.
 */
package com.drarevel.cc.yuncoffee.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.AllComment;
import com.drarevel.cc.JavaBean.Comment;
import com.drarevel.cc.JavaBean.HomeColumnar;
import com.drarevel.cc.JavaBean.Img;
import com.drarevel.cc.JavaBean.Level;
import com.drarevel.cc.Request.Page;
import com.drarevel.cc.yuncoffee.LinearLayoutListView.LinearLayoutForListView;
import com.drarevel.cc.yuncoffee.PicDialogActivity;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.PicDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

/**
 * Holds the views, the three per-filter review lists and the paging state that the click
 * listeners, the refresh listener and the network callbacks all read and write.
 */
public class AllCommentActivity extends Activity {
	private ImageView allcom_back;// 返回
	private TextView allcomment_comment_score;// 整体评分
	private TextView allcomment_commentnum;// 后面跟的评价
	private PullToRefreshScrollView comment_scrollview;
	private Comment cot = new Comment();
	/**
	 * Summary figures. init replaces this with the Intent extra. A page-1 reply of the all filter
	 * then overwrites its totals, star counts and average score.
	 */
	private AllComment ac = new AllComment();
	private LinearLayoutForListView comment_list;// 评论集合布局
	private CommentListAdapter adapter;
	private PicDialog dialog;
	private LinearLayout allcomment;// 全部评论布局
	private TextView allcomnum;// 全部评论的数量
	private PopupWindow pop;// 下拉菜单
	private LinearLayout nopic;// 无图
	private LinearLayout pic;// 有图
	private LinearLayout all;// 全部
	private TextView nopicnum;// 无图数量
	private TextView picnum;// 有图数量
	private TextView allnum;// 全部数量
	/**
	 * Star counts in the order one to five, as strings taken from ac. init parses each one as a
	 * float for the bar chart, so each must be numeric.
	 */
	private List<String> listnum = new ArrayList<String>();// 评论指数列表
	/**
	 * init replaces this with the Intent list. getAllComment clears it on page 1 and appends every
	 * later page, so it holds every page loaded so far.
	 */
	private List<Comment> listall = new ArrayList<Comment>();// 传递过来的评论列表
	/**
	 * Filled only by getOnlypicComment: cleared on page 1 and appended to on later pages.
	 */
	private List<Comment> onlypiccommentlist = new ArrayList<Comment>();// 有图评论集合
	/**
	 * Filled only by getOnlyTextComment: cleared on page 1 and appended to on later pages.
	 */
	private List<Comment> onlytextcommentlist = new ArrayList<Comment>();// 无图评论集合
	/**
	 * The handlers copy the chosen filter's list into this one. The adapters are built directly on
	 * the per-filter lists.
	 */
	private List<Comment> list = new ArrayList<Comment>();// 当前的评论集合
	/**
	 * Read from the Intent as a string. It is parsed with Integer.valueOf and Float.parseFloat, so
	 * it must hold a whole number.
	 */
	private String comment_count;// 传递过来的评论总条数
	private LinearLayout zzt;// 评分竖状图布层
	private ImageLoader loader;
	/**
	 * Footer inflated in init and attached to comment_list. It holds btn and probar.
	 */
	private View footView;// 列表页底部
	private Button btn;// 加载更多按钮
	private ProgressBar probar;// 加载更多条
	/**
	 * Starts at 1. The last page is (total - 1) / 10 + 1 with integer division, so a total of 25
	 * gives 3 pages, a total of 20 gives 2 and a total of 7 gives 1.
	 */
	private int page = 1;// 列表显示页码
	/**
	 * The async callbacks read this when a reply arrives to decide whether to rebind the adapter.
	 * btn and the refresh listener read it to choose the endpoint and the total to page against.
	 */
	private int flag = 0;// 加载更多和下拉刷新的标志
							// 0代表全部评论；1代表无图；2代表有图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView; Android throws an AndroidRuntimeException if a
		// window feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_all_comment);
		// Inflated with no parent, so the PopupWindow size given below decides its layout.
		View v = LayoutInflater.from(AllCommentActivity.this).inflate(R.layout.pop_selcetcomment, null);
		// init must run before the lines below, because it loads listall, ac and comment_count
		// from the Intent and those lines read them.
		init();
		list.addAll(listall);// 将传递过来的评论集合赋值给当前集合
		nopic = (LinearLayout) v.findViewById(R.id.layout_nopic);
		pic = (LinearLayout) v.findViewById(R.id.layout_pic);
		all = (LinearLayout) v.findViewById(R.id.layout_all);
		nopicnum = (TextView) v.findViewById(R.id.nopicnum);
		// The popup counts come from ac as the caller sent it. They are set once here and not
		// updated when later replies change ac.
		nopicnum.setText(ac.getOnlytext_comment_total());
		picnum = (TextView) v.findViewById(R.id.picnum);
		picnum.setText(ac.getComment_pic_total());
		allnum = (TextView) v.findViewById(R.id.allnum);
		allnum.setText("评价" + comment_count);
		// Created unfocusable. setFocusable below turns focus on so the popup takes key and touch
		// events.
		pop = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		// 设置动画播放
		pop.setAnimationStyle(R.style.PopupWindowAnimation);
		// 设置输入法模式
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置可获得焦点
		pop.setFocusable(true);
		// 设置空白处可点击关闭
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Together with the non-null background set just above, this lets a touch outside the
		// popup dismiss it.
		pop.setOutsideTouchable(true);

		// event attaches listeners to nopic, pic, all and btn, so it must run after they are
		// looked up above.
		event();
	}

	/**
	 * Wires every click listener. Each filter listener follows the same steps: set flag, reset
	 * page, request page 1, copy the list, update the header count, then enable or disable the
	 * footer button for page 1.
	 */
	private void event() {
		// 返回
		allcom_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		allcomment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示和隐藏popupwindow
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				} else {
					// 显示PopupWindow
					pop.showAtLocation(v, Gravity.TOP, 0, v.getHeight() * 4 / 3);
				}
			}
		});
		nopic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 1;// 表示无图评论
				page = 1;// 重置显示的页码
				// Returns at once. The reply later fills onlytextcommentlist and rebinds the
				// adapter only if flag is still 1.
				getOnlyTextComment(page + "");// 获取无图评论
				// Removing a list from itself empties it.
				list.removeAll(list);// 清空当前集合
				list.addAll(onlytextcommentlist);// 把获取到的无图评论集合赋值给当前集合
				// The header shows the text-only total that ac holds now.
				allcomnum.setText("文字" + ac.getOnlytext_comment_total());
				// Integer.valueOf throws NumberFormatException if the total from the server is
				// null or not a whole number. With page reset to 1, the button is disabled only
				// when the total is at most 10.
				if (page == (Integer.valueOf(ac.getOnlytext_comment_total()) - 1) / 10 + 1) {
					btn.setClickable(false);
					btn.setText("没有更多了");
				} else {
					btn.setClickable(true);
					btn.setText("点击查看更多");
				}
				// The popup closes after the filter is switched.
				pop.dismiss();
			}
		});
		all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 0;// 表示全部评论
				page = 1;// 重置显示的页码
				// The reply refills listall from page 1 and rebinds the adapter only if flag is
				// still 0.
				getAllComment(page + "");// 获取全部评论
				allcomnum.setText("评价" + comment_count);
				list.removeAll(list);
				list.addAll(listall);
				// For example, a comment_count of "8" gives (8 - 1) / 10 + 1 = 1. That equals
				// page, so the button is disabled right away.
				if (page == (Integer.valueOf(comment_count) - 1) / 10 + 1) {
					btn.setClickable(false);
					btn.setText("没有更多了");
				} else {
					btn.setClickable(true);
					btn.setText("点击查看更多");
				}
				pop.dismiss();
			}
		});
		pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 2;// 表示有图评论
				page = 1;// 重置显示的页码
				// The reply refills onlypiccommentlist and rebinds the adapter only if flag is
				// still 2.
				getOnlypicComment(page + "");// 获取有图评论
				allcomnum.setText("晒图" + ac.getComment_pic_total());
				list.removeAll(list);
				list.addAll(onlypiccommentlist);
				// Same last-page test as the other filters, against the with-picture total in ac.
				if (page == (Integer.valueOf(ac.getComment_pic_total()) - 1) / 10 + 1) {
					btn.setClickable(false);
					btn.setText("没有更多了");
				} else {
					btn.setClickable(true);
					btn.setText("点击查看更多");
				}
				pop.dismiss();
			}
		});
		// Acts only while page is below the last page of the current filter; otherwise a click
		// does nothing. For example, with a total of 25 and page 2: 2 < 3, so page becomes 3, page
		// 3 is requested, and since 3 equals the last page the button is then disabled.
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag为0表示加载的是全部评论
				if (flag == 0) {
					// Checked before the increment, so page never goes past the last page computed
					// from comment_count.
					if (page < (Integer.valueOf(comment_count) - 1) / 10 + 1) {
						page++;
						getAllComment(page + "");
						list.removeAll(list);// 清空当前集合
						list.addAll(listall);// 把获取到的全部评论集合赋值给当前集合
						// Hides the button and shows the spinner for a fixed two seconds, then
						// refreshes whatever adapter is bound at that moment.
						loadcomplete();// 加载条之类的控制
						if (page == (Integer.valueOf(comment_count) - 1) / 10 + 1) {
							btn.setClickable(false);
							// Once disabled, the button is enabled again only by a filter choice
							// or a pull-down refresh, since both reset page to 1.
							btn.setText("没有更多了！");
						}
					}
				} else if (flag == 1) {// 无图评论
					// Integer.valueOf reads the text-only total from ac; a null or non-numeric
					// value throws NumberFormatException.
					if (page < (Integer.valueOf(ac.getOnlytext_comment_total()) - 1) / 10 + 1) {
						page++;
						getOnlyTextComment(page + "");
						list.removeAll(list);// 清空当前集合
						list.addAll(onlytextcommentlist);// 把获取到的无图评论集合赋值给当前集合
						loadcomplete();// 加载条之类的控制
						if (page == (Integer.valueOf(ac.getOnlytext_comment_total()) - 1) / 10 + 1) {
							btn.setClickable(false);
							btn.setText("没有更多了！");
						}
					}
				} else if (flag == 2) {// 有图评论
					// Pages against the with-picture total held in ac.
					if (page < (Integer.valueOf(ac.getComment_pic_total()) - 1) / 10 + 1) {
						page++;
						getOnlypicComment(page + "");
						list.removeAll(list);// 清空当前集合
						list.addAll(onlypiccommentlist);// 把获取到的有图评论集合赋值给当前集合
						loadcomplete();// 加载条之类的控制
						if (page == (Integer.valueOf(ac.getComment_pic_total()) - 1) / 10 + 1) {
							btn.setClickable(false);
							btn.setText("没有更多了！");
						}
					}
				}

			}
		});
	}

	/**
	 * Looks up the views, reads the extras "list", "allcomment" and "comment_count", builds the
	 * bar chart and the first adapter, and registers the pull-down listener. A missing
	 * "allcomment" extra leaves ac null, and the getComment_score call below then throws.
	 */
	private void init() {
		allcom_back = (ImageView) findViewById(R.id.allcom_back);
		allcomment_comment_score = (TextView) findViewById(R.id.allcomment_comment_score);
		allcomment_commentnum = (TextView) findViewById(R.id.allcomment_commentnum);
		comment_scrollview = (PullToRefreshScrollView) findViewById(R.id.comment_scrollview);
		comment_list = (LinearLayoutForListView) findViewById(R.id.comment_list);
		allcomment = (LinearLayout) findViewById(R.id.allcomment);
		allcomnum = (TextView) findViewById(R.id.allcomnum);
		zzt = (LinearLayout) findViewById(R.id.zzt);
		footView = getLayoutInflater().inflate(R.layout.drop_down_list_footer, null);
		btn = (Button) footView.findViewById(R.id.drop_down_list_footer_button);
		probar = (ProgressBar) footView.findViewById(R.id.drop_down_list_footer_progress_bar);

		// The footer is attached before the adapter is set.
		comment_list.addFooterView(footView);// 给页面添加底部
		loader = ImageLoader.getInstance();
		// Unchecked cast: the "list" extra must be a Serializable List of Comment.
		listall = (List<Comment>) getIntent().getSerializableExtra("list");
		ac = (AllComment) getIntent().getSerializableExtra("allcomment");
		comment_count = getIntent().getStringExtra("comment_count");
		DecimalFormat df = new DecimalFormat("#0.00");
		// Formats the average to two decimals, so "4.5" becomes "4.50". A non-numeric score makes
		// Double.parseDouble throw.
		String comment_score = df.format(Double.parseDouble(ac.getComment_score()));
		allcomment_comment_score.setText(comment_score);
		allcomment_commentnum.setText(comment_count + "条评价");
		allcomnum.setText("评价" + comment_count);
		String one = ac.getOne();
		String two = ac.getTwo();
		String three = ac.getThree();
		String four = ac.getFour();
		String five = ac.getFive();
		// The order matters: the loop below reads index i - 1 as the count for i stars.
		listnum.add(one);
		listnum.add(two);
		listnum.add(three);
		listnum.add(four);
		listnum.add(five);
		Log.i("listnum", listnum.size() + "");
		List<Level> listlv = new ArrayList<Level>();
		// Builds one Level per star rating from 1 to 5, each with the label i followed by 颗 and
		// its percentage of all reviews.
		for (int i = 1; i <= 5; i++) {
			Level lv = new Level();
			lv.setLv(i + "颗");
			// Percentage of all reviews. For example, 3 of 12 gives 25.0. With no reviews every
			// bar is 0.
			lv.setScore(Float.parseFloat(comment_count) == 0 ? 0 : Float.parseFloat(listnum.get(i - 1)) * 100 / Float.parseFloat(comment_count));
			Log.i("lv", lv.toString());
			listlv.add(lv);
		}
		Log.i("listlv", listlv.toString());
		// The chart view is built once from listlv. Later changes to ac do not redraw it.
		zzt.addView(new HomeColumnar(AllCommentActivity.this, listlv));// 自定义柱状图
		// 设置评论列表信息
		adapter = new CommentListAdapter(listall);
		comment_list.setAdapter(adapter);
		Log.i("adapter", adapter.getCount() + "");
		// Pull-down refresh reloads page 1 of whichever filter flag names.
		comment_scrollview.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				// 是否显示头部
				if (comment_scrollview.isShownHeader()) {

					// Resetting the page makes the reply clear the filter's list before filling
					// it.
					page = 1;
					if (flag == 0) {
						getAllComment(page + "");
						list.removeAll(list);
						list.addAll(listall);
						if (page == (Integer.valueOf(comment_count) - 1) / 10 + 1) {
							btn.setClickable(false);
							btn.setText("没有更多了");
						} else {
							btn.setClickable(true);
							btn.setText("点击查看更多");
						}
					} else if (flag == 1) {
						getOnlyTextComment(page + "");
						list.removeAll(list);
						list.addAll(onlytextcommentlist);
						if (page == (Integer.valueOf(ac.getOnlytext_comment_total()) - 1) / 10 + 1) {
							btn.setClickable(false);
							btn.setText("没有更多了");
						} else {
							btn.setClickable(true);
							btn.setText("点击查看更多");
						}
					} else if (flag == 2) {
						getOnlypicComment(page + "");
						list.removeAll(list);
						list.addAll(onlypiccommentlist);
						if (page == (Integer.valueOf(ac.getComment_pic_total()) - 1) / 10 + 1) {
							btn.setClickable(false);
							btn.setText("没有更多了");
						} else {
							btn.setClickable(true);
							btn.setText("点击查看更多");
						}
					}
				}
			}
		});

	}

	// 获取全部评论
	private void getAllComment(final String page) {
		// Posts the page number inside a Page object. The form field "s" carries whatever
		// Page.toString() returns.
		String URL = Domain.DOMAIN + "Home/commentall";
		// 创建一个client对象
		AsyncHttpClient client = new AsyncHttpClient();
		// 通过RequestParams传递post的参数
		RequestParams params = new RequestParams();
		Page p = new Page();
		p.setPage(page);
		params.put("s", p.toString());
		Log.i("quanbu", params.toString());
		// JsonHttpResponseHandler delivers callbacks through the looper of the thread that made
		// the request, which is the main thread here, so the callbacks can touch views.
		client.post(URL, params, new JsonHttpResponseHandler() {
			// 请求成功执行的方法
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("allcomment", response.toString());
				// Page 1 replaces the list, which covers a filter switch and a refresh. Higher
				// pages append to it.
				if (page.equals("1")) {
					listall.clear();
				}
				try {
					// Each entry of "get_comment" must have the keys read below. A missing key
					// throws JSONException, the catch below ends parsing there, and comments added
					// before it stay in the list.
					JSONArray jaar = response.getJSONArray("get_comment");
					for (int i = 0; i < jaar.length(); i++) {
						JSONObject jo = (JSONObject) jaar.get(i);
						Comment cm = new Comment();
						cm.setComment_username(jo.getString("user_name"));
						cm.setComment_comment_id(jo.getString("comment_id"));
						cm.setComment_score(jo.getString("comment_score"));
						cm.setComment_content(jo.getString("comment_content"));
						cm.setHas_pic(jo.getString("has_pic"));
						cm.setPic_url(jo.getString("pic_url"));
						cm.setComment_time(jo.getString("comment_time"));
						cm.setComment_userid(jo.getString("user_id"));
						JSONArray arr = (JSONArray) jo.get("img");
						// This local list hides the field of the same name inside this loop.
						List<Img> list = new ArrayList<Img>();
						for (int j = 0; j < arr.length(); j++) {
							JSONObject json = arr.getJSONObject(j);
							Img img = new Img();
							img.setPic_url(json.getString("pic_url"));
							img.setUserid(json.getString("user_id"));
							list.add(img);
						}
						cm.setImg(list);
						// Only the "grade" value of the level object is kept, under the key
						// "grade". The adapter reads it back for the level label.
						JSONObject job = (JSONObject) jo.get("level");
						Map<String, String> map = new HashMap<String, String>();
						map.put("grade", job.getString("grade"));
						cm.setComment_level(map);
						listall.add(cm);
						// Sits inside the loop, so the summary figures are reset once per comment
						// of page 1, and an empty page 1 leaves ac unchanged.
						if (page.equals("1")) {
							ac.setComment_pic_total(response.getString("comment_pic_total"));
							ac.setOnlytext_comment_total(response.getString("onlytext_comment_total"));
							JSONObject jsono = response.getJSONObject("score_star_total");
							ac.setOne(jsono.getString("one"));
							ac.setTwo(jsono.getString("two"));
							ac.setThree(jsono.getString("three"));
							ac.setFour(jsono.getString("four"));
							ac.setFive(jsono.getString("five"));
							JSONObject object = response.getJSONObject("score_avg");
							ac.setComment_score(object.getString("comment_score"));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A fresh adapter is bound on every reply while this filter is still chosen, so a
				// late reply of a filter left meanwhile does not replace the list on screen.
				if (flag == 0) {
					// The adapter keeps a reference to listall itself, so later appends show after
					// a notifyDataSetChanged call.
					adapter = new CommentListAdapter(listall);
					adapter.notifyDataSetChanged();
					comment_list.setAdapter(adapter);
				}
				// Ends the pull-down animation after every successful reply, whichever filter is
				// shown.
				comment_scrollview.onRefreshComplete();

			}

			// 请求失败执行的方法
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Stops the refresh animation and shows a network toast on any failure.
				comment_scrollview.onRefreshComplete();
				Toast.makeText(AllCommentActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Forwards the JSON-body failure to the string version with no text, so both
				// failure kinds take the same path.
				onFailure(statusCode, headers, (String) null, throwable);
			}

		});
	}

	// 获取有图评论
	private void getOnlypicComment(final String page) {
		// Same request shape as getAllComment, but against the with-picture endpoint.
		String URL = Domain.DOMAIN + "Home/onlypic_comment";
		AsyncHttpClient client = new AsyncHttpClient();
		// 通过RequestParams传递post的参数
		RequestParams params = new RequestParams();
		Page p = new Page();
		p.setPage(page);
		params.put("s", p.toString());
		client.post(URL, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				comment_scrollview.onRefreshComplete();
				Toast.makeText(AllCommentActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}

			// Fills onlypiccommentlist from the onlypic_comment endpoint, with the same paging rule
			// as getAllComment. The totals in ac are not touched here.
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Parses the same per-comment fields as getAllComment into onlypiccommentlist.
				Log.i("NOpic", response.toString());
				if (page.equals("1")) {
					onlypiccommentlist.clear();
				}
				try {
					JSONArray jaar = response.getJSONArray("get_comment");
					for (int i = 0; i < jaar.length(); i++) {
						JSONObject jo = (JSONObject) jaar.get(i);
						Comment cm = new Comment();
						cm.setComment_username(jo.getString("user_name"));
						cm.setComment_comment_id(jo.getString("comment_id"));
						cm.setComment_score(jo.getString("comment_score"));
						cm.setComment_content(jo.getString("comment_content"));
						cm.setHas_pic(jo.getString("has_pic"));
						cm.setPic_url(jo.getString("pic_url"));
						cm.setComment_time(jo.getString("comment_time"));
						cm.setComment_userid(jo.getString("user_id"));
						JSONArray arr = (JSONArray) jo.get("img");
						List<Img> list = new ArrayList<Img>();
						for (int j = 0; j < arr.length(); j++) {
							JSONObject json = arr.getJSONObject(j);
							Img img = new Img();
							img.setPic_url(json.getString("pic_url"));
							img.setUserid(json.getString("user_id"));
							list.add(img);
						}
						cm.setImg(list);
						JSONObject job = (JSONObject) jo.get("level");
						Map<String, String> map = new HashMap<String, String>();
						map.put("grade", job.getString("grade"));
						cm.setComment_level(map);
						onlypiccommentlist.add(cm);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Rebinds only while the with-picture filter is chosen, so a late reply does not
				// replace another filter's list.
				if (flag == 2) {
					adapter = new CommentListAdapter(onlypiccommentlist);
					comment_list.setAdapter(adapter);
				}
				comment_scrollview.onRefreshComplete();
				super.onSuccess(statusCode, headers, response);
			}
		});
	}

	// 获取无图评论
	private void getOnlyTextComment(final String page) {
		// Same request shape as getAllComment, but against the text-only endpoint.
		String URL = Domain.DOMAIN + "Home/onlytext_comment";
		AsyncHttpClient client = new AsyncHttpClient();
		// 通过RequestParams传递post的参数
		RequestParams params = new RequestParams();
		Page p = new Page();
		p.setPage(page);
		params.put("s", p.toString());
		client.post(URL, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				comment_scrollview.onRefreshComplete();
				Toast.makeText(AllCommentActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}

			// Parses the same per-comment fields as the other two handlers into
			// onlytextcommentlist. The totals in ac are not touched.
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("OnlyText", response.toString());
				if (page.equals("1")) {
					onlytextcommentlist.clear();
				}
				try {
					JSONArray jaar = response.getJSONArray("get_comment");
					for (int i = 0; i < jaar.length(); i++) {
						JSONObject jo = (JSONObject) jaar.get(i);
						Comment cm = new Comment();
						cm.setComment_username(jo.getString("user_name"));
						cm.setComment_comment_id(jo.getString("comment_id"));
						cm.setComment_score(jo.getString("comment_score"));
						cm.setComment_content(jo.getString("comment_content"));
						cm.setHas_pic(jo.getString("has_pic"));
						cm.setPic_url(jo.getString("pic_url"));
						cm.setComment_time(jo.getString("comment_time"));
						cm.setComment_userid(jo.getString("user_id"));
						JSONArray arr = (JSONArray) jo.get("img");
						List<Img> list = new ArrayList<Img>();
						for (int j = 0; j < arr.length(); j++) {
							JSONObject json = arr.getJSONObject(j);
							Img img = new Img();
							img.setPic_url(json.getString("pic_url"));
							img.setUserid(json.getString("user_id"));
							list.add(img);
						}
						cm.setImg(list);
						JSONObject job = (JSONObject) jo.get("level");
						Map<String, String> map = new HashMap<String, String>();
						map.put("grade", job.getString("grade"));
						cm.setComment_level(map);
						onlytextcommentlist.add(cm);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Rebinds only while the text-only filter is chosen.
				if (flag == 1) {
					adapter = new CommentListAdapter(onlytextcommentlist);
					comment_list.setAdapter(adapter);
				}
				comment_scrollview.onRefreshComplete();
				super.onSuccess(statusCode, headers, response);
			}
		});
	}

	/**
	 * 评论的列表
	 */
	private class CommentListAdapter extends BaseAdapter {
		/**
		 * The list passed in, held by reference and not copied, so appends made by the response
		 * handlers are visible here.
		 */
		private List<Comment> listco;

		public CommentListAdapter(List<Comment> listco) {
			this.listco = listco;
		}

		@Override
		public int getCount() {
			return listco.size();
		}

		@Override
		public Object getItem(int position) {
			return listco.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns 0 for every row. Nothing in this class reads the id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			getLayoutInflater();
			LayoutInflater layout = LayoutInflater.from(AllCommentActivity.this);
			// A new row is inflated on every call; convertView is never reused.
			View view = layout.inflate(R.layout.item_homepagecomment, null);
			TextView username = (TextView) view.findViewById(R.id.comment_username);
			TextView comment_time = (TextView) view.findViewById(R.id.comment_time);
			TextView comment_content = (TextView) view.findViewById(R.id.comment_content);
			TextView home_level = (TextView) view.findViewById(R.id.home_level);
			ImageView tx = (ImageView) view.findViewById(R.id.home_touxiang);
			ImageView pf1 = (ImageView) view.findViewById(R.id.pft1);
			ImageView pf2 = (ImageView) view.findViewById(R.id.pft2);
			ImageView pf3 = (ImageView) view.findViewById(R.id.pft3);
			ImageView pf4 = (ImageView) view.findViewById(R.id.pft4);
			ImageView pf5 = (ImageView) view.findViewById(R.id.pft5);
			ImageView iv_tp1 = (ImageView) view.findViewById(R.id.iv_plt1);
			ImageView iv_tp2 = (ImageView) view.findViewById(R.id.iv_plt2);
			ImageView iv_tp3 = (ImageView) view.findViewById(R.id.iv_plt3);
			ImageView iv_tp4 = (ImageView) view.findViewById(R.id.iv_plt4);
			ImageView iv_tp5 = (ImageView) view.findViewById(R.id.iv_plt5);
			LinearLayout layout_plt = (LinearLayout) view.findViewById(R.id.layout_plt);

			// The row's avatar image is loaded from the comment's pic_url.
			loader.displayImage(listco.get(position).getPic_url(), tx);
			// 有照片时显示
			if (listco.get(position).getHas_pic().equals("1")) {
				layout_plt.setVisibility(View.VISIBLE);
				if (listco.get(position).getImg().size() == 1) {
					IVloader(listco.get(position).getImg().get(0).getPic_url(), iv_tp1);
					iv_tp1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// A tap opens PicDialogActivity with this image's URL as the "picurl"
							// extra. position is captured as final for the listener.
							Intent it = new Intent(AllCommentActivity.this, PicDialogActivity.class);
							it.putExtra("picurl", listco.get(position).getImg().get(0).getPic_url());
							startActivity(it);
						}
					});
				} else if (listco.get(position).getImg().size() == 2) {
					IVloader(listco.get(position).getImg().get(0).getPic_url(), iv_tp1);
					IVloader(listco.get(position).getImg().get(1).getPic_url(), iv_tp2);
					iv_tp1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(AllCommentActivity.this, PicDialogActivity.class);
							it.putExtra("picurl", listco.get(position).getImg().get(0).getPic_url());
							startActivity(it);
						}
					});
					iv_tp2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(AllCommentActivity.this, PicDialogActivity.class);
							it.putExtra("picurl", listco.get(position).getImg().get(1).getPic_url());
							startActivity(it);
						}
					});
				} else if (listco.get(position).getImg().size() == 3) {
					IVloader(listco.get(position).getImg().get(0).getPic_url(), iv_tp1);
					IVloader(listco.get(position).getImg().get(1).getPic_url(), iv_tp2);
					IVloader(listco.get(position).getImg().get(2).getPic_url(), iv_tp3);
					iv_tp1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(AllCommentActivity.this, PicDialogActivity.class);
							it.putExtra("picurl", listco.get(position).getImg().get(0).getPic_url());
							startActivity(it);
						}
					});
					iv_tp2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(AllCommentActivity.this, PicDialogActivity.class);
							it.putExtra("picurl", listco.get(position).getImg().get(1).getPic_url());
							startActivity(it);
						}
					});
					iv_tp3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(AllCommentActivity.this, PicDialogActivity.class);
							it.putExtra("picurl", listco.get(position).getImg().get(2).getPic_url());
							startActivity(it);
						}
					});
				} else if (listco.get(position).getImg().size() == 4) {
					IVloader(listco.get(position).getImg().get(0).getPic_url(), iv_tp1);
					IVloader(listco.get(position).getImg().get(1).getPic_url(), iv_tp2);
					IVloader(listco.get(position).getImg().get(2).getPic_url(), iv_tp3);
					IVloader(listco.get(position).getImg().get(3).getPic_url(), iv_tp4);
					iv_tp1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(AllCommentActivity.this, PicDialogActivity.class);
							it.putExtra("picurl", listco.get(position).getImg().get(0).getPic_url());
							startActivity(it);
						}
					});
					iv_tp2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(AllCommentActivity.this, PicDialogActivity.class);
							it.putExtra("picurl", listco.get(position).getImg().get(1).getPic_url());
							startActivity(it);
						}
					});
					iv_tp3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(AllCommentActivity.this, PicDialogActivity.class);
							it.putExtra("picurl", listco.get(position).getImg().get(2).getPic_url());
							startActivity(it);
						}
					});
					iv_tp4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(AllCommentActivity.this, PicDialogActivity.class);
							it.putExtra("picurl", listco.get(position).getImg().get(3).getPic_url());
							startActivity(it);
						}
					});
				} else if (listco.get(position).getImg().size() == 5) {
					IVloader(listco.get(position).getImg().get(0).getPic_url(), iv_tp1);
					IVloader(listco.get(position).getImg().get(1).getPic_url(), iv_tp2);
					IVloader(listco.get(position).getImg().get(2).getPic_url(), iv_tp3);
					IVloader(listco.get(position).getImg().get(3).getPic_url(), iv_tp4);
					IVloader(listco.get(position).getImg().get(4).getPic_url(), iv_tp5);
					iv_tp1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(AllCommentActivity.this, PicDialogActivity.class);
							it.putExtra("picurl", listco.get(position).getImg().get(0).getPic_url());
							startActivity(it);
						}
					});
					iv_tp2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(AllCommentActivity.this, PicDialogActivity.class);
							it.putExtra("picurl", listco.get(position).getImg().get(1).getPic_url());
							startActivity(it);
						}
					});
					iv_tp3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(AllCommentActivity.this, PicDialogActivity.class);
							it.putExtra("picurl", listco.get(position).getImg().get(2).getPic_url());
							startActivity(it);
						}
					});
					iv_tp4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(AllCommentActivity.this, PicDialogActivity.class);
							it.putExtra("picurl", listco.get(position).getImg().get(3).getPic_url());
							startActivity(it);
						}
					});
					iv_tp5.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(AllCommentActivity.this, PicDialogActivity.class);
							it.putExtra("picurl", listco.get(position).getImg().get(4).getPic_url());
							startActivity(it);
						}
					});
				}
			}
			username.setText(listco.get(position).getComment_username());
			comment_time.setText(listco.get(position).getComment_time());
			comment_content.setText(listco.get(position).getComment_content());
			// The level label is "M" followed by the grade stored by the response handler.
			home_level.setText("M" + listco.get(position).getComment_level().get("grade"));
			// 评价星级
			if ((int) Double.parseDouble(listco.get(position).getComment_score()) / 2 == 0) {
				pf1.setVisibility(View.INVISIBLE);
				pf2.setVisibility(View.INVISIBLE);
				pf3.setVisibility(View.INVISIBLE);
				pf4.setVisibility(View.INVISIBLE);
				pf5.setVisibility(View.INVISIBLE);
			} else if ((int) Double.parseDouble(listco.get(position).getComment_score()) / 2 == 1) {
				pf1.setVisibility(View.VISIBLE);
				pf2.setVisibility(View.INVISIBLE);
				pf3.setVisibility(View.INVISIBLE);
				pf4.setVisibility(View.INVISIBLE);
				pf5.setVisibility(View.INVISIBLE);
			} else if ((int) Double.parseDouble(listco.get(position).getComment_score()) / 2 == 2) {
				pf1.setVisibility(View.VISIBLE);
				pf2.setVisibility(View.VISIBLE);
				pf3.setVisibility(View.INVISIBLE);
				pf4.setVisibility(View.INVISIBLE);
				pf5.setVisibility(View.INVISIBLE);
			} else if ((int) Double.parseDouble(listco.get(position).getComment_score()) / 2 == 3) {
				pf1.setVisibility(View.VISIBLE);
				pf2.setVisibility(View.VISIBLE);
				pf3.setVisibility(View.VISIBLE);
				pf4.setVisibility(View.INVISIBLE);
				pf5.setVisibility(View.INVISIBLE);
			} else if ((int) Double.parseDouble(listco.get(position).getComment_score()) / 2 == 4) {
				pf1.setVisibility(View.VISIBLE);
				pf2.setVisibility(View.VISIBLE);
				pf3.setVisibility(View.VISIBLE);
				pf4.setVisibility(View.VISIBLE);
				pf5.setVisibility(View.INVISIBLE);
			} else if ((int) Double.parseDouble(listco.get(position).getComment_score()) / 2 == 5) {
				pf1.setVisibility(View.VISIBLE);
				pf2.setVisibility(View.VISIBLE);
				pf3.setVisibility(View.VISIBLE);
				pf4.setVisibility(View.VISIBLE);
				pf5.setVisibility(View.VISIBLE);
			}
			// A tap on the row opens CommentDetailHomeActivity with the Comment itself as the
			// "comment" extra.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AllCommentActivity.this, CommentDetailHomeActivity.class);
					intent.putExtra("comment", listco.get(position));
					startActivity(intent);
				}
			});
			return view;
		}
	}

	// 加载图片 IV是ImageView的参数
	private void IVloader(String url, ImageView iv) {
		// Uses the same ImageLoader singleton that the loader field holds.
		ImageLoader loader = ImageLoader.getInstance();
		loader.displayImage(url, iv);
	}

	// 加载条之类的控制
	private void loadcomplete() {
		// The two-second delay is fixed and does not wait for the request. The response handler
		// rebinds the adapter on its own when the reply arrives.
		btn.setVisibility(View.GONE);// 按钮隐藏
		probar.setVisibility(View.VISIBLE);// 控制转圈的显示
		// 延迟多少秒后执行的意思如下
		// 实例化一个Hander
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				btn.setVisibility(View.VISIBLE);// 显示按钮
				// Refreshes whatever adapter is bound when the delay ends, which may be one a
				// response handler has just set.
				adapter.notifyDataSetChanged();// 刷新adapter
				Log.i("adapter", adapter.getCount() + "");
				probar.setVisibility(View.GONE);// 隐藏圆圈
			}
		}, 2000);// //延迟2秒后执行
	}

	// 点击查看或查看放大图片的方法
	private void picshow(String url) {
		LayoutInflater.from(AllCommentActivity.this).inflate(R.layout.layout_picshow, null);
		// Builds a PicDialog from the picture layout, the dialog theme and the URL, then shows it.
		dialog = new PicDialog(AllCommentActivity.this, R.layout.layout_picshow, R.style.Theme_dialog, url);
		dialog.show();
	}
}
