/*
 * Tests the tag-finding screen against the shadow BluetoothGatt connections that Robolectric
 * records for each remote device. Setup seeds a tag into DeviceStore, starts CallOutActivity with
 * the tag's address and store id, and captures the newest connection and its callback. The tests
 * then play the device's side by invoking that callback directly. They cover the connection
 * lifecycle across pause and resume, service discovery leading to the alert write, the
 * RSSI-to-distance text, and the jump to the map screen.
 */
package com.obdenia.ezhao.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.ezhao.map.MultyLocationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.UUID;

/** J8: finding a tag with CallOutActivity over Robolectric's BluetoothGatt, and the distance bands. */
@RunWith(RobolectricTestRunner.class)
public class CallOutActivityTest {

	private static final String ADDRESS = "08:7C:BE:00:00:02";
	private ActivityController<CallOutActivity> controller;
	private CallOutActivity activity;
	private BluetoothGatt gatt;
	private BluetoothGattCallback callback;

	/**
	 * Builds a primary service holding one characteristic, expanding each 4-hex-digit id into a
	 * full UUID on the Bluetooth base UUID.
	 */
	private static BluetoothGattService service(String id, String characteristic, int properties) {
		BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000" + id
				+ "-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000" + characteristic
				+ "-0000-1000-8000-00805f9b34fb"), properties, 0));
		return service;
	}

	@Before
	public void openAsADevicePageDoes() {
		DeviceStore store = new DeviceStore();
		store.open(RuntimeEnvironment.getApplication());
		store.addDevice(2, "我的钥匙", ADDRESS, null);
		// As the device pages start it: the tag's address and its id in the store.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallOutActivity.class)
				.putExtra("address", ADDRESS).putExtra("num", 2);
		controller = Robolectric.buildActivity(CallOutActivity.class, intent).setup();
		activity = controller.get();
		// The last connection in the device's list is the one that this setup opened.
		gatt = gatts().get(gatts().size() - 1);
		callback = shadowOf(gatt).getGattCallback();
	}

	/**
	 * Lists every GATT connection opened to the tag in opening order, closed ones included.
	 */
	private static List<BluetoothGatt> gatts() {
		return shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts();
	}

	@Test
	public void returningKeepsOneConnectionAndLeavingClosesIt() {
		// After two pause/resume round trips there are three connections with only the newest
		// open; destroy then closes that one too.
		controller.pause().resume().pause().resume();
		assertEquals(3, gatts().size());
		for (int i = 0; i < 3; i++) {
			assertEquals(i < 2, shadowOf(gatts().get(i)).isClosed());
		}
		controller.pause().stop().destroy();
		assertTrue(shadowOf(gatts().get(2)).isClosed());
	}

	@Test
	public void findsTheTagRingsItAndOpensItsMap() {
		// The title is the name stored under id 2, not the address.
		assertEquals("我的钥匙", activity.titleText.getText().toString());
		assertTrue(activity.searchDevicesView.isSearching());

		// Only the 1802 service's characteristic is writable. The read-only 1800 and 1801 services
		// are added first, yet the write lands on the alert characteristic.
		BluetoothGattService alert = service("1802", "2a19", BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		shadowOf(gatt).addDiscoverableService(service("1800", "2a00", BluetoothGattCharacteristic.PROPERTY_READ));
		shadowOf(gatt).addDiscoverableService(service("1801", "2a05", BluetoothGattCharacteristic.PROPERTY_READ));
		shadowOf(gatt).addDiscoverableService(alert);
		callback.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED);

		// -65 falls in the 7.90米 band, and after this reading the sound button is enabled.
		callback.onReadRemoteRssi(gatt, -65, 0);
		assertEquals("7.90米", activity.rssiText.getText().toString());
		assertTrue(activity.soundButton.isEnabled());

		// The sound button toggles: the first click writes 0x01 into the alert characteristic and
		// the second writes 0x00.
		activity.soundButton.performClick();
		assertArrayEquals(new byte[] { 0x01 }, shadowOf(gatt).getLatestWrittenBytes());
		assertArrayEquals(new byte[] { 0x01 }, alert.getCharacteristics().get(0).getValue());
		activity.soundButton.performClick();
		assertArrayEquals(new byte[] { 0x00 }, shadowOf(gatt).getLatestWrittenBytes());

		activity.searchMapImage.performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(MultyLocationActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(ADDRESS, map.getStringExtra("address"));
	}

	@Test
	public void aTagWithOnlyItsAlertServiceRingsToo() {
		// Here the alert service is the only one, and its characteristic is writable without
		// notify.
		BluetoothGattService alert = service("1802", "2a19", BluetoothGattCharacteristic.PROPERTY_WRITE);
		shadowOf(gatt).addDiscoverableService(alert);
		callback.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED);
		callback.onReadRemoteRssi(gatt, -50, 0);
		activity.soundButton.performClick();
		assertArrayEquals(new byte[] { 0x01 }, alert.getCharacteristics().get(0).getValue());
	}

	@Test
	public void rssiBandsGiveTheDistance() {
		// As asserted, -20 and -30 give 0.15米, -35 gives 0.8米, -45 and -60 give 2.35米, -65 and -70
		// give 7.90米, and -73 and -80 give 47.00米.
		int[] rssi = { -20, -30, -35, -45, -60, -65, -70, -73, -80 };
		String[] distance = { "0.15米", "0.15米", "0.8米", "2.35米", "2.35米", "7.90米", "7.90米", "47.00米", "47.00米" };
		for (int i = 0; i < rssi.length; i++) {
			callback.onReadRemoteRssi(gatt, rssi[i], 0);
			assertEquals(rssi[i] + "", distance[i], activity.rssiText.getText().toString());
		}
	}
}
