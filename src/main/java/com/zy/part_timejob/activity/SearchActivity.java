/*
 * Shows a keyword search screen for releases, with four drop-down tabs (category, sort, screen
 * filters, product type) that narrow a paged list fetched over HTTP. The popups and the search
 * button post messages to a single Handler. Each message resets the filter fields, clears the list
 * and, after a one-second delay, puts the pull-to-refresh list into its refreshing state. The
 * pull-down and pull-up callbacks build the request from the current filter fields, the saved
 * location and the paging cursors. getWorkingList parses the JSON reply and posts the parsed page
 * back to the same Handler, and a shared requestSeq counter ties each reply to the request that
 * produced it, so replies to a replaced query are dropped.
 */
package com.zy.part_timejob.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.RecruitAdapter;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.PopupWindowCategory;
import com.zy.part_timejob.view.PopupWindowScreen;
import com.zy.part_timejob.view.PopupWindowSort;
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

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView mListView;
	private View mainLayout,empty;
	private RecruitAdapter homeAdapter;
	private ArrayList<ReleaseInfo> recruitArray;
	private EditText search;
	private ImageView back,searchBt;
	private TextView category, distance, screen, action;
	private RelativeLayout categoryLayout, distanceLayout, screenLayout,actionLayout;
	private PopupWindowCategory popul;
	private PopupWindowSort distancePopul, actionPopul;
	private PopupWindowScreen screenPopul;
	private String TAG = "SearchActivity";

	// 关键词
	private String keys = "";
	// 分类
	private int classicID = 0, classicSenID = 0;
	// 排序
	private int sortType = 0;
	// 价格
	private int minPrice = 0, maxPrice = 0;
	/**
	 * Set only by message 4 from the screen popup; every other filter message and the search
	 * button write 0 back into it.
	 */
	private int placeTypeID;
	// 性别
	private int sexID;
	// 身份
	private int identityID;
	// 面试方式
	private int interviewID;
	// 经历要求
	private int sufferID;
	//学历要求
	private int eduDegreeID;
	/**
	 * Working-days filter from the screen popup; every other filter change and the search button
	 * reset it to an empty string rather than null.
	 */
	private String workWeek = "";
	// 项目类别
	private int productType = 0;
	/**
	 * Read from loc_at in onCreate and sent with every list request; a stored 0 is replaced by the
	 * same fallback used when the key is absent.
	 */
	private float lng, lat;
	/**
	 * City id from loc_at; sent as an empty string when nothing usable was stored.
	 */
	private String cityID = "";
	/**
	 * Category tree taken from MainActivity's static context; when it is null or empty the
	 * category popup is never built and its tab shows nothing.
	 */
	private ArrayList<CategoryInfo> mcategoryData;
	/**
	 * findStart and employStart are cursors from the last reply with resultCode 1, passed back by
	 * pull-up to fetch the next page; systemTime holds the reply's queryTime and is zeroed
	 * whenever the list restarts.
	 */
	private long findStart, employStart, systemTime;
	/**
	 * Raised by every request and by every Handler message other than 11; a callback or page
	 * message whose captured number no longer equals it belongs to a replaced query and is
	 * ignored. Example: a page request takes seq 3, the user picks a sort, the Handler raises the
	 * counter to 4, and the seq 3 reply returns early in onSuccess.
	 */
	private int requestSeq = 0;
	private final String mPageName = "SearchActivity";
	private SharedPreferences locationPF;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);

		// Location preferences are read once here, so later changes are not seen until the screen
		// is created again.
		locationPF = getSharedPreferences("loc_at", 0);

		mcategoryData = MainActivity.context.mCategoryData;

		// The handler field is already initialized before onCreate runs, so initPopup can hand it
		// to the popups right after the views exist.
		initView();
		initPopup();

		cityID = locationPF.getString("city_id", "");
		lat = locationPF.getFloat("lat", (float) 39.54114);
		lng = locationPF.getFloat("lng", (float) 116.23299);

		// getFloat returns the stored value whenever the key exists, so a stored 0 would bypass
		// the default; these checks cover that case.
		if (lat == 0)
			lat = (float) 39.54114;
		if (lng == 0)
			lng = (float) 116.23299;

		// 未取得城市id时使用空串
		if (cityID == null || cityID.trim().equals(""))
			cityID = "";

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking start here and end in onPause, so each visible period is
		// counted once.
		MobclickAgent.onPageStart(mPageName); // 统计页面
		// 统计时长
		MobclickAgent.onResume(SearchActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(SearchActivity.this);

	}

	/**
	 * The sequence number is captured before the call so each callback can tell whether this
	 * request is still current; the parsed page is posted to the Handler as message 11 instead of
	 * being added to the list here.
	 */
	private void getWorkingList(String url, RequestParams params) {
		final int seq = ++requestSeq;
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A stale failure must not show the empty view over the results of a newer query.
				if (seq != requestSeq) {
					return;
				}
				mListView.onRefreshComplete();
				empty.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (seq != requestSeq) {
					return;
				}
				PLog.e(TAG, "---response=" + response.toString());
				try {

					// Hidden before parsing; any missing key below throws JSONException, and the
					// catch shows it again.
					empty.setVisibility(View.GONE);
					int state = response.getInt("resultCode");

					// queryTime is read before resultCode is checked, so a reply without it lands
					// in the catch whatever its resultCode; the value goes back as systemTime on
					// the next pull-up.
					systemTime = response.getLong("queryTime");

					// Only resultCode 1 reveals the results layout and updates the cursors; any
					// other code just ends the refresh and keeps the previous cursors.
					if (state == 1) {

						findStart = response
								.getJSONObject("resultData")
								.getLong("findStart");
						employStart = response.getJSONObject("resultData")
								.getLong("employStart");

						JSONArray objs = response.getJSONObject("resultData")
								.getJSONArray("list");
						ArrayList<ReleaseInfo> mValues = new ArrayList<ReleaseInfo>();

						mainLayout.setVisibility(View.VISIBLE);
						for (int i = 0; i < objs.length(); i++) {

							ReleaseInfo info = new ReleaseInfo();
							JSONObject obj = objs.getJSONObject(i);
							info.releaseID = obj.getInt("id");
							info.releaseType = obj.getInt("type");
							info.releaseTitle = obj.getString("title");
							info.city = obj.getString("city");
							info.area = obj.getString("district");
							info.releaseSenClassic = obj
									.getString("categoryName");
							info.userTopUrl = obj.getString("productImg");
							info.releaser = obj.getString("nickname");
							info.releaseIsPrice = obj.getInt("bidMode");
							info.releaseMinPrice = (float) obj
									.getDouble("minPrice");
							info.releaseMaxPrice = (float) obj
									.getDouble("maxPrice");
							info.releasePriceUnit = obj.getString("priceUnit");
							info.distance = obj.getString("distance");
							// headImg is the only optional field; a missing key for any other
							// getter throws and discards the whole page.
							if (obj.has("headImg"))
								info.releaseIcon = obj.getString("headImg");
							info.workGrade = (float) obj.getDouble("credit");
							mValues.add(info);
						}

						// An empty page posts nothing, so pulling up past the last result leaves
						// the list unchanged. arg1 carries the sequence so the Handler can check
						// it again, since a new filter may arrive before the message is handled.
						if (mValues.size() > 0) {
							Message msg = new Message();
							msg.what = 11;
							msg.arg1 = seq;
							msg.obj = mValues;
							handler.sendMessage(msg);
						}
						mListView.onRefreshComplete();
					} else {
						mListView.onRefreshComplete();
					}

				} catch (JSONException e) {
					empty.setVisibility(View.VISIBLE);
					mListView.onRefreshComplete();
					e.printStackTrace();
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs for current and stale requests alike, so the refresh indicator stops
				// whenever a request ends.
				mListView.onRefreshComplete();
			};
		});
	}

	private void initView() {

		// The title is hidden and the search field and button are shown in its place.
		findViewById(R.id.title).setVisibility(View.GONE);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		search = (EditText) findViewById(R.id.search);
		search.setVisibility(View.VISIBLE);
		searchBt = (ImageView) findViewById(R.id.search_bt);
		searchBt.setVisibility(View.VISIBLE);

		mainLayout = findViewById(R.id.search_main);
		// Stays hidden until the first reply with resultCode 1.
		mainLayout.setVisibility(View.GONE);
		categoryLayout = (RelativeLayout) findViewById(R.id.home_nearby_sort_category_layout);
		distanceLayout = (RelativeLayout) findViewById(R.id.home_nearby_sort_distance_layout);
		screenLayout = (RelativeLayout) findViewById(R.id.home_nearby_sort_screen_layout);
		actionLayout = (RelativeLayout) findViewById(R.id.home_nearby_sort_antion_layout);
		category = (TextView) findViewById(R.id.home_nearby_sort_category);
		distance = (TextView) findViewById(R.id.home_nearby_sort_distance);
		screen = (TextView) findViewById(R.id.home_nearby_sort_screen);
		action = (TextView) findViewById(R.id.home_nearby_sort_antion);

		empty = findViewById(R.id.empty);

		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Pulling down reloads from the start; pulling up loads the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		recruitArray = new ArrayList<ReleaseInfo>();
		// recruitArray is handed to the adapter, and each change to it in this class is followed
		// by notifyDataSetChanged.
		homeAdapter = new RecruitAdapter(this, recruitArray, widthPix,
				heightBgPix);
		mListView.setAdapter(homeAdapter);
		mListView.setOnItemClickListener(homeAdapter);

		mListView.setOnRefreshListener(this);

		back.setOnClickListener(this);
		searchBt.setOnClickListener(this);
		categoryLayout.setOnClickListener(this);
		distanceLayout.setOnClickListener(this);
		screenLayout.setOnClickListener(this);
		actionLayout.setOnClickListener(this);
	}

	private void initPopup() {

		// Each popup is built once and posts its choice to handler; the 2 and 5 passed below match
		// the sort and product-type codes in handleMessage.
		if (popul == null && mcategoryData != null
				&& mcategoryData.size() != 0) {
			popul = new PopupWindowCategory(this, mcategoryData, handler);
		}
		if (distancePopul == null)
			distancePopul = new PopupWindowSort(this,
					ConstantUtil.getProductSort(), handler, 2);
		if (screenPopul == null)
			screenPopul = new PopupWindowScreen(this, handler);
		if (actionPopul == null)
			actionPopul = new PopupWindowSort(this,
					ConstantUtil.getProductType(), handler, 5);
	}

	@Override
	protected void initialize() {

		// 初始化头部导航设置
		mIsTop = false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search_bt:
			// An empty field does nothing. A search clears every filter but leaves the tab labels
			// as they were, and message 12 then raises requestSeq and, a second later, changes the
			// list's refreshing state.
			if (!TextUtils.isEmpty(search.getText())) {
				keys = search.getText().toString();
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
				systemTime = 0;
				recruitArray.clear();
				homeAdapter.notifyDataSetChanged();
				Message msg = new Message();
				msg.what = 12;
				handler.sendMessage(msg);
				
			}
			break;
		case R.id.home_nearby_sort_category_layout:

			// Each tab case follows the same steps: highlight the tapped tab, give the other three
			// the base color, dismiss their popups, then show its own popup below the tab.
			categoryLayout.setBackgroundColor(Color.parseColor("#f42553"));
			distanceLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			screenLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			actionLayout.setBackgroundColor(Color.parseColor("#262b2c"));

			if (distancePopul.isShowing())
				distancePopul.dismiss();
			if (screenPopul.isShowing())
				screenPopul.dismiss();
			if (actionPopul.isShowing())
				actionPopul.dismiss();

			// Null when no category data was available in onCreate.
			if (popul != null)
				popul.showAsDropDown(v
						.findViewById(R.id.home_nearby_sort_category_layout),
						0, 0);
			break;
		case R.id.home_nearby_sort_distance_layout:

			categoryLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			distanceLayout.setBackgroundColor(Color.parseColor("#f42553"));
			screenLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			actionLayout.setBackgroundColor(Color.parseColor("#262b2c"));

			if (popul != null && popul.isShowing())
				popul.dismiss();
			if (screenPopul.isShowing())
				screenPopul.dismiss();
			if (actionPopul.isShowing())
				actionPopul.dismiss();

			distancePopul
					.showAsDropDown(
							v.findViewById(R.id.home_nearby_sort_distance_layout),
							0, 0);
			break;
		case R.id.home_nearby_sort_screen_layout:

			categoryLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			distanceLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			screenLayout.setBackgroundColor(Color.parseColor("#f42553"));
			actionLayout.setBackgroundColor(Color.parseColor("#262b2c"));

			if (popul != null && popul.isShowing())
				popul.dismiss();
			if (distancePopul.isShowing())
				distancePopul.dismiss();
			if (actionPopul.isShowing())
				actionPopul.dismiss();

			screenPopul.showAsDropDown(
					v.findViewById(R.id.home_nearby_sort_screen_layout), 0, 0);
			break;
		case R.id.home_nearby_sort_antion_layout:
			categoryLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			distanceLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			screenLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			actionLayout.setBackgroundColor(Color.parseColor("#f42553"));

			if (popul != null && popul.isShowing())
				popul.dismiss();
			if (distancePopul.isShowing())
				distancePopul.dismiss();
			if (screenPopul.isShowing())
				screenPopul.dismiss();

			actionPopul.showAsDropDown(
					v.findViewById(R.id.home_nearby_sort_antion_layout), 0, 0);
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 11) {
				// A new filter drops the page still loading, so the refresh below can start.
				requestSeq++;
				mListView.onRefreshComplete();
			}

			// Codes 1 to 5 are popup choices. Each keeps only its own filter and zeroes the rest,
			// so filters never combine, then clears the list and sets it refreshing after one
			// second. keys is never reset here, so each filter applies within the last search.
			if (msg.what == 1) {// 分类

				CategorySeInfo info = (CategorySeInfo) msg.obj;
				// When the sub-category is the 全部 entry, the tab shows the parent category name
				// instead.
				if (info.categorySeName.equals("全部"))
					category.setText(info.categoryName);
				else
					category.setText(info.categorySeName);
				classicID = info.categoryID;
				classicSenID = info.categorySeID;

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
						mListView.setRefreshing();
					}
				}, 1000);
			} else if (msg.what == 2) {// 排序

				MySortInfo sort = (MySortInfo) msg.obj;
				distance.setText(sort.sortName);

				classicID = 0;
				classicSenID = 0;

				sortType = sort.sortID;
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
						mListView.setRefreshing();
					}
				}, 1000);

			} else if (msg.what == 3) {
				// Message 3 carries only a label for the tab; it clears every filter field without
				// setting one.
				screen.setText((String) msg.obj);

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
						mListView.setRefreshing();
					}
				}, 1000);

			} else if (msg.what == 4) {// 筛选

				// Only this message sets price, place, sex, identity, interview, experience,
				// education and working days together, all from one MyScreenInfo.
				MyScreenInfo info = (MyScreenInfo) msg.obj;

				PLog.e(TAG, "MyScreenInfo=" + info.toString());

				classicID = 0;
				classicSenID = 0;

				sortType = 0;
				minPrice = info.minPrice;
				maxPrice = info.maxPrice;
				placeTypeID = info.placeTypeID;
				sexID = info.sexID;
				identityID = info.identityID;
				interviewID = info.interviewID;
				sufferID = info.sufferID;
				eduDegreeID = info.eduDegreeID;
				workWeek = info.workWeek;
				productType = 0;
				recruitArray.clear();
				systemTime = 0;
				homeAdapter.notifyDataSetChanged();

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.setRefreshing();
					}
				}, 1000);
			} else if (msg.what == 5) {// 领域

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
						mListView.setRefreshing();
					}
				}, 1000);

			} else if (msg.what == 11 && msg.arg1 == requestSeq) {

				ArrayList<ReleaseInfo> mList = (ArrayList<ReleaseInfo>) msg.obj;
				recruitArray.addAll(mList);

				homeAdapter.notifyDataSetChanged();

			}else if (msg.what == 12) {
				// Unlike the filter codes, this passes false to setRefreshing.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.setRefreshing(false);
					}
				}, 1000);

			}
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PLog.e(TAG, "3");
		recruitArray.clear();
		homeAdapter.notifyDataSetChanged();
		systemTime = 0;
		getWorkingList(
				URLContent.RELEASE_LIST,
				DataParams.getReleaseList(sortType, keys, classicID,
						classicSenID, productType, minPrice, maxPrice,
						cityID, placeTypeID, sexID, identityID,
						interviewID, sufferID,eduDegreeID,workWeek, lng, lat,
						widthPix, heightPix, widthBgPix, heightBgPix,
						systemTime, 0, 0, 10));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getWorkingList(
				URLContent.RELEASE_LIST,
				DataParams.getReleaseList(sortType, keys, classicID,
						classicSenID, productType, minPrice, maxPrice,
						cityID, placeTypeID, sexID, identityID,
						interviewID, sufferID,eduDegreeID,workWeek, lng, lat,
						widthPix, heightPix, widthBgPix, heightBgPix,
						systemTime, findStart, employStart, 10));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RELEASE_DOWNED_RESULT is handled: the returned release is removed from the list,
		// and ArrayList matches it using ReleaseInfo.equals.
		if (data != null) {
			Bundle bund = data.getExtras();
			if (resultCode == ConstantUtil.RELEASE_DOWNED_RESULT) {
				// 取消成功
				ReleaseInfo mInfoResult;
				mInfoResult = (ReleaseInfo) bund
						.getSerializable("release_info_result");
				recruitArray.remove(mInfoResult);
				homeAdapter.notifyDataSetChanged();
			}

		}
	}

}
