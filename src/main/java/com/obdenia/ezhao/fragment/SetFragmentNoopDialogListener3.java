package com.obdenia.ezhao.fragment;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog without further action.
 */
class SetFragmentNoopDialogListener3 implements DialogInterface.OnClickListener {
    final SetFragment fragment;

    SetFragmentNoopDialogListener3(SetFragment paramSetFragment)
    {
        this.fragment = paramSetFragment;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    }
}
