/*
 * Binds TimeInfo rows into discuss_date_item. It gives TextRowAdapter three view ids, and getTexts
 * gives the date, week and time strings for each row.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;

import com.zy.part_timejob.R;
import com.zy.part_timejob.vo.TimeInfo;

import java.util.ArrayList;

/**
 * 只读的工作时间列表(必须在全部指定时间工作)，每行显示日期、星期和时间段。
 */
public class DiscussDateAdapter extends TextRowAdapter<TimeInfo> {

	public DiscussDateAdapter(Activity mContent, ArrayList<TimeInfo> data) {
		super(mContent, data, R.layout.discuss_date_item, R.id.discuss_date_item_date, R.id.discuss_date_item_week,
				R.id.discuss_date_item_time);
	}

	@Override
	protected String[] getTexts(TimeInfo info) {
		// The strings follow the order of the ids passed to super: date, week, time.
		return new String[] { info.dateStr, info.weekStr, info.timeStr };
	}
}
