/*
 * Writes debug messages to the Android log at error level.
 */
package com.zy.part_timejob.tools;

import android.util.Log;

/**
 * 调试日志
 */
public class PLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
