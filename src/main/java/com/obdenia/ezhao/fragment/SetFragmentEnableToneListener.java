/*
 * Dialog button handler that turns SetFragment's sound checkbox back on.
 */
package com.obdenia.ezhao.fragment;

import android.content.DialogInterface;

class SetFragmentEnableToneListener implements DialogInterface.OnClickListener {
    final SetFragment fragment;

    SetFragmentEnableToneListener(SetFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // setChecked fires the box's change listener only if the box was unchecked before.
        this.fragment.soundCheck.setChecked(true);
    }
}
