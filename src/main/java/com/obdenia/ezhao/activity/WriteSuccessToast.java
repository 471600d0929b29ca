package com.obdenia.ezhao.activity;

import android.widget.Toast;

/**
 * Shows a long toast saying that writing the given message succeeded. The text starts with a space
 * and uses the application context.
 */
class WriteSuccessToast implements Runnable {
    final PeripheralActivity activity;
    final String message;

    WriteSuccessToast(PeripheralActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void run() {
        Toast.makeText(activity.getApplicationContext(), " 写入 " + message + " 成功", Toast.LENGTH_LONG).show();
    }
}
