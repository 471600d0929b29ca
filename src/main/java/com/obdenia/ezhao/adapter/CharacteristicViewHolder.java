/*
 * Caches the views of the single characteristic details row: the device, service and
 * characteristic labels, the decimal and hex values, the timestamp, the notification toggle and
 * the write button. PeripheralCharacteristicAdapter can then refill them on each redraw.
 */
package com.obdenia.ezhao.adapter;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

class CharacteristicViewHolder 
{
    final PeripheralCharacteristicAdapter adapter;

    CharacteristicViewHolder(PeripheralCharacteristicAdapter characteristicAdapter)
    {
        this.adapter = characteristicAdapter;
    }

    TextView serviceName;
    TextView serviceUuid;
    TextView deviceName;
    TextView deviceAddress;
    TextView characteristicName;
    TextView characteristicUuid;
    TextView decimalValue;
    TextView timestampView;
    EditText hexValue;
    ToggleButton notificationSwitch;
    Button writeButton;
}
