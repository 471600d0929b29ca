/*
 * Switches the peripheral list to the detail view of one characteristic. It sets the list type,
 * swaps in the detail adapter and titles the list with the characteristic's display name. It then
 * shows the back image, loads the characteristic and redraws.
 */
package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothGattCharacteristic;
import android.view.View;

import com.obdenia.ezhao.activity.PeripheralActivity.ListType;
import com.obdenia.ezhao.tool.GattUuidNames;

import java.util.Locale;

class CharacteristicDetailsTask implements Runnable {
    final PeripheralActivity activity;
    final BluetoothGattCharacteristic characteristic;

    CharacteristicDetailsTask(PeripheralActivity activity, BluetoothGattCharacteristic characteristic) {
        this.activity = activity;
        this.characteristic = characteristic;
    }

    public void run() {
        // listType has to change together with the adapter, because the item click listener reads
        // it to decide what a tap or a back row means.
        activity.listType = ListType.GATT_CHARACTERISTIC_DETAILS;
        activity.listView.setAdapter(activity.detailAdapter);
        activity.serviceListTitle.setText(GattUuidNames.getCharacteristicName(characteristic.getUuid().toString()
                .toLowerCase(Locale.getDefault()))
                + "的详情:");
        activity.backImage.setVisibility(View.VISIBLE);
        // This sets the detail adapter's characteristic without clearing it; the clearing is done on back
        // navigation.
        activity.detailAdapter.setCharacteristic(characteristic);
        activity.detailAdapter.notifyDataSetChanged();
    }
}
