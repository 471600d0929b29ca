/*
 * Write-button handler: reads the hex text from the EditText stored as the button's tag and
 * lower-cases it. It then converts the text with hexToBytes and writes the bytes to the adapter's
 * current characteristic over its GATT connection.
 */
package com.obdenia.ezhao.adapter;

import android.view.View;
import android.widget.EditText;

import java.util.Locale;

class CharacteristicWriteClickListener implements View.OnClickListener {
    final PeripheralCharacteristicAdapter owner;

    CharacteristicWriteClickListener(PeripheralCharacteristicAdapter characteristicAdapter) {
        this.owner = characteristicAdapter;
    }

    @Override
    public void onClick(View view) {
        String hexString = ((EditText) view.getTag()).getText().toString().toLowerCase(Locale.getDefault());
        byte[] hexBytes = this.owner.hexToBytes(hexString);
        this.owner.connection.writeCharacteristic(this.owner.characteristic, hexBytes);
    }
}
