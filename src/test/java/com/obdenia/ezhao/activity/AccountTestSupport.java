package com.obdenia.ezhao.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obdenia.accountserver.AccountServer;
import com.obdenia.ezhao.api.ApiUrls;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The account server stand-in on 127.0.0.1 with ApiUrls pointed at it, and the phone's SMS. */
abstract class AccountTestSupport {
	AccountServer server;
	/**
	 * Servers made by replying(); they are stopped with the account server after each test.
	 */
	private final List<HttpServer> odd = new ArrayList<HttpServer>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so tests never clash over one.
		server = AccountServer.start(0);
		String base = server.baseUrl();
		// The ApiUrls fields are static; repointing all five here before each test undoes any URL
		// a previous test swapped out.
		ApiUrls.getUserInfoUrl = base + AccountServer.GET_USER_INFO;
		ApiUrls.insertUserInfoUrl = base + AccountServer.INSERT_USER_INFO;
		ApiUrls.searchUserInfoUrl = base + AccountServer.SEARCH_USER_INFO;
		ApiUrls.updateUserInfoUrl = base + AccountServer.UPDATE_USER_INFO;
		ApiUrls.validateUrl = base + AccountServer.VALIDATE;
	}

	@After
	public void stopServer() {
		server.stop();
		for (HttpServer s : odd) {
			s.stop(0);
		}
	}

	/** A server on 127.0.0.1 that answers every request with this body (a reply the app does not expect). */
	String replying(String body) throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		odd.add(s);
		s.createContext("/", exchange -> {
			// The content length is the UTF-8 byte count, not the character count, so Chinese
			// bodies arrive whole.
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		s.start();
		return "http://127.0.0.1:" + s.getAddress().getPort() + "/";
	}

	/** An address on 127.0.0.1 where nothing listens: the request fails on the network. */
	static String unreachable() throws Exception {
		// The socket is closed on return, leaving a port where nothing listens.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}

	/** Runs the main looper until the condition holds (the HTTP client answers on it), at most 5 s. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 25 ms give the 5 s cap; each round drains the main looper first so posted
		// callbacks have run.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(25);
		}
		return false;
	}

	/** An incoming SMS as the phone broadcasts it: one SMS-DELIVER PDU (UCS-2 text) in "pdus". */
	static void receiveSms(String from, String body) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] {0, 4, (byte) from.length(), (byte) 0x81});
		// Digits are packed two per byte, lower nibble first, and an odd count pads the last high
		// nibble with 15: "10086" gives 0x01, 0x80, 0xF6.
		for (int i = 0; i < from.length(); i += 2) {
			int hi = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 15;
			pdu.write(hi << 4 | (from.charAt(i) - '0'));
		}
		pdu.write(new byte[] {0, 8, 0x52, 0x21, 0x21, 0x12, 0, 0, 0});
		byte[] text = body.getBytes("UTF-16BE");
		// write(int) keeps only the low 8 bits, so the body must stay under 128 characters (256
		// bytes) for this length to be right.
		pdu.write(text.length);
		pdu.write(text);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
		intent.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Idling lets receivers on the main looper handle the SMS before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
