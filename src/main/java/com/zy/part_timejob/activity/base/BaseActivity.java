/*
 * Base for plain activities. In onCreate it first runs the subclass's initialize(), makes the
 * status bar translucent on API 19 and later, and registers the activity as a soft reference in
 * either the top-level list or the child list. It then records the screen size and picks pixel
 * sizes by density. A top-level activity finishes every child page each time it resumes, and each
 * activity removes its own reference in onDestroy.
 */
package com.zy.part_timejob.activity.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.zy.part_timejob.tools.SingletonChildUtil;
import com.zy.part_timejob.tools.SingletonTopUtil;
import com.zy.part_timejob.tools.SystemBarTintManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseActivity extends Activity {

	/**
	 * Icon and background sizes chosen by density bucket in onCreate. Below 240 dpi none of the
	 * branches match, so all four stay 0. When a bucket matches, widthBgPix copies the screen
	 * width.
	 */
	public int widthPix;
	public int heightPix;
	public int widthBgPix;
	public int heightBgPix;
	/**
	 * Full pixel size of the default display, set for every density.
	 */
	public int allWidth;
	public int allHeight;
	/**
	 * Chooses which list this activity joins and whether onResume clears child pages. A subclass
	 * must set it inside initialize(), because registration reads it right after that call. It is
	 * read again in onDestroy, so changing it in between would search the other list on removal.
	 */
	protected boolean mIsTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before registration so the subclass can set mIsTop first.
		initialize();
		// 设置沉浸模式
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
		// 添加到activity管理中
		addActivityToManager();

		// 算出分辨率，用于不同分辨率添加不同分辨率图片
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(
				mDisplayMetrics);
		int des = mDisplayMetrics.densityDpi;
		allWidth = mDisplayMetrics.widthPixels;
		allHeight = mDisplayMetrics.heightPixels;
		// Example: densityDpi 320 fails the first test and matches the second, giving 88 by 88 and
		// a background of screen width by 416. A densityDpi of 480 takes the last branch, giving
		// 131 by 131 and 624.
		if (des >= 240 && des < 320) {
			widthPix = 59;
			heightPix = 59;
			widthBgPix = mDisplayMetrics.widthPixels;
			heightBgPix = 277;

		} else if (des >= 320 && des < 400) {
			widthPix = 88;
			heightPix = 88;
			widthBgPix = mDisplayMetrics.widthPixels;
			heightBgPix = 416;

		} else if (des >= 400) {
			widthPix = 131;
			heightPix = 131;
			widthBgPix = mDisplayMetrics.widthPixels;
			heightBgPix = 624;

		}
	}

	/**
	 * 初始化Activity配置
	 */
	protected abstract void initialize();

	/**
	 * 设置状态栏透明
	 * 
	 * @param on
	 *            状态
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Only the translucent-status bit changes. OR sets it and AND-NOT clears it, so other
			// window flags are kept.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Whenever a top-level page returns to the front, the whole child list is finished and
		// emptied.
		if (mIsTop) {
			finishAllChildrenPage();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 把该activity从管理中移除
		removeActivityFromManager();
	}

	private void addActivityToManager() {
		if (mIsTop) {
			SingletonTopUtil.getInstance().getActivityList()
					.add(new SoftReference<Activity>(this));
		} else {
			SingletonChildUtil.getInstance().getActivityList()
					.add(new SoftReference<Activity>(this));
		}

	}

	/**
	 * Repeats the mIsTop test from addActivityToManager, so the reference is looked for in the
	 * list it was added to.
	 */
	private void removeActivityFromManager() {
		if (mIsTop) {
			removeReference(SingletonTopUtil.getInstance().getActivityList(),
					this);
		} else {
			removeReference(SingletonChildUtil.getInstance().getActivityList(),
					this);
		}
	}

	/**
	 * 列表中保存的是SoftReference，所以移除指向该activity的引用
	 */
	private static void removeReference(
			ArrayList<SoftReference<Activity>> list, Activity activity) {
		Iterator<SoftReference<Activity>> it = list.iterator();
		while (it.hasNext()) {
			// Matches by identity. A reference whose activity was already collected returns null,
			// never matches, and stays in the list until the list is cleared.
			if (it.next().get() == activity) {
				it.remove();
			}
		}
	}

	/**
	 * finish 掉所有子页面
	 */
	public static void finishAllChildrenPage() {
		ArrayList<SoftReference<Activity>> list = SingletonChildUtil
				.getInstance().getActivityList();
		// Skips collected references and activities already finishing. Because the list is cleared
		// right after, a child's own removal in onDestroy finds nothing to remove.
		for (SoftReference<Activity> sa : list) {
			Activity a = sa.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		list.clear();
	}
}
