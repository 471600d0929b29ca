// Stand-in for the AMap map SDK's MapView; not the real library. It draws a plain background,
// the markers as red dots and the user's position as a blue dot, with no map tiles.
package com.amap.api.maps;

import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends View {

	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing in this stub, whereas the AMap MapView uses them to create,
	 * pause, resume and release its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
		List<Marker> markers = map.getMapScreenMarkers();
		Location me = map.myLocation;
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (Marker m : markers) {
			LatLng p = m.getPosition();
			if (p == null) {
				continue;
			}
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		if (me != null) {
			minLat = Math.min(minLat, me.getLatitude());
			maxLat = Math.max(maxLat, me.getLatitude());
			minLng = Math.min(minLng, me.getLongitude());
			maxLng = Math.max(maxLng, me.getLongitude());
		}
		float r = 12 * getResources().getDisplayMetrics().density;
		paint.setColor(Color.RED);
		for (Marker m : markers) {
			LatLng p = m.getPosition();
			if (p != null) {
				canvas.drawCircle(x(p.longitude, minLng, maxLng), y(p.latitude, minLat, maxLat), r, paint);
			}
		}
		if (me != null) {
			paint.setColor(Color.BLUE);
			canvas.drawCircle(x(me.getLongitude(), minLng, maxLng), y(me.getLatitude(), minLat, maxLat), r, paint);
		}
	}

	private float x(double lng, double min, double max) {
		double f = max > min ? (lng - min) / (max - min) : 0.5;
		return (float) (getWidth() * (0.1 + 0.8 * f));
	}

	private float y(double lat, double min, double max) {
		double f = max > min ? (max - lat) / (max - min) : 0.5;
		return (float) (getHeight() * (0.1 + 0.8 * f));
	}
}
