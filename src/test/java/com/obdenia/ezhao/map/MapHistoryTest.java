/*
 * Seeds the device, location and lost stores with records for one tag address, then opens the
 * multi-location map for that address and checks what the map and both history screens show. The
 * map marks the location records, and each history lists the tag's records, toasts one on tap and
 * deletes one through its row's swipe menu. Each delete is checked twice: in the list, and by
 * reloading the tag's records into the stores' static lists.
 */
package com.obdenia.ezhao.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.amap.api.maps.MapView;
import com.obdenia.ezhao.activity.LocationHistory;
import com.obdenia.ezhao.activity.LostHistory;
import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.ezhao.db.LocationStore;
import com.obdenia.ezhao.db.LostStore;
import com.obdenia.ezhao.model.LocationRecord;
import com.obdenia.tongxin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J10: a tag's location records on the map, and its location and lost histories. */
@RunWith(RobolectricTestRunner.class)
public class MapHistoryTest {

	private static final String TAG = "08:7C:BE:00:00:02";
	private Context app;
	/**
	 * Kept as fields so a test can add more records after setup and later reload the tag's records
	 * to see what a delete left in the store.
	 */
	private final LocationStore locations = new LocationStore();
	private final LostStore lost = new LostStore();
	private MultyLocationActivity map;

	@Before
	public void storeRecordsAndOpenMap() {
		app = RuntimeEnvironment.getApplication();
		DeviceStore devices = new DeviceStore();
		devices.open(app);
		devices.addDevice(1, "钱包", TAG, null);
		locations.open(app);
		locations.addLocation(1, "钱包", TAG, "北京站", "39.90", "116.42", "2026-12-01 10:00:00");
		locations.addLocation(2, "钱包", TAG, "天安门", "39.91", "116.39", "2026-12-01 11:00:00");
		lost.open(app);
		lost.addLostItem(1, "钱包", TAG, "西单", "39.91", "116.37", "2026-12-01 12:00:00");
		// The map screen gets the tag's address under the "address" extra and is started only
		// after all records are stored.
		Intent start = new Intent(app, MultyLocationActivity.class).putExtra("address", TAG);
		map = Robolectric.buildActivity(MultyLocationActivity.class, start).setup().get();
	}

	/**
	 * Clicks a button on the map, checks that the started intent names the expected screen, then
	 * builds that screen from the same intent so it gets the same extras.
	 */
	private <T extends Activity> T open(int button, Class<T> screen) {
		map.findViewById(button).performClick();
		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Taps the row's swipe-menu item (the row is the content plus the menu's buttons). */
	private static void clickMenu(ListView list, int position, int index) {
		// getChildAt counts only the rows on screen, so the adapter position is shifted by the
		// first visible one.
		ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
		((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
	}

	private static String place(ListView list, int position) {
		return ((LocationRecord) list.getItemAtPosition(position)).getAddress();
	}

	@Test
	public void mapMarksRecordsAndHistoriesListAndDelete() {
		MapView mapView = (MapView) map.findViewById(R.id.multy_location_map);
		// Two markers for the two location records; the lost record stored for the same tag adds
		// none.
		assertEquals(2, mapView.getMap().getMapScreenMarkers().size());

		LocationHistory history = open(R.id.multy_location_history, LocationHistory.class);
		ListView list = (ListView) history.findViewById(R.id.location_device_lv);
		assertEquals(2, list.getCount());
		// Row 1 is the second record, 天安门 at 11:00, so the toast carries that place and time.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("位置：天安门\n时间：2026-12-01 11:00:00", ShadowToast.getTextOfLatestToast());
		// Deleting row 0 removes 北京站, leaving one row and, after a reload, one stored record.
		clickMenu(list, 0, 0);
		assertEquals(1, list.getCount());
		locations.loadLocationsByAddress(TAG);
		assertEquals(1, LocationStore.locations.size());

		ListView lostList = (ListView) open(R.id.multy_lost_history, LostHistory.class)
				.findViewById(R.id.lost_device_lv);
		assertEquals(1, lostList.getCount());
		assertEquals("西单", place(lostList, 0));
	}

	@Test
	public void deleteRemovesTheTappedRowFromListAndStore() {
		// list rows count from 0, the stores' delete positions from 1
		locations.addLocation(3, "钱包", TAG, "王府井", "39.91", "116.41", "2026-12-01 13:00:00");
		ListView list = (ListView) open(R.id.multy_location_history, LocationHistory.class)
				.findViewById(R.id.location_device_lv);
		// With 北京站, 天安门 and 王府井 listed, deleting row 1 takes 天安门 and keeps the other two in order.
		clickMenu(list, 1, 0);
		assertEquals(2, list.getCount());
		assertEquals("北京站", place(list, 0));
		assertEquals("王府井", place(list, 1));
		locations.loadLocationsByAddress(TAG);
		assertEquals(2, LocationStore.locations.size());
		// Store index 1 is 王府井, so the store keeps the list's order after the delete.
		assertEquals("王府井", LocationStore.locations.get(1).getAddress());

		lost.addLostItem(2, "钱包", TAG, "国贸", "39.90", "116.46", "2026-12-01 14:00:00");
		ListView lostList = (ListView) open(R.id.multy_lost_history, LostHistory.class)
				.findViewById(R.id.lost_device_lv);
		// Lost rows are 西单 then 国贸; deleting row 1 leaves only 西单.
		clickMenu(lostList, 1, 0);
		assertEquals(1, lostList.getCount());
		assertEquals("西单", place(lostList, 0));
		lost.loadLostByAddress(TAG);
		assertEquals(1, LostStore.lostItems.size());
	}
}
