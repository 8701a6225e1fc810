/*
 * Adapts Area items to TextItemAdapter. getText returns areaName as each row's only text, so rows
 * line up with list positions.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;

import com.zy.part_timejob.vo.Area;

import java.util.ArrayList;

/**
 * 区县选择列表(AlertDialog.setAdapter)，每行显示areaName，点击的which即列表下标。
 */
public class AreaAdapter extends TextItemAdapter<Area> {

	public AreaAdapter(Activity mContent, ArrayList<Area> data) {
		super(mContent, data);
	}

	@Override
	protected String getText(Area item) {
		return item.areaName;
	}

}
