/*
 * Base for fragment activities, with the same start-up and registration as the plain base.
 * onCreate builds the exit dialog builder, runs initialize(), sets the translucent status bar,
 * then adds a soft reference to the top or child list according to mIsTop. On a top-level page the
 * Back key opens an exit confirmation. Confirming finishes the child pages, then the top pages,
 * and ends the process.
 */
package com.zy.part_timejob.activity.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.tools.SingletonChildUtil;
import com.zy.part_timejob.tools.SingletonTopUtil;
import com.zy.part_timejob.tools.SystemBarTintManager;
import com.zy.part_timejob.view.CustomerDialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Must be set by the subclass in initialize(). It decides list membership at registration and
	 * removal, child clearing in onResume, and whether Back shows the exit dialog.
	 */
	protected boolean mIsTop;
	/**
	 * Created before initialize(), so showExitDialog can be used by any subclass. The same builder
	 * is reused each time the dialog is shown.
	 */
	private CustomerDialog.Builder mBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBuilder = new CustomerDialog.Builder(this);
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
	}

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
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 初始化Activity配置
	 */
	protected abstract void initialize();

	@Override
	protected void onResume() {
		super.onResume();
		if (mIsTop) {
			finishAllChildrenPage();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 把该activity从管理中移除
		removeActivityFromManager();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On a top-level page Back is consumed and replaced by the exit confirmation. Other keys,
		// and Back on child pages, get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsTop) {
			showExitDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * 退出应用
	 */
	public void exitApp() {
		// Finishes every tracked page first so both lists are empty, then ends this process.
		finishAllPage();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public void showExitDialog() {
		// The exit button tells the analytics agent the process is ending before calling exitApp.
		// Cancel only dismisses, leaving the app as it was.
		mBuilder.setMessage("是否退出应用？").setState(1)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MobclickAgent.onKillProcess(BaseFragmentActivity.this);
						exitApp();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).createDialog().show();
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

	private void removeActivityFromManager() {
		// Uses the same mIsTop test as registration, so the flag must not change between creation
		// and destruction.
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
			// Identity match. Collected references return null and are left in place.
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
		for (SoftReference<Activity> sa : list) {
			Activity a = sa.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		list.clear();
	}

	/**
	 * finish 掉所有的页面
	 */
	public static void finishAllPage() {
		// Children are finished and cleared first, then every top-level page, leaving both lists
		// empty.
		finishAllChildrenPage();
		ArrayList<SoftReference<Activity>> list = SingletonTopUtil
				.getInstance().getActivityList();
		for (SoftReference<Activity> sa : list) {
			Activity a = sa.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		list.clear();
	}
}
