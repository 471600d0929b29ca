/*
 * Stops only the alarm outputs allowed by toneEnabled and vibrateEnabled, which the slot-2 GATT
 * receiver reloads from preferences on each data broadcast.
 */
package com.obdenia.ezhao.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the alarm dialog, clears the alert flag and stops the enabled alarm outputs.
 */
class Fragment2DialogDismissListener implements View.OnClickListener {
    final DeviceFragment_2 fragment;
    final Dialog dialog;

    Fragment2DialogDismissListener(DeviceFragment_2 fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.fragment.callAlerted = false;
        if (this.fragment.toneEnabled)
            this.fragment.soundPool.autoPause();
        if (this.fragment.vibrateEnabled)
            this.fragment.vibrator.cancel();
    }
}
