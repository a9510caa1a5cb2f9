/*
 * Builds the personal-center screen: a pull-to-refresh page showing the user's profile, four
 * statistic charts and a list of recent activity, and it lets the user replace the avatar. The
 * identity values and other data come from the fragment arguments read in onAttach. Every request
 * posts user_id and us as a single "s" parameter built by SUsUserId. onCreateView starts personal,
 * dynamicpic and mydynamic, a pull repeats them, and each response callback writes straight into
 * the views. The avatar flow runs from the action sheet through doHandlerPhoto and one or two
 * external activities to onActivityResult, which decodes the image at photoUri, saves a copy and
 * passes it to uploadhead.
 */
package com.drarevel.cc.yuncoffee.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.Account;
import com.drarevel.cc.JavaBean.Balance;
import com.drarevel.cc.JavaBean.Contribution;
import com.drarevel.cc.JavaBean.CouponOff;
import com.drarevel.cc.JavaBean.CouponOn;
import com.drarevel.cc.JavaBean.Dynamic;
import com.drarevel.cc.Request.SUsUserId;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.Util.ListViewForScrollView;
import com.drarevel.cc.yuncoffee.Util.RoundProgressBar;
import com.drarevel.cc.yuncoffee.Util.halfRoundProgressBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zhangphil.iosdialog.widget.ActionSheetDialog;
import com.drarevel.cc.yuncoffee.Util.Domain;

/**
 * Handles its own clicks: event() registers this fragment as the listener for the menu icon, the
 * avatar and the four summary blocks, and onClick dispatches on the view id.
 */
