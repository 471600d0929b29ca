/*
 * Sets the activity's status text to connected; as a Runnable it can be posted to the UI thread.
 */
package com.obdenia.ezhao.activity;

/**
 * Shows that the device is connected.
 */
class ConnectedRunnable implements Runnable {
    final PeripheralActivity activity;

    ConnectedRunnable(PeripheralActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.statusText.setText("已连接");
    }
}
