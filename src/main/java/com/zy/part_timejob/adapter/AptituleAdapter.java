package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.vo.UserAptitude;

import java.util.ArrayList;

/**
 * 个人技能列表，每行显示一项技能(userAptitude)。
 */
public class AptituleAdapter extends BaseAdapter {

	private Activity mContent;
	private ArrayList<UserAptitude> mData;

	public AptituleAdapter(Activity mContent, ArrayList<UserAptitude> data) {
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
		viewHolder.item.setText(mData.get(index).userAptitude);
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
