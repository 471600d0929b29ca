/*
 * Toggle handler that turns GATT notifications on or off for the adapter's characteristic. It
 * calls setNotification only when the new state differs from the adapter's notified flag, and then
 * records the new state.
 */
package com.obdenia.ezhao.adapter;

import android.widget.CompoundButton;

class NotifySwitchListener implements CompoundButton.OnCheckedChangeListener {
    final PeripheralCharacteristicAdapter owner;

    NotifySwitchListener(PeripheralCharacteristicAdapter characteristicAdapter) {
        this.owner = characteristicAdapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // getView calls setChecked with the stored state on each redraw, and setChecked fires this
        // listener, so this comparison keeps redraws from sending extra requests.
        if (isChecked != owner.notified) {
            this.owner.connection.setNotification(this.owner.characteristic, isChecked);
            this.owner.notified = isChecked;
        }
    }
}
