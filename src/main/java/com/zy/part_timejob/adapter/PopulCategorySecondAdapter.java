/*
 * Lists the second-level CategorySeInfo entries of one CategoryInfo, looked up in a map keyed by
 * category ID. While binding each row it copies the parent category's ID and name into that
 * CategorySeInfo. As a result, the record placed on the row's text tag carries both levels.
 */
package com.zy.part_timejob.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.vo.CategoryInfo;
import com.zy.part_timejob.vo.CategorySeInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class PopulCategorySecondAdapter extends BaseAdapter {
	private ArrayList<CategorySeInfo> categorys;
	private LayoutInflater mLayoutInflater;
	private CategoryInfo mCategoryInfo;

	public PopulCategorySecondAdapter(Context context, CategoryInfo category,
			HashMap<Integer, ArrayList<CategorySeInfo>> menu) {
		// A category with no map entry leaves categorys null, which getCount reports as 0 rows.
		this.categorys = menu.get(category.categoryID);
		mCategoryInfo = category;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return (categorys == null || categorys.size() == 0) ? 0 : categorys
				.size();
	}

	@Override
	public Object getItem(int arg0) {
		return categorys.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		View view = convertView;
		ViewHolder viewHolder;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.popul_category_item, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// There is no highlight state here; every row gets the same dark text colour.
		viewHolder.itemSec.setTextColor(Color.parseColor("#303030"));
		viewHolder.itemSec.setText(categorys.get(index).categorySeName);
		// Writes into the shared list entries as each row is bound. An entry gets its parent
		// fields from this adapter only after its row has been shown.
		categorys.get(index).categoryID = mCategoryInfo.categoryID;
		categorys.get(index).categoryName = mCategoryInfo.categoryName;

		viewHolder.itemSec.setTag(categorys.get(index));

		return view;
	}

	public class ViewHolder {
		public TextView itemSec;

		public ViewHolder(View view) {
			itemSec = (TextView) view.findViewById(R.id.category_item);

		}
	}
}
