/*
 * Gives pixel measurements for placing views: the screen y of a view's bottom edge and the display
 * height.
 */
package com.zy.part_timejob.tools;

import android.content.Context;
import android.view.View;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

	/**
	 * 控件底部在屏幕上的纵坐标（像素）
	 */
	public static int getScreenViewBottomHeight(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The y of the top edge plus the view's height, so a top at 200 with height 96 gives 296;
		// before layout the height is 0.
		return location[1] + view.getHeight();
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
