/*
 * Lists scanned Bluetooth devices whose address starts with "08:7C:BE:", keeping each device once
 * along with its scan record. Each row shows the name and icon saved in DeviceStore for that
 * address, falling back to the scanned name and the default icon. getView opens the store, sets
 * the shared holder and scannedName fields, then calls updateName and updateImage. Both of those
 * reload the static DeviceStore.devices list for the address and write into that holder, so they
 * work only after those fields are set.
 */
package com.obdenia.ezhao.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenia.ezhao.bean.DeviceItem;
import com.obdenia.ezhao.activity.BondedSetingActivity;
import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.tongxin.R;

import java.io.File;
import java.util.ArrayList;

public class ScanDeviceAdapter extends BaseAdapter {

    /**
     * Scan records, appended by addOrUpdate in step with devices and emptied together with them by
     * clear.
     */
    private ArrayList<byte[]> scanData;
    private LayoutInflater inflater;
    /**
     * Set by getView for the row being drawn and read by updateName, so it holds the state of one
     * call rather than of one device.
     */
    private String scannedName;
    private String displayName;
    private DeviceStore deviceStore;
    private Context context;
    private ArrayList<BluetoothDevice> devices;
    /**
     * Holder of the row currently being drawn; getView sets it before updateName and updateImage
     * write into it.
     */
    private ScanItemViewHolder holder;

    public ScanDeviceAdapter(Activity activity) {
        deviceStore = new DeviceStore();
        devices = new ArrayList<BluetoothDevice>();
        scanData =new ArrayList<byte[]>();
        context = activity;
        inflater = activity.getLayoutInflater();
    }

    private void updateName(String address) {
        // Fills the static DeviceStore.devices list with the records for this address; the loop
        // below reads that list rather than a return value.
        deviceStore.loadDevicesByAddress(address);
        // If there are several saved records, the last one with a non-empty name wins. If none has
        // a name, the scanned name is shown.
        displayName = scannedName;
        if (DeviceStore.devices.size() > 0) {
            for (DeviceItem dev : DeviceStore.devices) {
                String name = dev.getDeviceName();
                if (name != null && name.length() > 0)
                {
                    displayName = name;
                }
            }
        } else {
            // With no saved records the scanned name is shown as is, and getName may return null
            // for a device.
            displayName = scannedName;
        }
        holder.nameView.setText(displayName);
    }
    /**
     * Loads each saved image at 50 by 50 pixels; if there is no image the row shows the default
     * icon.
     */
    private void updateImage(String address){
        // Reloads the same address that updateName loaded, so the list holds this row's records
        // again.
        deviceStore.loadDevicesByAddress(address);
        // The default icon is set first so a row recycled from another device does not keep that
        // device's picture when this one has none.
        holder.iconView.setImageResource(R.mipmap.icon);
          // Each record that has an icon path overwrites the previous image, so the last one that
          // decodes is what the row shows.
          for (DeviceItem dev : DeviceStore.devices) {
              if(dev.getDeviceIcon() != null) {
                  File imageFile = new File(dev.getDeviceIcon());
                  Bitmap myBitmap = BondedSetingActivity.decodeSampledBitmap(imageFile.getAbsolutePath(), 50, 50);//裁剪大小
                  // A null result leaves the image set earlier in place.
                  if (myBitmap != null) {
                      holder.iconView.setImageBitmap(myBitmap);
                  }
              }
        }
    }
    public void clear() {
        // Only the two lists are emptied; the caller has to call notifyDataSetChanged for the list
        // to refresh.
        devices.clear();
        scanData.clear();
    }

    /**
     * A device already in the list is skipped, so its stored scan record stays the first one seen.
     * For example, "08:7C:BE:12:34:56" is added, but an address starting "AA:7C:BE:" is not.
     */
    public void addOrUpdate(BluetoothDevice device,int rssi, byte[] scanRecord) {
        //只保留地址以‘08:7C:BE:’开头的设备
        if (!devices.contains(device)) {
            // Compares the first 9 characters of the device's address (its string form is redacted
            // from Android 14 on); a shorter string would throw.
            if(device.getAddress().substring(0, 9).equals("08:7C:BE:") ){
              devices.add(device);
              scanData.add(scanRecord);
            }
        }
    }
    public void removeDevice(int position) {
        devices.remove(position);
    }
    public BluetoothDevice getDevice(int position) {
        return devices.get(position);
    }
    @Override
    public int getCount() {
        return devices.size();
    }
    @Override
    public BluetoothDevice getItem(int position) {
        return getDevice(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The store is opened for every row drawn, before the name and icon lookups read it.
        deviceStore.open(context);
        // General ListView optimization code.

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_scanning_item, null);
            holder = new ScanItemViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_device_Name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_device_Img);
            convertView.setTag(holder);
        } else {
            holder = (ScanItemViewHolder) convertView.getTag();
        }
        BluetoothDevice device = devices.get(position);
        scannedName = device.getName();
        String deviceAddress = device.getAddress();

        // updateName and updateImage each rely on the holder and scannedName that were set just
        // above.
        updateName(deviceAddress);
        updateImage(deviceAddress);
        return convertView;
    }
}
