/*
 * Hosts DeviceFragment in a bare FragmentActivity and checks its ViewPager of per-tag pages,
 * DeviceFragment_1 to DeviceFragment_6, each tied to its own BluetoothLeService subclass.
 * servicesAndAPlace puts a place in preferences and registers all six services so that binding an
 * Intent for a class returns that service's binder; deviceTab(n) then stores n tags and commits
 * the fragment. connect() clicks a page's status icon, takes the newest gatt for that address,
 * adds four discoverable services the first time and reports a connection. press() sends a
 * one-byte notification on the key characteristic, and locations() and lost() count the rows
 * stored for an address.
 */
package com.obdenia.ezhao.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdenia.ezhao.activity.ConnectDeviceActivity;
import com.obdenia.ezhao.activity.GoodsActivity;
import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.ezhao.db.LocationStore;
import com.obdenia.ezhao.db.LostStore;
import com.obdenia.ezhao.service.BluetoothLeService;
import com.obdenia.ezhao.service.BluetoothLeService1;
import com.obdenia.ezhao.service.BluetoothLeService2;
import com.obdenia.ezhao.service.BluetoothLeService3;
import com.obdenia.ezhao.service.BluetoothLeService4;
import com.obdenia.ezhao.service.BluetoothLeService5;
import com.obdenia.ezhao.service.BluetoothLeService6;
import com.obdenia.ezhao.service.GattAttributes;
import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

/** J7: the device tab pages one DeviceFragment_N per stored tag, each on its own BLE service. */
@RunWith(RobolectricTestRunner.class)
public class DevicePagesTest {

	private static final String TAG1 = "08:7C:BE:00:00:01";
	/**
	 * Tag id i is stored under NAMES[i - 1], so six names limit deviceTab to six tags.
	 */
	private static final String[] NAMES = { "钥匙", "钱包", "背包", "雨伞", "眼镜", "相机" };
	private Application app;
	private ActivityController<FragmentActivity> hostController;
	private FragmentActivity host;
	private DeviceFragment home;
	private ViewPager pager;
	private DeviceFragment_1 page;
	/**
	 * Set by connect() when it first fills a gatt's services; press() writes through it.
	 */
	private BluetoothGattCharacteristic key;

	@Before
	public void servicesAndAPlace() {
		app = RuntimeEnvironment.getApplication();
		// A known place is in preferences before any page is made.
		PrefUtils.putString(app, "latitude", "39.90");
		PrefUtils.putString(app, "longitude", "116.40");
		PrefUtils.putString(app, "mLocationDes", "北京市东城区");
		// All six are registered in every test, since the pages made depend on how many tags are
		// stored.
		bindable(BluetoothLeService1.class);
		bindable(BluetoothLeService2.class);
		bindable(BluetoothLeService3.class);
		bindable(BluetoothLeService4.class);
		bindable(BluetoothLeService5.class);
		bindable(BluetoothLeService6.class);
	}

	/** The device tab with the first n tags stored. */
	private void deviceTab(int n) {
		DeviceStore store = new DeviceStore();
		store.open(app);
		for (int i = 1; i <= n; i++) {
			// The address ends in the single digit i, which holds for the ids 1 to 6 used here.
			store.addDevice(i, NAMES[i - 1], "08:7C:BE:00:00:0" + i, null);
		}
		// setup() resumes the host, so the fragment committed next is shown at once.
		hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
		host = hostController.get();
		home = new DeviceFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
		// The commit is asynchronous; idle() runs it so home has a view to search.
		idle();
		pager = (ViewPager) home.getView().findViewById(R.id.vPager);
		// Later assertions read this page's views, so getItem(0) must return the instance the
		// pager shows.
		page = (DeviceFragment_1) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
	}

	private void bindable(Class<? extends BluetoothLeService> type) {
		// The service is started by Robolectric and its onBind result is registered for an Intent
		// naming its class, so bindService with such an Intent connects to this instance.
		BluetoothLeService service = Robolectric.setupService(type);
		Intent intent = new Intent(app, type);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
				service.onBind(intent));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static BluetoothGattService service(String id, String characteristic) {
		// Expands short ids into base UUIDs: service("ffe0", "ffe1") gives service 0000ffe0-…
		// holding notify characteristic 0000ffe1-… with a client configuration descriptor.
		BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000" + id
				+ "-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString("0000" + characteristic
				+ "-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		c.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CLIENT_CHARACTERISTIC_CONFIG, 0));
		service.addCharacteristic(c);
		return service;
	}

