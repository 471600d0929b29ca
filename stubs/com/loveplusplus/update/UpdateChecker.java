// Stand-in for the loveplusplus update checker; not the real library. The version document at the
// URL is JSON: {"versionCode":N,"versionName":"...","url":"...","updateMessage":"..."}.
package com.loveplusplus.update;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UpdateChecker {

	/** Fetches the version document off the main thread, then offers a newer version or says this one is the latest. */
	public static void checkForDialog(final Context context, final String url) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject doc = null;
				try {
					doc = new JSONObject(fetch(url));
				} catch (Exception e) {
					doc = null;
				}
				final JSONObject result = doc;
				main.post(new Runnable() {
					@Override
					public void run() {
						show(context, result);
					}
				});
			}
		}, "update-check").start();
	}

	private static void show(final Context context, JSONObject doc) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (doc == null) {
			Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
			return;
		}
		int installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			installed = 0;
		}
		if (doc.optInt("versionCode") <= installed) {
			Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		final String apkUrl = doc.optString("url");
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + doc.optString("versionName"))
				.setMessage(doc.optString("updateMessage"))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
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
