/*
 * Holds the name and UUID TextViews of one characteristic row, so the adapter can refill a
 * recycled row without findViewById.
 */
package com.obdenia.ezhao.adapter;

import android.widget.TextView;

class CharacteristicListViewHolder {

    final CharacteristicListAdapter adapter;

    CharacteristicListViewHolder(CharacteristicListAdapter characteristicListAdapter) {
        this.adapter = characteristicListAdapter;
    }

    TextView nameView;
    TextView uuidView;

}
