/*
 * Builds the home tab: a five-image banner, shortcut tiles that open other screens or switch tabs
 * in MainActivity, and a list of recommended comments with star ratings and photos. The user token
 * "us" and "user_id" come from the fragment arguments and decide whether the survey banner asks
 * the user to log in or checks the server. Two POST requests, getHomeInfo and getAllComment, start
 * when the fragment attaches and again on every pull-to-refresh. They fill the shared lists
 * commentlist, allcommentlist and listhome and the aggregate object ac. CommentAdapter2 then
 * renders commentlist into list_favShops, and the comment-count link passes allcommentlist, ac and
 * comment_count on to AllCommentActivity.
 */
package com.drarevel.cc.yuncoffee.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarevel.cc.JavaBean.AllComment;
import com.drarevel.cc.JavaBean.Comment;
import com.drarevel.cc.JavaBean.HomePic;
import com.drarevel.cc.JavaBean.Img;
import com.drarevel.cc.JavaBean.New_recommend;
import com.drarevel.cc.Request.SUsUserId;
import com.drarevel.cc.yuncoffee.InformationActivity;
import com.drarevel.cc.yuncoffee.LinearLayoutListView.LinearLayoutBaseAdapter;
import com.drarevel.cc.yuncoffee.LinearLayoutListView.LinearLayoutForListView;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.PicDialog;
import com.drarevel.cc.yuncoffee.comment.AllCommentActivity;
import com.drarevel.cc.yuncoffee.login.LoginCfmVipActivity;
import com.drarevel.cc.yuncoffee.webview.KnoledgeActivity;
import com.drarevel.cc.yuncoffee.webview.NewsActivity;
import com.drarevel.cc.yuncoffee.webview.NextActivity;
import com.drarevel.cc.yuncoffee.webview.SaoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.minking.imagecycleview.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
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
 * Implements View.OnClickListener so that event() can register this one object on every shortcut
 * view, and onClick tells the views apart by id.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener{
	/**
	 * Token read from the "us" argument in onAttach. The banner listener treats null as "not
	 * logged in", and the value is forwarded in the Bundle that onClick builds and in the
	 * SUsUserId sent by question_answered.
	 */
	private String us;
	private String user_id;
	/**
	 * Recommended comments parsed by getHomeInfo. CommentAdapter2 reads it by position, so it must
	 * not change while the list view is showing items built from it. Each successful response
	 * clears it before refilling it.
	 */
	private List<Comment> commentlist=new ArrayList<Comment>();
	private List<New_recommend> new_recommendList=new ArrayList<New_recommend>();
	private ScrollView realSc;
	private PullToRefreshScrollView sc;
	private LinearLayoutForListView list_favShops;
	private ImageView home_infomation;
	private LinearLayout home_qingke;
	private LinearLayout main_title;
	private LayoutInflater mInflater ;
	private TextView main_pinglun;
	/**
	 * Totals and averages for all comments, filled by getAllComment and passed whole, as a
	 * Serializable, to AllCommentActivity.
	 */
	private AllComment ac=new AllComment();
	/**
	 * First page of all comments from getAllComment. The comment-count link in onClick opens
	 * AllCommentActivity only while this list is non-empty.
	 */
	private List<Comment>allcommentlist=new ArrayList<Comment>();
	private LinearLayout home_news;
	private LinearLayout home_knoledge;
	private LinearLayout home_ziti;
	private LinearLayout home_waimai;
	private ImageView huangjia;
	/**
	 * Count string copied from the "comment_count" field of the home response. It is shown as
	 * "查看N条评论" and forwarded to AllCommentActivity.
	 */
	private String comment_count;
	/**
	 * Receives one HomePic per "new_recommend" entry; getHomeInfo only appends to it.
	 */
	private List<HomePic>listhome=new ArrayList<HomePic>();
	private List<ImageView> views = new ArrayList<ImageView>();
	private ImageLoader loader=ImageLoader.getInstance();
	private LinearLayout layout_nextcoffee;
	/**
	 * Drawable resource ids in banner order. The position of each id is the index that
	 * mAdCycleViewListener later reads back through imageCycleView.getIndex().
	 */
	private ArrayList<Integer> mImageUrl = new ArrayList<Integer>();
	
	
	private ImageCycleView imageCycleView;
	
	/**
	 * Banner callbacks. Clicks either start the survey check or broadcast the slide index, and
	 * displayImage draws each slide from a resource id instead of a URL.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		
		@Override
		public void onImageClick(int position, View imageView) {
			// 第5张（调查）需要登录后判定是否已答题，其余发送广播切换页面
			if (imageCycleView.getIndex() == 4) {
				// With no token the user only gets a dialog whose confirm button opens
				// LoginCfmVipActivity; the negative button just closes the dialog.
				if (us == null) {
					new AlertDialog.Builder(getActivity()).setTitle("您还没有登录，请先登录")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(getActivity(),
											LoginCfmVipActivity.class);
									startActivity(intent);

								}
							}).create().show();
				} else {
					// Logged-in users go through the server check, which decides between an
					// "already answered" dialog and the same broadcast the other slides send.
					question_answered();
				}
			} else {
				// Broadcast with action "find" and the current slide index as the int extra
				// "index", for whatever receiver is registered for that action.
				Intent intent = new Intent();
				intent.setAction("find");
				intent.putExtra("index", imageCycleView.getIndex());
				getActivity().sendBroadcast(intent);

			}
		
		}
		
		@Override
		public void displayImage(int imageURL, ImageView imageView) {
			// imageURL is a drawable id from mImageUrl, so the image is set synchronously from
			// resources with no loader involved.
			imageView.setImageResource(imageURL);
			
		}


	};
	
	
	private View rootView;

	/**
	 * Holds the most recent PicDialog opened by picshow; each call replaces the reference.
	 */
	private  PicDialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to
		// container itself.
		rootView = inflater.inflate(R.layout.layout_home, container, false);
		imageCycleView = (ImageCycleView) rootView.findViewById(R.id.binner);
		//添加图片
		mImageUrl.clear();
		mImageUrl.add(R.drawable.pic_banner_fenxiang);//分享轮播
		mImageUrl.add(R.drawable.pic_banner_hongbao);//红包轮播
		mImageUrl.add(R.drawable.pic_banner_app);//下载app二维码
		mImageUrl.add(R.drawable.pic_banner_saoma);//扫码精彩一刻
		mImageUrl.add(R.drawable.pic_binner_diaocha);//调查
		// Passes both the id list and the listener. Their order must stay in step with the index 4
		// check in onImageClick.
		imageCycleView.setImageResources(mImageUrl, mAdCycleViewListener);
		// 初始化按钮
		home_news = (LinearLayout) rootView.findViewById(R.id.home_news);
		home_knoledge = (LinearLayout) rootView
				.findViewById(R.id.home_knoledge);
		home_ziti = (LinearLayout) rootView.findViewById(R.id.home_ziti);
		home_waimai = (LinearLayout) rootView.findViewById(R.id.home_waimai);

		home_qingke = (LinearLayout) rootView.findViewById(R.id.home_qingke);
		layout_nextcoffee = (LinearLayout) rootView.findViewById(R.id.layout_nextcoffee);
		// init() must run before event(), because event() registers listeners on main_pinglun and
		// home_infomation, which only init() assigns.
		init();
		event();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// 获得布局加载器,可以将xml布局文件转换为view对象
		mInflater = getLayoutInflater( savedInstanceState);
		super.onActivityCreated(savedInstanceState);
	}
	//初始化
		private void init(){
			list_favShops=(LinearLayoutForListView) rootView.findViewById(R.id.list_favShops);
			list_favShops.setEnabled(false);
			main_pinglun=(TextView) rootView.findViewById(R.id.main_pinglun);
			home_infomation = (ImageView) rootView.findViewById(R.id.home_infomation);
			main_title = (LinearLayout) rootView.findViewById(R.id.main_title);
			sc = (PullToRefreshScrollView) rootView.findViewById(R.id.sc);
			// A pull starts both requests again. Only the getHomeInfo handler calls
			// onRefreshComplete, so the spinner stops when the home request finishes, whatever
			// state getAllComment is in.
			sc.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					getHomeInfo();
					getAllComment();
				
				}
			});
			// Inner ScrollView wrapped by the pull-to-refresh container.
			realSc = sc.getRefreshableView();
			huangjia = (ImageView) rootView.findViewById(R.id.huangjia);
			
		}
		@Override
		public void onResume() {
			// Resumes the banner rotation. pushImageCycle is called in both onPause and onDestroy,
			// paired with this call.
			imageCycleView.startImageCycle();
			super.onResume();
		}
		@Override
		public void onAttach(Activity activity){
			// Requires the fragment to have been given an arguments Bundle; getArguments() returns
			// null otherwise, and this line would throw.
			user_id=getArguments().getString("user_id");
			us=getArguments().getString("us");
			// The requests start here, before onCreateView, so they run while sc, list_favShops
			// and main_pinglun are still unassigned. Their handlers use those views only when the
			// response arrives.
			getHomeInfo(); 
			getAllComment();
			super.onAttach(activity);
		}
		
		@Override
		public void onPause() {
			imageCycleView.pushImageCycle();
			super.onPause();
		}

		@Override
		public void onDestroy() {
			imageCycleView.pushImageCycle();
			super.onDestroy();
		}
		//设置监听器
		private void event(){
			home_news.setOnClickListener(this);
			home_knoledge.setOnClickListener(this);
			layout_nextcoffee.setOnClickListener(this);
			main_pinglun.setOnClickListener(this);
			home_ziti.setOnClickListener(this);
			home_waimai.setOnClickListener(this);
			home_qingke.setOnClickListener(this);
			home_infomation.setOnClickListener(this);
		}
		
		//设置点击事件
		@Override
		public void onClick(View view) {
			// Only the NextActivity, KnoledgeActivity and NewsActivity cases attach this Bundle,
			// which carries just the "us" token.
			Bundle bundle =new Bundle();
			bundle.putString("us", us);
			switch (view.getId()) {
			case R.id.home_infomation: {
				Intent intent = new Intent(getActivity(), InformationActivity.class);// 进入InformationActivity.java
				
				startActivity(intent);
				break;
			}
			case R.id.home_ziti:{
				// Simulates taps on views held statically by MainActivity. It first selects the
				// yunCoffee tab, then the pickup sub-type, and the waimai and qingke cases repeat
				// this order with their own sub-type.
				MainActivity.yunCoffee.performClick();
				MainActivity.type_ziti.performClick();
			
				break;
			}
			case R.id.home_waimai:{
				MainActivity.yunCoffee.performClick();
				MainActivity.type_waimai.performClick();
			
				break;
			}  
			case R.id.home_qingke:{
				MainActivity.yunCoffee.performClick();
				MainActivity.type_qingke.performClick();
			
				break;
			}  
			case R.id.layout_nextcoffee:{
				Intent itnext = new Intent(getActivity(), NextActivity.class);
				itnext.putExtras(bundle);
				startActivity(itnext);
				break;
			}
			case R.id.home_knoledge:{
				Intent itk = new Intent(getActivity(), KnoledgeActivity.class);
				itk.putExtras(bundle);
				startActivity(itk);
				break;
			}
			case R.id.home_news:{
				Intent itnews = new Intent(getActivity(), NewsActivity.class); // 打开新闻详情
				itnews.putExtras(bundle);
				startActivity(itnews);
				break;
			}
			case R.id.main_pinglun: {
				// While getAllComment has not yet stored any comments, the tap does nothing
				// instead of opening an empty screen.
				if (allcommentlist.size() != 0) {
					Bundle bundlecomment = new Bundle();
					// The ArrayList can be cast to Serializable because ArrayList implements it,
					// so the Comment list travels as one extra under "list".
					bundlecomment.putSerializable("list",
							(Serializable) allcommentlist);
					bundlecomment.putSerializable("allcomment", ac);
					bundlecomment.putString("comment_count", comment_count);
					Intent it = new Intent(getActivity(),
							AllCommentActivity.class);
					it.putExtras(bundlecomment);
					startActivity(it);
				} 
				break;
			}
			}
		}
		
		//网络请求主界面的状态信息
		private void getHomeInfo(){
			// The request carries no parameters. The whole home payload (comment_count,
			// comment_recommend, new_recommend) comes from this one POST.
			String url=Domain.DOMAIN + "Home/home";
			AsyncHttpClient client=new AsyncHttpClient();
			final RequestParams params=new RequestParams();
			client.post(url, params, new JsonHttpResponseHandler(){
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					// Both failure overloads end the pull-to-refresh, so the spinner stops whether
					// or not the error body parsed as JSON.
					sc.onRefreshComplete();
				}
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					sc.onRefreshComplete();
				}
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					Log.i("homeinfo",response.toString());
					// The lists are cleared before parsing, so a refresh replaces the previous
					// comments instead of appending to them.
					commentlist.clear();
					new_recommendList.clear();
					
					try {
						//获取评论次数
						 comment_count = response.getString("comment_count");
						 //截取comment_recommend部分内容 
						JSONArray array = response.getJSONArray("comment_recommend");
							Log.i("array", array.toString());
							//遍历集合
							for (int i = 0; i < array.length(); i++) {
								//获取每一个评论的json格式，存在jo中
								JSONObject jo = (JSONObject) array.get(i);//赋值
								Comment cm=new Comment();
								cm.setComment_username(jo.getString("user_name"));
								cm.setComment_comment_id(jo.getString("comment_id"));
								cm.setComment_score(jo.getString("comment_score"));
								cm.setComment_content(jo.getString("comment_content"));
								cm.setHas_pic(jo.getString("has_pic"));
								cm.setPic_url(jo.getString("pic_url"));
								cm.setComment_time(jo.getString("comment_time"));
								cm.setComment_userid(jo.getString("user_id"));
								// Each comment carries an "img" array of {pic_url, user_id}. Its
								// length later picks how many of the five photo slots
								// CommentAdapter2 fills.
								JSONArray arr=(JSONArray) jo.get("img");
								List<Img>list=new ArrayList<Img>();
								for(int j=0;j<arr.length();j++){
									JSONObject json=arr.getJSONObject(j);
									Img img=new Img();
											img.setPic_url(json.getString("pic_url"));
											img.setUserid(json.getString("user_id"));
											list.add(img);
								}
									
									cm.setImg(list);
								// The "level" object is copied into a map with the keys grade,
								// grade_times and grade_per. The adapter reads only "grade".
								JSONObject job=(JSONObject) jo.get("level");
								Map <String,String>map=new HashMap<String,String>();
								map.put("grade", job.getString("grade"));
								map.put("grade_times", job.getString("grade_times"));
								map.put("grade_per", job.getString("grade_per"));
								
											cm.setComment_level(map);
								commentlist.add(cm);
								
							}
							// Parsed after the comments, so a JSONException in any comment entry
							// skips all of new_recommend for that response.
							JSONArray jsonarray = response.getJSONArray("new_recommend");
							for(int k=0;k<jsonarray.length();k++){
								HomePic hp = new HomePic();
								JSONObject obj = (JSONObject) jsonarray.get(k);
								hp.setContent(obj.getString("content"));
								hp.setGoods_id(obj.getString("goods_id"));
								hp.setGoods_name(obj.getString("goods_name"));
								hp.setLogo_pic(obj.getString("logo_pic"));
								listhome.add(hp);
							}
					} catch (JSONException e) {
						// A malformed field ends parsing at that point. Entries added before the
						// failure stay in the lists, and the adapter and count text below are
						// still set.
						e.printStackTrace();
					}
					
					// A fresh CommentAdapter2 is set on each success, so the list is rebuilt from
					// the current commentlist contents.
					list_favShops.setAdapter(new CommentAdapter2());
					// Example: a comment_count of "12" gives the link text "查看12条评论".
					main_pinglun.setText("查看"+comment_count+"条评论");
					sc.onRefreshComplete();
				};
			});
			
			
		}
		//圈子答题判定是否已答题
		private void question_answered(){
			// Asks the server whether this user has already answered the survey behind banner
			// index 4.
			String url=Domain.DOMAIN + "question/home_question_answered";//圈子答题判定
			AsyncHttpClient client = new AsyncHttpClient();
			SUsUserId su = new SUsUserId();
			su.setUserid(user_id);
			su.setUs(us);
			RequestParams params=new RequestParams();
			// The user id and token go together as a single string parameter "s", built by
			// SUsUserId.toString().
			params.put("s", su.toString());
			Log.i("s", su.toString());
			client.post(url, params, new JsonHttpResponseHandler(){
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					Log.i("s", response.toString());
					// The response can arrive after the fragment has detached. getActivity() is
					// then null, and both the dialog and the broadcast need it.
					if (getActivity() == null) {
						return;
					}
					try {
						int status = response.getInt("status");
						// Status 0 means answered already (information dialog only), status 1
						// sends the survey broadcast, and any other status does nothing.
						if (status == 0) {
							new AlertDialog.Builder(getActivity()).setMessage("您已经参与了问卷调查")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create().show();
						} else if (status==1) {
							Intent intent = new Intent();
							intent.setAction("find");
							// The literal 4 matches the survey slide's banner index, so receivers
							// see the same "find" broadcast that a click on another slide would
							// send with its own index.
							intent.putExtra("index", 4);
							getActivity().sendBroadcast(intent);

						

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The superclass call comes after the handling, so the dialog or broadcast has
					// already happened when it runs.
					super.onSuccess(statusCode, headers, response);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Log.i("s", responseString);
					super.onFailure(statusCode, headers, responseString, throwable);
				}
			});
		}
		

		
		//网络请求评论接口数据
		private void getAllComment() {
			String url = Domain.DOMAIN + "Home/commentall";
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			String page = "1";
			// The "s" parameter carries the page number, and only page "1" is ever requested, so
			// allcommentlist never holds more than the server's first page.
			params.put("s", page);
			client.post(url, params, new JsonHttpResponseHandler() {
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString,
							throwable);
				}

				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.i("allcomment",response.toString());
					// Cleared first so that each refresh replaces the page instead of adding to
					// it.
					allcommentlist.clear();
					
						try {
						
							// The picture and text-only totals, the per-star counts under
							// "score_star_total" and the average under "score_avg" all go into the
							// shared ac object as strings.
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
								// A missing aggregate key throws before this array is read, which
								// leaves allcommentlist empty and keeps the comment-count link
								// inactive.
								JSONArray jaar = response.getJSONArray("get_comment");
								//遍历集合
								for (int i = 0; i < jaar.length(); i++) {
									//获取每一个评论的json格式，存在jo中
									JSONObject jo = (JSONObject) jaar.get(i);//赋值
									Comment cm=new Comment();
									cm.setComment_username(jo.getString("user_name"));
									cm.setComment_comment_id(jo.getString("comment_id"));
									cm.setComment_score(jo.getString("comment_score"));
									cm.setComment_content(jo.getString("comment_content"));
									cm.setHas_pic(jo.getString("has_pic"));
									cm.setPic_url(jo.getString("pic_url"));
									cm.setComment_time(jo.getString("comment_time"));
									cm.setComment_userid(jo.getString("user_id"));
									JSONArray arr=(JSONArray) jo.get("img");
									List<Img>list=new ArrayList<Img>();
									for(int j=0;j<arr.length();j++){
										JSONObject json=arr.getJSONObject(j);
										Img img=new Img();
										img.setPic_url(json.getString("pic_url"));
										img.setUserid(json.getString("user_id"));
										list.add(img);
									}
									cm.setImg(list);
									// Unlike getHomeInfo, only "grade" is copied from "level"
									// here.
									JSONObject job=(JSONObject) jo.get("level");
									Map <String,String>map=new HashMap<String,String>();
									map.put("grade", job.getString("grade"));
									cm.setComment_level(map);
									allcommentlist.add(cm);
									
								}
									
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					
				}
			});
		}
		//获取最新评论（一条）的适配器
	private class CommentAdapter extends LinearLayoutBaseAdapter{

		

		/**
		 * The list is handed to the base class, but getView below reads rows from the fragment's
		 * commentlist by position, not from this argument.
		 */
		public CommentAdapter(Context context, List<? extends Object> list) {
			super(context, list);
		}

			@Override
			protected View getView(int position) {
				// The row is inflated fresh on every call, with a null parent.
				final Comment comment=commentlist.get(position);//commentlist借助模型获取评论信息 显示到控件上
				LayoutInflater mInflater = LayoutInflater.from(getActivity());
				View convertView=mInflater.inflate(R.layout.item_homepagecomment, null);
				TextView comment_content = (TextView) convertView.findViewById(R.id.comment_content);
				ImageView pf1 = (ImageView) convertView.findViewById(R.id.pft1);
				ImageView pf2 = (ImageView) convertView.findViewById(R.id.pft2);
				ImageView pf3 = (ImageView) convertView.findViewById(R.id.pft3);
				ImageView pf4 = (ImageView) convertView.findViewById(R.id.pft4);
				ImageView pf5 = (ImageView) convertView.findViewById(R.id.pft5);
				ImageView iv_tp1 = (ImageView) convertView.findViewById(R.id.iv_plt1);
				ImageView iv_tp2 = (ImageView) convertView.findViewById(R.id.iv_plt2);
				ImageView iv_tp3 = (ImageView) convertView.findViewById(R.id.iv_plt3);
				ImageView iv_tp4 = (ImageView) convertView.findViewById(R.id.iv_plt4);
				ImageView iv_tp5 = (ImageView) convertView.findViewById(R.id.iv_plt5);
				TextView comment_time = (TextView) convertView.findViewById(R.id.comment_time);
				TextView comment_username = (TextView) convertView.findViewById(R.id.comment_username);
				ImageView iv_tx = (ImageView) convertView.findViewById(R.id.home_touxiang);
				TextView lv = (TextView) convertView.findViewById(R.id.home_level);
				comment_content.setText(comment.getComment_content());
				// The cast binds before the division, so the score is truncated and then halved
				// with integer division. Example: "7.5" gives 7, 7/2 = 3, so three stars show;
				// "10" gives 5.
				if (((int)Double.parseDouble(comment.getComment_score())/2)==0) {
					pf1.setVisibility(View.INVISIBLE);
					pf2.setVisibility(View.INVISIBLE);
					pf3.setVisibility(View.INVISIBLE);
					pf4.setVisibility(View.INVISIBLE);
					pf5.setVisibility(View.INVISIBLE);
				}else if (((int)Double.parseDouble(comment.getComment_score())/2)==1) {
					pf1.setVisibility(View.VISIBLE);
					pf2.setVisibility(View.INVISIBLE);
					pf3.setVisibility(View.INVISIBLE);
					pf4.setVisibility(View.INVISIBLE);
					pf5.setVisibility(View.INVISIBLE);
				}else if (((int)Double.parseDouble(comment.getComment_score())/2)==2) {
					pf1.setVisibility(View.VISIBLE);
					pf2.setVisibility(View.VISIBLE);
					pf3.setVisibility(View.INVISIBLE);
					pf4.setVisibility(View.INVISIBLE);
					pf5.setVisibility(View.INVISIBLE);
				}else if (((int)Double.parseDouble(comment.getComment_score())/2)==3) {
					pf1.setVisibility(View.VISIBLE);
					pf2.setVisibility(View.VISIBLE);
					pf3.setVisibility(View.VISIBLE);
					pf4.setVisibility(View.INVISIBLE);
					pf5.setVisibility(View.INVISIBLE);
				}else if (((int)Double.parseDouble(comment.getComment_score())/2)==4) {
					pf1.setVisibility(View.VISIBLE);
					pf2.setVisibility(View.VISIBLE);
					pf3.setVisibility(View.VISIBLE);
					pf4.setVisibility(View.VISIBLE);
					pf5.setVisibility(View.INVISIBLE);
				}else if (((int)Double.parseDouble(comment.getComment_score())/2)==1) {
					pf1.setVisibility(View.VISIBLE);
					pf2.setVisibility(View.VISIBLE);
					pf3.setVisibility(View.VISIBLE);
					pf4.setVisibility(View.VISIBLE);
					pf5.setVisibility(View.VISIBLE);
					comment_time.setText(comment.getComment_time());
					comment_username.setText(comment.getComment_username());
					lv.setText("M"+comment.getComment_level().get("grade"));
					// The avatar loads only when pic_url is non-null and non-empty. Otherwise
					// home_touxiang keeps its layout image.
					if(comment.getPic_url()==null||comment.getPic_url().equals("")){
						
					}else{
						ImageLoader imageLoader = ImageLoader.getInstance();
						// Initialises the shared ImageLoader with the default configuration before
						// displayImage. The other image paths in this class rely on that singleton
						// already being initialised.
						imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
						String imageurl = comment.getPic_url();
						Log.i("tupian", imageurl);
						imageLoader.displayImage(imageurl, iv_tx);
					}
					
					
					// Photos are shown only when has_pic is exactly "1". Image counts of 1 to 5
					// map one-to-one onto slots iv_plt1..iv_plt5.
					if (comment.getHas_pic().equals("1")) {
						if(comment.getImg().size()==1){
							IVloader(comment.getImg().get(0).getPic_url(), iv_tp1);
							
							iv_tp1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(),PicDialog.class);
									it.putExtra("picurl", comment.getImg().get(0).getPic_url());
								}
							});
							
						}else if (comment.getImg().size()==2) {
							IVloader(comment.getImg().get(0).getPic_url(), iv_tp1);
							IVloader(comment.getImg().get(1).getPic_url(), iv_tp2);
							
							iv_tp1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(),PicDialog.class);
									it.putExtra("picurl", comment.getImg().get(0).getPic_url());
								}
							});
							iv_tp2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(),PicDialog.class);
									it.putExtra("picurl", comment.getImg().get(1).getPic_url());
								}
							});
						}else if (comment.getImg().size()==3) {
							IVloader(comment.getImg().get(0).getPic_url(), iv_tp1);
							IVloader(comment.getImg().get(1).getPic_url(), iv_tp2);
							IVloader(comment.getImg().get(2).getPic_url(), iv_tp3);
							iv_tp1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(),PicDialog.class);
									it.putExtra("picurl", comment.getImg().get(0).getPic_url());
								}
							});
							iv_tp2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(),PicDialog.class);
									it.putExtra("picurl", comment.getImg().get(1).getPic_url());
								}
							});
							iv_tp3.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(),PicDialog.class);
									it.putExtra("picurl", comment.getImg().get(2).getPic_url());
								}
							});
						}else if (comment.getImg().size()==4) {
							IVloader(comment.getImg().get(0).getPic_url(), iv_tp1);
							IVloader(comment.getImg().get(1).getPic_url(), iv_tp2);
							IVloader(comment.getImg().get(2).getPic_url(), iv_tp3);
							IVloader(comment.getImg().get(3).getPic_url(), iv_tp4);
							iv_tp1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(),PicDialog.class);
									it.putExtra("picurl", comment.getImg().get(0).getPic_url());
								}
							});
							iv_tp2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(),PicDialog.class);
									it.putExtra("picurl", comment.getImg().get(1).getPic_url());
								}
							});
							iv_tp3.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(),PicDialog.class);
									it.putExtra("picurl", comment.getImg().get(2).getPic_url());
								}
							});
							iv_tp4.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(),PicDialog.class);
									it.putExtra("picurl", comment.getImg().get(3).getPic_url());
								}
							});
						}else if (comment.getImg().size()==5) {
							IVloader(comment.getImg().get(0).getPic_url(), iv_tp1);
							IVloader(comment.getImg().get(1).getPic_url(), iv_tp2);
							IVloader(comment.getImg().get(2).getPic_url(), iv_tp3);
							IVloader(comment.getImg().get(3).getPic_url(), iv_tp4);
							IVloader(comment.getImg().get(4).getPic_url(), iv_tp5);
							iv_tp1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(),PicDialog.class);
									it.putExtra("picurl", comment.getImg().get(0).getPic_url());
								}
							});
							iv_tp2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(),PicDialog.class);
									it.putExtra("picurl", comment.getImg().get(1).getPic_url());
								}
							});
							iv_tp3.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(),PicDialog.class);
									it.putExtra("picurl", comment.getImg().get(2).getPic_url());
								}
							});
							iv_tp4.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(),PicDialog.class);
									it.putExtra("picurl", comment.getImg().get(3).getPic_url());
								}
							});
							iv_tp5.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(),PicDialog.class);
									it.putExtra("picurl", comment.getImg().get(4).getPic_url());
								}
							});
						}
					}
				}
				
				
				
				
				return convertView;
			}
				
	}
		//获取最新的评论
	private class CommentAdapter2 extends BaseAdapter{

				@Override
				public int getCount() {
					// The row count follows commentlist directly, so it changes as soon as
					// getHomeInfo clears or refills that list.
					return commentlist.size();
				}

				@Override
				public Object getItem(int position) {
					return commentlist.get(position);
				}

				@Override
				public long getItemId(int position) {
					// The row position doubles as the id, because comments carry no numeric id
					// here.
					return position;
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					ViewHolder holder=null;
							// Views are looked up and bound only when no recycled view is given.
							// When convertView is non-null, it is returned as it was.
							if (convertView==null) {
								// Declared final so the photo click listeners below can capture
								// the comment and read its image URLs when tapped.
								final Comment comment=commentlist.get(position);
								holder=new ViewHolder();
								// Uses the fragment's mInflater field, which onActivityCreated
								// sets, with a null parent.
								convertView=mInflater.inflate(R.layout.item_homepagecomment, null);
								holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
								holder.pf1 = (ImageView) convertView.findViewById(R.id.pft1);
								holder.pf2 = (ImageView) convertView.findViewById(R.id.pft2);
								holder.pf3 = (ImageView) convertView.findViewById(R.id.pft3);
								holder.pf4 = (ImageView) convertView.findViewById(R.id.pft4);
								holder.pf5 = (ImageView) convertView.findViewById(R.id.pft5);
							    holder.iv_tp1 = (ImageView) convertView.findViewById(R.id.iv_plt1);
								holder.iv_tp2 = (ImageView) convertView.findViewById(R.id.iv_plt2);
								holder.iv_tp3 = (ImageView) convertView.findViewById(R.id.iv_plt3);
								holder.iv_tp4 = (ImageView) convertView.findViewById(R.id.iv_plt4);
								holder.iv_tp5 = (ImageView) convertView.findViewById(R.id.iv_plt5);
								holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
								holder.comment_username = (TextView) convertView.findViewById(R.id.comment_username);
								holder.iv_tx = (ImageView) convertView.findViewById(R.id.home_touxiang);
								holder.lv = (TextView) convertView.findViewById(R.id.home_level);
								
									holder.comment_content.setText(comment.getComment_content());
									// Same truncate-then-halve rule as CommentAdapter: a score of
									// "9.9" gives 9/2 = 4, so four stars show. Quotients 0 to 5
									// cover scores from 0 up to just under 12, and anything
									// outside that range leaves the star views as the layout
									// defines them.
									if (((int)Double.parseDouble(comment.getComment_score())/2)==0) {
										holder.pf1.setVisibility(View.INVISIBLE);
										holder.pf2.setVisibility(View.INVISIBLE);
										holder.pf3.setVisibility(View.INVISIBLE);
										holder.pf4.setVisibility(View.INVISIBLE);
										holder.pf5.setVisibility(View.INVISIBLE);
									}else if (((int)Double.parseDouble(comment.getComment_score())/2)==1) {
										holder.pf1.setVisibility(View.VISIBLE);
										holder.pf2.setVisibility(View.INVISIBLE);
										holder.pf3.setVisibility(View.INVISIBLE);
										holder.pf4.setVisibility(View.INVISIBLE);
										holder.pf5.setVisibility(View.INVISIBLE);
									}else if (((int)Double.parseDouble(comment.getComment_score())/2)==2) {
										holder.pf1.setVisibility(View.VISIBLE);
										holder.pf2.setVisibility(View.VISIBLE);
										holder.pf3.setVisibility(View.INVISIBLE);
										holder.pf4.setVisibility(View.INVISIBLE);
										holder.pf5.setVisibility(View.INVISIBLE);
									}else if (((int)Double.parseDouble(comment.getComment_score())/2)==3) {
										holder.pf1.setVisibility(View.VISIBLE);
										holder.pf2.setVisibility(View.VISIBLE);
										holder.pf3.setVisibility(View.VISIBLE);
										holder.pf4.setVisibility(View.INVISIBLE);
										holder.pf5.setVisibility(View.INVISIBLE);
									}else if (((int)Double.parseDouble(comment.getComment_score())/2)==4) {
										holder.pf1.setVisibility(View.VISIBLE);
										holder.pf2.setVisibility(View.VISIBLE);
										holder.pf3.setVisibility(View.VISIBLE);
										holder.pf4.setVisibility(View.VISIBLE);
										holder.pf5.setVisibility(View.INVISIBLE);
									}else if (((int)Double.parseDouble(comment.getComment_score())/2)==5) {
										holder.pf1.setVisibility(View.VISIBLE);
										holder.pf2.setVisibility(View.VISIBLE);
										holder.pf3.setVisibility(View.VISIBLE);
										holder.pf4.setVisibility(View.VISIBLE);
										holder.pf5.setVisibility(View.VISIBLE);
									}
												holder.comment_time.setText(comment.getComment_time());
												holder.comment_username.setText(comment.getComment_username());
												// The level label is the letter M followed by the
												// "grade" value, for example grade "3" shows "M3".
												holder.lv.setText("M"+comment.getComment_level().get("grade"));
																				
												// A null or empty pic_url leaves the avatar as it
												// is; otherwise the URL is handed to the ImageLoader
												// singleton.
												if(comment.getPic_url()==null||comment.getPic_url().equals("")){
													
												}else{
													ImageLoader imageLoader = ImageLoader.getInstance();
													String imageurl = comment.getPic_url();
													Log.i("tupian", imageurl);
													imageLoader.displayImage(imageurl, holder.iv_tx);
												}
												
												// Only has_pic "1" shows photos. Each branch fills
												// the first N slots, for N from 1 to 5, and gives
												// each filled slot a listener that opens that
												// photo's URL.
												if (comment.getHas_pic().equals("1")) {
													if(comment.getImg().size()==1){
														IVloader(comment.getImg().get(0).getPic_url(), holder.iv_tp1);
														holder.iv_tp1.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																// Opens a full-screen preview through picshow with
																// the URL of the image at the same index as the
																// tapped slot.
																picshow(comment.getImg().get(0).getPic_url());
															
															}
														});
														
													}else if (comment.getImg().size()==2) {
														IVloader(comment.getImg().get(0).getPic_url(), holder.iv_tp1);
														IVloader(comment.getImg().get(1).getPic_url(), holder.iv_tp2);
														
														holder.iv_tp1.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																picshow(comment.getImg().get(0).getPic_url());
															}
														});
														holder.iv_tp2.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																picshow(comment.getImg().get(1).getPic_url());
															}
														});
													}else if (comment.getImg().size()==3) {
														IVloader(comment.getImg().get(0).getPic_url(), holder.iv_tp1);
														IVloader(comment.getImg().get(1).getPic_url(), holder.iv_tp2);
														IVloader(comment.getImg().get(2).getPic_url(), holder.iv_tp3);
														holder.iv_tp1.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																picshow(comment.getImg().get(0).getPic_url());
															}
														});
														holder.iv_tp2.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																picshow(comment.getImg().get(1).getPic_url());
															}
														});
														holder.iv_tp3.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																picshow(comment.getImg().get(2).getPic_url());
															}
														});
													}else if (comment.getImg().size()==4) {
														IVloader(comment.getImg().get(0).getPic_url(), holder.iv_tp1);
														IVloader(comment.getImg().get(1).getPic_url(), holder.iv_tp2);
														IVloader(comment.getImg().get(2).getPic_url(), holder.iv_tp3);
														IVloader(comment.getImg().get(3).getPic_url(), holder.iv_tp4);
														holder.iv_tp1.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																picshow(comment.getImg().get(0).getPic_url());
															}
														});
														holder.iv_tp2.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																picshow(comment.getImg().get(1).getPic_url());
															}
														});
														holder.iv_tp3.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																picshow(comment.getImg().get(2).getPic_url());
															}
														});
														holder.iv_tp4.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																picshow(comment.getImg().get(3).getPic_url());
															}
														});
													}else if (comment.getImg().size()==5) {
														IVloader(comment.getImg().get(0).getPic_url(), holder.iv_tp1);
														IVloader(comment.getImg().get(1).getPic_url(), holder.iv_tp2);
														IVloader(comment.getImg().get(2).getPic_url(), holder.iv_tp3);
														IVloader(comment.getImg().get(3).getPic_url(), holder.iv_tp4);
														IVloader(comment.getImg().get(4).getPic_url(), holder.iv_tp5);
														holder.iv_tp1.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																picshow(comment.getImg().get(0).getPic_url());
															}
														});
														holder.iv_tp2.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																picshow(comment.getImg().get(1).getPic_url());
															}
														});
														holder.iv_tp3.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																picshow(comment.getImg().get(2).getPic_url());
															}
														});
														holder.iv_tp4.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																picshow(comment.getImg().get(3).getPic_url());
															}
														});
														holder.iv_tp5.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																picshow(comment.getImg().get(4).getPic_url());
															}
														});
													}
												}
												
										}
							
					
					return convertView;
				}
				/**
				 * Holds references to one inflated row's views. Stars are pf1..pf5, photo slots
				 * iv_tp1..iv_tp5, avatar iv_tx and level label lv.
				 */
				public class ViewHolder{
					TextView comment_content;
					ImageView pf1,pf2,pf3,pf4,pf5;
					ImageView iv_tp1,iv_tp2,iv_tp3,iv_tp4,iv_tp5;
					ImageView iv_tx;
					TextView lv;
					TextView comment_time;
					TextView comment_username;
				}
	}
	
	/**
	 * Uses the ImageLoader singleton, which must already be initialised, to load url into iv.
	 */
	private void IVloader(String url,ImageView iv){
		ImageLoader loader =ImageLoader.getInstance();
		loader.displayImage(url, iv);
		
	}

	/**
	 * PagerAdapter over the mImageViews array. Each page is the ImageView itself, and tapping a
	 * page opens SaoActivity.
	 */
	public class MyAdapter extends PagerAdapter
	{
		public int getCount()
		{
			// The page count is the array length, so mImageViews must be assigned before the
			// adapter is attached to a pager.
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// Identity comparison is enough because instantiateItem returns the page view itself
			// as the key object.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager)container).removeView(mImageViews[position]);
		}

		/**
		 * Each page is inserted at child index 0 of the pager, and the same view is returned as
		 * the key that isViewFromObject compares.
		 */
		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager)container).addView(mImageViews[position], 0);
			View view=mImageViews[position];
			// Every page gets the same listener, so any page tap starts SaoActivity with no
			// extras.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent ith=new Intent(getActivity(),SaoActivity.class);
					startActivity(ith);
				}
			});
			return mImageViews[position];
		}


	}
	
	/**
	 * Page views read by MyAdapter, indexed by pager position.
	 */
	private  ImageView[] mImageViews;
	
	/**
	 * Shows the tapped comment photo in a PicDialog built from the layout_picshow layout, the
	 * Theme_dialog style and the image URL.
	 */
	private void picshow(String url){
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_picshow, null);
		// A new dialog is created on every call and stored in the dialog field, replacing any
		// earlier reference.
		dialog=new PicDialog(getActivity(), R.layout.layout_picshow, R.style.Theme_dialog,url);
		dialog.show();
	}
	
	
}
