package com.zy.part_timejob.vo;

import java.io.Serializable;

/**
 * 信用
 * Serialized inside UserDataInfo.creditInfo, so it must stay Serializable.
 */
public class UserCreditInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**信用度*/
	public double creditNum;
	/**职位数据*/
	public double dataNum;
	/**违约率*/
	public double breachNum;
	/**回头率*/
	public int turnOverNum;
	/**职位评价*/
	public double evulationNum;
	/**信用活跃度*/
	public String activeStr;
	/**活跃度描述*/
	public String activeStrDes;
}
