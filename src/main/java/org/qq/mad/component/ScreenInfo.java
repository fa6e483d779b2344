/*
 * Caches the display's pixel width and height, its density and its orientation, read from the
 * context's resources.
 */
package org.qq.mad.component;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfo {

	private static ScreenInfo screenInfo = null;

	public static ScreenInfo getInstance() {
		if (screenInfo == null) {
			screenInfo = new ScreenInfo();
		}
		return screenInfo;
	}

	private int width;			// 屏幕宽度 (px)
	private int height;			// 屏幕高度 (px)
	private float density;
	private int orientation;	// 1 竖屏, 2 横屏

	public void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.density;
		setOrientation(context);
	}

	/**
	 * Refreshes only the orientation. Width and height keep the values read at init, so after a
	 * rotation they still hold the earlier size.
	 */
	public void setOrientation(Context context) {
		orientation = context.getResources().getConfiguration().orientation;
	}

	public int getWidth() {
		return width;
	}
}
