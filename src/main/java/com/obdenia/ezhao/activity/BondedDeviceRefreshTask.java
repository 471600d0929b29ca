/*
 * Restarts the activity's scan by stopping the scanner, clearing the scanning flag and calling
 * startScan. Nothing happens while no scanner exists yet.
 */
package com.obdenia.ezhao.activity;

class BondedDeviceRefreshTask implements Runnable {
    final BondedDeviceActivity activity;

    BondedDeviceRefreshTask(BondedDeviceActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.bleScanner != null) {
            activity.scanning = false;
            activity.bleScanner.stopScan();
            activity.startScan();
        }
    }
}
