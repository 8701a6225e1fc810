/*
 * Formats millisecond timestamps as year-month-day dates.
 */
package com.zy.part_timejob.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 毫秒时间转成日期文字，例如 2015-06-01
	 */
	public static String getDateToString(long time) {
		// A new formatter is made on each call, so threads never share one, and the date follows
		// the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(time));
	}
}
