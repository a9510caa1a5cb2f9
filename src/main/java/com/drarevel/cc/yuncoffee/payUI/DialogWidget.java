/*
 * Dialog that shows any given view without a title, as a full-width panel pinned to the bottom of
 * the screen on a white background. Touching outside does not close it, so closing is left to the
 * back key or to the content's own controls, such as PayPasswordView's cancel key.
 */
package com.drarevel.cc.yuncoffee.payUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

/**
 * 底部弹出的支付密码对话框
 */
public class DialogWidget extends Dialog {

	public DialogWidget(Context context, View contentView) {
		super(context);
		// The title feature has to be requested before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(contentView);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setGravity(Gravity.BOTTOM);
		// The window layout is set after the content, so the width fills the screen and the height
		// follows the content.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
}
