// Stand-in for the xUtils 2 HTTP client HttpUtils; not the real library.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * Posts a form off the main thread over HttpURLConnection and reports the body (as a String) or
 * the failure to the callback on the main thread.
 */
public class HttpUtils {

	private static final int TIMEOUT_MS = 15000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(method, url, params);
					mainHandler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) body));
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							String msg = String.valueOf(e.getMessage());
							callBack.onFailure(new HttpException(msg, e), msg);
						}
					});
				}
			}
		}, "HttpUtils-http").start();
	}

	private static String request(HttpMethod method, String url, RequestParams params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod(method.name());
			byte[] form = (params == null ? "" : params.toFormBody()).getBytes("UTF-8");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(form.length);
			OutputStream out = conn.getOutputStream();
			out.write(form);
			out.close();
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new Exception("HTTP " + code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
