/*
 * Switches the peripheral screen from the service list to the characteristic list of one service.
 * It clears the adapter, records the new list type, installs the adapter, titles the list with the
 * service's display name and shows the back image. Only then does it fill the adapter and redraw.
 */
package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.view.View;

import com.obdenia.ezhao.activity.PeripheralActivity.ListType;
import com.obdenia.ezhao.tool.GattUuidNames;

import java.util.List;
import java.util.Locale;

/**
 * Shows the characteristics of one service. Every element of the list has to be a
 * BluetoothGattCharacteristic or the loop throws.
 */
class CharacteristicsListTask implements Runnable {
    final PeripheralActivity activity;
    final BluetoothGattService service;
    final List<BluetoothGattCharacteristic> characteristics;

    CharacteristicsListTask(PeripheralActivity activity, BluetoothGattService service, List<BluetoothGattCharacteristic> characteristics) {
        this.activity = activity;
        this.service = service;
        this.characteristics = characteristics;
    }

    public void run() {
        // Clearing first keeps rows from a previously opened service out of the new list.
        activity.characteristicAdapter.clear();
        // The item click listener reads listType, so a tap on the back row now returns to the
        // services view.
        activity.listType = ListType.GATT_CHARACTERISTICS;
        activity.listView.setAdapter(activity.characteristicAdapter);
        activity.serviceListTitle.setText(GattUuidNames.getServiceName(service.getUuid().toString()
                .toLowerCase(Locale.getDefault()))
                + "的特性:");
        activity.backImage.setVisibility(View.VISIBLE);
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            activity.characteristicAdapter.addCharacteristic(characteristic);
        }
        // One notifyDataSetChanged after the loop redraws once for the whole batch rather than
        // once per row.
        activity.characteristicAdapter.notifyDataSetChanged();
    }
}
