// Stand-in for the linj camera library's CameraView (the preview); not the real library. It has
// no camera: it shows a plain preview area naming the lens and flash mode.
package com.linj.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CameraView extends View {

	/** The flash modes. */
	public enum FlashMode {
		ON, OFF, AUTO, TORCH
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	String label = "";

	public CameraView(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
		paint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.DKGRAY);
		canvas.drawText(label, 20, getHeight() / 2f, paint);
	}
}
