/*
 * Enables the register button only when the code, phone and password fields are all long enough.
 * All three lengths are recomputed on every change of whichever field this watcher is attached to.
 */
package com.obdenia.ezhao.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.obdenia.tongxin.R;

class RegisterFormWatcher implements TextWatcher {
    final RegisterActivity activity;

    RegisterFormWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The comparisons are strict: code and password need at least 6 characters and the phone
        // at least 11. A 5-character password keeps the button disabled.
        boolean codeLongEnough = activity.codeEditText.getText().length() > 5;
        boolean phoneLongEnough = activity.phoneEditText.getText().length() > 10;
        boolean passwordLongEnough = activity.passwordEditText.getText().length() > 5;

        // Only lengths are checked here; phone-number validity is not checked again.
        if (codeLongEnough && phoneLongEnough && passwordLongEnough) {
            activity.registerButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_bg_green));
            activity.registerButton.setTextColor(Color.WHITE);
            activity.registerButton.setEnabled(true);
        } else {
            activity.registerButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_enable_green));
            activity.registerButton.setTextColor(0xffd0efc6);
            activity.registerButton.setEnabled(false);
        }
    }
}
