package com.obdenia.ezhao.fragment;

import android.content.DialogInterface;

/**
 * Dialog button that turns the tone switch back on, which in turn stores true.
 */
class SetFragmentEnableToneListener implements DialogInterface.OnClickListener {
    final SetFragment fragment;

    SetFragmentEnableToneListener(SetFragment paramSetFragment)
    {
        this.fragment = paramSetFragment;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.fragment.soundCheck.setChecked(true);
    }
}
