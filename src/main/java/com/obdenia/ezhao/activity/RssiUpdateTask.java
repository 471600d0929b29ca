/*
 * Formats the signal strength with a " db" suffix, stores it in deviceRssi and shows it in
 * rssiText; -60 becomes "-60 db".
 */
package com.obdenia.ezhao.activity;

class RssiUpdateTask implements Runnable {
    final PeripheralActivity activity;
    final int rssi;

    RssiUpdateTask(PeripheralActivity activity, int rssi) {
        this.activity = activity;
        this.rssi = rssi;
    }

    public void run() {
        activity.deviceRssi = rssi + " db";
        activity.rssiText.setText(activity.deviceRssi);
    }
}
