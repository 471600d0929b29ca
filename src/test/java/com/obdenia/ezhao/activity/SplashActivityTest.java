/*
 * Checks where SplashActivity sends the user. launch() builds it, waits in real time until it
 * finishes and returns the activity it started. The test launches once, then logs out through the
 * settings tab of a fresh MainActivity and launches again, which must now lead to LoginActivity.
 */
package com.obdenia.ezhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.obdenia.tongxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J1: the launcher waits, then opens the main screen or, after a log out, the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private Intent launch() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// At most 50 waits of 100 ms, 5 s in all; the assertion after the loop fails if the splash
		// has not finished by then.
		for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
			Thread.sleep(100);
		}
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void opensMainScreenUntilLoggedOut() throws Exception {
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.widget_footer_rgs)).getChildAt(2).performClick();
		// Runs the tab switch so the settings fragment's exit button exists before it is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.set_exit).performClick();
		// Confirming the logout dialog is what changes the next launch's target.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}
}
