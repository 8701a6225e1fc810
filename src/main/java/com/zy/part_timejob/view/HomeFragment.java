/*
 * Hosts the home screen, which swaps two child pages (find work at index 0, nearby at index 1)
 * inside R.id.home_content and opens the location, search and browse-history screens. onCreateView
 * builds or reuses the layout, clears leftover child fragments and adds the find page. Tab clicks
 * then go through addChildFragment, which adds or resumes the target and calls showTab to hide or
 * show each page. currentTab, fragments and childManager are shared by these methods, so tab
 * switching only works after onCreateView has run. onActivityResult saves a chosen city to
 * preferences or passes a ReleaseInfo to whichever page is visible.
 */
package com.zy.part_timejob.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.HomeLocActivity;
import com.zy.part_timejob.activity.MyBrowseActivity;
import com.zy.part_timejob.activity.SearchActivity;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.view.base.BaseFragment;
import com.zy.part_timejob.vo.City;
import com.zy.part_timejob.vo.ReleaseInfo;

import java.util.ArrayList;

/**
 * 首页嵌套择工作、附近两个Fragment
 */
public class HomeFragment extends BaseFragment implements OnClickListener{
	//记录首页底部tab的选择；找工作、附近默认为0，1
	private int currentTab;
	/**
	 * Points to the most recent instance. It is reassigned in every onCreate and cleared in onDestroy.
	 */
	public static HomeFragment homeFragment;
	private View view;

	private TextView loc;	//选择位置的显示(首页/找工作)
	private LinearLayout locLayout;
	private ImageView search;	//搜索按钮
	private ImageView browse;	//浏览历史

	private CheckedTextView find;	// 选择找工作
	private CheckedTextView nearby;	// 选择附近兼职

	private HomeFindFragment homeFindFragment;
	private HomeNearbyFragment homeNearbyFragment;
	/**
	 * The list order fixes the tab indexes: 0 is find and 1 is nearby, matching the values onClick
	 * passes to addChildFragment.
	 */
	private ArrayList<Fragment> fragments;	//针对找工作，附近两个界面的fragment
	private FragmentManager childManager;	//管理器，切换找工作，附近兼职两个界面用
	/**
	 * Preferences file "loc_at", which receives "city_id" and the "is_runing" flag when a city
	 * comes back from the location screen.
	 */
	private SharedPreferences locationPF;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeFragment = HomeFragment.this;
		locationPF = getActivity().getSharedPreferences("loc_at", Activity.MODE_PRIVATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (homeFragment == this)
			homeFragment = null;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused on later calls. It is detached from its previous
		// parent first, because a view can have only one parent and the container attaches it
		// again.
		if(view == null)
			view =  inflater.inflate(R.layout.home_fragment, null);
		ViewGroup parent = (ViewGroup) view.getParent();
		if(parent != null)
			parent.removeView(view);

		// Each view creation resets the location text to the nationwide default and re-checks the
		// find tab.
		initView();
		homeFindFragment = new HomeFindFragment();
		homeNearbyFragment = new HomeNearbyFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(homeFindFragment);
		fragments.add(homeNearbyFragment);

		childManager = getChildFragmentManager();
		FragmentTransaction ft = childManager.beginTransaction();
		// Children the manager still holds from an earlier view creation are removed in the same
		// transaction that adds the new find page. Without this, old and new pages would stack in
		// home_content. The null check covers a manager that returns no list.
		if (childManager.getFragments() != null) {
			for (Fragment old : childManager.getFragments()) {
				if (old != null)
					ft.remove(old);
			}
		}
		// Reset to 0 to match the find tab that initView marks as checked.
		currentTab = 0;
		ft.add(R.id.home_content, fragments.get(0));//添加默认选中界面
		ft.commit();

		return view;
	}

