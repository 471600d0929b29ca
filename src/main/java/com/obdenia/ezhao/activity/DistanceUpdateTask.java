/*
 * Turns an RSSI reading into a rough distance text, shows it on the activity and sets the map
 * marker's bottom margin from it. It changes views, so it has to run on the UI thread.
 */
package com.obdenia.ezhao.activity;

import com.obdenia.tongxin.R;

class DistanceUpdateTask implements Runnable {

    final CallOutActivity activity;
    final int rssi;

    DistanceUpdateTask(CallOutActivity activity, int rssi) {
        this.activity = activity;
        this.rssi = rssi;
    }

    // Estimates the distance in metres from the RSSI and moves the marker accordingly.
    @Override
    public void run() {
        int factor = 20;
        // Example: rssi -70 gives |-20|*20 = 400, which rounds to 400, and 400/100.0 is 4.0, so
        // the text is "4.0米".
        activity.distanceText = Math.round(Math.abs(rssi + 50)*factor)/100.0 + "米";
        int metres = (int)(Math.round(Math.abs(rssi + 50)*factor)/100.0);
        activity.rssiText.setText(activity.distanceText);
        if (!activity.distanceText.equals("0米")) {
            activity.soundButton.setEnabled(true);
        } 
        activity.mapImage.setImageResource(R.mipmap.findtag_dot);
        // The margin is the whole metres times 20, so 4.0 metres gives a bottom margin of 80
        // pixels.
        activity.iconLayoutParams.setMargins(0, 0, 0, metres*factor);
    }
}
