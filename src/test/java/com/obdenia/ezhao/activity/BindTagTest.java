/*
 * Drives the tag-binding journey through Robolectric shadows: BondedDeviceActivity's BLE scan
 * list, BondedSetingActivity's naming and icon choice, and ConnectDeviceActivity's state display.
 * Tags are seeded into a DeviceStore opened on the application context, and scan results are fed
 * straight into the shadow adapter's single LE scan callback. Results are read back afterwards
 * through DeviceStore's static devices list. Timed behaviour is checked by advancing the main
 * looper's clock instead of sleeping.
 */
package com.obdenia.ezhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.tongxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** J6: from the device tab's "+", scan for tags, choose one, name it and store it; ConnectDeviceActivity shows a tag's state. */
@RunWith(RobolectricTestRunner.class)
public class BindTagTest {

	/**
	 * Every scanned device reports the name NP05, so a row showing any other name must have taken
	 * it from the store.
	 */
	private static BluetoothDevice device(String address) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName("NP05");
		return device;
	}

	@Test
	public void scanListsOnlyTagsAndSwipeMenuRemovesOne() {
		// a stored tag shows its stored name; one stored without a name shows the scanned name
		DeviceStore store = new DeviceStore();
		store.open(RuntimeEnvironment.getApplication());
		store.addDevice(1, "钥匙", "08:7C:BE:12:34:56", null);
		store.addDevice(2, "", "08:7C:BE:AB:CD:EF", null);
		BondedDeviceActivity activity = Robolectric.setupActivity(BondedDeviceActivity.class);
		BluetoothAdapter.LeScanCallback callback =
				shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
		callback.onLeScan(device("08:7C:BE:12:34:56"), -60, new byte[0]);
		callback.onLeScan(device("11:22:33:44:55:66"), -50, new byte[0]);
		callback.onLeScan(device("08:7C:BE:12:34:56"), -58, new byte[0]);
		callback.onLeScan(device("08:7C:BE:AB:CD:EF"), -70, new byte[0]);
		ListView list = (ListView) activity.findViewById(R.id.device_lv);
		// Four reports give two rows: the address that was not stored and the repeat of the first
		// are dropped, and rows keep first-seen order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("08:7C:BE:12:34:56", ((BluetoothDevice) list.getItemAtPosition(0)).getAddress());

		// after the first 3 s the search dialog goes and the scan runs on
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
		assertEquals("钥匙", ((TextView) list.getChildAt(0).findViewById(R.id.item_device_Name)).getText().toString());
		assertEquals("NP05", ((TextView) list.getChildAt(1).findViewById(R.id.item_device_Name)).getText().toString());

		View row = list.getChildAt(0);
		// Touches are aimed at the vertical middle of the first row so the swipe lands on it.
		float y = row.getTop() + row.getHeight() / 2f;
		// A drag from x 300 to 60 swipes the row left to reveal its menu, and the delete view is
		// looked up only after the up event.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_UP, 60 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], step[1], y, 0));
		}
		ArrayList<View> delete = new ArrayList<View>();
		row.findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(delete.get(0).isShown());
		delete.get(0).performClick();
		// Deleting the first row leaves the second stored tag at position 0.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("08:7C:BE:AB:CD:EF", ((BluetoothDevice) list.getItemAtPosition(0)).getAddress());
	}

	@Test
	public void leavingWithinThreeSecondsLeavesNoScanBehind() {
		// Pausing straight after setup, before the 3 s mark, must stop the scan, so that advancing
		// the clock afterwards finds no callback registered.
		Robolectric.buildActivity(BondedDeviceActivity.class).setup().pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void namingATagWithAPhotoAfterAnAlbumPickStoresItWithTheNextIdAndOpensMain() {
		Context context = RuntimeEnvironment.getApplication();
		// The ids preference is seeded with 3. The bound tag must be stored under id 3, and the
		// preference must end at 4.
		context.getSharedPreferences("ids", Context.MODE_PRIVATE).edit().putInt("", 3).commit();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The add icon's started intent is what builds the scan screen, so the test follows the
		// real navigation.
		main.findViewById(R.id.home_device_add_icon).performClick();
		BondedDeviceActivity scan = Robolectric.buildActivity(BondedDeviceActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback()
				.onLeScan(device("08:7C:BE:12:34:56"), -60, new byte[0]);
		ListView list = (ListView) scan.findViewById(R.id.device_lv);
		// Choosing the first row starts the naming screen, and the intent it starts is read next.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(scan).getNextStartedActivity();

		BondedSetingActivity set = Robolectric.buildActivity(BondedSetingActivity.class, next).setup().get();
		// Tapping the wallet preset gives the name that is later stored as 钱包.
		set.findViewById(R.id.bonded_text_wallet).performClick();
		set.findViewById(R.id.frgament_good_icon).performClick();
		// The icon choices live in a popup window. Picking the album and returning a content URI
		// leads on to a crop request, expected with code 5003.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textview_dialog_album).performClick();
		Intent album = shadowOf(set).getNextStartedActivity();
		shadowOf(set).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(5003, crop.requestCode);
		shadowOf(set).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// then a photo after all: the photo is the icon
		Robolectric.setupContentProvider(MainActivityTest.MediaScanner.class, "media");
		set.findViewById(R.id.frgament_good_icon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textview_dialog_take_picture).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		shadowOf(set).receiveResult(capture.intent, Activity.RESULT_OK, null);
		set.findViewById(R.id.bonded_set_confirm).performClick();

		DeviceStore store = new DeviceStore();
		store.open(context);
		// loadDevicesById fills the static DeviceStore.devices, so a fresh store instance sees
		// what the activity wrote.
		store.loadDevicesById(3);
		assertEquals(1, DeviceStore.devices.size());
		assertEquals("钱包", DeviceStore.devices.get(0).getDeviceName());
		assertEquals("08:7C:BE:12:34:56", DeviceStore.devices.get(0).getDeviceAddress());
		assertEquals(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(),
				DeviceStore.devices.get(0).getDeviceIcon());
		assertEquals(4, context.getSharedPreferences("ids", Context.MODE_PRIVATE).getInt("", 1));
		assertEquals(MainActivity.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anEmptyNameStoresNothing() {
		Intent intent = new Intent().putExtra("BLE_DEVICE_ADDRESS", "08:7C:BE:12:34:56");
		BondedSetingActivity set = Robolectric.buildActivity(BondedSetingActivity.class, intent).setup().get();
		((TextView) set.findViewById(R.id.good_name_text)).setText("  ");
		set.findViewById(R.id.bonded_set_confirm).performClick();

		DeviceStore store = new DeviceStore();
		store.open(set);
		store.loadDevices();
		assertEquals(0, DeviceStore.devices.size());
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void connectDeviceShowsNameAndState() {
		// The shown state follows the boolean isconnected extra; when that extra is absent, the
		// screen shows 未连接.
		Intent intent = new Intent().putExtra("deviceName", "钥匙").putExtra("isconnected", true);
		ConnectDeviceActivity connected = Robolectric.buildActivity(ConnectDeviceActivity.class, intent).setup().get();
		assertEquals("钥匙", ((TextView) connected.findViewById(R.id.connect_device_name)).getText().toString());
		assertEquals("已连接", ((TextView) connected.findViewById(R.id.connect_device_state)).getText().toString());

		intent = new Intent().putExtra("deviceName", "钱包");
		ConnectDeviceActivity apart = Robolectric.buildActivity(ConnectDeviceActivity.class, intent).setup().get();
		assertEquals("未连接", ((TextView) apart.findViewById(R.id.connect_device_state)).getText().toString());
	}
}
