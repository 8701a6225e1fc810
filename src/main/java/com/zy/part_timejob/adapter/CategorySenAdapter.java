/*
 * Adapts CategorySeInfo items to TextItemAdapter with categorySeName as the row text. The parent
 * category id and name copied into each item are not displayed.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;

import com.zy.part_timejob.vo.CategorySeInfo;

import java.util.ArrayList;

/**
 * 二级分类选择列表(AlertDialog.setAdapter)，每行显示categorySeName，点击的which即列表下标。
 */
public class CategorySenAdapter extends TextItemAdapter<CategorySeInfo> {

	public CategorySenAdapter(Activity mContent, ArrayList<CategorySeInfo> data) {
		super(mContent, data);
	}

	@Override
	protected String getText(CategorySeInfo item) {
		return item.categorySeName;
	}

}
