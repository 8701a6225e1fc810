package com.zy.part_timejob.vo;

import java.io.Serializable;

/**
 * 形象墙图片。Serializable because the lists that hold it travel inside Intents.
 */
public class UserWall implements Serializable {
	private static final long serialVersionUID = 1L;
	public int wallID;
	/** 缩略图 */
	public String wallUrl;
	/** 大图 */
	public String wallBigUrl;
}