public class HomeMineFragment extends Fragment implements
		android.view.View.OnClickListener {
	// 将可滚动部分封装
	private PullToRefreshScrollView mine_scroolView;
	/**
	 * Inner ScrollView of the pull-to-refresh wrapper; mydynamic uses it to scroll the page back
	 * to the top.
	 */
	private ScrollView realMian;
	private RelativeLayout mine_title; // 顶部

	private ImageView mine_head;
	private ImageView mine_cmenu;
	private TextView mine_name;
	private TextView mine_vip;

	private TextView mine_maobi;
	private TextView mine_integral;
	private TextView mine_orders;
	private TextView mine_coupon;
	// 猫币积分等View的点击事件
	private LinearLayout layout_maobi;
	private LinearLayout layout_integral;
	private LinearLayout layout_orders;
	private LinearLayout layout_coupon;
	// 环形统计图
	private RoundProgressBar mine_pic1;
	private halfRoundProgressBar mine_pic2;
	private ProgressBar mine_pic3;
	private ProgressBar mine_pic4;
	// 统计图表下的TextView
	private TextView mine_text1;
	private TextView mine_text2;
	private TextView mine_text3;
	private TextView mine_text4;

	private ListViewForScrollView mine_newdongtai;

	/**
	 * Shared state: mydynamic clears and refills it on every successful reply, and DynamicAdapter
	 * reads it directly instead of holding its own copy.
	 */
	private List<Dynamic> list_dunamic = new ArrayList<Dynamic>();

	private ImageLoader loader;

	/**
	 * Both values identify the user in every request and come from the arguments read in onAttach.
	 */
	private String user_id;
	private String us;
	private String onCount;
	private String offCount;
	private Account account;
	private Contribution contribution;
	private Balance balance;
	private ArrayList<CouponOn> list_couponOn;
	private ArrayList<CouponOff> list_couponOff;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_mine, container,
				false);

		mine_title = (RelativeLayout) rootView.findViewById(R.id.mine_title);
		mine_scroolView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.mine_scroolView);
		// A pull reruns all three requests, but only dynamicpic's callbacks call
		// onRefreshComplete, so the spinner stops when the chart request ends, whatever the other
		// two do.
		mine_scroolView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				dynamicpic();
				mydynamic();
				personal();
			}
		});
		mine_head = (ImageView) rootView.findViewById(R.id.mine_head);
		mine_cmenu = (ImageView) rootView.findViewById(R.id.mine_cmenu);
		mine_name = (TextView) rootView.findViewById(R.id.mine_name);
		mine_vip = (TextView) rootView.findViewById(R.id.mine_vip);
		// 最上边
		mine_maobi = (TextView) rootView.findViewById(R.id.mine_maobi);
		mine_integral = (TextView) rootView.findViewById(R.id.mine_integral);
		mine_orders = (TextView) rootView.findViewById(R.id.mine_orders);
		mine_coupon = (TextView) rootView.findViewById(R.id.mine_coupon);
		layout_maobi = (LinearLayout) rootView.findViewById(R.id.layout_maobi);
		layout_integral = (LinearLayout) rootView
				.findViewById(R.id.layout_integral);
		layout_orders = (LinearLayout) rootView
				.findViewById(R.id.layout_orders);
		layout_coupon = (LinearLayout) rootView
				.findViewById(R.id.layout_coupon);
		// 统计图
		mine_pic1 = (RoundProgressBar) rootView.findViewById(R.id.mine_pic1);
		mine_pic2 = (halfRoundProgressBar) rootView
				.findViewById(R.id.mine_pic2);
		mine_pic3 = (ProgressBar) rootView.findViewById(R.id.mine_pic3);
		mine_pic4 = (ProgressBar) rootView.findViewById(R.id.mine_pic4);
		mine_text1 = (TextView) rootView.findViewById(R.id.mine_text1);
		mine_text2 = (TextView) rootView.findViewById(R.id.mine_text2);
		mine_text3 = (TextView) rootView.findViewById(R.id.mine_text3);
		mine_text4 = (TextView) rootView.findViewById(R.id.mine_text4);

		mine_newdongtai = (ListViewForScrollView) rootView
				.findViewById(R.id.mine_newdongtai);
		// 设置圆的属性
		mine_pic1.setCricleColor(Color.parseColor("#F1F1F1"));
		mine_pic1.setCricleProgressColor(Color.parseColor("#88E360"));
		mine_pic1.setRoundWidth(30f);
		mine_pic1.setTextColor(Color.BLACK);
		mine_pic2.setCricleColor(Color.parseColor("#F1F1F1"));
		mine_pic2.setCricleProgressColor(Color.parseColor("#FA8564"));
		mine_pic2.setRoundWidth(60f);
		mine_pic2.setTextColor(Color.BLACK);

		// Listeners are attached before the requests are queued, so the blocks are clickable as
		// soon as the view is shown.
		event();
		personal();
		dynamicpic();
		mydynamic();
		// menu is a static field of MainActivity and may not exist yet, hence the null check
		// before clearing its ignored views.
		if (MainActivity.menu != null) {
			MainActivity.menu.clearIgnoredViews();
		}
		// Set after the requests start; their callbacks are delivered later on the main thread,
		// after this method has returned, so mydynamic finds this field set.
		realMian = mine_scroolView.getRefreshableView();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		// Runs before onCreateView, so these values are ready for the first requests. Arguments
		// must have been set when the fragment was created; otherwise getArguments() returns null
		// and these calls throw.
		user_id = getArguments().getString("user_id");
		us = getArguments().getString("us");
		onCount = getArguments().getString("onCount");
		offCount = getArguments().getString("offCount");
		list_couponOn = (ArrayList<CouponOn>) getArguments().getSerializable(
				"list_couponOn");
		list_couponOff = (ArrayList<CouponOff>) getArguments().getSerializable(
				"list_couponOff");
		// Only onCount gets this fallback: both a missing value and the literal text "null" become
		// "0".
		if (onCount == null || onCount.equals("null")) {
			onCount = "0";
		}
		account = (Account) getArguments().getSerializable("account");
		contribution = (Contribution) getArguments().getSerializable(
				"contribution");
		balance = (Balance) getArguments().getSerializable("balance");
		// getInstance() returns the shared loader that personal uses to display the avatar URL.
		loader = ImageLoader.getInstance();
		super.onAttach(activity);
	}

	private void event() {
		mine_cmenu.setOnClickListener(this);
		mine_head.setOnClickListener(this);
		layout_maobi.setOnClickListener(this);
		layout_coupon.setOnClickListener(this);
		layout_integral.setOnClickListener(this);
		layout_orders.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 打开菜单时将菜单滑动到主界面
		case R.id.mine_cmenu:
			// Toggling only while the menu is hidden keeps a second tap from closing it again.
			if (!(MainActivity.menu.isMenuShowing())) {
				MainActivity.menu.toggle();
			}
			break;
		case R.id.layout_maobi:
			// Each summary block forwards to the matching control held statically by MainActivity,
			// so the navigation stays there; those fields must be set before the user taps.
			MainActivity.cb_balance.performClick();
			break;
		case R.id.layout_integral:
			MainActivity.cb_integral.performClick();
			break;
		case R.id.layout_orders:
			MainActivity.cb_myOrders.performClick();
			break;
		case R.id.layout_coupon:
			MainActivity.cb_coupons.performClick();
			break;
		case R.id.mine_head:
			// Both sheet items call doHandlerPhoto and differ only in the request code, which
			// selects the camera or the gallery intent.
			new ActionSheetDialog(getActivity())
					.builder()
					.setTitle("选项")
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("拍摄照片", ActionSheetDialog.SheetItemColor.Red,
							new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									doHandlerPhoto(PIC_FROM_CAMERA);
								}
							})
					.addSheetItem("选取本地", ActionSheetDialog.SheetItemColor.Red,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									doHandlerPhoto(PIC_FROM_LOCALPHOTO);
								}
							}).show();
			break;

		default:
			break;
		}

	}

	// 获得个人资料
	private void personal() {
		String url = Domain.DOMAIN + "mycenterapp/personalcenter";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SUsUserId su = new SUsUserId();
		su.setUserid(user_id);
		su.setUs(us);
		params.put("s", su.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("personal", response.toString());
				// getString and getJSONObject throw JSONException for a missing key, so one
				// missing field ends the update: views set before it keep their new text and the
				// rest keep their old text.
				try {
					String username = response.getString("username");
					if (username != null) {
						mine_name.setText(username);
					}
					String pic_url = response.getString("pic_url");
					if (pic_url != null && !pic_url.equals("")) {
						loader.displayImage(pic_url, mine_head);
					}
					JSONObject score_info = response.getJSONObject("score_info");
					if (score_info != null) {
						mine_maobi.setText(score_info
								.getString("virtual_money"));
						mine_integral.setText(score_info.getString("points"));
					}
					JSONObject user_grade = response.getJSONObject("user_grade");
					if (user_grade != null) {
						// A grade of 3, for example, is shown as M3级会员.
						mine_vip.setText("M" + user_grade.getString("grade")
								+ "级会员");
					}
					String can_use_coupons = response
							.getString("can_use_coupons");
					if (can_use_coupons != null) {
						mine_coupon.setText(can_use_coupons);
					}
					String order_num = response.getString("order_num");
					if (order_num != null) {
						mine_orders.setText(order_num);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("personal", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	// 设置统计图表
	private void dynamicpic() {
		String url = Domain.DOMAIN + "mycenterapp/dynamicpic";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SUsUserId ss = new SUsUserId();
		ss.setUs(us);
		ss.setUserid(user_id);
		params.put("s", ss.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("dynamicpic", response.toString());
				try {
					// The reply must hold content with pic1 to pic4 and all their values. The
					// views are set only after every value is parsed, so a missing key leaves all
					// four charts unchanged.
					JSONObject content = response.getJSONObject("content");
					JSONObject pic1 = content.getJSONObject("pic1");
					JSONObject pic2 = content.getJSONObject("pic2");
					JSONObject pic3 = content.getJSONObject("pic3");
					JSONObject pic4 = content.getJSONObject("pic4");
					int pic1_counts = pic1.getInt("counts");
					String pic1_percentString = pic1.getString("percent");
					// percent arrives as text such as "45%": splitting on % gives "45", which is
					// parsed to 45 and used as the ring's progress.
					String[] pam1Str = pic1_percentString.split("%");
					int pic1_percent = Integer.parseInt(pam1Str[0]);
					pic2.getInt("percent");
					int pic2_up = pic2.getInt("up");
					int pic2_down = pic2.getInt("down");
					int pic3_up = pic3.getInt("up");
					int pic3_down = pic3.getInt("down");
					int pic4_up = pic4.getInt("up");
					int pic4_down = pic4.getInt("down");

					mine_pic1.setProgress(pic1_percent);
					// pic2's arc uses down as its maximum and up as its progress, and it is left
					// unchanged when down is 0.
					if (pic2_down != 0) {
						mine_pic2.setMax(pic2_down);
						mine_pic2.setProgress(pic2_up);
					}
					// Bars 3 and 4 show up as a percentage of down, capped at 100 when up exceeds
					// down. With up 3 and down 8, 3 * 100 / 8 is integer division and gives 37
					// before Math.round, so the bar shows 37; with up 12 and down 8 it shows 100.
					if (pic3_up <= pic3_down) {
						// 分母为0时不做除法
						mine_pic3.setSecondaryProgress(pic3_down == 0 ? 0
								: Math.round(pic3_up * 100 / pic3_down));
					} else {
						mine_pic3.setSecondaryProgress(100);
					}
					if (pic4_up <= pic4_down) {
						mine_pic4.setSecondaryProgress(pic4_down == 0 ? 0
								: Math.round(pic4_up * 100 / pic4_down));
					} else {
						mine_pic4.setSecondaryProgress(100);
					}

					mine_text1.setText("您已去过" + pic1_counts + "家咖啡馆");
					mine_text2.setText("我们为您节省了" + pic2_up + "元");
					mine_text3.setText("您已经喝过" + pic3_up + "杯咖啡");
					mine_text4.setText("您已节省" + pic4_up + "分钟");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called on success and in both failure overloads, so the pull-to-refresh header
				// closes once this request finishes.
				mine_scroolView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("dynamicpic", responseString);
				mine_scroolView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Log.i("dynamicpic", errorResponse + "");
				mine_scroolView.onRefreshComplete();
			}
		});
	}

	// 我的动态
	private void mydynamic() {
		String url = Domain.DOMAIN + "userapp/mydynamic";
		AsyncHttpClient client = new AsyncHttpClient();
		SUsUserId su = new SUsUserId();
		su.setUs(us);
		su.setUserid(user_id);
		RequestParams params = new RequestParams();
		params.put("s", su.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Cleared before parsing, so each successful reply replaces the previous items; if
				// parsing stops part way, the list holds only the items read up to that point.
				list_dunamic.clear();
				Log.i("mydynamic", response.toString());
				try {
					response.getString("msg");
					String status = response.getString("status");
					JSONArray list = response.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						Dynamic dynamic = new Dynamic();
						dynamic.setDj_date(list.getJSONObject(i).getString(
								"dj_date"));
						dynamic.setNotice(list.getJSONObject(i).getString(
								"notice"));
						list_dunamic.add(dynamic);
					}
					// A new adapter is set only when status is the text "true" and there are
					// items. Otherwise an adapter from an earlier reply stays and is notified
					// below, so a later empty reply empties the visible list. smoothScrollTo
					// brings the page back to y = 0 as the list is attached.
					if (status.equals("true") && list.length() > 0) {
						// 初始化activity时让ScrollView切换到开头
						mine_title.measure(0, 0);
						realMian.smoothScrollTo(mine_title.getHeight(), 0);
						DynamicAdapter adapter = new DynamicAdapter();
						mine_newdongtai.setAdapter(adapter);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSONException, so whatever part of list_dunamic was filled
				// gets shown.
				if (mine_newdongtai.getAdapter() != null) {
					((BaseAdapter) mine_newdongtai.getAdapter()).notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("mydynamic", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	/** 动态列表适配器 */
	public class DynamicAdapter extends BaseAdapter {

		/**
		 * Every call reads list_dunamic, so the adapter always reflects the fragment's current
		 * list. Each row displays only the notice text.
		 */
		@Override
		public int getCount() {
			return list_dunamic.size();
		}

		@Override
		public Object getItem(int position) {
			return list_dunamic.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then reused: the ViewHolder kept in the view's tag lets
			// recycled rows skip findViewById.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_dynamic, null);
				holder.notice = (TextView) convertView.findViewById(R.id.notice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.notice.setText(list_dunamic.get(position).getNotice());

			return convertView;
		}

		public class ViewHolder {
			TextView notice;
		}
	}

	// 头像
	private Uri photoUri;
	/**
	 * Request codes for startActivityForResult. The crop that follows a camera shot also uses
	 * PIC_FROM_LOCALPHOTO, so both sources end in the same branch of onActivityResult. photoUri is
	 * the shared file that every step writes to and reads from.
	 */
	private final int PIC_FROM_CAMERA = 1;
	private final int PIC_FROM_LOCALPHOTO = 0;

	/**
	 * Creates upload/upload.png on external storage if needed and points photoUri at it before
	 * either activity starts, because both write their output there. Any exception raised here,
	 * whether from creating the file or starting the activity, shows a toast and launches nothing.
	 */
	private void doHandlerPhoto(int type) {
		try {
			// 保存裁剪的头像到本地
			File pictureFileDir = new File(Environment
					.getExternalStorageDirectory(), "/upload");
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			File picFile = new File(pictureFileDir, "upload.png");
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			photoUri = Uri.fromFile(picFile);
			// 选择图片来源
			if (type == PIC_FROM_LOCALPHOTO) {

				// The gallery pick carries the crop extras, so the picker is asked to crop and
				// write its result to photoUri.
				Intent intent = getCropImageIntent();
				startActivityForResult(intent, PIC_FROM_LOCALPHOTO);

			} else {
				// The camera writes the full image to photoUri, and its result then starts the
				// crop step in onActivityResult.
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(cameraIntent, PIC_FROM_CAMERA);
			}

		} catch (Exception e) {
			Log.i("HandlerPicError", "处理图片出现错误");
			Toast.makeText(getActivity(), "处理图片出现错误", Toast.LENGTH_SHORT).show();
		}
	}

	public Intent getCropImageIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		setIntentParams(intent);
		return intent;
	}

	private void cropImageUriByTakePhoto() {
		// Crops the camera image in place: the input and the output are both photoUri, and the
		// result comes back under PIC_FROM_LOCALPHOTO.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		startActivityForResult(intent, PIC_FROM_LOCALPHOTO);
	}

	/**
	 * Asks for a square 1:1 crop at 600 by 600, written as PNG to photoUri. onActivityResult reads
	 * the result from that file and never uses the returned intent's data.
	 */
	private void setIntentParams(Intent intent) {
		// 设置为true可裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置取得的头像大小
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed activity ends here and leaves the avatar as it was.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PIC_FROM_LOCALPHOTO:
			try {
				if (photoUri != null) {
					// decodeUriAsBitmap returns null if the URI cannot be opened or decoded.
					// Passing null on to saveBitmap2file throws there, and the catch below shows
					// the error toast.
					Bitmap bitmap = decodeUriAsBitmap(photoUri); // 解析图片返回Bitmap用于在界面上显示
					// The bitmap is written to /sdcard/coffee_touxiang.jpg and uploaded only if
					// compress reports success; the avatar view is updated in either case.
					if (saveBitmap2file(bitmap, "coffee_touxiang.jpg")) {
						File file = new File("/sdcard/", "coffee_touxiang.jpg");
						uploadhead(file);
					}
					mine_head.setImageBitmap(bitmap); // 设置头像
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "处理图片出现错误", Toast.LENGTH_SHORT).show();
			}
			break;
		case PIC_FROM_CAMERA:
			try {
				// A camera shot is cropped first, and the crop result re-enters this method as
				// PIC_FROM_LOCALPHOTO.
				cropImageUriByTakePhoto();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	// 解析图片为Bitmap
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when opening the URI throws an IOException; BitmapFactory also returns null
		// for data it cannot decode.
		Bitmap bitmap = null;
		try {
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 用户判断是否保存成功
	public static boolean saveBitmap2file(Bitmap bmp, String filename) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		int quality = 100;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream("/sdcard/" + filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		boolean saved = bmp.compress(format, quality, stream);
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return saved;
	}

	// 头像上传
	private void uploadhead(File file) throws Exception {
		String url = Domain.DOMAIN + "userapp/uploadhead";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SUsUserId su = new SUsUserId();
		su.setUs(us);
		su.setUserid(user_id);
		params.put("s", su.toString());
		params.put("fupload[]", file);
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("uploadhead", response.toString());
				try {
					response.getString("pic_name");
					Intent intent = new Intent();
					intent.setAction("read");
					mine_head.getContext().sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mine_head.getContext(), "头像上传失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("uploadhead", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(mine_head.getContext(), "头像上传失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(mine_head.getContext(), "头像上传失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
