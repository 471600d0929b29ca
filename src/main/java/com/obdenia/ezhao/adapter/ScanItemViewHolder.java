/*
 * Holds the name TextView and icon ImageView of one scan row for reuse by ScanDeviceAdapter.
 */
package com.obdenia.ezhao.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ScanItemViewHolder {
    final ScanDeviceAdapter adapter;

    ScanItemViewHolder(ScanDeviceAdapter deviceAdapter) {
        this.adapter = deviceAdapter;
    }

    TextView nameView;
    ImageView iconView;
}
