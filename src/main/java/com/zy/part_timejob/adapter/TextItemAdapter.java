/*
 * Builds single-line rows from one shared layout. Recycled rows are reused through a holder, and
 * subclasses supply only each row's text.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zy.part_timejob.R;

import java.util.ArrayList;

/**
 * 单行文字列表的公共部分：每行(homeloc_item)显示getText给出的文字，行文字的tag是该行的数据。
 */
public abstract class TextItemAdapter<T> extends ListDataAdapter<T> {

	public TextItemAdapter(Activity mContent, ArrayList<T> data) {
		super(mContent, data);
	}

	/**
	 * 该行显示的文字
	 */
	protected abstract String getText(T item);

	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		View view = convertView;
		ViewHolder viewHolder;

		if (view == null) {
			view = mContent.getLayoutInflater().inflate(R.layout.homeloc_item,
					null);
			viewHolder = new ViewHolder(view);

			// The row's own tag holds the holder, while the text view's tag holds the row data, so
			// the two tags never collide.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The colour is set on every bind, so a recycled row always shows the same colour,
		// whatever was set on it before.
		viewHolder.item.setTextColor(Color.parseColor("#303030"));
		viewHolder.item.setText(getText(mData.get(index)));
		// Click handlers read the row's data from this tag, so it must be refreshed on every bind
		// of a recycled row.
		viewHolder.item.setTag(mData.get(index));

		return view;
	}

	public static class ViewHolder {
		public TextView item;

		public ViewHolder(View view) {
			item = (TextView) view.findViewById(R.id.home_loc_city);
		}
	}

}
