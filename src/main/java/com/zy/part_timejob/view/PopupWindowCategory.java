/*
 * Shows a full-screen popup with two lists. Tapping a first-level row goes through showSecond,
 * which highlights it and swaps in a new adapter of its second-level items. Tapping a second-level
 * row hands that item to the caller's handler and closes the popup. The popup takes no focus but
 * reacts to outside touches, and a tap below the list area also closes it.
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
import com.zy.part_timejob.adapter.PopulCategoryAdapter;
import com.zy.part_timejob.adapter.PopulCategorySecondAdapter;
import com.zy.part_timejob.vo.CategoryInfo;
import com.zy.part_timejob.vo.CategorySeInfo;

import java.util.ArrayList;

/**
 * 分类选择的PopupWindow：左边一级分类，右边所选一级分类下的二级分类
 */
public class PopupWindowCategory extends PopupWindow {

	private View mView;
	private ListView mMenuList;
	private ListView mContentList;
	/**
	 * Indexed by the menu list's positions; showSecond reads mData.get(position).
	 */
	private ArrayList<CategoryInfo> mData;
	private PopulCategoryAdapter mMenuAdapter;

	/**
	 * A tap on a second-level row sends what 1 with that row's CategorySeInfo as obj (it carries
	 * the first-level id and name too), then closes the popup. The first category is open at the
	 * start.
	 */
	public PopupWindowCategory(final Activity ac, ArrayList<CategoryInfo> data,
			final Handler handler) {
		super();
		mData = data;
		LayoutInflater inflater = (LayoutInflater) ac
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.popul_category, null);
		mMenuList = (ListView) mView.findViewById(R.id.category_popul_menu_list);
		mContentList = (ListView) mView.findViewById(R.id.category_popul_content_list);

		mMenuAdapter = new PopulCategoryAdapter(ac, mData);
		mMenuList.setAdapter(mMenuAdapter);
		// With null or empty data the right list is left without an adapter.
		if (mData != null && mData.size() > 0) {
			showSecond(ac, 0);
		}
		mMenuList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> ad, View view, int position, long id) {
				showSecond(ac, position);
			}
		});
		mContentList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> ad, View view, int position, long id) {
				// PopulCategorySecondAdapter puts the row's CategorySeInfo on category_item.
				TextView item = (TextView) view.findViewById(R.id.category_item);
				CategorySeInfo info = (CategorySeInfo) item.getTag();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = info;
				// The handler must not be null; the message is sent before the popup closes.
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
				// This is the bottom of the list area in mView's coordinates, the same coordinates
				// as the touch y. Only an ACTION_UP below it dismisses.
				int height = mView.findViewById(R.id.category_popul_view).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				// Returning true for every event, ACTION_DOWN included, keeps the gesture coming
				// to this listener until ACTION_UP.
				return true;
			}
		});
	}

	/**
	 * 高亮第position个一级分类，右边显示它的二级分类
	 */
	private void showSecond(Activity ac, int position) {
		mMenuAdapter.setViewBackGround(position);
		mMenuAdapter.notifyDataSetChanged();
		CategoryInfo info = mData.get(position);
		// A new adapter on each tap replaces the previous second-level list.
		mContentList.setAdapter(new PopulCategorySecondAdapter(ac, info,
				info.categorySeList));
	}
}
