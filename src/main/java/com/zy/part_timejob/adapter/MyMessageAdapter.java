package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zy.part_timejob.R;
import com.zy.part_timejob.vo.MyMessageInfo;

import java.util.ArrayList;

/**
 * 我的消息列表：图标、标题、摘要、日期，未读(messageStatus 0)的消息显示红点。
 * title的tag是该行的MyMessageInfo，点击时由调用方从ViewHolder中取出。
 */
public class MyMessageAdapter extends ListDataAdapter<MyMessageInfo> {

	private DisplayImageOptions options;

	public MyMessageAdapter(Activity mContent, ArrayList<MyMessageInfo> data) {
		super(mContent, data);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		View view = convertView;
		ViewHolder viewHolder;

		if (view == null) {
			view = mContent.getLayoutInflater().inflate(R.layout.mymessage_item, null);
			viewHolder = new ViewHolder(view);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		MyMessageInfo info = mData.get(index);
		viewHolder.title.setText(info.messageTitle);
		viewHolder.title.setTag(info);
		viewHolder.summary.setText(info.messageSummary);
		viewHolder.date.setText(info.messageDate);
		if (info.messageStatus == 0) {
			viewHolder.dot.setVisibility(View.VISIBLE);
		} else {
			viewHolder.dot.setVisibility(View.INVISIBLE);
		}
		viewHolder.icon.setImageDrawable(null);
		if (info.messageIcon != null && !info.messageIcon.trim().equals("")) {
			ImageLoader.getInstance().displayImage(info.messageIcon, viewHolder.icon, options);
		}

		return view;
	}

	public class ViewHolder {
		public TextView title;
		TextView summary;
		TextView date;
		ImageView icon;
		View dot;

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.mymessage_item_title);
			summary = (TextView) view.findViewById(R.id.mymessage_item_summary);
			date = (TextView) view.findViewById(R.id.mymessage_item_date);
			icon = (ImageView) view.findViewById(R.id.mymessage_item_icon);
			dot = view.findViewById(R.id.mymessage_item_dot);
		}
	}

}
