/*
 * Backs a list that shows at most one GATT characteristic: getCount is 1 once setCharacteristic
 * has supplied one and 0 after clear. The last value, its hex text, the timestamp and the notified
 * flag are kept as adapter state, and getView copies that state into the row. onValueUpdated and
 * markNotified change the state only when the characteristic passed equals the current one. The
 * row's write button and notify toggle call back into this adapter through
 * CharacteristicWriteClickListener and NotifySwitchListener, which use the shared connection and
 * characteristic fields.
 */
package com.obdenia.ezhao.adapter;

import android.bluetooth.BluetoothGattCharacteristic;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obdenia.ezhao.activity.PeripheralActivity;
import com.obdenia.ezhao.tool.GattConnection;
import com.obdenia.ezhao.tool.GattUuidNames;
import com.obdenia.tongxin.R;

import java.util.Locale;

/**
 * Shows the details of a single GATT characteristic and lets its value be
 * written or its notifications be switched.
 */
public class PeripheralCharacteristicAdapter extends BaseAdapter 
{
    /**
     * Package-visible so the write and notify listeners can reach it; null until setCharacteristic
     * is called and again after clear.
     */
    BluetoothGattCharacteristic characteristic;
    /**
     * getView uses it for the device name and address, and the listeners use it to write values
     * and set notifications.
     */
    GattConnection connection;
    private byte[] data;
    private int value = 0;
    /**
     * Hex text of data: "0x" followed by two upper-case digits per byte, or empty when there is no
     * data.
     */
    private String valueText = "";
    private String timestamp = "";
    /**
     * Mirrors whether notifications are on. getView reads it to set the toggle, and
     * NotifySwitchListener reads it to skip repeated requests.
     */
    boolean notified = false;

    private LayoutInflater inflater;

    public PeripheralCharacteristicAdapter(PeripheralActivity activity, GattConnection connection) {
        characteristic = null;
        this.data = null;
        this.connection = connection;
        inflater = activity.getLayoutInflater();
    }

    public BluetoothGattCharacteristic getCharacteristic(int position) {
        // The position is ignored, since there is at most one item.
        return characteristic;
    }

