/*
 * Adapts City items to TextItemAdapter. getText returns cityName as each row's only text, keeping
 * rows in list order.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;

import com.zy.part_timejob.vo.City;

import java.util.ArrayList;

/**
 * 城市选择列表(AlertDialog.setAdapter)，每行显示cityName，点击的which即列表下标。
 */
public class CityAdapter extends TextItemAdapter<City> {

	public CityAdapter(Activity mContent, ArrayList<City> data) {
		super(mContent, data);
	}

	@Override
	protected String getText(City item) {
		return item.cityName;
	}

}
