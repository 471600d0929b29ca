/*
 * Renders BluetoothGattService items held in ArrayAdapter's own list; each row shows a readable
 * name from GattUuidNames and the raw UUID.
 */
package com.obdenia.ezhao.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothGattService;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdenia.ezhao.tool.GattUuidNames;
import com.obdenia.tongxin.R;

import java.util.Locale;

/**
 * Lists GATT services by name and UUID.
 */
public class ServiceListAdapter extends ArrayAdapter<BluetoothGattService>
{
    private LayoutInflater inflater;

    public ServiceListAdapter(Activity activity)
    {
        super(activity, R.layout.peripheral_list_service_item);
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            // Inflated with a null parent; because rows are recycled through convertView, this
            // runs only until enough rows exist.
            convertView = inflater.inflate(R.layout.peripheral_list_service_item, null);
        }
        // Lower-cased with the default locale; the same string feeds the name lookup and the UUID
        // shown, so both columns agree.
        String uuid = getItem(position).getUuid().toString().toLowerCase(Locale.getDefault());
        ((TextView) convertView.findViewById(R.id.peripheral_list_service_name)).setText(GattUuidNames.getServiceName(uuid));
        ((TextView) convertView.findViewById(R.id.peripheral_list_service_uuid)).setText(uuid);
        return convertView;
    }
}
