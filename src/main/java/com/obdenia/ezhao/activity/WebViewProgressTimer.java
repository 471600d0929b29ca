/*
 * Drives the progress bar from a timer by advancing the activity's progress by one per tick until
 * it reaches 100. Finishing forces progress to 100 and hides the bar whatever value it had
 * reached.
 */
package com.obdenia.ezhao.activity;

import android.os.CountDownTimer;
import android.view.View;

class WebViewProgressTimer extends CountDownTimer {
    final WebViewActivity activity;

    public WebViewProgressTimer(WebViewActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.progress = 100;
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.progress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            // Post-increment shows the current value and then adds one; progress 40 displays 40
            // and becomes 41.
            activity.progressBar.setProgress(activity.progress++);
        }
    }
}
