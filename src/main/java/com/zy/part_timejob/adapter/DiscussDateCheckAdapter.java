/*
 * Lists TimeInfo rows, each with a checkbox. The constructor resets the static isSelected map to
 * false for every position and renumbers each item's timeInfoID to its position. getView binds the
 * three texts and sets each checkbox from that map. Callers therefore change the map and refresh
 * the list to show a new state. Each checkbox is tagged with its TimeInfo so the item can be
 * reached from the box.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.vo.TimeInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 可勾选的工作时间列表。勾选状态按位置存放在静态的isSelected中，由调用方在点击时更新。
 */
public class DiscussDateCheckAdapter extends ListDataAdapter<TimeInfo> {

	/**
	 * This is static, so getIsSelected returns the map of the most recently built adapter. Its
	 * keys are the positions that exist at construction.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public DiscussDateCheckAdapter(Activity mContent, ArrayList<TimeInfo> data) {
		super(mContent, data);
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < getCount(); i++) {
			isSelected.put(i, false);
			// The saved selection ("discuss_date_allCheck") is built from timeInfoID and read
			// back as positions, so each entry's id is its position in the list.
			mData.get(i).timeInfoID = i;
		}
	}

	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		View view = convertView;
		ViewHolder viewHolder;

		if (view == null) {
			view = mContent.getLayoutInflater().inflate(R.layout.discuss_date_check_item, null);
			viewHolder = new ViewHolder(view);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		TimeInfo info = mData.get(index);
		viewHolder.date.setText(info.dateStr);
		viewHolder.week.setText(info.weekStr);
		viewHolder.time.setText(info.timeStr);
		viewHolder.itemCheck.setTag(info);
		// The check is read from the map on every bind, so a recycled row does not keep the state
		// of its earlier position.
		viewHolder.itemCheck.setChecked(isSelected.get(index));

		return view;
	}

	public class ViewHolder {
		/**
		 * Public, so code that holds a row view can reach the box through its ViewHolder tag.
		 */
		public CheckBox itemCheck;
		TextView date;
		TextView week;
		TextView time;

		public ViewHolder(View view) {
			itemCheck = (CheckBox) view.findViewById(R.id.discuss_date_check_item_check);
			date = (TextView) view.findViewById(R.id.discuss_date_check_item_date);
			week = (TextView) view.findViewById(R.id.discuss_date_check_item_week);
			time = (TextView) view.findViewById(R.id.discuss_date_check_item_time);
		}
	}

}
