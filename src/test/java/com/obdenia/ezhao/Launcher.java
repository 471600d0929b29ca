/*
 * Runs the app's launcher activity under Robolectric, waits for the screen that activity opens,
 * then builds that screen. It prints the screen's class and every visible non-empty text, and
 * renders it at 480 by 800 into target/screen.png. If the launcher activity never starts another
 * screen, the launcher activity itself is printed and rendered.
 */
package com.obdenia.ezhao;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the phone's launcher would, with Robolectric as the host: the activity that the
 * manifest marks MAIN/LAUNCHER, its timer, then the screen it opens. Prints that screen's class and
 * visible texts and writes it to target/screen.png. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	/**
	 * Written as a test method only so the Robolectric runner can host it; it asserts nothing.
	 */
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first activity that answers MAIN/LAUNCHER inside this package; get(0) throws
		// when none is declared.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		Intent next = null;
		// Up to 100 rounds of a 100 ms sleep plus a main-looper idle, about 10 s in all, for the
		// first screen to start its next activity; the loop ends as soon as an intent appears.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		// The next screen is built from the intent the first one sent, so any extras it carries
		// reach the new activity.
		Activity front = next == null ? splash : Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Runs work the new screen posted during setup, so the texts and drawing reflect it.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen in front: " + front.getClass().getName());
		View root = front.getWindow().getDecorView();
		printTexts(root);
		// Exact 480 by 800 specs fix the rendered size, whatever the host's default display size
		// is.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A hidden view is skipped together with all its children.
		if (!view.isShown())
			return;
		// Empty texts are skipped; each printed text is indented by two spaces.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
