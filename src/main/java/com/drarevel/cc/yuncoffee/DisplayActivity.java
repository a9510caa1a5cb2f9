/*
 * Displays one image full screen, taken from a drawable resource id passed in the intent.
 */
package com.drarevel.cc.yuncoffee;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

public class DisplayActivity extends Activity {
	int uri;
	ImageView dispaly;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);
        // The "uri" extra holds an int resource id, not a URI, and reads as 0 when the intent
        // lacks it.
        uri =getIntent().getIntExtra("uri", 0);
        dispaly = (ImageView) findViewById(R.id.dispaly);
        dispaly.setImageResource(uri);
	}

}
