/*
 * Fills one three-text row per BreachInfo from the breach_item layout. It hands TextRowAdapter the
 * three view ids, and getTexts gives the matching strings.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;

import com.zy.part_timejob.R;
import com.zy.part_timejob.vo.BreachInfo;

import java.util.ArrayList;

/**
 * 违约记录列表，每行显示违约的产品名称、日期和原因。
 */
public class BreachAdapter extends TextRowAdapter<BreachInfo> {

	public BreachAdapter(Activity mContent, ArrayList<BreachInfo> data) {
		super(mContent, data, R.layout.breach_item, R.id.breach_item_title, R.id.breach_item_date,
				R.id.breach_item_reason);
	}

	@Override
	protected String[] getTexts(BreachInfo info) {
		// The strings follow the order of the ids given to super: title, date, reason.
		return new String[] { info.breeachTitle, info.breachDate, info.breachReason };
	}
}