	private void initView(){
		find = (CheckedTextView)view.findViewById(R.id.home_find) ;
		nearby = (CheckedTextView)view.findViewById(R.id.home_nearby);
		locLayout = (LinearLayout)view.findViewById(R.id.home_place_layout);
		loc = (TextView)view.findViewById(R.id.home_place);
		loc.setText("全国");

		search = (ImageView)view.findViewById(R.id.home_search);
		browse = (ImageView)view.findViewById(R.id.home_browse) ;
		browse.setOnClickListener(this);

		find.setOnClickListener(this);
		nearby.setOnClickListener(this);
		find.setChecked(true);
		locLayout.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	/**
	 * index must be 0 or 1, or fragments.get throws. For example, on the first switch to nearby,
	 * find gets onPause, nearby is added in ft, showTab(1) hides find, and the labels flip. A page
	 * that is already added gets onResume instead of being added twice.
	 */
	public void addChildFragment(int index) {
		Fragment nextFragment = fragments.get(index);
		FragmentTransaction ft = childManager.beginTransaction();
		// The outgoing page is only hidden, not removed, so its onPause is called directly to run
		// its pause logic.
		fragments.get(currentTab).onPause();//暂停当前页面
		
		if (nextFragment.isAdded()) {
			nextFragment.onResume();
		} else {
			ft.add(R.id.home_content, nextFragment) ;
		}
		showTab(index);
		ft.commit();
		if (index==0) {
			find.setChecked(true);
			nearby.setChecked(false);
		} else if (index==1) {
			find.setChecked(false);
			nearby.setChecked(true);
		}
	}

	// 显示选中的tab，隐藏其他tab
	private void showTab(int idx) {
		
		// Each page gets its own committed transaction. Hidden pages stay added and keep their
		// state, so switching back reuses them.
		for (int i = 0; i < fragments.size(); i++) {
			FragmentTransaction ft = childManager.beginTransaction() ;
			Fragment fragment = fragments.get(i) ;
			
			if (idx == i) {
				ft.show(fragment) ;	
			} else {				
				ft.hide(fragment) ;
			}
			ft.commit() ;
		}
		currentTab = idx; // 更新目标tab为当前tab
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_place_layout:
			//跳转至地区选择
			Intent locIntent = new Intent(getActivity(), HomeLocActivity.class);
			// CITY_RESULT is the request code. The result handler below checks resultCode CITY_RESULT, not the
			// request code.
			startActivityForResult(locIntent, ConstantUtil.CITY_RESULT);
			break;

		case R.id.home_search:
			//跳转至搜索页
			Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
			getActivity().startActivity(searchIntent);
			break;

		case R.id.home_browse:
			//跳转至浏览历史
			Intent browseIntent = new Intent(getActivity(), MyBrowseActivity.class);
			startActivity(browseIntent);
			break;

		case R.id.home_find:
			//跳转至找工作
			addChildFragment(0);
			break;

		case R.id.home_nearby:
			//跳转至附近兼职
			addChildFragment(1);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without an Intent are ignored, as are result codes other than CITY_RESULT and RELEASE_DOWNED_RESULT.
		if (data != null) {
			// The City is read from the "current_city" extra. Its name replaces the location text,
			// and its id is written with commit, which saves synchronously.
			Bundle bund = data.getExtras();
			if (resultCode == ConstantUtil.CITY_RESULT) {
				City cityStr = (City)bund.getSerializable("current_city");
				loc.setText(cityStr.cityName);
				SharedPreferences.Editor ed = locationPF.edit();
				ed.putString("city_id", cityStr.cityID);
				ed.putBoolean("is_runing", true);
				ed.commit();
			} else if (resultCode == ConstantUtil.RELEASE_DOWNED_RESULT){	//把返回的结果交给当前可见的页面
				ReleaseInfo mInfoResult = (ReleaseInfo)bund.getSerializable("release_info_result");
				// Only a visible page receives the ReleaseInfo. If neither page is visible, the
				// result is dropped.
				if (homeFindFragment.isVisible()){
					homeFindFragment.getResultData(mInfoResult);
				} else if (homeNearbyFragment.isVisible()){
					homeNearbyFragment.getResultData(mInfoResult);
				}
			}
		}
	}
}
