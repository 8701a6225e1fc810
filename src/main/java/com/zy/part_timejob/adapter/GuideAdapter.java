/*
 * Pages through a list of prebuilt views with the shared view-list pager behaviour, unchanged.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

/**
 * 引导页的ViewPager适配器，每页是传入的一个View。
 */
public class GuideAdapter extends IJobVPAdapter {

	public GuideAdapter(ArrayList<View> views, Activity activity) {
		super(views);
	}
}
