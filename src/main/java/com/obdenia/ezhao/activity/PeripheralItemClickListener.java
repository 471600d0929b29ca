/*
 * Interprets taps on the peripheral list according to listType. Position 0 acts as a back row:
 * from characteristics it goes to services, and from details it re-selects the current service.
 * Any other position is shifted down by one to index the current adapter, selecting a service or
 * reporting a characteristic.
 */
package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.view.View;
import android.widget.AdapterView;

import com.obdenia.ezhao.activity.PeripheralActivity.ListType;

class PeripheralItemClickListener implements AdapterView.OnItemClickListener {
    final PeripheralActivity peripheral;

    PeripheralItemClickListener(PeripheralActivity peripheral) {
        this.peripheral = peripheral;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not an adapter item, so position 1 maps to adapter index 0. Tapping
        // position 3 in the service view selects serviceAdapter item 2.
        int location = position - 1;
        if (location < 0) {
            if (peripheral.listType.equals(ListType.GATT_SERVICES)) {
                // Do nothing
            } else if (peripheral.listType.equals(ListType.GATT_CHARACTERISTICS)) {
                // Going back to services reuses onServicesDiscovered with the manager's current
                // gatt, device and services to rebuild that list, then empties the characteristic
                // adapter.
                peripheral.onServicesDiscovered(peripheral.bleManager.getGatt(), peripheral.bleManager.getDevice(),
                        peripheral.bleManager.getServices());
                peripheral.characteristicAdapter.clear();
            } else if (peripheral.listType.equals(ListType.GATT_CHARACTERISTIC_DETAILS)) {
                // Going back from details re-selects the manager's current service and then
                // empties the detail adapter.
                peripheral.bleManager.select(peripheral.bleManager.getService());
                peripheral.detailAdapter.clear();
            }
        } else {
            // In the details view, a tap on any row past position 0 does nothing.
            if (peripheral.listType.equals(ListType.GATT_SERVICES)) {
                BluetoothGattService service = peripheral.serviceAdapter.getItem(location);
                peripheral.bleManager.select(service);
            } else if (peripheral.listType.equals(ListType.GATT_CHARACTERISTICS)) {
                BluetoothGattCharacteristic characteristic = peripheral.characteristicAdapter.getItem(location);
                // The characteristic's toString text is shown as a toast before the change is
                // reported to the activity.
                peripheral.showToast(characteristic.toString());
                peripheral.onCharacteristicChanged(peripheral.bleManager.getGatt(), peripheral.bleManager.getDevice(),
                        peripheral.bleManager.getService(), characteristic);
            }
        }
    }
}
