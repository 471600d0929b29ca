/*
 * Handles the dismiss button of DeviceFragment_6's alert dialog: it closes the dialog, clears
 * alarmRinging and stops whichever alarm outputs are enabled.
 */
package com.obdenia.ezhao.fragment;

import android.app.Dialog;
import android.view.View;

class Fragment6DialogDismissListener implements View.OnClickListener {
    final Dialog dialog;
    final DeviceFragment_6 fragment;

    Fragment6DialogDismissListener(DeviceFragment_6 fragment, Dialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        this.dialog.dismiss();
        this.fragment.alarmRinging = false;
        // toneEnabled and vibrateEnabled hold the values last read by the GATT receiver. autoPause
        // pauses every active SoundPool stream.
        if (this.fragment.toneEnabled)
            this.fragment.soundPool.autoPause();
        if (this.fragment.vibrateEnabled)
            this.fragment.vibrator.cancel();
    }
}
