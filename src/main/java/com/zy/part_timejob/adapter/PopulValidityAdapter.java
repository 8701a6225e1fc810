/*
 * Presents an int array of validity periods, counted in days, as centred homeloc_item rows. Each
 * row's text is 信息有效期, then the number, then 天, and its text view is tagged with the day count.
 * For example, 7 gives 信息有效期7天 with tag 7.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zy.part_timejob.R;

public class PopulValidityAdapter extends BaseAdapter {

	private Activity mContent;
	/**
	 * Day counts, shown in array order. getItem and the row tag both return each value autoboxed
	 * as an Integer.
	 */
	private int[] validity;

	public PopulValidityAdapter(Activity mContent, int[] validity) {
		this.validity = validity;
		this.mContent = mContent;
	}

	@Override
	public int getCount() {
		return this.validity.length;
	}

	@Override
	public Object getItem(int location) {
		return this.validity[location];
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

		// The text colour is reset on every bind, so every row, recycled or new, shows the same
		// dark text.
		viewHolder.item.setTextColor(Color.parseColor("#303030"));
		viewHolder.item.setText("信息有效期" + this.validity[index] + "天");
		viewHolder.item.setTag(this.validity[index]);

		return view;
	}

	public class ViewHolder {
		public TextView item;

		public ViewHolder(View view) {
			item = (TextView) view.findViewById(R.id.home_loc_city);
			// Gravity is set once per inflated view and stays centred when the row is recycled.
			item.setGravity(Gravity.CENTER);
		}
	}

}