	private BluetoothGatt connectPageOne() {
		return connect(page.connectedStatusImage, TAG1);
	}

	/** The user taps the status icon; the tag answers with its four services. */
	private BluetoothGatt connect(View statusIcon, String address) {
		statusIcon.performClick();
		List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address))
				.getBluetoothGatts();
		BluetoothGatt gatt = gatts.get(gatts.size() - 1);
		// Services are added only to a gatt that has none, so a reconnect on the same gatt adds no
		// duplicates and key keeps pointing at the first set.
		if (gatt.getServices().isEmpty()) {
			BluetoothGattService np05 = service("ffe0", "ffe1");
			// Three services go first, making the ffe0 one fourth (index 3), which the
			// notification check reads.
			for (String[] s : new String[][] { { "1800", "2a00" }, { "1801", "2a05" }, { "180a", "2a29" } }) {
				shadowOf(gatt).addDiscoverableService(service(s[0], s[1]));
			}
			shadowOf(gatt).addDiscoverableService(np05);
			// key is np05's characteristic with GattAttributes.NP05_NOTIFY_UUID.
			key = np05.getCharacteristic(UUID.fromString(GattAttributes.NP05_NOTIFY_UUID));
		}
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED);
		idle();
		return gatt;
	}

	private void press(BluetoothGatt gatt) {
		// A single byte 1 is the press value each call sends.
		key.setValue(new byte[] { 1 });
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, key);
		idle();
	}

	private static int locations() {
		LocationStore store = new LocationStore();
		store.open(RuntimeEnvironment.getApplication());
		// Counts rows for the first tag only.
		store.loadLocationsByAddress(TAG1);
		return LocationStore.locations.size();
	}

	private static int lost(String address) {
		LostStore store = new LostStore();
		store.open(RuntimeEnvironment.getApplication());
		store.loadLostByAddress(address);
		return LostStore.lostItems.size();
	}

	private String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** The start command draws screens natively: a page showing a stored icon file draws too. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pageWithAStoredIconIsDrawn() throws Exception {
		// A 300 × 300 PNG is written and stored as tag 1's icon before deviceTab(0), which then
		// adds no further tags.
		File icon = new File(app.getFilesDir(), "icon.png");
		try (FileOutputStream out = new FileOutputStream(icon)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		DeviceStore store = new DeviceStore();
		store.open(app);
		store.addDevice(1, NAMES[0], TAG1, icon.getPath());
		deviceTab(0);
		// The page shows the file as a BitmapDrawable.
		assertTrue(page.disconnectImage.getDrawable() instanceof BitmapDrawable);
		View root = host.getWindow().getDecorView();
		// The whole decor view is drawn into a bitmap of its own size; under native graphics this
		// runs real drawing over the stored image.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void pageOneConnectsRingsThePhoneAndRaisesTheLostAlarm() throws Exception {
		// Two tags give two pages and two children in viewGroup, and the second page holds a
		// BluetoothLeService2.
		deviceTab(2);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) host.findViewById(R.id.viewGroup)).getChildCount());
		DeviceFragment_2 second = (DeviceFragment_2) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		assertTrue(second.leService instanceof BluetoothLeService2);
		// Connecting page two leaves page one's text saying it is disconnected.
		connect(second.connectedStatusImage, "08:7C:BE:00:00:02");
		assertEquals("钱包在你身边", second.connectedStatusText.getText().toString());
		assertEquals("已与钥匙断开连接", page.connectedStatusText.getText().toString());

		BluetoothGatt gatt = connectPageOne();
		// Connecting page one opens ConnectDeviceActivity with the tag's name as deviceName.
		Intent state = shadowOf(host).getNextStartedActivity();
		assertEquals(ConnectDeviceActivity.class.getName(), state.getComponent().getClassName());
		assertEquals("钥匙", state.getStringExtra("deviceName"));
		assertEquals("钥匙在你身边", page.connectedStatusText.getText().toString());
		// the notify worker switches notifications on for the fourth service's characteristic
		BluetoothGattDescriptor config = gatt.getServices().get(3).getCharacteristics().get(0)
				.getDescriptor(BluetoothLeService.CLIENT_CHARACTERISTIC_CONFIG);
		// At most 50 waits of 20 ms, 1 s of real time, for the descriptor to get a value.
		for (int i = 0; i < 50 && config.getValue() == null; i++) {
			Thread.sleep(20);
		}
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue());

		// The first press saves one place and opens no dialog; the second, straight after, saves
		// nothing more and rings: dialog, sound, vibration and notification id 1. The exit button
		// stops the vibration.
		press(gatt);
		assertEquals(1, locations());
		assertEquals(null, ShadowDialog.getLatestDialog());
		press(gatt);
		assertEquals(1, locations());
		assertEquals("呼叫手机", dialogText(R.id.custom_dialog_title));
		assertTrue(shadowOf(page.soundPool).wasResourcePlayed(R.raw.alert1s));
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("钥匙正在呼叫手机", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_exit_btn).performClick();
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// out of range: a lost record and the alarm
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
		idle();
		// One lost record and the disconnect dialog with vibration.
		assertEquals(1, lost(TAG1));
		assertEquals("已与钥匙断开连接", page.connectedStatusText.getText().toString());
		assertEquals("钥匙断开", dialogText(R.id.custom_dialog_title));
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_exit_btn).performClick();

		// the user disconnects: it only says so
		Dialog alarm = ShadowDialog.getLatestDialog();
		gatt = connectPageOne();
		assertEquals("钥匙在你身边", page.connectedStatusText.getText().toString());
		// The reconnect records four service characteristics, one per discovered service.
		assertEquals(4, page.serviceCharacteristics.size());
		// Tapping the icon while connected disconnects: a toast and the disconnected text, with
		// the lost count still 1.
		page.connectedStatusImage.performClick();
		idle();
		assertEquals("断开连接", ShadowToast.getTextOfLatestToast());
		assertEquals("已与钥匙断开连接", page.connectedStatusText.getText().toString());
		assertEquals(1, lost(TAG1));
		assertTrue(alarm == ShadowDialog.getLatestDialog());
	}

	/** The app was stopped while its tags were connected: the pages start unconnected and bound. */
	@Test
	public void everyPageBindsDespiteAStoredConnectionAndKeepsOneSoundPool() {
		// Each page starts disconnected and bound even though is_connect1 to is_connect6 were
		// stored as true.
		for (int i = 1; i <= 6; i++) {
			PrefUtils.putBoolean(app, "is_connect" + i, true);
		}
		deviceTab(6);
		// An offscreen limit of 5 keeps all six pages created at once.
		pager.setOffscreenPageLimit(5);
		idle();
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
		DeviceFragment_2 p2 = (DeviceFragment_2) adapter.getItem(1);
		DeviceFragment_3 p3 = (DeviceFragment_3) adapter.getItem(2);
		DeviceFragment_4 p4 = (DeviceFragment_4) adapter.getItem(3);
		DeviceFragment_5 p5 = (DeviceFragment_5) adapter.getItem(4);
		DeviceFragment_6 p6 = (DeviceFragment_6) adapter.getItem(5);
		// The pages name their service and status fields differently, so each is read by its own
		// field name.
		Object[] services = { page.bleService, p2.leService, p3.bleService, p4.bleService, p5.bleService, p6.bleService };
		TextView[] states = { page.connectedStatusText, p2.connectedStatusText, p3.statusText, p4.connectionStatus,
				p5.statusText, p6.statusText };
		SoundPool[] pools = { page.soundPool, p2.soundPool, p3.soundPool, p4.soundPool, p5.soundPool, p6.soundPool };
		for (int i = 0; i < 6; i++) {
			assertNotNull(services[i]);
			assertEquals("已与" + NAMES[i] + "断开连接", states[i].getText().toString());
		}

		// coming back keeps each page's sound pool, the one an alert plays on
		hostController.pause().resume();
		SoundPool[] after = { page.soundPool, p2.soundPool, p3.soundPool, p4.soundPool, p5.soundPool, p6.soundPool };
		for (int i = 0; i < 6; i++) {
			assertSame(pools[i], after[i]);
		}
	}

	/** A page made but closed before it was shown (sound not yet loaded) lets its service go. */
	@Test
	public void aPageClosedBeforeItWasShownLetsItsServiceGo() {
		// Each page is made directly with position 1 in its arguments, read by readPosition()
		// before it is added.
		BaseFragment[] pages = { new DeviceFragment_1(), new DeviceFragment_2(), new DeviceFragment_3(),
				new DeviceFragment_4(), new DeviceFragment_5(), new DeviceFragment_6() };
		for (BaseFragment one : pages) {
			Bundle args = new Bundle();
			args.putInt("position", 1);
			one.setArguments(args);
			one.readPosition();
			// The host is only created and started, never resumed, so the page is never shown;
			// stop() and destroy() then close it.
			ActivityController<FragmentActivity> started = Robolectric.buildActivity(FragmentActivity.class).create().start();
			started.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, one).commit();
			started.get().getSupportFragmentManager().executePendingTransactions();
			idle();
			started.stop().destroy();
		}
		// All six connections end up unbound and none stays bound.
		assertEquals(6, shadowOf(app).getUnboundServiceConnections().size());
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	/** A tag stored with id 0 gets no page; a tag bound later gets its own page when the tab is shown again. */
	@Test
	public void pagesFollowTheStoredTagsEachTimeTheTabIsMade() {
		DeviceStore store = new DeviceStore();
		store.open(app);
		// Id 0 is stored before deviceTab(2) adds ids 1 and 2; the count of 2 shows id 0 gets no
		// page.
		store.addDevice(0, "雨衣", "08:7C:BE:00:00:00", null);
		deviceTab(2);
		assertEquals(2, pager.getAdapter().getCount());

		store.addDevice(3, NAMES[2], "08:7C:BE:00:00:03", null);
		// Detach and attach rebuild the view, so the pager is looked up again and now has three
		// pages, the third with position 3.
		host.getSupportFragmentManager().beginTransaction().detach(home).commit();
		idle();
		host.getSupportFragmentManager().beginTransaction().attach(home).commit();
		idle();
		pager = (ViewPager) home.getView().findViewById(R.id.vPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((DeviceFragment_3) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2)).position);
	}

	private static void wait(int millis) throws InterruptedException {
		// Real time and the main looper's clock advance by the same amount.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void theWindowRunsThreeSecondsFromThePressThatOpenedIt() throws Exception {
		deviceTab(1);
		BluetoothGatt gatt = connectPageOne();
		// while the camera tab takes pictures a press opens the window but saves nothing
		PrefUtils.putBoolean(app, "may_takepicture", true);
		press(gatt);
		assertEquals(0, locations());
		PrefUtils.putBoolean(app, "may_takepicture", false);
		wait(2000);
		press(gatt); // 2 s: a repeat, rings
		assertEquals("呼叫手机", dialogText(R.id.custom_dialog_title));
		assertEquals(0, locations());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_exit_btn).performClick();
		wait(1200);
		// 2000 + 1200 = 3200 ms after the first press, beyond the three-second window: a new
		// window starts, saves the place and does not ring, so the last dialog stays closed.
		press(gatt); // 3.2 s after the window opened: a new window saves the place
		assertEquals(1, locations());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pageFiveRaisesTheLostAlarmAndOpensTheTagDetails() {
		deviceTab(5);
		assertEquals(5, ((ViewGroup) host.findViewById(R.id.viewGroup)).getChildCount());
		// Page five is made current before it is connected.
		pager.setCurrentItem(4);
		idle();
		DeviceFragment_5 five = (DeviceFragment_5) ((FragmentPagerAdapter) pager.getAdapter()).getItem(4);
		BluetoothGatt gatt = connect(five.connectedIcon, "08:7C:BE:00:00:05");
		assertEquals("眼镜在你身边", five.statusText.getText().toString());
		// A disconnect on page five leaves a lost record for its address and the disconnect
		// dialog.
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
		idle();
		assertEquals(1, lost("08:7C:BE:00:00:05"));
		assertEquals("眼镜断开", dialogText(R.id.custom_dialog_title));
		// The tag image opens GoodsActivity with num 5, the page's tag id.
		five.connectImage.performClick();
		Intent details = shadowOf(host).getNextStartedActivity();
		assertEquals(GoodsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(5, details.getIntExtra("num", 0));
	}
}
