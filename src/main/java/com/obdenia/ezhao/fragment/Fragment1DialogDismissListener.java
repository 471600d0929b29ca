/*
 * Handles the dismiss button of DeviceFragment_1's alert dialog: it closes the dialog, clears
 * alerted and stops whichever alarm outputs are enabled.
 */
package com.obdenia.ezhao.fragment;

import android.app.Dialog;
import android.view.View;

class Fragment1DialogDismissListener implements View.OnClickListener {
    final Dialog dialog;
    final DeviceFragment_1 fragment;

    /**
     * Keeps the dialog so that the click can dismiss that exact instance.
     */
    Fragment1DialogDismissListener(DeviceFragment_1 fragment, Dialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        this.dialog.dismiss();
        this.fragment.alerted = false;
        // toneEnabled and vibrateEnabled hold the values last read by the GATT receiver. autoPause
        // pauses every active SoundPool stream.
        if (this.fragment.toneEnabled)
            this.fragment.soundPool.autoPause();
        if (this.fragment.vibrateEnabled)
            this.fragment.vibrator.cancel();
    }
}
