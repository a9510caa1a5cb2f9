/*
 * A Builder collects a title and up to two messages, and create assembles them into a padded white
 * vertical layout with a button that dismisses the dialog. Setters change only the Builder, so
 * they must be called before create.
 */
package com.drarevel.cc.yuncoffee.Util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 规则说明对话框：标题 + 一到两行说明 + 确定按钮
 */
public class DrarevelDialog extends Dialog {

	public DrarevelDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title, message1, message2;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage1(String message1) {
			this.message1 = message1;
			return this;
		}

		public Builder setMessage2(String message2) {
			this.message2 = message2;
			return this;
		}

		public DrarevelDialog create() {
			final DrarevelDialog dialog = new DrarevelDialog(context);
			// Must come before setContentView, because Android rejects window features requested
			// after the content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			// Padding values here and in text are raw pixels, so spacing varies with screen
			// density.
			layout.setPadding(40, 30, 40, 20);
			TextView tv_title = text(title, 18);
			tv_title.setTextColor(Color.parseColor("#6F4E37"));
			layout.addView(tv_title);
			// message1 is always added, even when unset; only message2 is optional.
			layout.addView(text(message1, 14));
			if (message2 != null) {
				layout.addView(text(message2, 14));
			}
			Button ok = new Button(context);
			ok.setText("知道了");
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			layout.addView(ok);
			dialog.setContentView(layout);
			return dialog;
		}

		private TextView text(String s, int size) {
			TextView tv = new TextView(context);
			tv.setText(s);
			// Sizes are in scaled pixels: 18 for the title and 14 for messages.
			tv.setTextSize(size);
			tv.setTextColor(Color.BLACK);
			tv.setPadding(0, 10, 0, 10);
			return tv;
		}
	}
}
