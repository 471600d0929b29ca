/*
 * Dismisses the disconnect alert dialog of a DeviceFragment_5 and stops its sound and vibration.
 */
package com.obdenia.ezhao.fragment;

import android.app.Dialog;
import android.view.View;

class DeviceFragment5DialogDismiss implements View.OnClickListener {
    final DeviceFragment_5 fragment;
    final Dialog dialog;

    DeviceFragment5DialogDismiss(final DeviceFragment_5 fragment, final Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        // callAlerted is cleared first. Each stop step runs only when its flag is on; both flags
        // are refreshed from preferences on every data broadcast.
        this.fragment.callAlerted = false;
        if (this.fragment.toneEnabled) {
            this.fragment.soundPool.autoPause();
        }
        if (this.fragment.vibrateEnabled) {
            this.fragment.vibrator.cancel();
        }
    }
}
