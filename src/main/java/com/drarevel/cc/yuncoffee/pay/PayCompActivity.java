/*
 * Shows a finished purchase. It reads user_id, us, both score strings and x/y from the launching
 * Intent and displays the two scores. The back arrow simply finishes, while the "my orders" link
 * and the hardware back key both open MyOrderActivity with the same user extras plus comp=true,
 * then finish.
 */
package com.drarevel.cc.yuncoffee.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.myorders.MyOrderActivity;

/**
 * 购买成功界面
 */
public class PayCompActivity extends Activity {
    private ImageView buysuccess_back;

    private TextView pay_score;
    private TextView hb_score;
    private TextView myorder;

    private String text_pay_score;
    private String text_hb_score;

    private String user_id;
    private String us;

    private Double x;
    private Double y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or Android throws once the content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_buysuccess);
        // init must run before event, so the fields copied into the order bundle are filled when a
        // click arrives.
        init();
        event();
    }

    /**
     * 初始化页面的数据
     */
    private void init() {
        user_id = this.getIntent().getExtras().getString("user_id");
        us = this.getIntent().getExtras().getString("us");
        text_pay_score = this.getIntent().getExtras().getString("pay_score");
        text_hb_score = this.getIntent().getExtras().getString("hb_score");

        // getDouble returns 0.0 when the key is missing, so x and y are never null here.
        x = this.getIntent().getExtras().getDouble("x");
        y = this.getIntent().getExtras().getDouble("y");

        buysuccess_back = (ImageView) findViewById(R.id.buysuccess_back);
        pay_score = (TextView) findViewById(R.id.pay_score);
        hb_score = (TextView) findViewById(R.id.hb_score);
        myorder = (TextView) findViewById(R.id.myorder);

        pay_score.setText(text_pay_score);
        hb_score.setText(text_hb_score);
    }

    private void event() {
        buysuccess_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                finish();
            }
        });
        // Builds the same bundle as the back-key handler, so both ways into MyOrderActivity carry
        // identical extras.
        myorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intentMyOrders = new Intent(PayCompActivity.this, MyOrderActivity.class);

                Bundle bundleMyOrders = new Bundle();
                bundleMyOrders.putString("us", us);
                bundleMyOrders.putString("user_id", user_id);
                bundleMyOrders.putDouble("x", x);
                bundleMyOrders.putDouble("y", y);
                intentMyOrders.putExtra("comp", true);
                intentMyOrders.putExtras(bundleMyOrders);

                startActivity(intentMyOrders);
                // Finishing removes this screen from the back stack, so leaving MyOrderActivity
                // does not return to it.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intentMyOrders = new Intent(PayCompActivity.this, MyOrderActivity.class);

            Bundle bundleMyOrders = new Bundle();
            bundleMyOrders.putString("us", us);
            bundleMyOrders.putString("user_id", user_id);
            bundleMyOrders.putDouble("x", x);
            bundleMyOrders.putDouble("y", y);
            intentMyOrders.putExtra("comp", true);
            intentMyOrders.putExtras(bundleMyOrders);

            startActivity(intentMyOrders);
            finish();
        }
        // Returns false for every key, including back after the redirect, so no key is reported as
        // handled.
        return false;
    }
}
