/*
 * Shows each impression tag as a checkable text row, reading each row's checked state from a
 * position map that belongs to the class rather than to one adapter.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.vo.MySortInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评价印象标签。每项是一个CheckedTextView，tag是它的MySortInfo；勾选状态按位置存放在静态的
 * isSelected中，由调用方在点击时更新。
 */
public class EvaluationImpressAdapter extends ListDataAdapter<MySortInfo> {

	/**
	 * Static, so building any new adapter replaces the map, and the states of the rows of the
	 * previous adapter are lost.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public EvaluationImpressAdapter(ArrayList<MySortInfo> data, Activity mContent) {
		super(mContent, data);
		// Every position present at construction starts unchecked, so 4 tags give keys 0 to 3, all
		// false.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < getCount(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		// The recycled row is the CheckedTextView itself, so it is reused without a holder.
		CheckedTextView item = (CheckedTextView) convertView;
		if (item == null) {
			item = (CheckedTextView) mContent.getLayoutInflater().inflate(
					R.layout.evaluation_impress_item, null);
		}
		item.setText(mData.get(index).sortName);
		item.setTag(mData.get(index));
		item.setChecked(isSelected.get(index));
		return item;
	}

}
