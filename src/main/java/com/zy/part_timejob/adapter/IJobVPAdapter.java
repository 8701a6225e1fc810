/*
 * Serves a fixed list of prebuilt views to a ViewPager. A page's view is added to the container
 * when the pager asks for it and removed when the pager drops it, and the view itself serves as
 * the page key.
 */
package com.zy.part_timejob.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 我的申请/邀请/发布及订单页面的ViewPager适配器，每页是预先创建好的一个View；引导页、广告位和大图的适配器沿用它。
 */
public class IJobVPAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	public IJobVPAdapter(ArrayList<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so an identity check is enough to
		// match a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A View can have only one parent, so a page must have been removed by destroyItem before
		// it is added again.
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViews.get(position));
	}

}
