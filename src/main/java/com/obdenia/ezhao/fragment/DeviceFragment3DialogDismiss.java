/*
 * Closes the disconnect alert dialog of a DeviceFragment_3 and stops the sound and vibration that
 * came with it.
 */
package com.obdenia.ezhao.fragment;

import android.app.Dialog;
import android.view.View;

class DeviceFragment3DialogDismiss implements View.OnClickListener {
    final DeviceFragment_3 fragment;
    final Dialog dialog;

    DeviceFragment3DialogDismiss(final DeviceFragment_3 fragment, final Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        // Clears the fragment's alerted flag. Sound is paused and vibration cancelled only when
        // their enable flags are set; those flags are refreshed on each data broadcast.
        this.fragment.alerted = false;
        if (this.fragment.toneEnabled) {
            this.fragment.soundPool.autoPause();
        }
        if (this.fragment.vibrateEnabled) {
            this.fragment.vibrator.cancel();
        }
    }
}
