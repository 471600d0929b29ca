/*
 * Lists a device's recorded location history in a swipe-menu list. The "address" extra selects
 * both the device rows from DeviceStore and the location records from LocationStore. Both sets are
 * copied into two lists handed to LocationHistoryAdapter. onCreate opens and reads the stores
 * before setupList builds the adapter and attaches the menu and click handlers.
 */
package com.obdenia.ezhao.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.obdenia.ezhao.adapter.LocationHistoryAdapter;
import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.ezhao.db.LocationStore;
import com.obdenia.ezhao.menuListview.MenuCreator;
import com.obdenia.ezhao.menuListview.SwipeMenuListView;
import com.obdenia.ezhao.bean.DeviceItem;
import com.obdenia.ezhao.model.LocationRecord;
import com.obdenia.ezhao.tool.MyApplication;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

//历史轨迹显示类
public class LocationHistory extends BaseActivity {

	@ViewInject(R.id.location_device_lv)
	private SwipeMenuListView historyList;

	LocationHistoryAdapter adapter = null;
	private ArrayList devices = new ArrayList();
	private ArrayList records = new ArrayList();
	private String address;
	private DeviceStore database = new DeviceStore();
	LocationStore locationTable = new LocationStore();

	//dp转换为px
	int dpToPx(int dp) {
		// For example, 70 dp on a screen with density 3.0 gives 210 px; fractional results are
		// truncated by the int cast.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, displayMetrics);
	}

	//设置侧滑菜单样式
	private MenuCreator menuCreator = new HistoryMenuCreator(
			this);

	//接收传过来的设备地址信息
	private void loadExtras() {
		address = getIntent().getStringExtra("address");
		// Both stores must be open before the loads below query them.
		database.open(this);
		locationTable.open(this);
		loadDevices(address);
		loadTrack(address);
	}

	//初始化列表
		private void setupList() {
			
			// Without an address no adapter is set, but the menu and click listeners are still
			// attached.
			if (address != null) {
				adapter = new LocationHistoryAdapter(
						this, address, devices, records);
				historyList.setAdapter(adapter);
				

			}
			
			
			
			historyList.setMenuCreator(menuCreator);
			historyList.setOnMenuItemClickListener(new HistoryMenuItemClickListener(this));
			
			
			bindItemClick();
			MyApplication.getInstance().addActivity(this); // 添加该Activity到所有Activity的list中
		}

	//从数据库根据设备地址读取设备信息
	private void loadDevices(String address) {

		database.loadDevicesByAddress(address);

		if (database.devices.size() > 0) {

			for (DeviceItem item : database.devices) {

				devices.add(item);
			}
		}

	}

	//记录点击位置效果
	private void bindItemClick() {

		historyList.setOnItemClickListener(new HistoryItemClickListener(
				this));

	}

	private void loadTrack(String address) {

		locationTable.loadLocationsByAddress(address);

		// LocationStore.locations is a static list filled by the call above, so it is read through
		// the class rather than through this instance.
		if (LocationStore.locations.size() > 0) {

			for (LocationRecord item : LocationStore.locations) {

				records.add(item);

			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		ViewUtils.inject(this);
		loadExtras();
		setupList();

	}

	@Override
	protected void onPause() {
		super.onPause();
		adapter.release();

	}

}
