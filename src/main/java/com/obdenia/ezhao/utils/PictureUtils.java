/*
 * Sends a chosen image to the system crop activity, which should write a square 170-pixel JPEG
 * into a new file under Pictures. That file's Uri is kept in the static imageUri, so the activity
 * that receives request code REQUEST_CROP can read the result from there.
 */
package com.obdenia.ezhao.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 图片裁剪：裁剪结果写入新的图片文件，其地址保存在 imageUri 中。
 */
public class PictureUtils {

	public static final int REQUEST_CROP = 5003;

	public static Uri imageUri;

	/**
	 * 启动系统裁剪，裁剪选中的图片，结果以请求码 5003 返回。
	 */
	public static void processImage(Activity activity, Uri uri) {
		File file = FileUtils.createImageFile();
		// When no file can be created, nothing is started and imageUri keeps its previous value.
		if (file == null) {
			return;
		}
		// Stored before the crop starts because the result is read back later in onActivityResult,
		// where only this static field gives the target.
		imageUri = Uri.fromFile(file);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect 1:1 together with 170 by 170 output gives a square image.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 170);
		intent.putExtra("outputY", 170);
		intent.putExtra("scale", true);
		// Asks the crop screen to write the image to imageUri instead of returning it inside the
		// result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	public static void cropImage(Activity activity, Uri uri) {
		// Same as processImage.
		processImage(activity, uri);
	}
}
