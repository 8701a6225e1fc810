/*
 * Serializable holder of two strings and three int flags; equality is object identity.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;

public class UserFirmInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int isVerify;
	public String firmName;
	public String firmDes;
	public int isShowFirmDes;
	public int isShowFirmName;
}
