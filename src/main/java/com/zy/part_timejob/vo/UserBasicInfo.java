/*
 * Serializable holder of profile strings plus two int flags; nothing in the class derives year
 * from birthDay.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;

public class UserBasicInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sex;
	public String birthDay;
	public String IDCard;
	public String realName;
	public int isShowYear;//0,不显示 1，显示
	public int isShowSex;
	public String year;
}
