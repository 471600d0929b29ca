/*
 * Backs a ListView of GATT characteristics. It keeps them in an ArrayList without duplicates and
 * draws each row with its lower-cased UUID and the name GattUuidNames gives for that UUID. Callers
 * fill the list with addCharacteristic or empty it with clear. Neither method calls
 * notifyDataSetChanged, so the caller has to call it for the list to redraw. Recycled rows are
 * refilled through a CharacteristicListViewHolder kept in each view's tag.
 */
package com.obdenia.ezhao.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdenia.ezhao.tool.GattUuidNames;
import com.obdenia.tongxin.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists GATT characteristics by name and UUID.
 */
public class CharacteristicListAdapter extends BaseAdapter 
{
    private ArrayList<BluetoothGattCharacteristic> characteristics;
    private LayoutInflater inflater;

    /**
     * Create a new instance of
     * {@link CharacteristicListAdapter}.
     *
     * @param activity
     */
    public CharacteristicListAdapter(Activity activity)
    {
        super();
        // The list starts empty; the activity is used only for its layout inflater.
        this.characteristics = new ArrayList<BluetoothGattCharacteristic>();
        this.inflater = activity.getLayoutInflater();
    }

    public BluetoothGattCharacteristic getCharacteristic(int position) {
        return characteristics.get(position);
    }

    public void clear() {
        characteristics.clear();
    }

    public void addCharacteristic(BluetoothGattCharacteristic characteristic) {
        // contains compares with equals, so adding the same characteristic a second time leaves
        // one entry, and positions follow insertion order.
        if (!characteristics.contains(characteristic)) {
            characteristics.add(characteristic);
        }
    }

    @Override
    public int getCount() {
        return characteristics.size();
    }

    @Override
    public BluetoothGattCharacteristic getItem(int position) {
        return getCharacteristic(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is cleared and filled again.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        final CharacteristicListViewHolder viewHolder;

        // General ListView optimization code.
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the row's root are not
            // applied by a parent.
            convertView = inflater.inflate(R.layout.peripheral_list_characteristic_item, null);
            viewHolder = new CharacteristicListViewHolder(this);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.peripheral_list_characteristic_name);
            viewHolder.uuidView = (TextView) convertView.findViewById(R.id.peripheral_list_characteristic_uuid);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder in its tag, so the findViewById lookups
            // are skipped.
            viewHolder = (CharacteristicListViewHolder) convertView.getTag();
        }

        // The same lower-cased string is used for the name lookup and is shown as the UUID, so
        // both lines of the row refer to one value.
        String uuid = getCharacteristic(position).getUuid().toString().toLowerCase(Locale.getDefault());
        String name = GattUuidNames.getCharacteristicName(uuid);

        viewHolder.nameView.setText(name);
        viewHolder.uuidView.setText(uuid);

        return convertView;
    }

}
