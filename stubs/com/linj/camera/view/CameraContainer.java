// Stand-in for the linj camera library's CameraContainer; not the real library. There is no camera
// device: a photo is a generated frame saved as a JPEG under <root>/images with its thumbnail, and
// a recording is a placeholder file under <root>/video with a thumbnail named video_*.jpg.
package com.linj.camera.view;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.linj.CameraFileUtils;

public class CameraContainer extends FrameLayout {

	private final CameraView preview;
	private String rootPath = "";
	private CameraView.FlashMode flashMode = CameraView.FlashMode.ON;
	private boolean frontCamera;
	private int mode;
	private long recordStart;

	public CameraContainer(Context context) {
		this(context, null);
	}

	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		preview = new CameraView(context);
		addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		updateLabel();
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public CameraView.FlashMode getFlashMode() {
		return flashMode;
	}

	public void setFlashMode(CameraView.FlashMode flashMode) {
		this.flashMode = flashMode;
		updateLabel();
	}

	public void switchCamera() {
		frontCamera = !frontCamera;
		updateLabel();
	}

	/** The capture mode the app passes (0 photo, 5 video); kept for the preview label. */
	public void switchMode(int mode) {
		this.mode = mode;
		updateLabel();
	}

	public void takePicture(CameraListener listener) {
		long now = System.currentTimeMillis();
		Bitmap photo = frame(640, 480, "" + now);
		File file = new File(CameraFileUtils.getFolderPath(getContext(), CameraFileUtils.TYPE_IMAGE, rootPath), now + ".jpg");
		save(photo, file);
		Bitmap thumb = ThumbnailUtils.extractThumbnail(photo, 213, 213);
		save(thumb, new File(CameraFileUtils.getFolderPath(getContext(), CameraFileUtils.TYPE_THUMBNAIL, rootPath), now + ".jpg"));
		listener.onPhotoTaken(photo);
		listener.onThumbnailUpdate(thumb, false);
	}

	/** Starts a recording; true when it has started. */
	public boolean startRecord() {
		recordStart = System.currentTimeMillis();
		return true;
	}

	/** Ends the recording, if one is running, and reports its thumbnail. */
	public void stopRecord(CameraListener listener) {
		if (recordStart == 0) {
			return;
		}
		long start = recordStart;
		recordStart = 0;
		File video = new File(CameraFileUtils.getFolderPath(getContext(), CameraFileUtils.TYPE_VIDEO, rootPath), start + ".mp4");
		try {
			FileOutputStream out = new FileOutputStream(video);
			out.write(("recording " + start + "-" + System.currentTimeMillis()).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			return;
		}
		Bitmap thumb = frame(213, 213, "video " + start);
		save(thumb, new File(CameraFileUtils.getFolderPath(getContext(), CameraFileUtils.TYPE_THUMBNAIL, rootPath), "video_" + start + ".jpg"));
		listener.onThumbnailUpdate(thumb, true);
	}

	private Bitmap frame(int w, int h, String text) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(frontCamera ? Color.rgb(0x60, 0x80, 0xA0) : Color.rgb(0xA0, 0x80, 0x60));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(h / 12f);
		canvas.drawText(text, w / 20f, h / 2f, paint);
		return bitmap;
	}

	private static void save(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// the folder is not writable; nothing is saved
		}
	}

	private void updateLabel() {
		preview.label = (frontCamera ? "前置" : "后置") + (mode == 0 ? " 拍照" : " 录像") + " 闪光灯:" + flashMode;
		preview.invalidate();
	}
}
