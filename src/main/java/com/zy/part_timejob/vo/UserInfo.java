package com.zy.part_timejob.vo;

/**
 * 用户基本信息
 * 
 */
public class UserInfo {
	/** 昵称 */
	public String userNickName;
	/** 头像Url */
	public String userIconUrl;
	/** 用户ID */
	public String userIDName;
	/** 信用 */
	public double userCredit;
	/** 悬赏 */
	public double userData;
}
