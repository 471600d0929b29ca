/*
 * TimerTask that opens either the main screen or the login screen, then finishes the splash
 * activity.
 */
package com.obdenia.ezhao.activity;

import android.content.Intent;

import com.obdenia.ezhao.utils.PrefUtils;

import java.util.TimerTask;

class SplashLaunchTask extends TimerTask {
    final SplashActivity activity;
    final Intent mainIntent;
    final Intent loginIntent;

    SplashLaunchTask(SplashActivity activity, Intent mainIntent, Intent loginIntent) {
        this.activity = activity;
        this.mainIntent = mainIntent;
        this.loginIntent = loginIntent;
    }

    @Override
    public void run() {
        // "remember_Login" defaults to true, so when no value is stored the main screen opens.
        if (PrefUtils.getBoolean(activity, "remember_Login", true))
            activity.startActivity(mainIntent);
        else
            activity.startActivity(loginIntent);
        // finish runs after either startActivity call, so back navigation does not return to the
        // splash screen.
        activity.finish();
    }
}
