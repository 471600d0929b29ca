/*
 * Shows one device's saved location records as markers on an AMap view, and offers buttons leading
 * to the location history and lost history screens for the same device. The device comes from the
 * starting intent's "address" extra. addMarkers asks LocationStore to load that device's rows and
 * then reads them from the static LocationStore.locations list. The MapView receives each activity
 * lifecycle call in turn so the map can render and release its resources.
 */
package com.obdenia.ezhao.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.obdenia.ezhao.activity.BaseActivity;
import com.obdenia.ezhao.activity.LocationHistory;
import com.obdenia.ezhao.activity.LostHistory;
import com.obdenia.ezhao.db.LocationStore;
import com.obdenia.ezhao.model.LocationRecord;
import com.obdenia.tongxin.R;


//单个设备的定位记录地图, 以及历史轨迹和丢失记录的入口
public class MultyLocationActivity extends BaseActivity implements View.OnClickListener {

	private MapView mapView;
	private AMap aMap;
	private String address;
	/**
	 * Opened in onCreate before addMarkers queries it.
	 */
	private LocationStore locationStore = new LocationStore();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multy_location);
		mapView = (MapView) findViewById(R.id.multy_location_map);
		// The MapView gets the saved state before getMap is called on it.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		address = getIntent().getStringExtra("address");
		findViewById(R.id.multy_location_history).setOnClickListener(this);
		findViewById(R.id.multy_lost_history).setOnClickListener(this);
		locationStore.open(this);
		addMarkers();
	}

	//把设备的定位记录标在地图上
	private void addMarkers() {
		// Without an "address" extra the map stays empty, and both buttons pass null on.
		if (address == null) {
			return;
		}
		// The load fills the static LocationStore.locations rather than returning a list, so the
		// loop below reads whatever that load left there.
		locationStore.loadLocationsByAddress(address);
		for (LocationRecord record : LocationStore.locations) {
			try {
				LatLng latLng = new LatLng(Double.parseDouble(record.getLatitude()),
						Double.parseDouble(record.getLongitude()));
				// Each marker shows the record's address as title and its time as snippet.
				aMap.addMarker(new MarkerOptions().position(latLng)
						.title(record.getAddress()).snippet(record.getTime()));
			} catch (NumberFormatException e) {
				// 未定位时保存的记录没有经纬度
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.multy_location_history:
			intent = new Intent(this, LocationHistory.class);
			break;
		case R.id.multy_lost_history:
			intent = new Intent(this, LostHistory.class);
			break;
		default:
			return;
		}
		// Both history screens receive the same device address that this screen was started with.
		intent.putExtra("address", address);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
