/*
 * Lists first-level CategoryInfo entries in popul_category_item rows and highlights one of them.
 * setViewBackGround records the highlighted position. getView paints that row with a grey
 * background and red text, and every other row white with dark text. The adapter does not notify
 * the list itself, so the caller has to refresh it before a new position shows.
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

import java.util.ArrayList;

public class PopulCategoryAdapter extends BaseAdapter {
	private ArrayList<CategoryInfo> categorys;
	private LayoutInflater mLayoutInflater;
	/**
	 * Highlighted position. -1 matches no row, so nothing is highlighted until setViewBackGround
	 * is called.
	 */
	private int mIndex=-1;
	
	public PopulCategoryAdapter(Context context,ArrayList<CategoryInfo> menu){
		this.categorys=menu;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	public void setViewBackGround(int which){
		mIndex=which;
	}
	
	@Override
	public int getCount() {
		// A null or empty list is reported as zero rows rather than throwing.
		return (categorys == null || categorys.size() == 0) ? 0
                : categorys.size();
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
		View view=convertView;
        ViewHolder viewHolder;
        if(view==null){
        	view=mLayoutInflater.inflate(R.layout.popul_category_item, null);
        	viewHolder=new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) view.getTag();
        }
        
        // Both branches set both colours, because a recycled row may still carry the highlight
        // from another position.
        if(index==mIndex){
        	view.setBackgroundColor(Color.parseColor("#f0f0f0"));
        	viewHolder.itemName.setTextColor(Color.parseColor("#f42553"));
        }else{
        	view.setBackgroundColor(Color.parseColor("#ffffff"));
        	viewHolder.itemName.setTextColor(Color.parseColor("#303030"));
        }
        
        viewHolder.itemName.setText(categorys.get(index).categoryName);
        // The CategoryInfo on the text view's tag lets a click handler recover the chosen category
        // from the row.
        viewHolder.itemName.setTag(categorys.get(index));
        
		return view;
	}
	
	public class ViewHolder{
		public TextView itemName;
		
		public ViewHolder(View view){
			itemName = (TextView) view.findViewById(R.id.category_item);
		}
	}
}
