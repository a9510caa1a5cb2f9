/*
 * Shows the user's membership level: the nickname, the experience, an "M" level label and two rows
 * of segmented progress bars. init reads the "user_id" and "us" extras and binds the views, event
 * wires the back image and the link to the how-to-level-up page, and member fetches the data from
 * the server. Because member is called from onResume, the screen refreshes each time it comes back
 * into view, not only when it is created. The fetched grade_per fills the six-bar row, and
 * grade_times fills the four-bar row.
 */
package com.drarevel.cc.yuncoffee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarevel.cc.Request.SUsUserId;
import com.drarevel.cc.yuncoffee.text.VipTextActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

/**
 * 显示用户VIP和贡献积分的比值
 */
public class VipGrideActivity extends Activity {

	private ImageView vip_back;// 返回按钮
	private ImageView vip_text;// 如何提高级别
	private TextView vip_gride;// Vip的文字
	private TextView vip_name;// 用户名字
	private TextView vip_jingyan;// 经验
	/**
	 * progressBar1 to progressBar6 make one row for grade_per, each bar counted as a 50-unit
	 * segment.
	 */
	private ProgressBar progressBar1;
	private ProgressBar progressBar2;
	private ProgressBar progressBar3;
	private ProgressBar progressBar4;
	private ProgressBar progressBar5;
	private ProgressBar progressBar6;
	/**
	 * The mul_ bars make a second row for grade_times, in which the first segment takes 150 units
	 * and the other three take 50 each.
	 */
	private ProgressBar mul_progressBar1;
	private ProgressBar mul_progressBar4;
	private ProgressBar mul_progressBar5;
	private ProgressBar mul_progressBar6;
	private String user_id;
	private String us;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vip_gride);

		init();
		event();

	}

	private void init() {
		// 获取userid
		user_id = getIntent().getExtras().getString("user_id");
		us = getIntent().getExtras().getString("us");

		vip_back = (ImageView) findViewById(R.id.vip_back);
		vip_text = (ImageView) findViewById(R.id.vip_text);
		vip_gride = (TextView) findViewById(R.id.vip_gride);
		vip_name = (TextView) findViewById(R.id.vip_name);
		vip_jingyan = (TextView) findViewById(R.id.vip_jingyan);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
		progressBar4 = (ProgressBar) findViewById(R.id.progressBar4);
		progressBar5 = (ProgressBar) findViewById(R.id.progressBar5);
		progressBar6 = (ProgressBar) findViewById(R.id.progressBar6);
		mul_progressBar1 = (ProgressBar) findViewById(R.id.mul_progressBar1);
		mul_progressBar4 = (ProgressBar) findViewById(R.id.mul_progressBar4);
		mul_progressBar5 = (ProgressBar) findViewById(R.id.mul_progressBar5);
		mul_progressBar6 = (ProgressBar) findViewById(R.id.mul_progressBar6);
	}

	private void event() {
		vip_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VipGrideActivity.this.finish();
			}
		});
		// 点击跳转到“如何提升级别”
		vip_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(VipGrideActivity.this,
						VipTextActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取会员信息，显示昵称、经验、等级和进度条
	 */
	private void member() {
		String url = Domain.DOMAIN + "userapp/member";
		// A new client is made on every call, and the result arrives later in the handler below.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		SUsUserId su = new SUsUserId();
		su.setUserid(user_id);
		su.setUs(us);

		// The user id and us are sent together as one "s" form field, whose text comes from
		// SUsUserId's toString.
		params.put("s", su.toString());

		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("member", response.toString());
				try {

					// Nothing on screen changes when status is false, and getJSONObject throws if
					// "list", "user" or "user_grade" is missing; the catch below then skips every
					// later update in this block.
					boolean status = response.getBoolean("status");
					if (status) {
						JSONObject list = response.getJSONObject("list");
						JSONObject user = response.getJSONObject("user");
						// 获取用户当前的难度值
						JSONObject user_grade = response
								.getJSONObject("user_grade");
						// 设置昵称
						if (list != null) {
							vip_name.setText(list.getString("user_name"));
						}
						// 设置当前贡献值
						if (user != null) {
							vip_jingyan.setText("当前经验："
									+ user.getString("contribution_score"));
						}
						// 设置当前等级的贡献值
						if (user_grade != null) {
							int Grade_per = user_grade.getInt("grade_per");
							setGrade_per(Grade_per);
						}
						// 设置当前等级的数量乘数
						if (user_grade != null) {
							int Grade_times = user_grade.getInt("grade_times");
							setGrade_times(Grade_times);
						}
						if (user_grade != null) {
							int Grade = user_grade.getInt("grade");
							// For example, a grade of 3 shows as "M3".
							vip_gride.setText("M" + Grade);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// String.valueOf turns a null response body into the text "null" for the log.
				Log.i("member", String.valueOf(responseString));
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	// 设置数量乘数
	private void setGrade_times(int Grade_times) {
		// The value is scaled by 3 and poured into the segments in order: the first bar takes up
		// to 150 and each later bar up to 50. For example, 60 becomes 180, so mul_progressBar1
		// gets 150 and mul_progressBar4 gets 30. Anything above 250 goes into mul_progressBar6.
		int trueGrade_times = Grade_times * 3;
		if (trueGrade_times <= 150) {
			mul_progressBar1.setProgress(trueGrade_times);
		} else {
			if (trueGrade_times <= 200) {
				mul_progressBar1.setProgress(150);
				mul_progressBar4.setProgress(trueGrade_times - 150);
			} else {
				if (trueGrade_times <= 250) {
					mul_progressBar1.setProgress(150);
					mul_progressBar4.setProgress(50);
					mul_progressBar5.setProgress(trueGrade_times - 200);
				} else {
					mul_progressBar1.setProgress(150);
					mul_progressBar4.setProgress(50);
					mul_progressBar5.setProgress(50);
					mul_progressBar6.setProgress(trueGrade_times - 250);
				}
			}
		}

	}

	// 设置贡献百分百
	private void setGrade_per(int Grade_per) {
		// The value is scaled by 3 and poured into 50-unit segments in order, each bar filled
		// completely before the next one starts. For example, a grade_per of 40 becomes 120, so
		// progressBar1 and progressBar2 get 50 each and progressBar3 gets 20. Anything above 250
		// goes into progressBar6.
		int trueGride_per = Grade_per * 3;
		if (trueGride_per <= 50) {
			progressBar1.setProgress(trueGride_per);
		} else {
			if (trueGride_per <= 100) {
				progressBar1.setProgress(50);
				progressBar2.setProgress(trueGride_per - 50);
			} else {
				if (trueGride_per <= 150) {
					progressBar1.setProgress(50);
					progressBar2.setProgress(50);
					progressBar3.setProgress(trueGride_per - 100);
				} else {
					if (trueGride_per <= 200) {
						progressBar1.setProgress(50);
						progressBar2.setProgress(50);
						progressBar3.setProgress(50);
						progressBar4.setProgress(trueGride_per - 150);
					} else {
						if (trueGride_per <= 250) {
							progressBar1.setProgress(50);
							progressBar2.setProgress(50);
							progressBar3.setProgress(50);
							progressBar4.setProgress(50);
							progressBar5.setProgress(trueGride_per - 200);
						} else {
							progressBar1.setProgress(50);
							progressBar2.setProgress(50);
							progressBar3.setProgress(50);
							progressBar4.setProgress(50);
							progressBar5.setProgress(50);
							progressBar6.setProgress(trueGride_per - 250);
						}

					}
				}
			}
		}
	}

	/**
	 * Runs on every resume, including the first one after onCreate, so coming back from
	 * VipTextActivity fetches the member data again.
	 */
	@Override
	protected void onResume() {
		// 调用member接口
		member();
		super.onResume();
	}

}
