package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.vo.BreachInfo;

import java.util.ArrayList;

/**
 * 违约记录列表，每行显示违约的产品名称、日期和原因。
 */
public class BreachAdapter extends BaseAdapter {

	private Activity mContent;
	private ArrayList<BreachInfo> mData;

	public BreachAdapter(Activity mContent, ArrayList<BreachInfo> data) {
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
			view = mContent.getLayoutInflater().inflate(R.layout.breach_item, null);
			viewHolder = new ViewHolder(view);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		BreachInfo info = mData.get(index);
		viewHolder.title.setText(info.breeachTitle);
		viewHolder.date.setText(info.breachDate);
		viewHolder.reason.setText(info.breachReason);

		return view;
	}

	private class ViewHolder {
		TextView title;
		TextView date;
		TextView reason;

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.breach_item_title);
			date = (TextView) view.findViewById(R.id.breach_item_date);
			reason = (TextView) view.findViewById(R.id.breach_item_reason);
		}
	}

}
