package com.obdenia.ezhao.fragment;

import android.content.DialogInterface;

/**
 * Dialog button that turns the vibration switch back on, which in turn stores true.
 */
class SetFragmentEnableVibrateListener implements DialogInterface.OnClickListener {
    final SetFragment fragment;

    SetFragmentEnableVibrateListener(SetFragment paramSetFragment)
    {
        this.fragment = paramSetFragment;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.fragment.vibrateCheck.setChecked(true);
    }
}
