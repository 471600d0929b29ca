/*
 * Reacts to the disconnect-reminder switch. Turning it off shows the disconnect dialog, and either
 * way the new state is saved under the "disconnect_remind" preference.
 */
package com.obdenia.ezhao.activity;

import android.widget.CompoundButton;

import com.obdenia.ezhao.utils.PrefUtils;

class DisconnectRemindCheckListener implements
        CompoundButton.OnCheckedChangeListener {
    final GoodsActivity activity;

    DisconnectRemindCheckListener(GoodsActivity goodsActivity) {
        activity = goodsActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        if (!isChecked)
            activity.showDisconnectDialog();
        // The state is saved for both on and off, so the preference always follows the switch.
        PrefUtils.putBoolean(activity, "disconnect_remind", isChecked);
    }
}
