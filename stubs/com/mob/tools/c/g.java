// Stand-in for the Mob tools screen-size scaler (com.mob.tools.c.g, the name the app uses); not the real library.
package com.mob.tools.c;

import android.content.Context;
import android.content.res.Resources;

public class g {

	/** px, drawn for a screen designWidth pixels wide, scaled to this screen's width. */
	public static int a(Context context, int designWidth, int px) {
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		int screenWidth = res.getDisplayMetrics().widthPixels;
		return Math.round((float) px * screenWidth / designWidth);
	}
}
