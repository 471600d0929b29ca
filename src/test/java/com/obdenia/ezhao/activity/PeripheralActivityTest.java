/*
 * Builds PeripheralActivity for one BLE device and drives it through Robolectric's shadow
 * BluetoothGatt. connect() makes a primary service with one write-and-notify characteristic,
 * starts the activity with the device's name, address and RSSI extras, takes the newest gatt the
 * activity opened, makes the service discoverable and reports a connection. The list then walks
 * three levels (services, one service's characteristics, one characteristic's details). Row 0 is a
 * header that steps back one level, so data rows begin at position 1. shown() unwraps the header
 * adapter to tell which level's adapter is on screen.
 */
package com.obdenia.ezhao.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obdenia.ezhao.adapter.PeripheralCharacteristicAdapter;
import com.obdenia.tongxin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;

/** J11: the GATT explorer over Robolectric's BluetoothGatt, and the header row's back navigation. */
@RunWith(RobolectricTestRunner.class)
public class PeripheralActivityTest {

	/**
	 * Used for both the device lookup and the intent extra; they must match so the activity's gatt
	 * is created on the device the test inspects.
	 */
	private static final String ADDRESS = "08:7C:BE:00:00:01";
	private PeripheralActivity activity;
	private BluetoothGatt gatt;
	private BluetoothGattService service;
	private BluetoothGattCharacteristic alert;

	/**
	 * Expands a short id into the Bluetooth base UUID: uuid("1802") gives
	 * 00001802-0000-1000-8000-00805f9b34fb.
	 */
	private static UUID uuid(String id) {
		return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
	}

	@Before
	public void connect() {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		shadowOf(device).setName("iTAG");
		service = new BluetoothGattService(uuid("1802"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		alert = new BluetoothGattCharacteristic(uuid("2a06"), BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(alert);
		Intent intent = new Intent().putExtra("BLE_DEVICE_NAME", "iTAG")
				.putExtra("BLE_DEVICE_ADDRESS", ADDRESS).putExtra("BLE_DEVICE_RSSI", -60);
		activity = Robolectric.buildActivity(PeripheralActivity.class, intent).setup().get();
		// The activity connects during setup(); the last gatt in the device's list is that
		// connection.
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		gatt = gatts.get(gatts.size() - 1);
		// The service is added after the gatt exists and before the connected callback, which the
		// first assertions rely on to list it.
		shadowOf(gatt).addDiscoverableService(service);
		// Status 0 is GATT_SUCCESS.
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ListAdapter shown() {
		// The list has a header row, so its adapter is a HeaderViewListAdapter; the wrapped
		// adapter is the current level.
		return ((HeaderViewListAdapter) activity.listView.getAdapter()).getWrappedAdapter();
	}

	private void tap(int position) {
		// Position 0 is the header; adapter item 0 sits at position 1.
		activity.listView.performItemClick(null, position, position);
	}

	@Test
	public void exploresServicesCharacteristicsWritesAndResetsOnDisconnect() {
		assertEquals("已连接", text(R.id.peripheral_status));
		// The -60 RSSI extra is shown with a " db" suffix.
		assertEquals("-60 db", text(R.id.peripheral_rssi));
		assertEquals(service, shown().getItem(0));

		tap(1);
		// Entering a service titles the list with the service's readable name.
		assertEquals("Immediate Alert的特性:", activity.serviceListTitle.getText().toString());
		assertEquals(alert, shown().getItem(0));

		tap(1);
		assertEquals("Alert Level的详情:", activity.serviceListTitle.getText().toString());
		PeripheralCharacteristicAdapter details = (PeripheralCharacteristicAdapter) shown();
		View row = details.getView(0, null, activity.listView);
		((EditText) row.findViewById(R.id.char_details_hex_value)).setText("0x0A0b");
		row.findViewById(R.id.char_details_write_btn).performClick();
		assertArrayEquals(new byte[] { 0x0a, 0x0b }, shadowOf(gatt).getLatestWrittenBytes());
		assertEquals(" 写入 0x0A0B 成功", ShadowToast.getTextOfLatestToast());

		// An RSSI read with status 0 replaces the shown value.
		shadowOf(gatt).getGattCallback().onReadRemoteRssi(gatt, -71, 0);
		assertEquals("-71 db", text(R.id.peripheral_rssi));

		// After a disconnect the list is back at the services level and all three adapters are
		// empty.
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
		assertEquals("未连接", text(R.id.peripheral_status));
		assertEquals(activity.serviceAdapter, shown());
		assertEquals(0, activity.serviceAdapter.getCount() + activity.characteristicAdapter.getCount()
				+ activity.detailAdapter.getCount());
	}

	@Test
	public void headerRowGoesBackOneLevel() {
		// The header at the top level keeps the services shown, and the back arrow stays hidden
		// there.
		tap(0);
		assertEquals(activity.serviceAdapter, shown());
		assertEquals(View.INVISIBLE, activity.backImage.getVisibility());

		// Down to a service and back: the device title returns and the characteristic list is
		// emptied.
		tap(1);
		tap(0);
		assertEquals(activity.serviceAdapter, shown());
		assertEquals("设备:iTAG", activity.serviceListTitle.getText().toString());
		assertEquals(0, activity.characteristicAdapter.getCount());

		// Down to details and back: the characteristics reappear while the detail list is emptied.
		tap(1);
		tap(1);
		tap(0);
		assertEquals(activity.characteristicAdapter, shown());
		assertEquals(alert, shown().getItem(0));
		assertEquals(0, activity.detailAdapter.getCount());
	}

	@Test
	public void hexToBytesKeepsPairsOfHexDigitsAfterThePrefix() {
		PeripheralCharacteristicAdapter adapter = activity.detailAdapter;
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xff }, adapter.hexToBytes("0x0a:ff"));
		assertArrayEquals(new byte[] { 0x1a }, adapter.hexToBytes("0x1a2"));
		assertArrayEquals(new byte[0], adapter.hexToBytes("0x"));
	}
}
