/*
 * Narrows the record type to LostRecord and otherwise inherits every row and removal behaviour;
 * clear is simply another name for release.
 */
package com.obdenia.ezhao.adapter;

import android.content.Context;

import com.obdenia.ezhao.bean.DeviceItem;
import com.obdenia.ezhao.model.LostRecord;

import java.util.ArrayList;

//单个设备的丢失记录列表, 行与定位记录相同
public class LostHistoryAdapter extends LocationHistoryAdapter {

	public LostHistoryAdapter(Context context, String address,
			ArrayList<DeviceItem> devices, ArrayList<LostRecord> records) {
		super(context, address, devices, records);
	}

	//释放缓存的设备图标, 记录保留
	public void clear() {
		release();
	}
}
