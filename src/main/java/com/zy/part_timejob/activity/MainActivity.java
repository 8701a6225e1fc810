/*
 * Hosts the four bottom tabs and loads data that other pages read. onCreate stores this activity
 * in the static context field and re-registers any tab fragments the system restored. It then
 * checks the home tab so the radio listener shows its page, and sends seven public-data requests
 * plus an activity ping. On the first launch it also starts the guide. Each reply returns to
 * getPublicData, which stores the support phone number or passes the array to setPublicData to
 * refill the matching list in place. The lists stay empty, and customerPhone stays null, until
 * their replies arrive.
 */
package com.zy.part_timejob.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseFragmentActivity;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.view.HomeFragment;
import com.zy.part_timejob.view.MyselfFragment;
import com.zy.part_timejob.view.OrderformFragment;
import com.zy.part_timejob.view.ReleaseFragment;
import com.zy.part_timejob.vo.Area;
import com.zy.part_timejob.vo.CategoryInfo;
import com.zy.part_timejob.vo.CategorySeInfo;
import com.zy.part_timejob.vo.City;
import com.zy.part_timejob.vo.MySortInfo;
import com.zy.part_timejob.vo.UserEduInfo;
import com.zy.part_timejob.vo.UserSufferInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面（唯一的顶层页面）：底部四个tab（首页、发布、订单、我的）。启动时加载各页面共用的公共数据：
 * 城市、分类、工作经验、学历、评价印象标签和客服电话。
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/** 当前的主页面，子页面通过它读取公共数据和切换tab */
	public static MainActivity context;
	/** 客服电话，CONTANT_US返回前为null */
	public static String customerPhone;

	// 公共数据：列表只创建一次，数据返回后就地填充，已经拿到列表引用的页面也能看到数据
	public ArrayList<City> mCityData = new ArrayList<City>();
	public ArrayList<CategoryInfo> mCategoryData = new ArrayList<CategoryInfo>();
	public ArrayList<UserSufferInfo> mSufferData = new ArrayList<UserSufferInfo>();
	public ArrayList<UserEduInfo> mEduDegreeInfoData = new ArrayList<UserEduInfo>();
	/**
	 * These are the label lists for the two review directions. setPublicData fills feelListLee
	 * from PUBLIC_FEELLEE_URL and feelListLer from PUBLIC_FEELLER_URL.
	 */
	public ArrayList<MySortInfo> feelListLee = new ArrayList<MySortInfo>();
	public ArrayList<MySortInfo> feelListLer = new ArrayList<MySortInfo>();

	private RadioGroup group;
	private RadioButton home;
	private RadioButton orderform;

	// 每个tab的页面只创建一次，之后只做显示和隐藏（HomeFragment每次onCreateView都会重建子页面）
	private HashMap<Integer, Fragment> pages = new HashMap<Integer, Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is replaced on every onCreate, so after a recreate the static field points at the
		// new activity.
		context = this;
		setContentView(R.layout.main);
		// After a recreate, super.onCreate has already re-added the tab fragments under the tags
		// that showPage gave them (the radio id as a string). Putting them back in pages stops
		// showPage from adding a second copy. This must run before initView, whose home.setChecked
		// leads to showPage.
		if (savedInstanceState != null) {
			for (int id : new int[] { R.id.main_home, R.id.main_release, R.id.main_orderform, R.id.main_myself }) {
				Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
				if (restored != null) {
					pages.put(id, restored);
				}
			}
		}
		initView();

		getPublicData(URLContent.PUBLIC_CITY_URL);
		getPublicData(URLContent.PUBLIC_CATEGOTY_URL);
		getPublicData(URLContent.PUBLIC_SUFFER_URL);
		getPublicData(URLContent.PUBLIC_EDUDEGREE_URL);
		getPublicData(URLContent.PUBLIC_FEELLEE_URL);
		getPublicData(URLContent.PUBLIC_FEELLER_URL);
		getPublicData(URLContent.CONTANT_US);
		// 每次启动报告登录用户活跃一次，我的信用里的活跃度由此计算
		long userID = getSharedPreferences("zayi_login", MODE_PRIVATE).getLong("login_userID", 0);
		if (userID != 0) {
			HttpUtil.post(URLContent.UPDATE_ACTIVE_URL, UserParams.updateActive(userID), new JsonHttpResponseHandler());
		}

		// 第一次启动时显示一次引导页
		SharedPreferences guidePf = getSharedPreferences("zayi_guide", MODE_PRIVATE);
		// The flag is committed before the guide starts, so the guide is shown once even if it is
		// left early.
		if (guidePf.getBoolean("is_first_start", true)) {
			SharedPreferences.Editor ed = guidePf.edit();
			ed.putBoolean("is_first_start", false);
			ed.commit();
			Intent guideIntent = new Intent(this, GuideActivity.class);
			startActivity(guideIntent);
		}
	}

	@Override
	protected void initialize() {
		mIsTop = true;// 主页面
	}

	private void initView() {
		group = (RadioGroup) findViewById(R.id.main_group);
		home = (RadioButton) findViewById(R.id.main_home);
		orderform = (RadioButton) findViewById(R.id.main_orderform);
		group.setOnCheckedChangeListener(this);
		// Checking home goes through onCheckedChanged to showPage, so on a fresh start
		// HomeFragment is the first page created.
		home.setChecked(true);
	}

	/**
	 * 切换到首页
	 */
	public void setHome() {
		// This uses the same listener path, so a tab page not opened yet is created here.
		home.setChecked(true);
	}

	/**
	 * 切换到订单页
	 */
	public void setOrderForm() {
		orderform.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		showPage(checkedId);
	}

	/** 选中tab的页面，还没有页面的tab返回null */
	private Fragment newPage(int checkedId) {
		// Any id other than the four tab buttons gives null, and showPage then changes nothing.
		switch (checkedId) {
		case R.id.main_home:
			return new HomeFragment();
		case R.id.main_release:
			return new ReleaseFragment();
		case R.id.main_orderform:
			return new OrderformFragment();
		case R.id.main_myself:
			return new MyselfFragment();
		default:
			return null;
		}
	}

	/**
	 * 显示选中tab的页面并隐藏其他页面。页面第一次选中时创建并添加，之后只显示或隐藏。
	 * setHome/setOrderForm可能在本页面不在前台时被调用，所以用commitAllowingStateLoss。
	 */
	private void showPage(int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Example: a first tap on orderform, with only home in pages, creates OrderformFragment
		// and adds it under the tag of its id. In the same commit it is shown and home is hidden.
		// A later tap finds it in pages and only flips visibility.
		Fragment page = pages.get(checkedId);
		if (page == null) {
			page = newPage(checkedId);
			if (page == null) {
				// Returning here drops the started transaction without committing it.
				return;
			}
			pages.put(checkedId, page);
			ft.add(R.id.main_fragment, page, String.valueOf(checkedId));
		}
		for (Fragment other : pages.values()) {
			if (other == page) {
				ft.show(other);
			} else {
				ft.hide(other);
			}
		}
		ft.commitAllowingStateLoss();
	}

	// 获取公共数据，resultCode为1时填充对应的列表，否则列表保持为空
	private void getPublicData(final String url) {
		HttpUtil.post(url, new RequestParams(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A resultCode other than 1 leaves the target list or customerPhone as it was.
					// A missing key throws JSONException, which is only logged.
					int state = response.getInt("resultCode");
					if (state == 1) {
						// CONTANT_US answers with an object holding phoneNumber, while every other
						// public URL answers with an array, hence the split.
						if (url.equals(URLContent.CONTANT_US)) {
							customerPhone = response.getJSONObject("resultData").getString("phoneNumber");
						} else {
							setPublicData(url, response.getJSONArray("resultData"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	// 解析公共数据：先全部解析，成功后再放入列表，解析失败时列表不变
	private void setPublicData(String url, JSONArray objs) throws JSONException {
		// URLs are matched by string equality, and a URL that matches no branch changes nothing.
		if (url.equals(URLContent.PUBLIC_CITY_URL)) {
			ArrayList<City> citys = new ArrayList<City>();
			for (int i = 0; i < objs.length(); i++) {
				JSONObject obj = objs.getJSONObject(i);
				City city = new City();
				city.cityID = obj.getString("cityCode");
				city.cityName = obj.getString("cityName");
				// districts is read for every city. A city without it throws, which aborts the
				// whole city update.
				JSONArray districts = obj.getJSONArray("districts");
				ArrayList<Area> areas = new ArrayList<Area>();
				for (int j = 0; j < districts.length(); j++) {
					JSONObject districtObj = districts.getJSONObject(j);
					Area area = new Area();
					area.areaID = districtObj.getString("districtCode");
					area.areaName = districtObj.getString("districtName");
					areas.add(area);
				}
				// 区县按所属城市的ID存放
				city.mAreaData = new HashMap<String, ArrayList<Area>>();
				// Each city's map holds a single key, its own cityID, so lookups must use that
				// city's id.
				city.mAreaData.put(city.cityID, areas);
				citys.add(city);
			}
			mCityData.clear();
			mCityData.addAll(citys);
		} else if (url.equals(URLContent.PUBLIC_CATEGOTY_URL)) {
			ArrayList<CategoryInfo> categorys = new ArrayList<CategoryInfo>();
			for (int i = 0; i < objs.length(); i++) {
				JSONObject obj = objs.getJSONObject(i);
				CategoryInfo info = new CategoryInfo();
				info.categoryID = obj.getInt("categoryId");
				info.categoryName = obj.getString("categoryName");
				info.categoryUrl = obj.getString("imgUrl");
				info.categoryDes = obj.getString("description");
				JSONArray children = obj.getJSONArray("children");
				ArrayList<CategorySeInfo> seInfos = new ArrayList<CategorySeInfo>();
				for (int j = 0; j < children.length(); j++) {
					JSONObject childObj = children.getJSONObject(j);
					CategorySeInfo seInfo = new CategorySeInfo();
					seInfo.categorySeID = childObj.getInt("categoryId");
					seInfo.categorySeName = childObj.getString("categoryName");
					seInfo.categorySeUrl = childObj.getString("imgUrl");
					seInfo.categorySeTYPe = childObj.getInt("categoryTypeCode");
					// Each child copies its parent's id and name, so a chosen child identifies
					// both levels by itself.
					seInfo.categoryID = info.categoryID;
					seInfo.categoryName = info.categoryName;
					seInfos.add(seInfo);
				}
				// 二级分类按所属一级分类的ID存放
				info.categorySeList = new HashMap<Integer, ArrayList<CategorySeInfo>>();
				info.categorySeList.put(info.categoryID, seInfos);
				categorys.add(info);
			}
			mCategoryData.clear();
			mCategoryData.addAll(categorys);
		} else if (url.equals(URLContent.PUBLIC_SUFFER_URL)) {
			ArrayList<UserSufferInfo> suffers = new ArrayList<UserSufferInfo>();
			for (int i = 0; i < objs.length(); i++) {
				JSONObject obj = objs.getJSONObject(i);
				UserSufferInfo info = new UserSufferInfo();
				info.sufferID = obj.getInt("jobExpCode");
				info.suffer = obj.getString("jobExp");
				suffers.add(info);
			}
			mSufferData.clear();
			mSufferData.addAll(suffers);
		} else if (url.equals(URLContent.PUBLIC_EDUDEGREE_URL)) {
			ArrayList<UserEduInfo> edus = new ArrayList<UserEduInfo>();
			for (int i = 0; i < objs.length(); i++) {
				JSONObject obj = objs.getJSONObject(i);
				UserEduInfo info = new UserEduInfo();
				info.eduDegreeID = obj.getInt("eduCode");
				info.eduDegree = obj.getString("eduName");
				edus.add(info);
			}
			mEduDegreeInfoData.clear();
			mEduDegreeInfoData.addAll(edus);
		} else if (url.equals(URLContent.PUBLIC_FEELLEE_URL) || url.equals(URLContent.PUBLIC_FEELLER_URL)) {
			ArrayList<MySortInfo> feels = new ArrayList<MySortInfo>();
			for (int i = 0; i < objs.length(); i++) {
				JSONObject obj = objs.getJSONObject(i);
				feels.add(new MySortInfo(obj.getInt("labelId"), obj.getString("labelName")));
			}
			// One parsing loop serves both label URLs, and the URL chooses which list is refilled.
			ArrayList<MySortInfo> feelList = url.equals(URLContent.PUBLIC_FEELLEE_URL) ? feelListLee : feelListLer;
			feelList.clear();
			feelList.addAll(feels);
		}
	}
}
