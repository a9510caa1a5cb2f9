/*
 * Runs the checkout screen for one order. It reads the user and order extras, asks the server for
 * the amount due and the account balance, and lets the user pay by WeChat, optionally drawing on
 * the balance first. The checkbox switches balance use on and off and recomputes the amount still
 * due. The confirm button either opens a password dialog or sends a pay request with password "-1"
 * at once; the reply either hands prepay fields to the WeChat SDK, opens the success screen, or
 * shows a wrong-password message in the dialog. Every onResume asks the server whether the order
 * is already paid and, if so, moves on to the success screen.
 */
package com.drarevel.cc.yuncoffee.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarevel.cc.Request.Spay_valid;
import com.drarevel.cc.Request.Swechat_list;
import com.drarevel.cc.Request.Swechat_pay;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.payUI.DialogWidget;
import com.drarevel.cc.yuncoffee.payUI.PayPasswordView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class PayActivity extends Activity {

    private ExpandableListView exlistview;// 二级列表
    private RelativeLayout layout_loading;
    private ImageView payorder_back;
    /**
     * Pads to exactly two decimals with at least one integer digit, so 12.5 becomes "12.50" and
     * 0.3 becomes "0.30".
     */
    DecimalFormat df = new DecimalFormat("#####0.00");
    // 二级列表
    String[] str_group_items_ = {"其他支付方式"}; // 定义组列表内容
    /**
     * The child, hint and logo arrays are read by the adapter with the same [group][child]
     * indexes, so all three must keep the shape of this one.
     */
    String[][] str_child_items_ = {{"微信支付"}};  // 定义子列表内容
    String[][] str_request = {{"推荐安装微信5.0及以上版本的使用"}};
    int[][] logo = {{R.drawable.pic_wechatpay}};
    private Button payorder_sure;
    private String leftMoney;
    private String user_id;
    private String us;
    private int pid;
    /**
     * hb_score and pay_score stay null until a pay reply sets them; both the pay reply and
     * pay_valid forward them to PayCompActivity.
     */
    private String hb_score;
    private String pay_score;
    /**
     * Read from the launching Intent and passed on unchanged to PayCompActivity.
     */
    private Double x;
    private Double y;

    private TextView pay_left;
    private TextView pay_total;
    private TextView pay_remaining_money;
    /**
     * Set by the sel_left listener; it decides both the button path (password dialog or not) and
     * the flag sent by wechat_pay.
     */
    private boolean is_remaining_money;
    private CheckBox sel_left;

    /**
     * total and remaining_money stay 0.0 until wechat_list succeeds, and checkLeft computes from
     * whatever values they hold at that moment.
     */
    private double total;
    private double remaining_money;

    /**
     * 获取微信实例
     */
    private IWXAPI api;

    private DialogWidget mDialogWidget;

    /**
     * Kept as a field so the pay reply can rewrite the dialog message after a wrong password.
     */
    private PayPasswordView ppv;

    private String used_remaining_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_payorder);

        //  获取微信实例
        api = WXAPIFactory.createWXAPI(PayActivity.this, "YOUR_WECHAT_APP_ID", false);
        // The same app id is registered here that sendReq later relies on when handing a PayReq to
        // the WeChat app.
        api.registerApp("YOUR_WECHAT_APP_ID");
        //初始化页面数据
        init();
        // 请求微信费用列表
        wechat_list();

        // 设置金额的来源
        checkLeft(false);

        exlistview.setAdapter(new ExpandInfoAdapter());
        //调用exlistview控件展开组方法，参数表示组列表的索引，从0开始
        for (int i = 0; i < str_group_items_.length; i++) {
            //展开二级列表代码
            exlistview.expandGroup(i);
        }

        payorder_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Removes the default arrow because getGroupView draws its own up/down icon.
        exlistview.setGroupIndicator(null);
        // Returning true consumes every child click without changing anything, since WeChat is the
        // only listed method.
        exlistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return true;
            }
        });

        //确认支付
        payorder_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The balance path asks for a password first; its onSurePay then calls wechat_pay
                // with the typed password.
                if (is_remaining_money) {
                    mDialogWidget = new DialogWidget(PayActivity.this, getDecorViewDialog());
                    mDialogWidget.show();
                } else {
                    // 微信支付
                    wechat_pay("-1");
                }

            }
        });

        sel_left.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean ischeck) {
                // The field is updated before checkLeft so that a later wechat_pay sends the
                // matching flag.
                is_remaining_money = ischeck;
                checkLeft(is_remaining_money);
            }
        });
    }

    //初始化页面数据
    private void init() {
        // The launching Intent must carry extras, since getExtras() returns null otherwise and the
        // chained getString would throw. Missing numeric keys read as 0 or 0.0.
        user_id = this.getIntent().getExtras().getString("user_id");
        us = this.getIntent().getExtras().getString("us");
        pid = this.getIntent().getExtras().getInt("pid");
        x = this.getIntent().getExtras().getDouble("x");
        y = this.getIntent().getExtras().getDouble("y");


        payorder_sure = (Button) findViewById(R.id.payorder_sure);
        // Stays disabled until the wechat_list request comes back with an HTTP success.
        payorder_sure.setEnabled(false);

        payorder_back = (ImageView) findViewById(R.id.payorder_back);
        layout_loading = (RelativeLayout) findViewById(R.id.layout_loading);
        exlistview = (ExpandableListView) findViewById(R.id.exlistview);

        pay_total = (TextView) findViewById(R.id.pay_total);
        pay_left = (TextView) findViewById(R.id.pay_left);
        pay_remaining_money = (TextView) findViewById(R.id.pay_remaining_money);
        sel_left = (CheckBox) findViewById(R.id.sel_left);
    }

    private View getDecorViewDialog() {
        // A new password view is built each time the dialog opens; ppv then points at the one
        // being shown.
        ppv = new PayPasswordView("您使用的是余额支付，请输入星点支付密码，进行安全验证", PayActivity.this, new PayPasswordView.OnPayListener() {
            @Override
            public void onSurePay(String password) {
                wechat_pay(password);

            }

            @Override
            public void onCancelPay() {
                mDialogWidget.dismiss();
                // Clearing the field means the next confirm builds a fresh dialog instead of
                // reusing this one.
                mDialogWidget = null;
            }
        });
        return ppv.getView();
    }

    /**
     * The parameter shadows the field. Example: total 30, balance 12.5 gives leftMoney "17.50" and
     * used "12.50"; total 10, balance 12.5 gives leftMoney "0.00" and used "10.00". When false,
     * only leftMoney is reset to the full total.
     */
    private void checkLeft(boolean is_remaining_money) {
        if (is_remaining_money) {
            if (total >= remaining_money) {
                leftMoney = df.format(total - remaining_money);
                used_remaining_money = df.format(remaining_money);

            } else {
                leftMoney = "0.00";
                used_remaining_money = df.format(total);

            }
        } else {
            leftMoney = df.format(total);
        }
        pay_left.setText("￥" + leftMoney);
    }

    /**
     * 请求微信支付费用列表
     */
    private void wechat_list() {
        String url = Domain.DOMAIN + "payapp/wechat_list";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Swechat_list sw = new Swechat_list();
        sw.setUserid(this.user_id);
        sw.setUs(this.us);
        sw.setPid(this.pid + "");
        // The whole request travels as one form field "s" holding the request object's string
        // form; pay_valid and wechat_pay post the same way.
        params.put("s", sw.toString());
        Log.i("params", sw.toString());
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("wechat_list", response.toString());
                // Enabled on any HTTP success before status is checked, so the button also works
                // when the server returns status false.
                payorder_sure.setEnabled(true);
                try {
                    boolean status = response.getBoolean("status");

                    if (status) {
                        // Amounts arrive as strings. A non-numeric value throws
                        // NumberFormatException, which the JSONException handler below does not
                        // catch.
                        remaining_money = Double.parseDouble(response.getString("remaining_money"));
                        total = Double.parseDouble(response.getString("total"));
                        // The checkbox is only ever enabled here, and only for a non-zero balance;
                        // nothing in this class disables it again.
                        if (remaining_money != 0) {
                            sel_left.setEnabled(true);
                        }
                        // The raw server strings are shown as they are; checkLeft reformats
                        // pay_left with two decimals only when the checkbox changes.
                        pay_left.setText("￥" + response.getString("total"));
                        pay_remaining_money.setText("￥" + response.getString("remaining_money"));
                        pay_total.setText("￥" + response.getString("total"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                // On failure nothing is updated: the confirm button stays disabled and the amounts
                // stay zero.
                super.onFailure(statusCode, headers, responseString, throwable);
            }

        });

    }

    /**
     * 微信支付操作
     */
    private void wechat_pay(String password) {
        String url = Domain.DOMAIN + "payapp/wechat_pay";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Swechat_pay sw = new Swechat_pay();
        sw.setUserid(user_id);
        sw.setUs(us);
        sw.setPid(this.pid + "");
        // The server is told "1" to use the balance and "-1" not to; the password is "-1" whenever
        // the balance path was skipped.
        if (is_remaining_money) {
            sw.setIs_remaining_money("1");
        } else {
            sw.setIs_remaining_money("-1");
        }
        sw.setPay_password(password);
        sw.setDevice("android");
        params.put("s", sw.toString());
        client.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                Log.i("wechat", response.toString());
                try {
                    String status = response.getString("status");
                    // Status is read as a string and three values are handled: "wxpay", "true" and
                    // "false". Any other value changes nothing except the loader and button reset
                    // below.
                    if (status.equals("wxpay")) {

                        // Each prepay field is copied from the result object under its own key;
                        // sendReq opens the WeChat app, and a finished payment is then picked up
                        // by pay_valid when this screen resumes.
                        PayReq req = new PayReq();
                        // 订单调起时，获取到相应的JSONObject
                        JSONObject result = response.getJSONObject("result");
                        req.appId = result.getString("appid");
                        req.partnerId = result.getString("partnerid");
                        req.prepayId = result.getString("prepayid");
                        req.nonceStr = result.getString("noncestr");
                        req.timeStamp = result.getString("timestamp");
                        req.packageValue = result.getString("package");
                        req.sign = result.getString("sign");
                        req.extData = "app data";
                        api.sendReq(req);
                        // The scores are saved so that pay_valid can forward them once the order
                        // shows as paid.
                        hb_score = response.getString("hb_score");
                        pay_score = response.getString("pay_score");
                    } else if (status.equals("true")) {
                        // "true" means the server completed payment itself, so the password dialog
                        // is closed before moving on to the success screen.
                        mDialogWidget.dismiss();
                        mDialogWidget = null;
                        hb_score = response.getString("hb_score");
                        pay_score = response.getString("pay_score");
                        //跳转页面
                        Intent intent = new Intent(PayActivity.this, PayCompActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", user_id);
                        bundle.putString("us", us);
                        bundle.putString("hb_score", hb_score);
                        bundle.putString("pay_score", pay_score);
                        bundle.putDouble("x", x);
                        bundle.putDouble("y", y);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else if (status.equals("false")) {
                        // num is the number of attempts left today: num 2 shows a message with 2
                        // left, while num 0 tells the user to change the password.
                        int num = response.getInt("num");
                        if (num != 0) {
                            ppv.setContent("密码错误，今日你还可以输入" + num + "次。每日3次");
                        } else {
                            ppv.setContent("支付密码错误三次，请修改密码");
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }


                super.onSuccess(statusCode, headers, response);

                // Runs after every parsed reply, whichever branch ran, so the loader hides and the
                // button is usable again.
                layout_loading.setVisibility(View.GONE);
                payorder_sure.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Both failure overloads reset the same UI, because the library calls the one that
                // matches how the error body parsed.
                layout_loading.setVisibility(View.GONE);
                payorder_sure.setEnabled(true);
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                layout_loading.setVisibility(View.GONE);
                payorder_sure.setEnabled(true);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Fires while the request is in flight, so the button is disabled and the loader
                // shown, blocking a second submit.
                payorder_sure.setEnabled(false);
                layout_loading.setVisibility(View.VISIBLE);
                super.onProgress(bytesWritten, totalSize);
            }

        });
    }

    /**
     * 验证订单是否已支付
     */
    private void pay_valid() {
        String url = Domain.DOMAIN + "payapp/pay_valid";
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        Spay_valid sp = new Spay_valid();
        sp.setUserid(this.user_id);
        sp.setUs(this.us);
        // The paid check covers only this pid for this user and us.
        sp.setPid(this.pid + "");
        params.put("s", sp.toString());
        Log.i("check", sp.toString());
        client.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                Log.i("check", response.toString());
                try {
                    boolean status = response.getBoolean("status");
                    // On status true the same bundle as a direct success is sent, using whatever
                    // scores the last pay reply stored.
                    if (status) {
                        //跳转页面
                        Intent intent = new Intent(PayActivity.this, PayCompActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", user_id);
                        bundle.putString("us", us);
                        bundle.putString("hb_score", hb_score);
                        bundle.putString("pay_score", pay_score);
                        bundle.putDouble("x", x);
                        bundle.putDouble("y", y);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }

                // Runs even when parsing threw, so the loader never stays visible after a reply.
                layout_loading.setVisibility(View.GONE);
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                Log.i("check", responseString);
                layout_loading.setVisibility(View.GONE);
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                layout_loading.setVisibility(View.GONE);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                layout_loading.setVisibility(View.VISIBLE);
                super.onProgress(bytesWritten, totalSize);
            }

        });

    }

    @Override
    protected void onResume() {
        // onResume also runs on first display, so the paid check runs at start and again each time
        // the user comes back, for example from WeChat.
        pay_valid();
        super.onResume();
    }

    /**
     * 支付方式列表的适配器
     */
    public class ExpandInfoAdapter extends BaseExpandableListAdapter {
        LinearLayout mGroupLayout;

        // 获取二级菜单里面的数据
        public Object getChild(int groupPosition, int childPosition) {
            // Reads the same [group][child] cell that getChildView renders.
            return str_child_items_[groupPosition][childPosition];
        }

        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions and hasStableIds returns false, so the list does not rely on
            // ids staying put between changes.
            return childPosition;
        }

        // 获取二级菜单的数目
        public int getChildrenCount(int groupPosition) {
            return str_child_items_[groupPosition].length;
        }

        // 获取二级菜单的View展示
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates child_item only when none is.
            if (convertView == null) {
                convertView = LayoutInflater.from(PayActivity.this).inflate(
                        R.layout.child_item, null);
            }
            TextView txt_child = (TextView) convertView
                    .findViewById(R.id.paystyle);
            TextView text_request = (TextView) convertView
                    .findViewById(R.id.payrequest);
            ImageView iv_child = (ImageView) convertView
                    .findViewById(R.id.paypic);

            CheckBox box = (CheckBox) convertView.findViewById(R.id.selpic);
            // All three arrays are read with the same indexes, which is why they must keep the
            // same shape.
            txt_child.setText(str_child_items_[groupPosition][childPosition]);
            text_request.setText(str_request[groupPosition][childPosition]);
            iv_child.setImageResource(logo[groupPosition][childPosition]);
            return convertView;
        }

        // 获取一级菜单里面的数据
        public Object getGroup(int groupPosition) {
            return str_group_items_[groupPosition];
        }

        // 获取一级菜单的数目
        public int getGroupCount() {
            return str_group_items_.length;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        // 获取一级菜单的View展示
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PayActivity.this).inflate(
                        R.layout.group_item, null);
            }
            TextView txt_group = (TextView) convertView
                    .findViewById(R.id.group_title);
            ImageView iv_group = (ImageView) convertView
                    .findViewById(R.id.iv_item);
            // The arrow icon follows the expanded state; since onCreate expands every group, the
            // up icon is shown at first.
            if (isExpanded) {
                iv_group.setImageResource(R.drawable.pic_payselup);

            } else {
                iv_group.setImageResource(R.drawable.pic_seldown);

            }

            txt_group.setText(str_group_items_[groupPosition]);

            return convertView;
        }

        // 子条目均可选中
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Matches getChildId and getGroupId, which return positions rather than lasting ids.
         */
        public boolean hasStableIds() {
            return false;
        }

    }
}
