/*
 * Hosts the main screen: four tab fragments switched by a footer radio group, a map showing the
 * current position, and the Bluetooth checks the app needs. onCreate posts a persistent
 * notification, exits when BLE is unsupported, and starts the MapView, scheduling InitMapTask one
 * second later. As the map's location source, the activity requests network fixes in activate and
 * stops them in deactivate. Each good fix goes to the map and has its coordinates and address
 * saved to preferences. Each onResume asks to turn Bluetooth on while it is off, and declining
 * that prompt exits the app.
 */
package com.obdenia.ezhao.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.obdenia.ezhao.fragment.CameraFragment;
import com.obdenia.ezhao.fragment.DeviceFragment;
import com.obdenia.ezhao.fragment.HelpFragment;
import com.obdenia.ezhao.fragment.SetFragment;
import com.obdenia.ezhao.tool.MyApplication;
import com.obdenia.ezhao.utils.FragmentTabSwitcher;
import com.obdenia.ezhao.utils.OnFooterCheckedListener;
import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements AMapLocationListener, LocationSource, OnFooterCheckedListener {

	private MapView mapView;
	private AMap map;
	private LocationManagerProxy locationManager;
	private OnLocationChangedListener locationListener;
	private DeviceFragment deviceFragment;
	
	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and shows the exit
	 * toast.
	 */
	private long lastBackPressTime = 0;
	/**
	 * The order of the fragments added in onCreate fixes each tab's index.
	 */
	ArrayList fragments = new ArrayList();
	private RadioGroup footerGroup;
	private FragmentTabSwitcher fragmentSwitcher;

	private void showNotification()
	{
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.mipmap.icon, "", System.currentTimeMillis());
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.audioStreamType = Notification.STREAM_DEFAULT;
		notification.setLatestEventInfo(this, "e找", "物品守护中", PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
				PendingIntent.FLAG_ONE_SHOT));
		manager.notify(0, notification);
	}
	
	final void initMap() {
		// The null guard makes repeat calls do nothing, so the location source is registered only
		// once.
		if (map == null) {
			map = mapView.getMap();
			enableMyLocation();
		}
	}

	private void enableMyLocation() {
		// Registering this activity as the location source is what makes the map call activate and
		// deactivate.
		map.setLocationSource(this);
		map.setMyLocationEnabled(true);
		map.setMyLocationType(1);
	
	}
	
	private void exitApp() {
		MyApplication.getInstance().exit();
	}

	private void showBleUnavailable()
	{
		showToast("BLE 设备不可用");
		exitApp();
	}

	@Override
	public void onFooterCheckedChanged(RadioGroup group,
			int checkedId, int index) {
		// Index 1 is the second fragment added in onCreate, which is CameraFragment. Selecting
		// that tab sets the "may_takepicture" preference; any other tab clears it.
		PrefUtils.putBoolean(this, "may_takepicture", index == 1);
	}
	
	/**
	 * Returns false when the service or adapter is missing; otherwise it reports whether the
	 * adapter is enabled.
	 */
	public boolean isBluetoothEnabled()
	{
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager == null)
			return false;
		BluetoothAdapter adaptor = manager.getAdapter();
		if (adaptor == null)
			return false;
		return adaptor.isEnabled();
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// The listener is always replaced. The location manager and its request are created only
		// on the first call, or again after deactivate has cleared them.
		locationListener = listener;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			// 网络定位，每3秒或移动5米回调一次
			locationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, 3000, 5, this);
		}
	}

	@Override
	public void deactivate() {
		// Clearing the listener makes later fixes be ignored. A second call finds locationManager
		// null and only resets the fields.
		locationListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// A fix is used only when the map listener is set, the fix is non-null, and its error code
		// is 0.
		if (locationListener != null && aLocation != null) {
			if (aLocation != null
					&& aLocation.getAMapException().getErrorCode() == 0) {
				locationListener.onLocationChanged(aLocation);// 显示系统蓝点
				
				// Coordinates are stored as text: a longitude of 116.39 is saved as "116.39", so
				// readers must parse it back.
				PrefUtils.putString(this, "longitude",
						"" + aLocation.getLongitude());
				PrefUtils.putString(this, "latitude",
						"" + aLocation.getLatitude());
				PrefUtils.putString(this, "mLocationDes",
						aLocation.getAddress());

			}
		}

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the Bluetooth enable prompt started in onResume. If the user declines, the
		// app exits.
		if ((requestCode == 1) && (resultCode == RESULT_CANCELED))
			exitApp();
	}

	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);		
		footerGroup = (RadioGroup) findViewById(R.id.widget_footer_rgs);
		// DeviceFragment is also kept in a field, in addition to its place at index 0.
		deviceFragment = new DeviceFragment();		
		fragments.add(deviceFragment);
		fragments.add(new CameraFragment());
		fragments.add(new SetFragment());
		fragments.add(new HelpFragment());
		fragmentSwitcher = new FragmentTabSwitcher(
				getSupportFragmentManager(), fragments, R.id.fragment_container, footerGroup);
		
		fragmentSwitcher.setOnFooterCheckedListener(this);		
		showNotification();		
		// When BLE is missing, exit is triggered, but the rest of onCreate still runs.
		if (!hasBleSupport())
		{
			showBleUnavailable();
		}
		mapView = (MapView) findViewById(R.id.main_map);
		// MapView requires its own onCreate with the saved state before use. onResume, onPause and
		// onDestroy forward the other lifecycle calls.
		mapView.onCreate(savedInstanceState);
	
		// The task runs once, 1000 ms later, on the Timer's own thread rather than the main
		// thread.
		TimerTask task = new InitMapTask(this);
		Timer timer = new Timer();
		timer.schedule(task, 1000);	
		MyApplication.getInstance().addActivity(this);
	}
	
	/**
	 * Requires the Bluetooth service, an adapter and the FEATURE_BLUETOOTH_LE system feature.
	 * Missing any of them returns false.
	 */
	public boolean hasBleSupport()
	{
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager == null)
			return false;

		BluetoothAdapter adaptor = manager.getAdapter();
		if (adaptor == null)
			return false;

		PackageManager packageMgr = getPackageManager();
		return packageMgr
				.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
	
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();        
        mapView.onDestroy();
        // Location updates are stopped after the map view is destroyed, through the same path the
        // map itself uses.
        deactivate();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 is 1500
		// ms later, not over 2000, so the app exits. A press at 12500 would instead show the toast
		// again and reset the time. Handled presses return true so the default back action does
		// not run.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				) {
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出",
						Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {				
				MyApplication.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// This runs on every resume, so the enable prompt (request 1) reappears each time the
		// activity returns while Bluetooth is off.
		if(!isBluetoothEnabled())
    	{
    		startActivityForResult(
					new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    	}
	    
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

}
