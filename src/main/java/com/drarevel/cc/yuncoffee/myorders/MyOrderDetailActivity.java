/*
 * Shows the detail screen for one order. onCreate reads the user id, the us value and the order id
 * from the starting Intent, and init binds every view. myorderdetail then posts the three values
 * to the userapp/myorderdetail endpoint. When the JSON reply arrives, the callback fills the
 * order-type labels, contact and order fields, settlement amounts, the optional remark block, the
 * delivery progress steps and their times, the goods list, and the courier's name and phone. init
 * must run before the request, because the asynchronous callback writes into the views and the
 * list that init sets up.
 */
package com.drarevel.cc.yuncoffee.myorders;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.Children;
import com.drarevel.cc.Request.Smyorederdetail;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.adapter.ChildrenAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class MyOrderDetailActivity extends Activity {
    //3种订单类型
    private TextView detail_appointment;
    private TextView detail_treat;
    private TextView detail_pickup;

    //订单详情
    private TextView orddetail_username;
    private TextView orddetail_usertel;
    private TextView ordtail_address;
    private TextView orddetail_num;
    private TextView orddetail_ordettime;
    private TextView orddetail_orderstate;
    private TextView orddetail_paystyle;
    private ListView orddetail_lv;
    private TextView orderdetail_remark;
    private TextView orderdetail_hbbynq;
    private TextView orderdetail_hbbyt;
    private LinearLayout layout_hb;

    //结算金额
    private TextView detail_total_money;
    private TextView detail_delivery_money;
    private TextView detail_discount_money;
    private TextView detail_points_money;
    private TextView detail_patmentCash;
    private TextView detail_virtual_money;

    //滚动控件
    private ScrollView detail_scroolView;
    //返回按钮
    private ImageView detail_back;
    private RelativeLayout detail_title;

    /**
     * Goods rows parsed from the reply's children array. The list is created in init, appended to
     * in the success callback, and then handed to ChildrenAdapter.
     */
    private List<Children> list_children;
    //订单ID
    private String order_id;
    //用户ID
    private String user_id;
    /**
     * Read from the Intent and passed into the request unchanged, alongside user_id and order_id.
     */
    private String us;

    //订单进度条
    private ImageView img_complete;//送货完成
    private ImageView img_sending;//送货中
    private ImageView img_waitsending;//待送货
    private ImageView img_get;//已接单
    private ImageView img_waitget;//待接单
    //送货完成
    private TextView orddetail_sendfinish;
    private TextView finishtime;
    //送货中
    private TextView orddetail_sending;
    private TextView sendingtime;
    //待送货
    private TextView orddetail_waitsend;
    private TextView waittime;
    //已接单
    private TextView orddetail_getorder;
    private TextView getordertime;
    //待接单
    private TextView orddetail_waitorder;
    private TextView  waitordertime;
    //送货人\电话：
    private TextView deliver_name;
    private TextView name;
    private TextView deliver_tel;
    private TextView tel;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_order_detail);

        // The order matters: init creates list_children and fills every view field that the
        // response callback of myorderdetail later uses, while event only wires the back button.
        init();
        myorderdetail();
        event();

    }

    private void init() {
        // getExtras() returns null when the Intent carries no extras, which would throw here. A
        // missing key only leaves the matching field null.
        user_id = getIntent().getExtras().getString("user_id");
        us = getIntent().getExtras().getString("us");
        order_id = getIntent().getExtras().getString("order_id");

        list_children=new ArrayList<Children>();

        detail_back = (ImageView) findViewById(R.id.detail_back);

        detail_title = (RelativeLayout) findViewById(R.id.detail_title);
        detail_scroolView = (ScrollView) findViewById(R.id.detail_scroolView);
        orddetail_username = (TextView) findViewById(R.id.orddetail_username);
        orddetail_usertel = (TextView) findViewById(R.id.orddetail_usertel);
        ordtail_address = (TextView) findViewById(R.id.ordtail_address);
        orddetail_num = (TextView) findViewById(R.id.orddetail_num);
        detail_treat = (TextView) findViewById(R.id.detail_treat);
        detail_appointment = (TextView) findViewById(R.id.detail_appointment);
        detail_pickup = (TextView) findViewById(R.id.detail_pickup);
        orddetail_ordettime = (TextView) findViewById(R.id.orddetail_ordettime);
        orddetail_orderstate = (TextView) findViewById(R.id.orddetail_orderstate);
        orddetail_paystyle = (TextView) findViewById(R.id.orddetail_paystyle);
        orderdetail_remark = (TextView) findViewById(R.id.orddetail_remark);
        orderdetail_hbbynq = (TextView) findViewById(R.id.orderdetail_hbbynq);
        orderdetail_hbbyt = (TextView) findViewById(R.id.orderdetail_hbbyt);
        layout_hb= (LinearLayout) findViewById(R.id.layout_hb);

        detail_total_money = (TextView) findViewById(R.id.detail_total_money);
        detail_delivery_money = (TextView) findViewById(R.id.detail_delivery_money);
        detail_discount_money = (TextView) findViewById(R.id.detail_discount_money);
        detail_points_money = (TextView) findViewById(R.id.detail_points_money);
        detail_patmentCash = (TextView) findViewById(R.id.detail_patmentCash);
        detail_virtual_money = (TextView) findViewById(R.id.detail_virtual_money);
        orddetail_lv = (ListView) findViewById(R.id.orddetail_lv);

        img_complete=(ImageView) findViewById(R.id.img_complete);
        img_sending=(ImageView) findViewById(R.id.img_sending);
        img_waitsending=(ImageView) findViewById(R.id.img_waitsending);
        img_get=(ImageView) findViewById(R.id.img_get);
        img_waitget=(ImageView) findViewById(R.id.img_waitget);
        orddetail_sendfinish=(TextView) findViewById(R.id.orddetail_sendfinish);
        finishtime=(TextView) findViewById(R.id.finishtime);
        orddetail_sending=(TextView) findViewById(R.id.orddetail_sending);
        sendingtime=(TextView) findViewById(R.id.sendingtime);
        orddetail_waitsend=(TextView) findViewById(R.id.orddetail_waitsend);
        waittime=(TextView) findViewById(R.id.waittime);
        orddetail_getorder=(TextView) findViewById(R.id.orddetail_getorder);
        getordertime=(TextView) findViewById(R.id.getordertime);
        orddetail_waitorder=(TextView) findViewById(R.id.orddetail_waitorder);
        waitordertime=(TextView) findViewById(R.id.waitordertime);

        deliver_name = (TextView) findViewById(R.id.deliver_name);
        name = (TextView) findViewById(R.id.name);
        deliver_tel = (TextView) findViewById(R.id.deliver_tel);
        tel = (TextView) findViewById(R.id.tel);

    }

    private void event() {
        // The back arrow just finishes the activity, returning to whichever screen launched it.
        detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Sends the request and renders the reply; the screen shows only the layout's own content
     * until the callback runs.
     */
    private void myorderdetail() {
        String url = Domain.DOMAIN + "userapp/myorderdetail";
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        Smyorederdetail sm = new Smyorederdetail();

        sm.setUs(us);
        sm.setUserid(user_id);
        sm.setOrder_id(order_id);

        // All three values travel in the single form parameter s, as produced by Smyorederdetail's
        // toString.
        params.put("s", sm.toString());

        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure is only logged; no toast is shown and the views keep the layout's
                // content.
                Log.i("myorderdetail", responseString);
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("myorderdetail",response.toString());
                super.onSuccess(statusCode, headers, response);
                // Any key read with getString, getJSONObject or getJSONArray that is missing
                // throws JSONException. That skips every step after it and shows the failure
                // toast, while views already filled keep their new values.
                try {
                    // list carries the order itself and user carries the contact details; both
                    // must be present as objects.
                    JSONObject list=response.getJSONObject("list");
                    JSONObject user=response.getJSONObject("user");
                    //后台获取数据
                    //订单类型，根据后台返回的order_type判断
                    String order_type=list.getString("order_type");
                    // Each of the seven codes listed turns on its own set of the three type
                    // labels, for example 221 shows the appointment and pickup labels. Any other
                    // code changes none of them.
                    if(order_type.equals("211")){
                        detail_appointment.setVisibility(View.VISIBLE);
                    }else if(order_type.equals("121")){
                        detail_pickup.setVisibility(View.VISIBLE);
                    }else if(order_type.equals("112")){
                        detail_treat.setVisibility(View.VISIBLE);
                    }else if(order_type.equals("221")){
                        detail_appointment.setVisibility(View.VISIBLE);
                        detail_pickup.setVisibility(View.VISIBLE);
                    }else if(order_type.equals("212")){
                        detail_appointment.setVisibility(View.VISIBLE);
                        detail_treat.setVisibility(View.VISIBLE);
                    }else if(order_type.equals("122")){
                        detail_pickup.setVisibility(View.VISIBLE);
                        detail_treat.setVisibility(View.VISIBLE);
                    }else if(order_type.equals("222")){
                        detail_appointment.setVisibility(View.VISIBLE);
                        detail_pickup.setVisibility(View.VISIBLE);
                        detail_treat.setVisibility(View.VISIBLE);
                    }

                    //订单详情
                    orddetail_username.setText(user.getString("lx_name"));
                    orddetail_usertel.setText(user.getString("lx_tel"));
                    ordtail_address.setText(user.getString("lx_address"));
                    orddetail_num.setText(list.getString("order_bh"));
                    orddetail_ordettime.setText(list.getString("payment_date"));
                    orddetail_orderstate.setText(list.getString("status_name"));
                    orddetail_paystyle.setText(list.getString("payment_type"));
                    //备注，类型为211、221、222时附加预约时间
                    if (list.getString("order_type").equals("211") || list.getString("order_type").equals("221") || list.getString("order_type").equals("222")) {
                        orderdetail_remark.setText(list.getString("bz") + " " + list.getString("appointment"));
                    } else {
                        orderdetail_remark.setText(list.getString("bz"));
                    }
                    //结算页面
                    detail_total_money.setText("￥"+list.getString("total_money"));
                    detail_delivery_money.setText(list.getString("delivery_money"));
                    detail_discount_money.setText("￥"+list.getString("discount_money"));
                    detail_points_money.setText("￥"+list.getString("points_money"));
                    detail_patmentCash.setText("￥"+list.getString("payment_money"));
                    detail_virtual_money.setText("￥"+ list.getString("virtual_money"));
                    // An hb_bz_count of exactly "0" hides the whole block. Any other value, even a
                    // non-number, shows it, and hb_bz then decides which of the two lines appear.
                    if(list.getString("hb_bz_count").equals("0")){
                        layout_hb.setVisibility(View.GONE);//布局整体隐藏
                    }else {
                        layout_hb.setVisibility(View.VISIBLE);//布局显示
                        // Only these two exact strings hide one of the lines. Any other hb_bz,
                        // including a JSON null read back as "null", shows both.
                        if (list.getString("hb_bz").equals("美式不加奶球-null")) {
                            orderdetail_hbbyt.setVisibility(View.GONE);
                            orderdetail_hbbynq.setVisibility(View.VISIBLE);
                        } else if (list.getString("hb_bz").equals("null-美式和拿铁不要糖")) {
                            orderdetail_hbbynq.setVisibility(View.GONE);
                            orderdetail_hbbyt.setVisibility(View.VISIBLE);
                        } else {
                            orderdetail_hbbynq.setVisibility(View.VISIBLE);
                            orderdetail_hbbyt.setVisibility(View.VISIBLE);
                        }
                    }

                //订单进度条
                //status_payment为"2"时按is_delivery点亮对应步骤：0-待接单 1-已接单 2-待送货 3-送货中 9-送货完成
                    String status_payment=list.getString("status_payment");
                    String is_delivery=list.getString("is_delivery");
                    // Highlight colour shared by every progress step.
                    int  colour=Color.parseColor("#5FAEE2");
                    // At most one step is highlighted: its icon becomes pic_inbuzhou and its texts
                    // take the highlight colour. For example, status_payment "2" with is_delivery
                    // "3" lights only the sending step. Any status_payment other than "2" lights
                    // none.
                    if(status_payment.equals("2")){
                        if(is_delivery.equals("0")){
                            img_waitget.setImageResource(R.drawable.pic_inbuzhou);
                            orddetail_waitorder.setTextColor(colour);
                            waitordertime.setTextColor(colour);
                        }else if(is_delivery.equals("1")){
                            img_get.setImageResource(R.drawable.pic_inbuzhou);
                            orddetail_getorder.setTextColor(colour);
                            getordertime.setTextColor(colour);
                        }else if(is_delivery.equals("2")){
                            // This step also colours the courier name and phone labels and their
                            // values.
                            img_waitsending.setImageResource(R.drawable.pic_inbuzhou);
                            orddetail_waitsend.setTextColor(colour);
                            waittime.setTextColor(colour);
                            deliver_name.setTextColor(colour);
                            deliver_tel.setTextColor(colour);
                            name.setTextColor(colour);
                            tel.setTextColor(colour);
                        }else if(is_delivery.equals("3")){
                            img_sending.setImageResource(R.drawable.pic_inbuzhou);
                            orddetail_sending.setTextColor(colour);
                            sendingtime.setTextColor(colour);
                        }else if(is_delivery.equals("9")){
                            img_complete.setImageResource(R.drawable.pic_inbuzhou);
                            orddetail_sendfinish.setTextColor(colour);
                            finishtime.setTextColor(colour);
                        }
                    }

                    //返回时间
                   JSONObject del=list.optJSONObject("del");
                    String order_date=list.getString("order_date");
                    if(del!=null){
                        String yun_s_date=del.getString("yun_s_date");
                        String yun_r_date=del.getString("yun_r_date");
                        String yun_p_date=del.getString("yun_p_date");
                        String yun_f_date=del.getString("yun_f_date");
                        // org.json's getString turns a JSON null into the text "null". Skipping
                        // that text keeps the layout's own content in place of a literal "null".
                        if(order_date!=null&& !order_date.equals("null")){
                            waitordertime.setText(order_date);
                        }
                        if(yun_s_date!=null&& !yun_s_date.equals("null")){
                            getordertime.setText(yun_s_date);
                        }
                        if(yun_r_date!=null&& !yun_r_date.equals("null")){
                            waittime.setText(yun_r_date);
                        }
                        if(yun_p_date!=null&& !yun_p_date.equals("null")){
                            sendingtime.setText(yun_p_date);
                        }
                        if(yun_f_date!=null&& !yun_f_date.equals("null")){
                            finishtime.setText(yun_f_date);
                        }
                    }

                    //列表
                    JSONArray children=list.getJSONArray("children");
                    // Each element must carry all six keys. A missing one aborts the loop before
                    // the adapter is set, so no rows are shown at all.
                    for(int i=0;i<children.length();i++){
                        Children c=new Children();
                        c.setGoods_id(children.getJSONObject(i).getString("goods_id"));
                        c.setGoods_name(children.getJSONObject(i).getString("goods_name"));
                        c.setGoods_gg(children.getJSONObject(i).getString("goods_gg"));
                        c.setNum(children.getJSONObject(i).getString("num"));
                        c.setPrice(children.getJSONObject(i).getString("price"));
                        c.setMoney(children.getJSONObject(i).getString("money"));

                        list_children.add(c);
                    }
                    // The adapter is built only after every row is parsed, so the list view gets
                    // the complete set at once.
                    orddetail_lv.setAdapter(new ChildrenAdapter(list_children,MyOrderDetailActivity.this));

                    detail_title.measure(0, 0);
                    // Scrolls the scroll view to the top (y of 0) once the content is filled in.
                    detail_scroolView.smoothScrollTo(detail_title.getHeight(), 0);

                    //送货人
                    JSONObject deli_user=list.optJSONObject("deli_user");
                    if(deli_user!=null){

                        String real_name=deli_user.getString("real_name");
                        String real_tel=deli_user.getString("tel");

                        if(real_name!=null&& !real_name.equals("null")){
                            name.setText(real_name);
                        }
                        if(real_tel!=null&& !real_tel.equals("null")){
                            tel.setText(real_tel);
                        }
                    }



                } catch (JSONException e) {
                    // The parse error is printed and a short toast reports that the order details
                    // failed to load.
                    e.printStackTrace();
                    Toast.makeText(MyOrderDetailActivity.this, "订单详情加载失败", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

}
