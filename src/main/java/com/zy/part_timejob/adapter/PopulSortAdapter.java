/*
 * Shows MySortInfo sort options as popul_sort_item rows and gives a grey background to the
 * position set through setViewBackGround. Each row's text view is tagged with its MySortInfo, so a
 * click handler can read the chosen sort.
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
import com.zy.part_timejob.vo.MySortInfo;

import java.util.ArrayList;

public class PopulSortAdapter extends BaseAdapter {

	private ArrayList<MySortInfo> sorts;
	private LayoutInflater mLayoutInflater;
	/**
	 * -1 highlights no row until a position is set. Setting a position does not refresh the list.
	 */
	private int mIndex=-1;

	public PopulSortAdapter(Context context,ArrayList<MySortInfo> menu){
		this.sorts=menu;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setViewBackGround(int which){
		mIndex=which;
	}

	@Override
	public int getCount() {
		return (sorts == null || sorts.size() == 0) ? 0
                : sorts.size();
	}

	@Override
	public Object getItem(int i) {
		return sorts.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
        View view;

        // The ViewHolder is filled inline here rather than through a constructor. Recycled rows
        // take it back from the view tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.popul_sort_item, null);
            viewHolder.textView = (TextView) view.findViewById(R.id.popul_sort_item);
            
            view.setTag(viewHolder);
          
        } else {
            view = convertView;
            viewHolder=(ViewHolder) view.getTag();
        }
        
        // Both background branches are needed because a recycled view may come from the
        // highlighted position.
        if(i==mIndex){
        	view.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }else{
        	view.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        viewHolder.textView.setTextColor(Color.parseColor("#303030"));
        viewHolder.textView.setTag(sorts.get(i));
        viewHolder.textView.setText(sorts.get(i).sortName);

        return view;
	}
	
	private class ViewHolder {
        TextView textView;
    }

}
