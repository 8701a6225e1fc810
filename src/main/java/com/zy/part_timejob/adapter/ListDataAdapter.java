/*
 * Holds the activity and data list shared by the list adapters, and answers count, item and id
 * from that list; subclasses supply the row views.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器的公共部分：持有页面和数据列表，行数、每行的数据和行id都来自数据列表。
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {

	protected Activity mContent;
	protected ArrayList<T> mData;

	public ListDataAdapter(Activity mContent, ArrayList<T> data) {
		this.mContent = mContent;
		// The caller's list is stored, not copied, so changes the caller makes to it show once the
		// adapter is notified.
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
		// Ids are positions, so an item's id changes when items before it are inserted or removed.
		return position;
	}
}
