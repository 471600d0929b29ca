/*
 * Change listener for SetFragment's tone switch that saves each new state to the "warning_tone"
 * preference.
 */
package com.obdenia.ezhao.fragment;

import android.widget.CompoundButton;

import com.obdenia.ezhao.utils.PrefUtils;

class SetFragmentToneListener implements CompoundButton.OnCheckedChangeListener {
    final SetFragment fragment;

    SetFragmentToneListener(SetFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Unchecking also shows the sound warning before false is saved. The preference is written
        // on every change, checked or not.
        if (!isChecked)
            this.fragment.showSoundWarning();
        PrefUtils.putBoolean(this.fragment.getActivity(), "warning_tone", isChecked);
    }
}
