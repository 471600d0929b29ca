/*
 * Checks DeviceStore's lookups, delete and duplicate rule on the devices_tb table, with two tags
 * stored in setUp under ids 1 and 10. Each load method refills the static DeviceStore.devices list
 * that the assertions read, and ids come back as strings. deleteDevice must update both the list
 * already loaded and the table. addDevice returns false for an address that is already stored and
 * leaves the list as it was.
 */
package com.obdenia.ezhao.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of devices_tb that the tag pages rest on: id and address lookups, delete, duplicates. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStoreTest {

	private final DeviceStore store = new DeviceStore();

	@Before
	public void setUp() {
		store.open(RuntimeEnvironment.getApplication());
		store.addDevice(1, "钥匙", "08:7C:BE:00:00:01", null);
		// Ids 1 and 10 share a leading digit: loadDevicesById(1) returning one row shows the id is
		// matched whole, since a prefix match would return both.
		store.addDevice(10, "钱包", "08:7C:BE:00:00:10", null);
	}

	@Test
	public void idAndAddressQueriesFindOnlyTheirTag() {
		store.loadDevicesById(1);
		assertEquals(1, DeviceStore.devices.size());
		assertEquals("钥匙", DeviceStore.devices.get(0).getDeviceName());

		store.loadDevicesByAddress("08:7C:BE:00:00:10");
		assertEquals(1, DeviceStore.devices.size());
		assertEquals("10", DeviceStore.devices.get(0).getId());
	}

	@Test
	public void deleteRemovesTheTagFromListAndTable() {
		store.loadDevices();
		// Checked twice: first the list already in memory, then a fresh load from the table.
		store.deleteDevice(10);
		assertEquals(1, DeviceStore.devices.size());
		assertEquals("1", DeviceStore.devices.get(0).getId());
		store.loadDevices();
		assertEquals(1, DeviceStore.devices.size());
		assertEquals("1", DeviceStore.devices.get(0).getId());
	}

	@Test
	public void bindingAnAddressTwiceIsRefusedAndNotListed() {
		store.loadDevices();
		// The second address repeats tag 1's; the list loaded before the call still holds the two
		// original tags.
		assertFalse(store.addDevice(2, "背包", "08:7C:BE:00:00:01", null));
		assertEquals(2, DeviceStore.devices.size());
	}
}
