/*
 * Drives a home-screen list of nearby postings, loaded page by page from the server and filtered
 * by four dropdown tabs (category, sort, screen options, type). Each popup reports a choice to the
 * fragment's Handler, which resets the filter fields, clears the list and triggers a pull-down
 * refresh after a one-second delay. Pull-down and pull-up both go through getWorkingList, which
 * posts the filters plus the stored location and paging values. Parsed items come back to the
 * Handler as message 11. A shared requestSeq counter makes sure only the newest request's page
 * reaches the list.
 */
package com.zy.part_timejob.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.MainActivity;
import com.zy.part_timejob.activity.WorkleeDesActivity;
import com.zy.part_timejob.activity.WorklerDesActivity;
import com.zy.part_timejob.adapter.RecruitAdapter;
import com.zy.part_timejob.db.BrowseDB;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.tools.ScreenUtil;
import com.zy.part_timejob.view.base.BaseFragment;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.CategoryInfo;
import com.zy.part_timejob.vo.CategorySeInfo;
import com.zy.part_timejob.vo.MyScreenInfo;
import com.zy.part_timejob.vo.MySortInfo;
import com.zy.part_timejob.vo.ReleaseInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the four filter tabs and as the two-way refresh listener of the
 * pull-to-refresh list.
 */
