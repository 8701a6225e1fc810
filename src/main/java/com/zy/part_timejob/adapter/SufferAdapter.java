/*
 * Fills a single-line picker list with the suffer text of each work-experience entry, in list
 * order.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;

import com.zy.part_timejob.vo.UserSufferInfo;

import java.util.ArrayList;

/**
 * 工作经验选择列表(AlertDialog.setAdapter)，每行显示suffer，点击的which即列表下标。
 */
public class SufferAdapter extends TextItemAdapter<UserSufferInfo> {

	public SufferAdapter(Activity mContent, ArrayList<UserSufferInfo> data) {
		super(mContent, data);
	}

	@Override
	protected String getText(UserSufferInfo item) {
		return item.suffer;
	}

}
