/*
 * Clears a second EditText whenever the watched field's text changes in any way.
 */
package com.drarevel.cc.yuncoffee.Util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 修改用户名时清空记住的密码
 */
public class EditWatcher implements TextWatcher {
	private EditText other;

	public EditWatcher(EditText other) {
		this.other = other;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Also fires on a programmatic setText, so when filling both fields, set the watched one
		// first.
		other.setText("");
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
