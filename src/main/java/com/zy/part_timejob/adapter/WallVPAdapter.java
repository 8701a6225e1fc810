/*
 * Pages through prebuilt image views with the shared view-list pager behaviour.
 */
package com.zy.part_timejob.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * 查看大图的ViewPager适配器，每页是传入的一个图片View。
 */
public class WallVPAdapter extends IJobVPAdapter {

	public WallVPAdapter(ArrayList<View> views) {
		super(views);
	}
}
