/*
 * Keeps one process-wide list of soft references to child activities; the holder is created lazily
 * on the first request, and its list is handed out directly for callers to add to, remove from and
 * walk.
 */
package com.zy.part_timejob.tools;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 子页面（mIsTop为false的activity）的管理列表，整个进程共用一个
 */
public class SingletonChildUtil {

	private static SingletonChildUtil INSTANCE = null;
	private ArrayList<SoftReference<Activity>> mActivityList = new ArrayList<SoftReference<Activity>>();

	private SingletonChildUtil() {
	}

	/**
	 * Synchronized, so two threads calling at the same first moment cannot create two instances.
	 */
	public static synchronized SingletonChildUtil getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SingletonChildUtil();
		}
		return INSTANCE;
	}

	/**
	 * Returns the live list, not a copy; an entry's get() returns null once its activity has been
	 * reclaimed, so walkers must check it.
	 */
	public ArrayList<SoftReference<Activity>> getActivityList() {
		return mActivityList;
	}
}
