/*
 * Keeps a static Context and passes it with b to g.a to scale a width.
 */
package cn.smssdk.gui.a;

import android.content.Context;

import com.mob.tools.c.g;

/**
 *
 * 描述：对改变后的控件大小进行比例的计算处理
 */
public class a {
	public static float a = 1.5f;//比例
	public static int b = 540;
	private static Context context = null;

	/**
	 *
	 * 描述：将宽度按比例进行缩放
	 */
	public static int a(int width) {
		return g.a(context, b, width);
	}

	public static void a(Context current) {
		// Stores current itself, not its application context.
		if (context == null
				|| context != current.getApplicationContext())
			context = current;
	}

}
