/*
 * Checks user input against fixed patterns for a mobile number, a password and an amount; null
 * input always fails.
 */
package com.zy.part_timejob.tools;

import java.util.regex.Pattern;

/**
 * 输入格式校验：手机号码、密码、金额
 */
public class MobileUtil {

	/** 中国大陆手机号码：1开头，第二位3-9，共11位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 密码：大于5位，不含空白字符 */
	private static final Pattern PWD = Pattern.compile("^\\S{6,}$");
	/** 数字，可带小数，例如 12、12.5 */
	private static final Pattern FLOAT = Pattern.compile("^\\d+(\\.\\d+)?$");

	/**
	 * 是否是手机号码
	 */
	public static boolean isMoblieNum(String mobile) {
		// For example, 13812345678 passes, while 12812345678 (second digit 2) and any ten-digit
		// number fail.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 密码格式是否正确
	 */
	public static boolean isPWDNum(String pwd) {
		// abc123 passes, while abc12 (five characters) and "abc 123" (contains a space) fail.
		return pwd != null && PWD.matcher(pwd).matches();
	}

	/**
	 * 是否是金额数字（Float.parseFloat能解析）
	 */
	public static boolean isFloatNum(String num) {
		// 12 and 12.5 pass, while .5, 12. and -3 fail, because digits are required on both sides
		// of the point and no sign is allowed.
		return num != null && FLOAT.matcher(num).matches();
	}
}
