/*
 * Title-less screen using the activity_comment_success layout, whose only wired control, the
 * finish_commentsuc button, closes the activity. init has to run before event so the button exists
 * when its listener is attached.
 */
package com.drarevel.cc.yuncoffee.comment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drarevel.cc.yuncoffee.R;

public class CommentSuccessActivity extends Activity {
    private TextView suc_gettip;
    private Button finish_commentsuc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment_success);
        init();
        event();
    }

    private void event(){
        finish_commentsuc.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
}
    private void init(){

        finish_commentsuc=(Button)findViewById(R.id.finish_commentsuc);
    }
}
