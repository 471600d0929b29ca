/*
 * Enables the send-code button only when the phone field holds exactly 11 characters that pass
 * PhoneNumberValidator. A valid number gets the green background and white text; any other case
 * restores the disabled style and colour.
 */
package com.obdenia.ezhao.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.obdenia.ezhao.utils.PhoneNumberValidator;
import com.obdenia.tongxin.R;

class PhoneNumberWatcher implements TextWatcher {
    final RegisterActivity activity;

    PhoneNumberWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phoneNumber = activity.phoneEditText.getText().toString();
        // At exactly 11 characters, a number that fails validation turns the button off, keeps focus
        // and shows a toast.
        if (phoneNumber.length() == 11) { // 手机号码输入位数正确的情况下
            if (PhoneNumberValidator.isValid(phoneNumber)) {
                // The enabled look, background plus white text, is set together with setEnabled so
                // appearance and state always match.
                activity.sendCodeButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_bg_green));
                activity.sendCodeButton.setTextColor(Color.WHITE);
                activity.sendCodeButton.setEnabled(true);
            } else {
                activity.sendCodeButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_enable_green));
                activity.sendCodeButton.setTextColor(0xffd0efc6);
                activity.sendCodeButton.setEnabled(false);
                activity.phoneEditText.requestFocus();
                activity.showToast("请输入正确的手机号码！");
            }
        } else {
            // Shorter or longer input, such as 10 or 12 characters, only resets the button, with
            // no focus change or toast. Deleting one digit from a valid 11-digit number therefore
            // disables the button without a message.
            activity.sendCodeButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_enable_green));
            activity.sendCodeButton.setTextColor(0xffd0efc6);
            activity.sendCodeButton.setEnabled(false);
        }

    }
}
