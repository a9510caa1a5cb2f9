/*
 * Keypad view for entering a six-digit pay password. All keys in the pay_keyboard rows share one
 * click handler. Digit keys append to a buffer, pay_delete removes the last digit, pay_cancel
 * reports a cancel, and the sixth digit fires onSurePay with the full string. After each change,
 * the pay_boxes children show one dot per entered digit. The owner places getView() in a dialog
 * and calls setContent to show a new prompt and start over.
 */
package com.drarevel.cc.yuncoffee.payUI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevel.cc.yuncoffee.R;

/**
 * 6位支付密码输入键盘，输满6位即回调onSurePay
 */
public class PayPasswordView implements View.OnClickListener {
	private View mView;
	private TextView pay_content;
	private ViewGroup pay_boxes;
	/**
	 * Never longer than six characters, because appending stops once six are in.
	 */
	private StringBuilder password = new StringBuilder();
	private OnPayListener listener;

	public interface OnPayListener {
		void onSurePay(String password);

		void onCancelPay();
	}

	public PayPasswordView(String content, Context context, OnPayListener listener) {
		this.listener = listener;
		mView = LayoutInflater.from(context).inflate(R.layout.item_paypassword, null);
		pay_content = (TextView) mView.findViewById(R.id.pay_content);
		pay_boxes = (ViewGroup) mView.findViewById(R.id.pay_boxes);
		ViewGroup keyboard = (ViewGroup) mView.findViewById(R.id.pay_keyboard);
		// Only two levels are walked: each keyboard child is treated as a row, and every direct
		// child of a row gets the listener. Keys nested any deeper get no clicks.
		for (int i = 0; i < keyboard.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) keyboard.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				row.getChildAt(j).setOnClickListener(this);
			}
		}
		setContent(content);
	}

	public View getView() {
		return mView;
	}

	/** 设置提示文字并清空已输入的密码 */
	public void setContent(String content) {
		pay_content.setText(content);
		password.setLength(0);
		showBoxes();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pay_cancel) {
			listener.onCancelPay();
		} else if (v.getId() == R.id.pay_delete) {
			if (password.length() > 0) {
				password.deleteCharAt(password.length() - 1);
			}
		} else if (password.length() < 6) {
			password.append(((TextView) v).getText());
			if (password.length() == 6) {
				showBoxes();
				// The buffer is not cleared after the callback; for example, after "123456" all
				// six boxes stay filled until setContent or delete.
				listener.onSurePay(password.toString());
				return;
			}
		}
		showBoxes();
	}

	private void showBoxes() {
		for (int i = 0; i < pay_boxes.getChildCount(); i++) {
			((TextView) pay_boxes.getChildAt(i)).setText(i < password.length() ? "●" : "");
		}
	}
}
