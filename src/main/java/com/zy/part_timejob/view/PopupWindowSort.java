/*
 * Shows a full-screen list of MySortInfo choices and reports the tapped one to the caller's
 * Handler. The caller picks the message what code through state, so one class can serve several
 * sort menus. Tapping an item or releasing below the list's container closes the popup.
 */
package com.zy.part_timejob.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.adapter.PopulSortAdapter;
import com.zy.part_timejob.vo.MySortInfo;

import java.util.ArrayList;

/**
 * 自定义PopupWindow
 */
public class PopupWindowSort extends PopupWindow { 

	private View mView;
	private ListView mListView;
	private ArrayList<MySortInfo> mData;
	private PopulSortAdapter mAdapter;

	/**
	 * data is used directly by the adapter, not copied, so changes made to it by the caller appear
	 * in the list.
	 */
	public PopupWindowSort(Activity ac,ArrayList<MySortInfo> data,final Handler handler,final int state) { 
		super();
		mData = data;
		LayoutInflater inflater = (LayoutInflater) ac
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.popul_sort, null);
		mListView = (ListView)mView.findViewById(R.id.popul_sort_list);
		mAdapter = new PopulSortAdapter(ac, mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> ad, View view, int position,long id) {
				// The MySortInfo is read from the row's TextView tag, not from mData by position,
				// so the row views must carry that tag.
				TextView item = (TextView)view.findViewById(R.id.popul_sort_item);  
				MySortInfo info = (MySortInfo)item.getTag();
				Message msg = new Message();
				msg.what = state;
				msg.obj = info;
				// Posting to the Handler lets the caller react in its own message loop; the popup
				// closes right after the message is sent.
				handler.sendMessage(msg);
				dismiss();				
			}
		});
		// 设置弹出窗口的View
		this.setContentView(mView);
		// 设置弹出窗口的宽   
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的高   
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗口不获取焦点，外部可点击
		this.setFocusable(false);
		this.setOutsideTouchable(true); 
		//设置动画 
		this.setAnimationStyle(R.style.PopupWindowAnimation);
		ColorDrawable dw = new ColorDrawable(0xb026292c);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 点击列表区域下方时关闭
		mView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release lower than the bottom of popul_sort_view counts as a tap on the dimmed
				// area, and returning true keeps the gesture for this check.
				int height = mView.findViewById(R.id.popul_sort_view).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				} 
				return true;
			}
		});

	}
	
	

}
