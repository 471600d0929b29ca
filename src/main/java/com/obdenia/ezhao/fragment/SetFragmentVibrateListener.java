/*
 * Change listener for SetFragment's vibrate switch that saves each new state to the
 * "warning_vibrat" preference.
 */
package com.obdenia.ezhao.fragment;

import android.widget.CompoundButton;

import com.obdenia.ezhao.utils.PrefUtils;

class SetFragmentVibrateListener implements CompoundButton.OnCheckedChangeListener {
    final SetFragment fragment;

    SetFragmentVibrateListener(SetFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Unchecking also shows the vibrate warning before false is saved. The preference is
        // written on every change, checked or not.
        if (!isChecked)
            this.fragment.showVibrateWarning();
        PrefUtils.putBoolean(this.fragment.getActivity(), "warning_vibrat", isChecked);
    }
}
