/*
 * Shows each CategorySeInfo as a centered, padded TextView with a fixed red text color over a line
 * background. getView builds a new TextView on every call and ignores convertView, so no row is
 * recycled. The item itself is stored in the view's tag and its categorySeName is the text.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.vo.CategorySeInfo;

import java.util.ArrayList;

public class ReleaseServiceAdapter extends BaseAdapter {
	private Activity mContent;
	private ArrayList<CategorySeInfo> mData;

	public ReleaseServiceAdapter(Activity ac, ArrayList<CategorySeInfo> data) {
		mData = data;
		mContent = ac;
	}

	@Override
	public int getCount() {
		// Returns 0 both for a null list and for an empty one.
		return mData != null && mData.size() != 0 ? mData.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView des = new TextView(mContent);

		android.widget.AbsListView.LayoutParams ly = new android.widget.AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		des.setLayoutParams(ly);
		des.setBackgroundResource(R.drawable.red_line_layout_bg);
		// Horizontal padding comes from release_t and vertical padding from release_t_b, each
		// resolved to whole pixels.
		des.setPadding(mContent.getResources().getDimensionPixelSize(R.dimen.release_t),
				mContent.getResources().getDimensionPixelSize(R.dimen.release_t_b),
				mContent.getResources().getDimensionPixelSize(R.dimen.release_t),
				mContent.getResources().getDimensionPixelSize(R.dimen.release_t_b));

		des.setTextColor(Color.parseColor("#f42553"));
		des.setGravity(Gravity.CENTER);
		des.setTextSize(mContent.getResources().getDimensionPixelSize(R.dimen.content_java_size));
		// The whole CategorySeInfo is kept on the view, so whoever handles the row can read the
		// item without indexing mData.
		des.setTag(mData.get(position));
		des.setText(mData.get(position).categorySeName);

		return des;
	}
}
