/*
 * Dialog button handler with an empty body; a click on it changes no state in SetFragment.
 */
package com.obdenia.ezhao.fragment;

import android.content.DialogInterface;

class SetFragmentNoopDialogListener2 implements DialogInterface.OnClickListener {
    final SetFragment fragment;

    SetFragmentNoopDialogListener2(SetFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
