/*
 * Drives GoodsActivity, the details page of stored tag id 1, through its name, icon, alert switch
 * and delete actions, checking each result in the device table. The tag is stored through
 * DeviceStore before the activity is built with extra num = 1. After each icon change the test
 * reloads by id and reads the static DeviceStore.devices list. clickDialogButton asserts that the
 * latest AlertDialog is open, presses a button and drains the main looper.
 */
package com.obdenia.ezhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.ezhao.utils.PictureUtils;
import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URI;

/** J9: a tag's details: stored name, new icon from the album, disconnect-alert switch, delete. */
@RunWith(RobolectricTestRunner.class)
public class TagDetailsTest {

	/**
	 * The idle() after the click lets the dialog's posted work finish before the next assertion.
	 */
	private static void clickDialogButton(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsNameChangesIconTogglesAlertAndDeletes() throws Exception {
		DeviceStore store = new DeviceStore();
		store.open(RuntimeEnvironment.getApplication());
		// Stored with no icon, so the first icon comes from the album step.
		store.addDevice(1, "钥匙", "08:7C:BE:00:00:01", null);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class)
				.putExtra("num", 1);
		GoodsActivity activity = Robolectric.buildActivity(GoodsActivity.class, start).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		assertEquals("钥匙", ((TextView) activity.findViewById(R.id.good_device_name)).getText().toString());

		// icon -> album -> picked picture -> crop (5003) -> the cropped file is the tag's icon
		activity.findViewById(R.id.bonded_good_icon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textview_dialog_album).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		// The album is requested with code 5002 and the crop with 5003; the test delivers both
		// results in that order.
		assertEquals(5002, pick.requestCode);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(5003, crop.requestCode);
		// The crop answers with an empty intent; the icon stored is the file behind
		// PictureUtils.imageUri, not anything in the result.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		store.loadDevicesById(1);
		// Converting through java.net.URI turns the file URI into the same absolute path the store
		// holds.
		String cropped = new File(new URI(PictureUtils.imageUri.toString())).getAbsolutePath();
		assertEquals(cropped, DeviceStore.devices.get(0).getDeviceIcon());

		// a photo from the camera becomes the icon once it is taken; a cancelled one changes nothing
		Robolectric.setupContentProvider(MainActivityTest.MediaScanner.class, "media");
		// A cancelled capture keeps the cropped icon; an OK one stores the EXTRA_OUTPUT path of
		// the capture intent.
		for (int result : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_OK }) {
			activity.findViewById(R.id.bonded_good_icon).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.textview_dialog_take_picture).performClick();
			ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
			shadow.receiveResult(capture.intent, result, null);
			// Reloaded each round so the list reflects what the activity just wrote.
			store.loadDevicesById(1);
			assertEquals(result == Activity.RESULT_OK
					? ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath() : cropped,
					DeviceStore.devices.get(0).getDeviceIcon());
		}

		// switching the alert off asks; cancel turns it back on
		CheckBox alert = (CheckBox) activity.findViewById(R.id.good_toggle_isconnected);
		// The alert switch starts checked; the negative button restores it and leaves
		// disconnect_remind true.
		assertTrue(alert.isChecked());
		alert.performClick();
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(alert.isChecked());
		assertTrue(PrefUtils.getBoolean(activity, "disconnect_remind", false));

		// delete: the row goes and the main screen opens
		activity.findViewById(R.id.good_delete_device).performClick();
		// The positive button deletes; the activity then opens the main screen and the table has
		// no tags left.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
		store.loadDevices();
		assertTrue(DeviceStore.devices.isEmpty());
	}
}
