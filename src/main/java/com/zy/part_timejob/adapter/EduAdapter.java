/*
 * Turns each education entry into the text of one single-line list row.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;

import com.zy.part_timejob.vo.UserEduInfo;

import java.util.ArrayList;

/**
 * 教育背景列表，每行显示"学历-学校"；没有学校时只显示学历。
 */
public class EduAdapter extends TextItemAdapter<UserEduInfo> {

	public EduAdapter(Activity mContent, ArrayList<UserEduInfo> data) {
		super(mContent, data);
	}

	@Override
	protected String getText(UserEduInfo item) {
		// A null or empty school drops the dash: degree "Bachelor" with school "" gives
		// "Bachelor", and with school "City College" it gives "Bachelor-City College".
		if (item.eduSchool == null || item.eduSchool.equals("")) {
			return item.eduDegree;
		}
		return item.eduDegree + "-" + item.eduSchool;
	}

}
