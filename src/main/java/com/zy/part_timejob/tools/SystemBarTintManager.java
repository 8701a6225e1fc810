/*
 * Adds a colourable strip, as tall as the status bar, to the top of the window's decor view when
 * the window already has a translucent status bar. Callers can then show or hide the strip and set
 * its background. If that flag is absent at construction, nothing is added and both setters do
 * nothing.
 */
package com.zy.part_timejob.tools;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏：窗口设置了透明状态栏(FLAG_TRANSLUCENT_STATUS)时，内容会画到状态栏下面，
 * 这里在窗口顶部加一个状态栏高度的View，给状态栏着色。
 * The activity must set the translucent flag before creating this, as BaseActivity does.
 */
public class SystemBarTintManager {

	private boolean mStatusBarAvailable;
	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		Window win = activity.getWindow();
		// The flag is read only once here, so setting it later never creates the strip.
		mStatusBarAvailable = (win.getAttributes().flags
				& WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		if (mStatusBarAvailable) {
			ViewGroup decorView = (ViewGroup) win.getDecorView();
			mStatusBarTintView = new View(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					getStatusBarHeight(activity.getResources()));
			// Gravity TOP pins the strip to the top edge of the decor view, which lays out its
			// children as a FrameLayout.
			params.gravity = Gravity.TOP;
			mStatusBarTintView.setLayoutParams(params);
			// 默认不显示，setStatusBarTintEnabled(true)后显示
			mStatusBarTintView.setVisibility(View.GONE);
			decorView.addView(mStatusBarTintView);
		}
	}

	/**
	 * 是否显示状态栏着色
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		// The check skips the strip's setters when no strip was created, since mStatusBarTintView
		// is null then.
		if (mStatusBarAvailable) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 状态栏着色的资源，0表示不着色（透明）
	 */
	public void setStatusBarTintResource(int res) {
		if (mStatusBarAvailable) {
			mStatusBarTintView.setBackgroundResource(res);
		}
	}

	/**
	 * 系统状态栏高度
	 */
	private static int getStatusBarHeight(Resources res) {
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// If the system resource is not found, the height is 0 and the strip takes no space.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
