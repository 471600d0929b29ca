package com.obdenia.ezhao.fragment;

import android.widget.CompoundButton;

import com.obdenia.ezhao.utils.PrefUtils;

/**
 * Saves the vibration switch; turning it off first shows a warning dialog.
 */
class SetFragmentVibrateListener implements CompoundButton.OnCheckedChangeListener {
    final SetFragment fragment;

    SetFragmentVibrateListener(SetFragment paramSetFragment)
    {
        this.fragment = paramSetFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        if (!paramBoolean)
            this.fragment.showVibrateWarning();
        // The key spelling "warning_vibrat" must match the readers in the GATT receivers.
        PrefUtils.putBoolean(this.fragment.getActivity(), "warning_vibrat", paramBoolean);
    }
}
