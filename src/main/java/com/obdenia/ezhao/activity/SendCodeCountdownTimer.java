/*
 * Counts down the wait before another code can be sent. Each tick keeps the send button disabled
 * and shows the seconds left, and finishing re-enables it with its send label.
 */
package com.obdenia.ezhao.activity;

import android.os.CountDownTimer;

class SendCodeCountdownTimer extends CountDownTimer {
    final RegisterActivity activity;

    public SendCodeCountdownTimer(RegisterActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.sendCodeButton.setEnabled(true);
        activity.sendCodeButton.setText("发送验证码");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.sendCodeButton.setEnabled(false);
        // Integer division truncates, so 59,500 ms left shows (59).
        activity.sendCodeButton.setText("(" + millisUntilFinished / 1000 + ")秒");
    }
}
