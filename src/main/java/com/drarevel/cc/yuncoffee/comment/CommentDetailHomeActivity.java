/*
 * Shows one comment passed in through the launching Intent, reading the serialized Comment stored
 * under the key "comment" and copying its username, time, content and score into a title-less
 * detail screen.
 */
package com.drarevel.cc.yuncoffee.comment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drarevel.cc.JavaBean.Comment;
import com.drarevel.cc.yuncoffee.R;

public class CommentDetailHomeActivity extends Activity{
     private TextView commenddetail_username; // 用户名

     private TextView commentdetail_time;  // 时间
     private TextView commentdetail_content;  // 内容
     private RatingBar commentdetail_score;  //评分星
     private Comment comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment_detail_home);
        init();
    }
    /**
     * Runs after setContentView, because the views must exist before findViewById can return them.
     * The Intent must carry a Comment under "comment", and its score must be a string that
     * Double.parseDouble accepts, or this method throws.
     */
    private  void init(){
        commenddetail_username = (TextView) findViewById(R.id.commentdetail_username);
        commentdetail_time  = (TextView) findViewById(R.id.commentdetail_time);
        commentdetail_content  = (TextView) findViewById(R.id.commentdetail_content);
        commentdetail_score = (RatingBar) findViewById(R.id.commentdetail_score);
        comment  =  (Comment) getIntent().getSerializableExtra("comment");
        commenddetail_username.setText(comment.getComment_username());
        commentdetail_time.setText(comment.getComment_time());
        commentdetail_content.setText(comment.getComment_content());
        // The score is out of 10, so half of it is the star rating; "9" gives 4.5 stars.
        commentdetail_score.setRating((float) (Double.parseDouble(comment.getComment_score()) / 2));

    }
}
