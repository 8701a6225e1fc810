/*
 * Holds one sort or filter choice as a public numeric ID and display text.
 */
package com.zy.part_timejob.vo;

/**
 * 排序、筛选选项：sortID 是发给服务器的值，sortName 是显示的文字
 */
public class MySortInfo {
	public int sortID;
	public String sortName;

	public MySortInfo(int sortID, String sortName) {
		this.sortID = sortID;
		this.sortName = sortName;
	}
}
