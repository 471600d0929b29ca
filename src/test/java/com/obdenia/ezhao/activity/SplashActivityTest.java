package com.obdenia.ezhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obdenia.ezhao.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the launcher waits, then opens the main screen or, when login is not remembered, the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private Intent launch() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertTrue(splash.isFinishing());
		return next;
	}

	@Test
	public void opensMainScreenUnlessLoginIsNotRemembered() throws Exception {
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "remember_Login", false);
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}
}
