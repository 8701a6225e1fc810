/*
 * Lists cities by name in single-line rows, and each row's text view carries its City as the tag
 * for click handlers.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;

import com.zy.part_timejob.vo.City;

import java.util.ArrayList;

/**
 * 城市选择列表。每行的item的tag是该行的City，点击时由调用方从ViewHolder中取出。
 */
public class HomeLocAdapter extends TextItemAdapter<City> {

	public HomeLocAdapter(ArrayList<City> data, Activity mContent) {
		super(mContent, data);
	}

	@Override
	protected String getText(City item) {
		return item.cityName;
	}

}
