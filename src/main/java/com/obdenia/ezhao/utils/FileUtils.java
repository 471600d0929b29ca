/*
 * Makes a new uniquely named jpg file in the shared Pictures directory, returning null when the
 * file cannot be created.
 */
package com.obdenia.ezhao.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片文件工具
 */
public class FileUtils {

	/**
	 * 在相册目录下新建一个以时间命名的 jpg 文件，失败时返回 null。
	 */
	public static File createImageFile() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The result is ignored; an existing directory is fine, and a failure shows up as the
		// IOException below.
		dir.mkdirs();
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + "_";
		try {
			// createTempFile puts a random number between the prefix and ".jpg", giving
			// IMG_yyyyMMdd_HHmmss_<number>.jpg, so two calls in the same second still get
			// different files.
			return File.createTempFile(name, ".jpg", dir);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
