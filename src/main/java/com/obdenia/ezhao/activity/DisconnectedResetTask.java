/*
 * Resets the peripheral screen after a disconnect. It shows the not-connected status, empties all
 * three adapters, clears the title, hides the back image, and returns to the service list with its
 * list type.
 */
package com.obdenia.ezhao.activity;

import android.view.View;

import com.obdenia.ezhao.activity.PeripheralActivity.ListType;

class DisconnectedResetTask implements Runnable {
    final PeripheralActivity peripheral;

    DisconnectedResetTask(PeripheralActivity peripheral) {
        this.peripheral = peripheral;
    }

    public void run() {
        peripheral.statusText.setText("未连接");
        peripheral.serviceAdapter.clear();
        peripheral.characteristicAdapter.clear();
        peripheral.detailAdapter.clear();
        peripheral.serviceListTitle.setText("");
        peripheral.backImage.setVisibility(View.INVISIBLE);
        // listType and the adapter are set together, so the item click listener treats the next
        // taps as service-list taps.
        peripheral.listType = ListType.GATT_SERVICES;
        peripheral.listView.setAdapter(peripheral.serviceAdapter);
    }
}
