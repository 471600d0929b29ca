package com.obdenia.ezhao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.linj.CameraFileUtils;
import com.linj.camera.view.CameraContainer;
import com.linj.camera.view.CameraView.FlashMode;
import com.obdenia.ezhao.activity.MainActivity;
import com.obdenia.ezhao.camera.AlbumAty;
import com.obdenia.tongxin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** J15: the camera tab takes photos by shutter and by a tag's key, cycles the flash, opens the album. */
@RunWith(RobolectricTestRunner.class)
// instrumented, so that the fragment's System.currentTimeMillis() follows the test's clock
@Config(instrumentedPackages = "com.obdenia.ezhao.fragment")
public class RemoteCameraTest {

	private MainActivity activity;

	@Before
	public void chooseCameraTab() {
		// The first photo is taken right after setup, so the clock must already be past the
		// one-second gate here.
		sleep(1500); // the test clock starts near 0; a phone's is far past the 1 s capture gate
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.footer_camera).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts saved .jpg files, so each capture that gets through must add exactly one.
	 */
	private int photos() {
		return CameraFileUtils.listFiles(CameraFileUtils.getFolderPath(activity, 1, "test"), ".jpg").size();
	}

	/**
	 * The slot is appended to both the action and the extra name; the main looper is idled so the
	 * receiver has run before the caller asserts.
	 */
	private void keyFromTag(int slot) {
		activity.sendBroadcast(new Intent("com.example.le.ACTION_DATA_AVAILABLE" + slot)
				.putExtra("com.bluetooth.le.EXTRA_DATA" + slot, "1"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(int ms) {
		// Advances the test clock as well as running due main-thread tasks, so the fragment's
		// clock moves too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void shutterKeyFlashAndAlbum() {
		activity.findViewById(R.id.btn_shutter_camera).performClick();
		assertEquals(1, photos());
		assertNotNull(((ImageView) activity.findViewById(R.id.btn_thumbnail)).getDrawable());

		// 1100 ms clears the one-second capture gate by 100 ms, so the key's capture is not
		// throttled.
		sleep(1100);
		keyFromTag(4);
		assertEquals(2, photos());

		CameraContainer camera = (CameraContainer) activity.findViewById(R.id.container);
		// The expected mode after each tap in turn; another order or a fifth mode fails here.
		for (FlashMode mode : new FlashMode[] { FlashMode.OFF, FlashMode.AUTO, FlashMode.TORCH, FlashMode.ON }) {
			activity.findViewById(R.id.btn_flash_mode).performClick();
			assertEquals(mode, camera.getFlashMode());
		}

		activity.findViewById(R.id.btn_thumbnail).performClick();
		Intent album = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlbumAty.class.getName(), album.getComponent().getClassName());
		GridView grid = (GridView) Robolectric.buildActivity(AlbumAty.class, album).setup().get()
				.findViewById(R.id.album_grid);
		// Both captures, by shutter and by key, must show in the album.
		assertEquals(2, grid.getCount());
	}

	@Test
	public void capturesAreThrottledToOnePerSecond() {
		activity.findViewById(R.id.btn_shutter_camera).performClick();
		assertEquals(1, photos());
		// a key right after passes the key gate (its first press) but not the capture gate
		keyFromTag(2);
		assertEquals(1, photos());
		// the shutter stays usable; a tap inside the second only says so
		assertTrue(activity.findViewById(R.id.btn_shutter_camera).isClickable());
		activity.findViewById(R.id.btn_shutter_camera).performClick();
		assertEquals("点的太快了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, photos());
		// Again past the gate, so the same shutter now captures.
		sleep(1100);
		activity.findViewById(R.id.btn_shutter_camera).performClick();
		assertEquals(2, photos());
	}
}
