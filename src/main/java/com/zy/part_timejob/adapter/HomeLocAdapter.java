package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.vo.City;

import java.util.ArrayList;

/**
 * 城市选择列表。每行的item的tag是该行的City，点击时由调用方从ViewHolder中取出。
 */
public class HomeLocAdapter extends BaseAdapter {

	private ArrayList<City> mData;
	private Activity mContent;

	public HomeLocAdapter(ArrayList<City> data, Activity mContent) {
		this.mData = data;
		this.mContent = mContent;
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
		viewHolder.item.setText(mData.get(index).cityName);
		viewHolder.item.setTag(mData.get(index));

		return view;
	}

	public class ViewHolder {
		public TextView item;

		public ViewHolder(View view) {
			item = (TextView) view.findViewById(R.id.home_loc_city);
		}
	}

}
