package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.vo.UserEduInfo;

import java.util.ArrayList;

/**
 * 教育背景列表，每行显示"学历-学校"；没有学校时只显示学历。
 */
public class EduAdapter extends BaseAdapter {

	private Activity mContent;
	private ArrayList<UserEduInfo> mData;

	public EduAdapter(Activity mContent, ArrayList<UserEduInfo> data) {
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
			view = mContent.getLayoutInflater().inflate(R.layout.homeloc_item,
					null);
			viewHolder = new ViewHolder(view);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.item.setTextColor(Color.parseColor("#303030"));
		UserEduInfo info = mData.get(index);
		if (info.eduSchool == null || info.eduSchool.equals("")) {
			viewHolder.item.setText(info.eduDegree);
		} else {
			viewHolder.item.setText(info.eduDegree + "-" + info.eduSchool);
		}
		viewHolder.item.setTag(mData.get(index));

		return view;
	}

	private class ViewHolder {
		TextView item;

		public ViewHolder(View view) {
			item = (TextView) view.findViewById(R.id.home_loc_city);
		}
	}

}
