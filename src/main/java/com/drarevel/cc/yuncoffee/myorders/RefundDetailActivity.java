/*
 * Shows the refund detail screen by inflating its layout; this code loads no data and handles no
 * events.
 */
package com.drarevel.cc.yuncoffee.myorders;

import android.app.Activity;
import android.os.Bundle;

import com.drarevel.cc.yuncoffee.R;

public class RefundDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
    }
}
