/*
 * Drives the resend countdown on the Findpassword send button. Each tick disables the button and
 * shows the whole seconds left, and finishing re-enables it with its normal label.
 */
package com.obdenia.ezhao.activity;

import android.os.CountDownTimer;

class CodeCountDownTimer extends CountDownTimer {
    final Findpassword activity;

    public CodeCountDownTimer(Findpassword findpassword, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity = findpassword;
    }

    @Override
    public void onFinish() {
        activity.sendButton.setEnabled(true);
        activity.sendButton.setText("发送验证码");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.sendButton.setEnabled(false);
        // Integer division truncates, so 59,500 ms left shows "(59)秒".
        activity.sendButton.setText("(" + millisUntilFinished / 1000L + ")秒");
    }
}
