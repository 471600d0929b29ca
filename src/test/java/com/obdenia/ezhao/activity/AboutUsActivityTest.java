/*
 * Robolectric tests for the about screen. The first test drives the agreement link into
 * WebViewActivity, checks the load progress and back-through-history behaviour, then checks the
 * market link. The second serves a version document from a local HTTP server and checks that a
 * higher versionCode brings an update dialog and a lower one a toast.
 */
package com.obdenia.ezhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obdenia.ezhao.config.ApiConfig;
import com.obdenia.tongxin.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/** J13: the about screen's agreement page, rating link and version check. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	/**
	 * Runs everything due on the main looper without advancing the clock.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Exercises the agreement page end to end: the URL loaded, the progress bar filling then
	 * hiding, back going through history before finishing, and finally the rating link.
	 */
	@Test
	public void agreementOpensInWebViewWithProgressAndBackThroughHistory() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		about.findViewById(R.id.about_us_protocol).performClick();
		Intent page = shadowOf(about).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("http://www.vendor.example/useAgreement.html", shadowOf(web.webView).getLastLoadedUrl());
		// Advancing the main-looper clock by 1050 ms lets the page's progress updates run, so the
		// bar must already be above 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050));
		assertTrue(web.progressBar.getProgress() > 0);
		// After another 10 s the loading is expected to be complete and the bar gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.GONE, web.progressBar.getVisibility());

		// With history available, back must call goBack once and leave the activity open; without
		// history, back must finish it.
		shadowOf(web.webView).setCanGoBack(true);
		web.findViewById(R.id.webview_back).performClick();
		assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
		assertFalse(web.isFinishing());
		shadowOf(web.webView).setCanGoBack(false);
		web.findViewById(R.id.webview_back).performClick();
		assertTrue(web.isFinishing());

		about.findViewById(R.id.give_us_reputation).performClick();
		Intent rate = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.obdenia.tongxin", rate.getDataString());
	}

	/**
	 * Polls up to 100 times, sleeping 50 ms and idling the looper each time, about 5 s in all. It
	 * never fails by itself; when time runs out, the assertion after it fails instead.
	 */
	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/**
	 * The same screen is checked against two server answers: versionCode 2 must bring an update
	 * dialog showing the server's message, and versionCode 1 must bring the "already latest"
	 * toast.
	 */
	@Test
	public void versionCheckOffersNewerAndSaysLatestOtherwise() throws Exception {
		// Kept in a one-element array so the handler always serves the current body, which the
		// test replaces between the two clicks.
		final String[] doc = {"{\"versionCode\":2,\"versionName\":\"1.1\",\"url\":\"http://127.0.0.1/e.apk\",\"updateMessage\":\"修复问题\"}"};
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version.json", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body = doc[0].getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			// Points the app's version check at the local server before the activity is built.
			ApiConfig.CHECK_VERSION_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/version.json";
			AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
			about.findViewById(R.id.version_check).performClick();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("修复问题", shadowOf(offer).getMessage().toString());

			// A document without a url or message and with versionCode 1 must not bring an update
			// offer.
			doc[0] = "{\"versionCode\":1,\"versionName\":\"1.0\"}";
			about.findViewById(R.id.version_check).performClick();
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		} finally {
			// Stops with no delay and runs even if an assertion fails, so the server's port is
			// always released.
			server.stop(0);
		}
	}
}
