/*
 * Drives MainActivity under Robolectric through its startup prompt and notification, footer tabs,
 * location handling, back-key exit, settings switches, avatar picking, about page, logout and help
 * page. start() runs before each test: it reports BLE as present, grants location, turns the
 * adapter off and only then builds the activity with setup(), so every test begins on a created,
 * resumed main screen. choose(tab) is the way into a tab: it clicks the footer button, drains the
 * main looper and checks that exactly one fragment is visible. Most outcomes are read back from
 * preferences through PrefUtils, which is where the app records them.
 */
package com.obdenia.ezhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.obdenia.ezhao.fragment.HelpFragment;
import com.obdenia.ezhao.fragment.SetFragment;
import com.obdenia.ezhao.utils.PictureUtils;
import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J2 main screen, J12 settings tab, J14 help tab: MainActivity as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;
	private MainActivity main;

	/**
	 * Environment first, activity last: the feature flag, permissions and adapter state must be in
	 * place before setup() runs the activity's start-up code.
	 */
	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		// With BLE present and the adapter disabled, the activity asks to enable Bluetooth; the
		// first test reads that request as the first started activity, and the settings test
		// discards it.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// Fine and coarse location are granted before the activity exists, since the first test
		// expects a simulated fix to be stored.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(false);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Clicks footer child number tab, runs the queued fragment work, then checks every entry of
	 * main.fragments: only the one at index tab may be visible. The footer order and the order of
	 * main.fragments must therefore agree. Returns that fragment.
	 */
	private Fragment choose(int tab) {
		RadioGroup footer = (RadioGroup) main.findViewById(R.id.widget_footer_rgs);
		footer.getChildAt(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = (Fragment) main.fragments.get(tab);
		for (Object f : main.fragments) {
			assertEquals(f == shown, ((Fragment) f).isVisible());
		}
		return shown;
	}

	/**
	 * Runs work the app posted to the main looper; posted callbacks only take effect after this.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainScreenTabsNotificationLocationBluetoothAndBack() throws Exception {
		// The enable-Bluetooth request is the first activity started, a result of the adapter
		// being off in start().
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
		// Notification id 0 holds the guard text shown while the app runs.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("物品守护中", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The fragment at index 0 is the one shown before any tab is chosen.
		assertTrue(((Fragment) main.fragments.get(0)).isVisible());

		// Tab 1 sets may_takepicture and leaving for tab 3 clears it; each check passes the
		// opposite default, so a key that was never written fails both.
		choose(1);
		assertTrue(PrefUtils.getBoolean(main, "may_takepicture", false));
		choose(3);
		assertFalse(PrefUtils.getBoolean(main, "may_takepicture", true));

		Thread.sleep(1300); // the map starts on a 1 s timer
		// The sleep only lets the real timer fire; idle() then runs what that timer posted to the
		// main looper.
		idle();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setTime(System.currentTimeMillis());
		// A network fix at known coordinates; the activity stores both as strings, so 121.4737
		// reads back as "121.4737", and it also stores a non-empty place description.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		assertEquals("121.4737", PrefUtils.getString(main, "longitude", ""));
		assertEquals("31.2304", PrefUtils.getString(main, "latitude", ""));
		assertFalse(PrefUtils.getString(main, "mLocationDes", "").isEmpty());

		// The same down event is sent twice in a row: the first only shows the toast and keeps the
		// activity running, and the second finishes it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	/** The phone's media scanner: on this target SDK a capture intent's file URI is scanned when started. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any call with the path given in arg, wrapped as a file URI under EXTRA_STREAM;
		 * the capture steps register this class under the authority media so the scan has a
		 * provider to reach.
		 */
		@Override
		public Bundle call(String authority, String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The remaining overrides are required by ContentProvider and give empty answers: true
		 * from onCreate so the provider counts as created, otherwise null or 0.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void settingsSwitchesAvatarAboutAndLogout() {
		// Registered before any capture intent is started in this test.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		SetFragment set = (SetFragment) choose(2);
		shadowOf(main).getNextStartedActivity(); // the Bluetooth prompt
		// The two arrays are paired by index: checkbox i writes preference keys[i].
		int[] switches = {R.id.App_remind_sound, R.id.App_remind_sound_vibrat};
		String[] keys = {"warning_tone", "warning_vibrat"};
		for (int i = 0; i < 2; i++) {
			CheckBox box = (CheckBox) set.getView().findViewById(switches[i]);
			// Clicking the checked switch turns it off and saves false at once, then asks for
			// confirmation; the negative button restores both the box and the preference to true.
			box.performClick();
			assertFalse(PrefUtils.getBoolean(main, keys[i], true));
			AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
			warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			assertTrue(box.isChecked());
			assertTrue(PrefUtils.getBoolean(main, keys[i], false));
		}

		// avatar from the camera: the photo file is stored once it is taken; a cancelled one changes nothing
		String photo = null;
		// Cancelled first, then OK. The cancelled round must leave user empty, and the OK round
		// stores the EXTRA_OUTPUT path of the capture intent, which photo keeps for the album
		// check.
		for (int result : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_OK }) {
			set.getView().findViewById(R.id.frgament_set_icon).performClick();
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.textview_dialog_take_picture).performClick();
			Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
			shadowOf(main).receiveResult(capture, result, null);
			assertEquals(result == Activity.RESULT_OK ? ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath() : "",
					PrefUtils.getString(main, "user", ""));
			photo = PrefUtils.getString(main, "user", "");
		}

		// avatar from the album: the chosen picture is cropped into a new file, stored as "user"
		set.getView().findViewById(R.id.frgament_set_icon).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.textview_dialog_album).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// A picked content URI comes back from the album, and the activity goes straight on to a
		// crop request.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop is started with request code 5003.
		assertEquals(5003, crop.requestCode);
		// The crop result is never delivered here, so the cropped file's path in user is written
		// when the crop starts; it has to differ from the camera photo's path.
		String cropped = new File(PictureUtils.imageUri.getPath()).getAbsolutePath();
		assertFalse(cropped.equals(photo));
		assertEquals(cropped, PrefUtils.getString(main, "user", ""));

		set.getView().findViewById(R.id.about_us).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// remember_Login is set true first so that the reset to false by logout can be seen.
		PrefUtils.putBoolean(main, "remember_Login", true);
		set.getView().findViewById(R.id.set_exit).performClick();
		// The positive button of the logout confirmation carries the logout; idle() runs what it
		// posts before LoginActivity is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(PrefUtils.getBoolean(main, "remember_Login", true));
	}

	@Test
	public void helpTabLoadsTheHelpPage() {
		// The help fragment's WebView must have been asked to load the help page once the tab is
		// shown.
		HelpFragment help = (HelpFragment) choose(3);
		WebView web = (WebView) help.getView().findViewById(R.id.help_fragment_webview);
		assertEquals("http://www.app-help.example/help.html", shadowOf(web).getLastLoadedUrl());
	}
}
