/*
 * Keeps one process-wide list of soft references to top-level activities; the holder is created on
 * the first request, and callers change and walk its list directly.
 */
package com.zy.part_timejob.tools;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 顶级页面（mIsTop为true的activity）的管理列表，整个进程共用一个
 */
public class SingletonTopUtil {

	private static SingletonTopUtil INSTANCE = null;
	private ArrayList<SoftReference<Activity>> mActivityList = new ArrayList<SoftReference<Activity>>();

	private SingletonTopUtil() {
	}

	/**
	 * Synchronized, so concurrent first calls still end up with one shared instance.
	 */
	public static synchronized SingletonTopUtil getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SingletonTopUtil();
		}
		return INSTANCE;
	}

	/**
	 * The list itself is returned, and an entry's get() gives null once its activity has been
	 * reclaimed.
	 */
	public ArrayList<SoftReference<Activity>> getActivityList() {
		return mActivityList;
	}
}
