/*
 * Re-checks three Findpassword fields on every text change. It enables the confirm button, green
 * with white text, only when the code, phone and password are all long enough; otherwise it
 * disables the button and shows the pale style. It reads the fields themselves rather than the
 * changed text, so the result does not depend on which field fired.
 */
package com.obdenia.ezhao.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.obdenia.tongxin.R;

class FormTextWatcher implements TextWatcher {
    final Findpassword activity;


    FormTextWatcher(Findpassword findpassword) {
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
    public void onTextChanged(CharSequence text, int start, int before,
                              int count) {
        // The code field needs at least 4 characters, the phone field at least 11.
        boolean codeLongEnough = activity.codeEditText.getText().length() > 3;
        boolean phoneLongEnough = activity.phoneEditText.getText().length() > 10;
        // The password needs at least 6 characters, so a 5-character password keeps the button off
        // even when the other two fields pass.
        boolean passwordLongEnough = activity.passwordEditText.getText().length() > 5;

        if (codeLongEnough && phoneLongEnough && passwordLongEnough) {
            activity.confirmButton.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.btn_bg_green));
            activity.confirmButton.setTextColor(Color.WHITE);
            activity.confirmButton.setEnabled(true);
        } else {
            activity.confirmButton.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.btn_enable_green));
            // The pale text colour marks the disabled state, the same colour PhoneTextWatcher uses
            // for the send button.
            activity.confirmButton.setTextColor(Color.parseColor("#D0EFC6"));
            activity.confirmButton.setEnabled(false);
        }
    }

}
