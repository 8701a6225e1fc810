package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.vo.TimeInfo;

import java.util.ArrayList;

/**
 * 只读的工作时间列表(必须在全部指定时间工作)，每行显示日期、星期和时间段。
 */
public class DiscussDateAdapter extends BaseAdapter {

	private Activity mContent;
	private ArrayList<TimeInfo> mData;

	public DiscussDateAdapter(Activity mContent, ArrayList<TimeInfo> data) {
		this.mContent = mContent;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		View view = convertView;
		ViewHolder viewHolder;

		if (view == null) {
			view = mContent.getLayoutInflater().inflate(R.layout.discuss_date_item, null);
			viewHolder = new ViewHolder(view);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		TimeInfo info = mData.get(index);
		viewHolder.date.setText(info.dateStr);
		viewHolder.week.setText(info.weekStr);
		viewHolder.time.setText(info.timeStr);

		return view;
	}

	private class ViewHolder {
		TextView date;
		TextView week;
		TextView time;

		public ViewHolder(View view) {
			date = (TextView) view.findViewById(R.id.discuss_date_item_date);
			week = (TextView) view.findViewById(R.id.discuss_date_item_week);
			time = (TextView) view.findViewById(R.id.discuss_date_item_time);
		}
	}

}
