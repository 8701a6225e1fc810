/*
 * Fills a single-line picker list with the degree text of each education entry, one row per entry
 * in list order.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;

import com.zy.part_timejob.vo.UserEduInfo;

import java.util.ArrayList;

/**
 * 学历选择列表(AlertDialog.setAdapter)，每行显示eduDegree，点击的which即列表下标。
 */
public class EduDegreeAdapter extends TextItemAdapter<UserEduInfo> {

	public EduDegreeAdapter(Activity mContent, ArrayList<UserEduInfo> data) {
		super(mContent, data);
	}

	@Override
	protected String getText(UserEduInfo item) {
		return item.eduDegree;
	}

}
