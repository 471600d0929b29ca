/*
 * Keeps the login button's look and enabled state in step with the two input fields. Every text
 * change re-reads both phoneEditText and passwordEditText, so it does not matter which field
 * fired.
 */
package com.obdenia.ezhao.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.obdenia.tongxin.R;

/**
 * Enables the login button once both the account and the password hold text.
 */
class LoginTextWatcher implements TextWatcher {
	final LoginActivity activity;

	LoginTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * If either field is empty, the button gets the btn_enable_green background and
	 * setEnabled(false); for example, a typed phone number with an empty password keeps the button
	 * off.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (activity.phoneEditText.getText().length() > 0
				&& activity.passwordEditText.getText().length() > 0) {
			activity.loginButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_bg_green));
			activity.loginButton.setTextColor(Color.WHITE);
			activity.loginButton.setEnabled(true);
		} else {
			activity.loginButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_enable_green));
			activity.loginButton.setTextColor(0xffd0efc6);
			activity.loginButton.setEnabled(false);
		}
	}
}
