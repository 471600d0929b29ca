/*
 * Shows a long toast saying that writing the given message failed. The text is built around
 * message and shown with the application context.
 */
package com.obdenia.ezhao.activity;

import android.widget.Toast;

class WriteFailureToast implements Runnable {
    final PeripheralActivity activity;
    final String message;

    WriteFailureToast(PeripheralActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void run() {
        Toast.makeText(activity.getApplicationContext(), "写入 " + message + " 失败", Toast.LENGTH_LONG).show();
    }
}
