/*
 * Adapter for one device's record list. Every row shows the icon and name of the single device
 * whose address equals address, plus the record's own place and time. The device is looked up in
 * devices on each getView, and its icon is decoded once and cached in icon until release clears
 * it. removeRecord edits the very list passed to the constructor, which the caller still holds,
 * then refreshes the view.
 */
package com.obdenia.ezhao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenia.ezhao.activity.BondedSetingActivity;
import com.obdenia.ezhao.bean.DeviceItem;
import com.obdenia.ezhao.model.LocationRecord;
import com.obdenia.tongxin.R;

import java.util.ArrayList;

//单个设备的定位记录列表: 设备图标、名称, 记录的位置和时间
public class LocationHistoryAdapter extends BaseAdapter {

	private Context context;
	private String address;
	private ArrayList<DeviceItem> devices;
	/**
	 * Bounded wildcard, so LostHistoryAdapter can hand over an ArrayList of LostRecord.
	 */
	private ArrayList<? extends LocationRecord> records;
	private Bitmap icon;

	public LocationHistoryAdapter(Context context, String address,
			ArrayList<DeviceItem> devices, ArrayList<? extends LocationRecord> records) {
		this.context = context;
		this.address = address;
		this.devices = devices;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//从列表中删除一条记录
	public void removeRecord(int position) {
		records.remove(position);
		notifyDataSetChanged();
	}

	//该地址的设备
	private DeviceItem findDevice() {
		// Linear scan in list order; the first device with this address wins, and null means none
		// matched.
		for (DeviceItem device : devices) {
			if (address.equals(device.getDeviceAddress())) {
				return device;
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_location_history, parent, false);
		}
		LocationRecord record = records.get(position);
		DeviceItem device = findDevice();
		// Decoded at most once, at 60 by 60, and then shared by every row. If the device has no
		// icon, icon stays null and rows show no bitmap; after release, the next getView decodes
		// again.
		if (icon == null && device != null && device.getDeviceIcon() != null) {
			icon = BondedSetingActivity.decodeSampledBitmap(device.getDeviceIcon(), 60, 60);
		}
		((ImageView) convertView.findViewById(R.id.history_item_icon)).setImageBitmap(icon);
		((TextView) convertView.findViewById(R.id.history_item_name))
				.setText(device != null ? device.getDeviceName() : record.getDeviceName());
		((TextView) convertView.findViewById(R.id.history_item_place)).setText(record.getAddress());
		((TextView) convertView.findViewById(R.id.history_item_time)).setText(record.getTime());
		return convertView;
	}

	//释放缓存的设备图标, 需要时再读取
	public void release() {
		icon = null;
	}
}