    public void clear() {
        // Only the characteristic is dropped; the value, text and notified flag stay until the
        // next setCharacteristic resets them.
        characteristic = null;
    }

    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
        this.data = null;
        this.value = 0;
        this.valueText = "";
        // The timestamp starts as "-", so the row shows a dash until the first update; a null
        // timestamp in a later update becomes empty instead.
        this.timestamp = "-";
        // notified is reset, so a newly set characteristic shows its toggle off until markNotified
        // or the toggle changes it.
        this.notified = false;
    }

    /**
     * This only updates the stored state and does not call notifyDataSetChanged, so the caller has
     * to do that for the row to show the new value.
     */
    public void onValueUpdated(BluetoothGattCharacteristic characteristic, int value,
                               byte[] data, String timestamp) {
        // Updates for any other characteristic are ignored; equals is called on the argument, so
        // the argument must not be null.
        if (characteristic.equals(this.characteristic)) {
            this.value = value;
            this.data = data;
            if (this.data != null && this.data.length > 0) {
                final StringBuilder stringBuilder = new StringBuilder(this.data.length);
                for (byte byteChar : this.data) {
                    // %X on a Byte adds 256 to negative values, so bytes {0x01, (byte) 0xAB} give
                    // "01" and "AB", and valueText becomes "0x01AB".
                    stringBuilder.append(String.format("%02X", byteChar));
                }

                this.valueText = "0x" + stringBuilder.toString();
            } else {
                this.valueText = "";
            }
            this.timestamp = timestamp;
            if (this.timestamp == null) {
                this.timestamp = "";
            }

        }
    }

    public byte[] hexToBytes(String hexString) {
        // The first two characters are cut unconditionally, which matches the "0x" that
        // onValueUpdated puts in front of valueText; a string shorter than two characters throws
        // here.
        hexString = hexString.substring(2);
        String strRegEx = "[^[0-9][a-f]]";
        hexString = hexString.replaceAll(strRegEx, "");
        // Halving truncates, so an odd trailing character is ignored: three characters left give
        // one byte.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // Long.decode reads the "0x" form and byteValue keeps the low 8 bits; for example,
            // "ab" is 171 and becomes byte -85.
            result[i] = Long.decode("0x" + hexString.substring(2 * i, 2 * i + 2)).byteValue();
        }
        return result;

    }

    public void markNotified(BluetoothGattCharacteristic characteristic) {
        if (characteristic.equals(this.characteristic)) {
            // Only the first confirmation for the current characteristic sets the flag and
            // redraws, so repeated calls cause no extra redraw.
            if (!this.notified) {
                this.notified = true;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // The count is 0 before setCharacteristic and after clear, so the list asks getView for no
        // row while there is no characteristic.
        return characteristic != null ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return characteristic;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        final CharacteristicViewHolder viewHolder;
        // General ListView optimization code.
        if (convertView == null) 
        {
            // The listeners are attached only when the row is inflated, so a recycled row keeps
            // the ones already bound to this adapter.
            convertView = inflater.inflate(R.layout.peripheral_details_characteristic_item, null);
            viewHolder = new CharacteristicViewHolder(this);

            viewHolder.deviceName = (TextView) convertView.findViewById(R.id.char_details_peripheral_name);
            viewHolder.deviceAddress = (TextView) convertView.findViewById(R.id.char_details_peripheral_address);

            viewHolder.serviceName = (TextView) convertView.findViewById(R.id.char_details_service);
            viewHolder.serviceUuid = (TextView) convertView.findViewById(R.id.char_details_service_uuid);

            viewHolder.characteristicName = (TextView) convertView.findViewById(R.id.char_details_name);
            viewHolder.characteristicUuid = (TextView) convertView.findViewById(R.id.char_details_uuid);

            viewHolder.decimalValue = (TextView) convertView.findViewById(R.id.char_details_decimal_value);
            viewHolder.hexValue = (EditText) convertView.findViewById(R.id.char_details_hex_value);
            viewHolder.timestampView = (TextView) convertView.findViewById(R.id.char_details_timestamp);
            viewHolder.notificationSwitch = (ToggleButton) convertView.findViewById(R.id.char_details_notification_switcher);
            viewHolder.writeButton = (Button) convertView.findViewById(R.id.char_details_write_btn);
            // The EditText is stored as the button's tag so CharacteristicWriteClickListener can
            // find the hex text from the clicked view alone.
            viewHolder.writeButton.setTag(viewHolder.hexValue);

            viewHolder.writeButton.setOnClickListener(new CharacteristicWriteClickListener(this));
            viewHolder.notificationSwitch.setOnCheckedChangeListener(new NotifySwitchListener(this));

            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (CharacteristicViewHolder) convertView.getTag();
        }

        viewHolder.deviceName.setText(connection.getDevice().getName());
        viewHolder.deviceAddress.setText(connection.getDevice().getAddress());

        // Needs a current characteristic with a service; getCount keeps this code from running
        // while the characteristic is null.
        String serviceUuid = this.characteristic.getService().getUuid().toString().toLowerCase(Locale.getDefault());
        viewHolder.serviceUuid.setText(serviceUuid);
        viewHolder.serviceName.setText(GattUuidNames.getServiceName(serviceUuid));

        String uuid = this.characteristic.getUuid().toString().toLowerCase(Locale.getDefault());
        String name = GattUuidNames.getCharacteristicName(uuid);
        viewHolder.characteristicName.setText(name);
        viewHolder.characteristicUuid.setText(uuid);
        int properties = characteristic.getProperties();
        viewHolder.notificationSwitch
                .setEnabled((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0);
        // setChecked fires NotifySwitchListener, but because the value equals notified, that
        // listener sends nothing.
        viewHolder.notificationSwitch.setChecked(this.notified);


        // Either write property enables writing, with or without a response.
        viewHolder.writeButton
                .setEnabled((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0);
        // The hex field follows the button, so it can be edited only when writing is possible.
        viewHolder.hexValue.setEnabled(viewHolder.writeButton.isEnabled());
        // The text is set on every redraw and replaces whatever was typed, so a markNotified
        // redraw also resets an edit in progress.
        viewHolder.hexValue.setText(this.valueText);

        // value is shown exactly as the caller passed it; it is not decoded from data here.
        viewHolder.decimalValue.setText(String.format("%d", this.value));
        viewHolder.timestampView.setText(this.timestamp);


        return convertView;
    }

}
