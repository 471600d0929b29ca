/*
 * Watches the Findpassword phone field, copies its text into phoneNumber on every change and
 * controls the send-code button. Only an 11-character number that PhoneNumberValidator accepts
 * enables the button, in green with white text. A full-length number that fails validation
 * disables the button and shows an error, while any other length disables it quietly.
 */
package com.obdenia.ezhao.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.obdenia.ezhao.utils.PhoneNumberValidator;
import com.obdenia.tongxin.R;

class PhoneTextWatcher implements TextWatcher {
    final Findpassword activity;


    PhoneTextWatcher(Findpassword findpassword) {
        activity = findpassword;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start,
                              int before, int count) {
        // phoneNumber is updated before any check, so other code sees the latest text even when it
        // is not valid.
        activity.phoneNumber = activity.phoneEditText.getText().toString();
        // Only an exact length of 11 is validated; shorter input goes to the else branch without a
        // message, so no error appears while the number is still being typed.
        if (activity.phoneEditText.length() == 11) {
            if (PhoneNumberValidator.isValid(activity.phoneNumber) == true) {
                activity.sendButton.setBackgroundDrawable(activity.getResources().getDrawable(
                        R.drawable.btn_bg_green));
                activity.sendButton.setTextColor(Color.WHITE);
                activity.sendButton.setEnabled(true);
            } else {
                // An invalid number of full length turns the button off, keeps the focus and shows
                // a message.
                activity.sendButton.setBackgroundDrawable(activity.getResources().getDrawable(
                        R.drawable.btn_enable_green));
                activity.sendButton.setTextColor(Color.parseColor("#D0EFC6"));
                activity.sendButton.setEnabled(false);
                activity.phoneEditText.requestFocus();
                activity.showMessage("请输入正确的手机号码！");
            }
        } else {
            activity.sendButton.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.btn_enable_green));
            activity.sendButton.setTextColor(Color.parseColor("#D0EFC6"));
            // This also turns off a button that was enabled before: deleting one digit from a
            // valid 11-digit number disables it again.
            activity.sendButton.setEnabled(false);
        }
    }

}
