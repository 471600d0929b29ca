// Stand-in for the linj camera library's CameraListener; not the real library.
package com.linj.camera.view;

import android.graphics.Bitmap;

/** Told by CameraContainer when a photo is taken and when a new thumbnail is saved. */
public interface CameraListener {

	void onPhotoTaken(Bitmap bitmap);

	void onThumbnailUpdate(Bitmap bitmap, boolean isVideo);
}
