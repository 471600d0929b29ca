/*
 * Lists the records for one device, named by the "address" intent extra, in a swipe-menu list.
 * initData opens DeviceStore and LostStore and asks each to load by that address. It then copies
 * the static lists they fill into this activity's own devices and records lists. setupListView
 * builds the adapter from those lists, only when an address was supplied, and attaches the swipe
 * menu and the item and menu click listeners.
 */
package com.obdenia.ezhao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;

import com.obdenia.ezhao.adapter.LostHistoryAdapter;
import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.ezhao.db.LostStore;
import com.obdenia.ezhao.menuListview.MenuCreator;
import com.obdenia.ezhao.menuListview.SwipeMenuListView;
import com.obdenia.ezhao.bean.DeviceItem;
import com.obdenia.ezhao.model.LostRecord;
import com.obdenia.ezhao.tool.MyApplication;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;

public class LostHistory extends BaseActivity {

	@ViewInject(R.id.lost_device_lv)
	private SwipeMenuListView menuListView;
	
	LostHistoryAdapter adapter = null;
	private ArrayList devices;
	private ArrayList records;
	private String address;	
	private DeviceStore deviceStore;
	LostStore lostStore;
	private MenuCreator menuCreator;

	/**
	 * The lists and stores are created here, before onCreate, so initData can open and fill them
	 * straight away.
	 */
	public LostHistory() {
		
		this.devices = new ArrayList();
		this.records = new ArrayList();
		this.deviceStore = new DeviceStore();
		this.lostStore = new LostStore();
		this.menuCreator = new LostMenuCreator(this);
	}

	/**
	 * Converts density-independent pixels to pixels for the current display and truncates the
	 * result. For example, 10 dp at density 1.5 gives 15 px.
	 */
	int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void initData() {
		Intent intent = getIntent();
		this.address = intent.getStringExtra("address");
		deviceStore.open(this);
		lostStore.open(this);
		// Both loads depend on the stores opened just above.
		loadHistory(this.address);
		loadRecords(this.address);
		
	}

	private void setupListView() {
		// Without an address, no adapter is set, but the menu and click listeners are still
		// attached.
		if (address != null) {
			adapter = new LostHistoryAdapter(this, address, devices,records);			
			menuListView.setAdapter(adapter);
		}
		
		menuListView.setMenuCreator(menuCreator);
		menuListView.setOnMenuItemClickListener(new LostMenuItemClickListener(this));
		setItemClickListener();
		MyApplication.getInstance().addActivity(this);
	}

	private void loadHistory(String mac) {
		// The load fills the static DeviceStore.devices, and the matching items are then appended
		// to this activity's own list. Records are appended to the list, not replacing its
		// contents.
		deviceStore.loadDevicesByAddress(mac);
		if (DeviceStore.devices.size() > 0) {
			for (Iterator<DeviceItem> iterator = DeviceStore.devices.iterator(); iterator
					.hasNext();) {
				DeviceItem device = iterator.next();
				devices.add(device);
			}
		}
	}
	
	private void setItemClickListener() {
		menuListView.setOnItemClickListener(new LostItemClickListener(this));
	}
	
	
	
	private void loadRecords(String mac) {
		// Works the same way as loadHistory, reading the static LostStore.lostItems after the
		// load.
		lostStore.loadLostByAddress(mac);
		if (LostStore.lostItems.size() > 0) {
			for (Iterator<LostRecord> iterator = LostStore.lostItems.iterator(); iterator
					.hasNext();) {
				LostRecord record = iterator.next();
				records.add(record);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_history);
		ViewUtils.inject(this);			
		initData();
		setupListView();
	}
	
	 @Override
	    protected void onPause() {
	        super.onPause();	           
	        // clear only drops the adapter's cached device icon; the rows stay.
	        adapter.clear();
	    }
		
}