public class HomeNearbyFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private String TAG = "HomeNearbyFragment";

	private View view;
	private PullToRefreshListView mPullToRefreshView;
	private ListView mListView;

	private RelativeLayout categoryLayout;
	private RelativeLayout distanceLayout;
	private RelativeLayout screenLayout;
	private RelativeLayout actionLayout;

	private TextView category;
	private TextView distance;
	private TextView screen;
	private TextView action;

	private PopupWindowCategory popul;
	private PopupWindowSort distancePopul;
	private PopupWindowScreen screenPopul;
	private PopupWindowSort actionPopul;

	private View empty;

	private RecruitAdapter homeAdapter;
	private ArrayList<ReleaseInfo> recruitArray;

	private ArrayList<CategoryInfo> mcategoryData;

	private SharedPreferences locationPF;

	private boolean scrollFlag = false;// 标记是否滑动
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置
	private ImageView topView;

	/**
	 * Filter and sort values sent with every list request; after any Handler filter message at
	 * most one filter family is non-zero, since each branch zeroes all the others.
	 */
	private int sortType;
	private String cityID = "";
	private float lat;
	private float lng;
	/**
	 * Zero on a fresh load; otherwise holds the last response's queryTime, which the next pull-up
	 * sends back.
	 */
	private long systemTime;
	private long findStart;
	private long employStart;

	private int classicID;
	private int classicSenID;
	private int productType;
	private int minPrice;
	private int maxPrice;
	private int placeTypeID;
	private int sexID;
	private int identityID;
	private int interviewID;
	private int sufferID;
	private int eduDegreeID;
	private String workWeek = "";

	/**
	 * 0 after a pull-down, 1 after a pull-up; picks which toast an empty page shows.
	 */
	private int up = 0;
	/**
	 * Raised by every getWorkingList call and every filter message; a response or message tagged
	 * with an older value is ignored.
	 */
	private int requestSeq = 0;

	private String mPageName = "HomeNear";

	/**
	 * Receives filter choices from the popups (what 1 to 5) and parsed pages from getWorkingList
	 * (what 11), all on the thread that created this Handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what != 11) {
				// A new filter drops the page still loading, so the refresh below can start.
				requestSeq++;
				mPullToRefreshView.onRefreshComplete();
			}
			// Category choice: when the subcategory name equals the catch-all literal, the parent
			// category name is shown on the tab instead.
			if (msg.what == 1) {
				CategorySeInfo myCateInfo = (CategorySeInfo) msg.obj;
				if (myCateInfo.categorySeName.equals("全部")) {
					category.setText(myCateInfo.categoryName);
				} else {
					category.setText(myCateInfo.categorySeName);
				}

				// Only the category IDs survive; every other filter is zeroed, so choosing a
				// category drops any sort, screen or type choice made before.
				classicID = myCateInfo.categoryID;
				classicSenID = myCateInfo.categorySeID;
				sortType = 0;
				minPrice = 0;
				maxPrice = 0;
				placeTypeID = 0;
				sexID = 0;
				identityID = 0;
				interviewID = 0;
				sufferID = 0;
				eduDegreeID = 0;
				workWeek = "";
				productType = 0;
				

				// Clearing the list and zeroing systemTime makes the coming refresh start from the
				// first page.
				recruitArray.clear();
				systemTime = 0;
				homeAdapter.notifyDataSetChanged();

				// The reload is left to the widget's setRefreshing, not a direct getWorkingList
				// call; the one-second delay lets the popup and list settle first.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mPullToRefreshView.setRefreshing();
					}
				}, 1000);
			} else if (msg.what == 2) {
				// Sort choice from distancePopul, which initPopup built with what code 2; only
				// sortType is kept.
				MySortInfo myDisInfo = (MySortInfo) msg.obj;
				distance.setText(myDisInfo.sortName);

				classicID = 0;
				classicSenID = 0;
				sortType = myDisInfo.sortID;
				minPrice = 0;
				maxPrice = 0;
				placeTypeID = 0;
				sexID = 0;
				identityID = 0;
				interviewID = 0;
				sufferID = 0;
				eduDegreeID = 0;
				workWeek = "";
				productType = 0;

				recruitArray.clear();
				systemTime = 0;
				homeAdapter.notifyDataSetChanged();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mPullToRefreshView.setRefreshing();
					}
				}, 1000);
			} else if (msg.what == 3) {
				// Only relabels the screen tab; every filter, including the screen options, is
				// reset to zero.
				String ScreenName = (String) msg.obj;
				screen.setText(ScreenName);

				classicID = 0;
				classicSenID = 0;
				sortType = 0;
				minPrice = 0;
				maxPrice = 0;
				placeTypeID = 0;
				sexID = 0;
				identityID = 0;
				interviewID = 0;
				sufferID = 0;
				eduDegreeID = 0;
				workWeek = "";
				productType = 0;

				recruitArray.clear();
				systemTime = 0;
				homeAdapter.notifyDataSetChanged();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mPullToRefreshView.setRefreshing();
					}
				}, 1000);
			} else if (msg.what == 4) {
				// Screen options replace the price, place, sex, identity, interview, experience,
				// education and weekday filters; category, sort and type are zeroed.
				MyScreenInfo myScreenInfo = (MyScreenInfo) msg.obj;
				PLog.e(TAG, "MyScreenInfo=" + myScreenInfo.toString());

				classicID = 0;
				classicSenID = 0;
				sortType = 0;
				minPrice = myScreenInfo.minPrice;
				maxPrice = myScreenInfo.maxPrice;
				placeTypeID = myScreenInfo.placeTypeID;
				sexID = myScreenInfo.sexID;
				identityID = myScreenInfo.identityID;
				interviewID = myScreenInfo.interviewID;
				sufferID = myScreenInfo.sufferID;
				eduDegreeID = myScreenInfo.eduDegreeID;
				workWeek = myScreenInfo.workWeek;
				productType = 0;

				recruitArray.clear();
				systemTime = 0;
				homeAdapter.notifyDataSetChanged();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mPullToRefreshView.setRefreshing();
					}
				}, 1000);
			} else if (msg.what == 5) {
				// Type choice from actionPopul (built with what code 5); only productType is kept.
				MySortInfo productTypeInfo = (MySortInfo) msg.obj;
				action.setText(productTypeInfo.sortName);

				classicID = 0;
				classicSenID = 0;
				sortType = 0;
				minPrice = 0;
				maxPrice = 0;
				placeTypeID = 0;
				sexID = 0;
				identityID = 0;
				interviewID = 0;
				sufferID = 0;
				eduDegreeID = 0;
				workWeek = "";
				productType = productTypeInfo.sortID;

				recruitArray.clear();
				systemTime = 0;
				homeAdapter.notifyDataSetChanged();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mPullToRefreshView.setRefreshing();
					}
				}, 1000);
			} else if (msg.what == 11 && msg.arg1 == requestSeq) {
				// Appended, not replaced: a pull-down clears recruitArray before requesting, while
				// a pull-up keeps existing rows so the new page lands below them.
				ArrayList<ReleaseInfo> mList = (ArrayList<ReleaseInfo>) msg.obj;
				recruitArray.addAll(mList);
				homeAdapter.notifyDataSetChanged();

				mPullToRefreshView.onRefreshComplete();
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_nearby, null);

		// Category data is shared from MainActivity; if it is empty, initPopup builds no category
		// popup and the category tab does nothing when clicked.
		if (MainActivity.context.mCategoryData != null
				&& MainActivity.context.mCategoryData.size() > 0) {
			mcategoryData = MainActivity.context.mCategoryData;
		} else {
			mcategoryData = new ArrayList<CategoryInfo>();
		}

		initView();
		initPopup();
		// location data
		locationPF = getActivity().getSharedPreferences("loc_at", 0);

		cityID = "";
		// Missing or zero stored coordinates fall back to fixed defaults, so every request carries
		// some location.
		lat = locationPF.getFloat("lat", 39.54114f);
		lng = locationPF.getFloat("lng", 116.23299f);
		if (lat == 0) {
			lat = 39.54114f;
		}
		if (lng == 0) {
			lng = 116.23299f;
		}
		// cityID was just set to "", so this check never changes it here; only onResume loads a
		// real city ID.
		if (cityID == null || cityID.trim().equals("")) {
			cityID = "";
		}

		sortType = 0;
		systemTime = 0;

		// Although posted before recruitArray and homeAdapter are created below, the runnable runs
		// after onCreateView returns, so both exist by the time the refresh uses them.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.setRefreshing();
			}
		}, 1000);

		mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshView.setOnRefreshListener(this);

		mListView = mPullToRefreshView.getRefreshableView();

		recruitArray = new ArrayList<ReleaseInfo>();
		homeAdapter = new RecruitAdapter(getActivity(), recruitArray,widthPix,heightBgPix);
		mListView.setAdapter(homeAdapter);
		// 监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The adapter stores the row's ReleaseInfo as the tag of holder.lab, and the
				// holder as the row's tag.
				RecruitAdapter.ViewHolder holder = (RecruitAdapter.ViewHolder) arg1
						.getTag();
				ReleaseInfo mInfo = (ReleaseInfo) holder.lab.getTag();

				// 发布小数据存入最近浏览
				BrowseDB mDB = new BrowseDB(getActivity());
				// Records the posting in recent browsing: inserted when no row has this _id,
				// updated when exactly one does; any other count leaves the table alone.
				int num = mDB.getCount(" And _id = " + mInfo.releaseID);
				mInfo.browseTime = System.currentTimeMillis();
				if (num == 0) {
					mDB.insertBrowse(mInfo);
				} else if (num == 1) {
					mDB.updateBrowse(" _id = " + mInfo.releaseID, mInfo);
				}
				// Type 2 opens WorklerDesActivity and type 1 opens WorkleeDesActivity; any other
				// type is recorded but opens nothing.
				if (2 == mInfo.releaseType) {
					Intent lerIntent = new Intent(getActivity(),
							WorklerDesActivity.class);
					lerIntent.putExtra("pro_des_id", mInfo.releaseID);
					// Started from the parent fragment, so request code 905's result goes to the
					// parent rather than to this fragment.
					getParentFragment().startActivityForResult(lerIntent, 905);
				} else if (1 == mInfo.releaseType) {
					Intent leeIntent = new Intent(getActivity(),
							WorkleeDesActivity.class);
					leeIntent.putExtra("pro_des_id", mInfo.releaseID);
					getParentFragment().startActivityForResult(leeIntent, 905);
				}
			}
		});

		mPullToRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
					// 当拖滑动时
					scrollFlag = true;
					break;
				}
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 惯性滑动时
					scrollFlag = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {// 当不滚动时
					scrollFlag = false;
					// When idle, reaching the last row shows the back-to-top button; being at the
					// first row hides it, and that second check wins on a list short enough to
					// show both.
					if (mListView.getLastVisiblePosition() == mListView
							.getCount() - 1) {
						topView.setVisibility(View.VISIBLE);
					}
					if (mListView.getFirstVisiblePosition() == 0) {
						topView.setVisibility(View.GONE);
					}
					break;
				}
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int arg2, int arg3) {
				// Only while the finger drags a list at least screen-tall: moving toward later
				// rows shows the button, moving back hides it. For example, firstVisibleItem going
				// 3 to 5 shows it, and 5 to 2 hides it.
				if (scrollFlag
						&& ScreenUtil.getScreenViewBottomHeight(mListView) >= ScreenUtil
								.getScreenHeight(getActivity())) {
					if (firstVisibleItem > lastVisibleItemPosition) {
						topView.setVisibility(View.VISIBLE);
					} else if (firstVisibleItem < lastVisibleItemPosition) {
						topView.setVisibility(View.GONE);
					}
					lastVisibleItemPosition = firstVisibleItem;
				}
			}
		});
		// 返回顶部
		topView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// API level 8 and above scroll smoothly; older versions jump straight to row 0.
				if (Build.VERSION.SDK_INT >= 8) {
					mListView.smoothScrollToPosition(0);
				} else {
					mListView.setSelection(0);
				}
				topView.setVisibility(View.GONE);
			}
		});

		return view;
	}

	/**
	 * Drops the given item from the list; removal depends on ReleaseInfo's equals, so a different
	 * instance with the same data may not match.
	 */
	public void getResultData(ReleaseInfo mInfo) {
		recruitArray.remove(mInfo);
		homeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The "is_runing" flag in the location preferences triggers a one-time reset: the list is
		// cleared, the city ID reloaded and the flag written back to false.
		boolean flag = locationPF.getBoolean("is_runing", false);
		if (isVisible() && flag) {
			recruitArray.clear();
			homeAdapter.notifyDataSetChanged();

			cityID = locationPF.getString("city_id", "");
			systemTime = 0;
			mPullToRefreshView.onRefreshComplete();
			mPullToRefreshView.setRefreshing(false);
			// Only logs the request parameters for the new city; nothing is sent to the server
			// here.
			PLog.e(TAG,
					DataParams.getReleaseList(0, "", 0, 0, 0, 0, 0, cityID,
							placeTypeID, 0, 0, 0, 0, 0, "", lng, lat,
							widthPix, heightPix,widthBgPix,heightBgPix, systemTime, 0, 0,
							10)
							.toString());
			SharedPreferences.Editor ed = locationPF.edit();
			ed.putBoolean("is_runing", false);
			ed.commit();
		}
		// Paired with onPageEnd in onPause so the analytics page time covers the visible span.
		MobclickAgent.onPageStart(mPageName); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); 
	}

	private void getWorkingList(String url, RequestParams params) {
		// Tagging the request, e.g. requestSeq 4 gives seq 5; if a filter message then raises
		// requestSeq to 6, this response is discarded on arrival.
		final int seq = ++requestSeq;
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (seq != requestSeq) {
					return;
				}
				mPullToRefreshView.onRefreshComplete();
				// On failure of the current request, the empty view is shown and the existing rows
				// stay.
				empty.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (seq != requestSeq) {
					return;
				}
				try {
					int state = response.getInt("resultCode");
					// queryTime is read, and the empty view hidden, before resultCode is checked;
					// a missing queryTime throws and only ends the refresh.
					systemTime = response.getLong("queryTime");
					empty.setVisibility(View.GONE);

					if (state == 1) {
						// findStart and employStart are the offsets the next pull-up sends.
						// Pull-down always sends 0 and 0, so these only take effect when paging.
						findStart = response.getJSONObject("resultData").getLong(
								"findStart");
						employStart = response.getJSONObject("resultData").getLong(
								"employStart");
						JSONArray objs = response.getJSONObject("resultData")
								.getJSONArray("list");
						ArrayList<ReleaseInfo> mValues = new ArrayList<ReleaseInfo>();
						PLog.e(TAG, "---response=" + response.toString()
								+ "\n objs.length()=" + objs.length());
						// Every field except headImg is required; one missing key throws
						// JSONException and the whole page is dropped.
						for (int i = 0; i < objs.length(); i++) {
							ReleaseInfo info = new ReleaseInfo();
							JSONObject obj = objs.getJSONObject(i);
							info.releaseID = obj.getInt("id");
							info.releaseType = obj.getInt("type");
							info.releaseTitle = obj.getString("title");
							info.releaseSenClassic = obj
									.getString("categoryName");
							info.userTopUrl = obj.getString("productImg");
							info.city = obj.getString("city");
							info.area = obj.getString("district");
							info.releaser = obj.getString("nickname");
							info.releaseIsPrice = obj.getInt("bidMode");
							info.releaseMinPrice = (float) obj
									.getDouble("minPrice");
							info.releaseMaxPrice = (float) obj
									.getDouble("maxPrice");
							info.releasePriceUnit = obj.getString("priceUnit");
							info.distance = obj.getString("distance");
							if (obj.has("headImg")) {
								info.releaseIcon = obj.getString("headImg");
							}
							info.workGrade = (float) obj.getDouble("credit");
							mValues.add(info);
						}
						// The page goes through the Handler with its seq so a filter chosen in the
						// meantime can still discard it.
						if (mValues.size() > 0) {
							Message msg = new Message();
							msg.what = 11;
							msg.arg1 = seq;
							msg.obj = mValues;
							handler.sendMessage(msg);
						} else {
							// An empty page shows a refreshed notice after a pull-down and a
							// last-page notice after a pull-up.
							if (up == 0) {
								Toast.makeText(getActivity(), "数据已刷新",
										Toast.LENGTH_SHORT).show();
							} else if (up == 1) {
								Toast.makeText(getActivity(), "已是最后一页",
										Toast.LENGTH_SHORT).show();
							}
							mPullToRefreshView.onRefreshComplete();
						}
					} else {
						// A resultCode other than 1 just ends the refresh indicator, leaving the
						// list and empty view as they are.
						mPullToRefreshView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mPullToRefreshView.onRefreshComplete();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	private void initView() {
		// Views are looked up in the inflated layout, and the four tab layouts route their clicks
		// to onClick.
		topView = (ImageView) view.findViewById(R.id.top);

		categoryLayout = (RelativeLayout) view
				.findViewById(R.id.home_nearby_sort_category_layout);
		distanceLayout = (RelativeLayout) view
				.findViewById(R.id.home_nearby_sort_distance_layout);
		screenLayout = (RelativeLayout) view
				.findViewById(R.id.home_nearby_sort_screen_layout);
		actionLayout = (RelativeLayout) view
				.findViewById(R.id.home_nearby_sort_antion_layout);

		category = (TextView) view.findViewById(R.id.home_nearby_sort_category);
		distance = (TextView) view.findViewById(R.id.home_nearby_sort_distance);
		screen = (TextView) view.findViewById(R.id.home_nearby_sort_screen);
		action = (TextView) view.findViewById(R.id.home_nearby_sort_antion);

		mPullToRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		empty = view.findViewById(R.id.empty);

		categoryLayout.setOnClickListener(this);
		distanceLayout.setOnClickListener(this);
		screenLayout.setOnClickListener(this);
		actionLayout.setOnClickListener(this);
	}

	private void initPopup() {
		// Popups are built once and share the Handler; the category popup exists only when
		// category data is non-empty.
		if (popul == null) {
			if (mcategoryData != null && mcategoryData.size() != 0) {
				popul = new PopupWindowCategory(getActivity(), mcategoryData,
						handler);
			}
		}
		if (distancePopul == null) {
			distancePopul = new PopupWindowSort(getActivity(),
					ConstantUtil.getProductSort(), handler, 2);
		}
		if (screenPopul == null) {
			screenPopul = new PopupWindowScreen(getActivity(), handler);
		}
		if (actionPopul == null) {
			actionPopul = new PopupWindowSort(getActivity(),
					ConstantUtil.getProductType(), handler, 5);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_nearby_sort_category_layout:
			categoryLayout.setBackgroundColor(Color.parseColor("#f42553"));
			distanceLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			screenLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			actionLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			if (distancePopul != null && distancePopul.isShowing()) {
				distancePopul.dismiss();
			}
			// screenPopul and actionPopul are always built by initPopup, so they are used without
			// null checks.
			if (screenPopul.isShowing()) {
				screenPopul.dismiss();
			}
			if (actionPopul.isShowing()) {
				actionPopul.dismiss();
			}
			if (popul != null) {
				// v.findViewById on v's own ID returns v, so each popup drops down under the
				// clicked tab.
				popul.showAsDropDown(
						v.findViewById(R.id.home_nearby_sort_category_layout),
						0, 0);
			}
			break;
		case R.id.home_nearby_sort_distance_layout:
			categoryLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			distanceLayout.setBackgroundColor(Color.parseColor("#f42553"));
			screenLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			actionLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			if (popul != null && popul.isShowing()) {
				popul.dismiss();
			}
			if (screenPopul.isShowing()) {
				screenPopul.dismiss();
			}
			if (actionPopul.isShowing()) {
				actionPopul.dismiss();
			}
			if (distancePopul != null) {
				distancePopul
						.showAsDropDown(
								v.findViewById(R.id.home_nearby_sort_distance_layout),
								0, 0);
			}
			break;
		case R.id.home_nearby_sort_screen_layout:
			categoryLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			distanceLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			screenLayout.setBackgroundColor(Color.parseColor("#f42553"));
			actionLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			if (popul != null && popul.isShowing()) {
				popul.dismiss();
			}
			if (distancePopul != null && distancePopul.isShowing()) {
				distancePopul.dismiss();
			}
			if (actionPopul.isShowing()) {
				actionPopul.dismiss();
			}
			screenPopul.showAsDropDown(v
					.findViewById(R.id.home_nearby_sort_screen_layout), 0, 0);
			break;
		case R.id.home_nearby_sort_antion_layout:
			categoryLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			distanceLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			screenLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			actionLayout.setBackgroundColor(Color.parseColor("#f42553"));
			if (popul != null && popul.isShowing()) {
				popul.dismiss();
			}
			if (distancePopul != null && distancePopul.isShowing()) {
				distancePopul.dismiss();
			}
			if (screenPopul.isShowing()) {
				screenPopul.dismiss();
			}
			actionPopul.showAsDropDown(
					v.findViewById(R.id.home_nearby_sort_antion_layout), 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down discards all rows and paging state, then requests with offsets 0 and 0.
		recruitArray.clear();
		homeAdapter.notifyDataSetChanged();
		
		up = 0;
		systemTime = 0;

		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Do work to refresh the list here.
		getWorkingList(URLContent.RELEASE_LIST, DataParams.getReleaseList(
				sortType, "", classicID, classicSenID, productType, minPrice,
				maxPrice, cityID, placeTypeID, sexID, identityID, interviewID,
				sufferID, eduDegreeID, workWeek, lng, lat, widthPix, heightPix,widthBgPix,heightBgPix,
				systemTime, 0, 0, 10));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-up keeps the rows and sends the stored systemTime, findStart and employStart from
		// the last response.
		up = 1;
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Do work to refresh the list here.
		getWorkingList(URLContent.RELEASE_LIST, DataParams.getReleaseList(
				sortType, "", classicID, classicSenID, productType, minPrice,
				maxPrice, cityID, placeTypeID, sexID, identityID, interviewID,
				sufferID, eduDegreeID, workWeek, lng, lat, widthPix, heightPix,widthBgPix,heightBgPix,
				systemTime, findStart, employStart, 10));
	}
}
