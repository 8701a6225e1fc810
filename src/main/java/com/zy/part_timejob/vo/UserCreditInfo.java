package com.zy.part_timejob.vo;

/**
 * 信用
 */
public class UserCreditInfo {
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
