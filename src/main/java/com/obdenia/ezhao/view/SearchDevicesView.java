/*
 * Draws three concentric rings and, while searching is on, a translucent 45-degree wedge that
 * moves 3 degrees on each frame. Each draw schedules the next one 30 ms later while searching, so
 * setSearching(false) stops the motion at the next frame.
 */
package com.obdenia.ezhao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 雷达搜索动画：同心圆加一条旋转的扫描扇形，搜索时持续转动。
 */
public class SearchDevicesView extends View {

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean searching = false;
	private int angle = 0;

	public SearchDevicesView(Context context) {
		this(context, null);
	}

	public SearchDevicesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2);
		circlePaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
		sweepPaint.setColor(Color.argb(0x80, 0x4c, 0xaf, 0x50));
	}

	public boolean isSearching() {
		return searching;
	}

	public void setSearching(boolean searching) {
		this.searching = searching;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the smaller side, so the outer ring fits inside the view.
		float r = Math.min(cx, cy);
		for (int i = 1; i <= 3; i++) {
			// Radii r/3, 2r/3 and r.
			canvas.drawCircle(cx, cy, r * i / 3, circlePaint);
		}
		if (searching) {
			canvas.drawArc(cx - r, cy - r, cx + r, cy + r, angle, 45, true, sweepPaint);
			// 3 degrees per frame needs 120 frames per turn, about 3.6 s at 30 ms a frame.
			angle = (angle + 3) % 360;
			// The animation continues only by rescheduling from here, so turning searching off
			// stops it after the current frame.
			postInvalidateDelayed(30);
		}
	}
}
