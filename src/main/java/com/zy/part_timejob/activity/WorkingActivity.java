/*
 * Shows a pull-to-refresh list of job postings from the server, which the user narrows with four
 * drop-down filters. Pulling down clears the list and asks for the first page. Pulling up asks for
 * the next page, passing back the query time and the two start values from the previous response.
 * Popup choices arrive as handler messages. Each one sets its own filter, resets the filters it
 * does not set, clears the list and starts a new refresh one second later. A counter tags every
 * request, so a response that arrives after a newer request or a filter change is dropped.
 */
package com.zy.part_timejob.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Serves as its own click listener for the header and tab bar, and as the list's refresh listener
 * for both pull directions.
 */
public class WorkingActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private String TAG = "WorkingActivity";
	private View empty;
	private TextView title;
	private ImageView back;
	private LinearLayout searchLayout;
	private RelativeLayout categoryLayout, distanceLayout, screenLayout, actionLayout;
	private TextView category, distance, screen, action;
	private PopupWindowCategory popul;
	private PopupWindowSort distancePopul, actionPopul;
	private PopupWindowScreen screenPopul;
	/**
	 * Private preferences that hold the stored city id and coordinates; they are read only once,
	 * in onCreate.
	 */
	private SharedPreferences locationPF;
	/**
	 * Position sent with every list request; onCreate makes sure neither value is zero.
	 */
	private float lat, lng;

	private int interviewID;//面试方式
	/**
	 * Query time from the last response, sent back when paging; it is set to 0 whenever the list
	 * starts over.
	 */
	private long systemTime;//时间标记值
	private int classicID = 0;//分类ID
	private int classicSenID = 0;//分类子类ID
	private int placeTypeID;//工作地点类型
	private int minPrice;//最低价格
	private int maxPrice; //最高价格
	private int identityID;//身份
	private String cityID = "";
	private int sexID;//性别
	private int sufferID;//是否检测传染病
	private int eduDegreeID;//学历
	private int sortType;//排序方式
	private String workWeek = "";//工作日
	private int productType = 0;//悬赏类型

	/**
	 * Paging values from the last successful response; pull-up sends them, and pull-down sends 0
	 * for both instead.
	 */
	private long findStart;
	private long employStart;
	/**
	 * Raised by every request and by every filter message; a response or page whose tag no longer
	 * matches is ignored.
	 */
	private int requestSeq = 0;

	/**
	 * Same list object as MainActivity's category data when that has entries, otherwise an empty
	 * list.
	 */
	private ArrayList<CategoryInfo> mcategoryData;
	/**
	 * Rows the adapter shows; filter changes and pull-down clear it, and each accepted page is
	 * appended to it.
	 */
	private ArrayList<ReleaseInfo> recruitArray;//发布数据集合
	private PullToRefreshListView mListView;
	private RecruitAdapter homeAdapter;

	/**
	 * Page name reported to the analytics page start and end calls in onResume and onPause.
	 */
	private final String mPageName = "ProductListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.working);
		// Missing extras read as 0, the same value the filter resets use.
		classicID = this.getIntent().getIntExtra("category_id", 0);
		productType = this.getIntent().getIntExtra("pro_type", 0);
		classicSenID = this.getIntent().getIntExtra("categorySen_ID", 0);
		PLog.e(TAG, "classicID=" + classicID + "productType=" + productType + "classicSenID=" + classicSenID);
		locationPF = this.getSharedPreferences("loc_at", Context.MODE_PRIVATE);
		// An empty category list leaves the category popup unbuilt, because initPopup checks the
		// size.
		if ((MainActivity.context.mCategoryData != null) && (MainActivity.context.mCategoryData.size() > 0)) {
			mcategoryData = MainActivity.context.mCategoryData;
		} else {
			mcategoryData = new ArrayList<CategoryInfo>();
		}
		// Views must be bound before the delayed refresh at the end of this method touches
		// mListView.
		init();
		initPopup();
		cityID = locationPF.getString("city_id", "");
		// A missing or zero coordinate falls back to a fixed default, so the request never carries
		// 0 for lat or lng.
		lat = locationPF.getFloat("lat", 39.54114f);
		lng = locationPF.getFloat("lng", 116.23299f);
		if (lat == 0) {
			lat = 39.54114f;
		}
		if (lng == 0) {
			lng = 116.23299f;
		}
		// A blank or null stored city id becomes the empty string.
		if (cityID == null || cityID.trim().equals("")) {
			cityID = "";
		}
		systemTime = 0;
		// The first page is not requested here; after one second the list enters its refreshing
		// state, and the refresh listener sends the request.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mListView.setRefreshing();
			}
		}, 1000L);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause, so analytics sees each visible period of
		// this page.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Posts one list request and routes the result back through the handler, tagged with this
	 * request's sequence number.
	 */
	private void getWorkingList(String url, RequestParams params) {
		// Example: request 3 is in flight and a filter message raises the counter to 4, so every
		// callback for request 3 returns early.
		final int seq = ++requestSeq;
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A stale failure must not touch the empty view or the refresh state of the newer
				// request.
				if (seq != requestSeq) {
					return;
				}
				mListView.onRefreshComplete();
				// Any current failure shows the empty view, even when earlier pages are still
				// listed.
				empty.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (seq != requestSeq) {
					return;
				}
				try {
					// A current response hides the empty view before parsing, whatever its result
					// code.
					empty.setVisibility(View.GONE);
					int state = response.getInt("resultCode");
					// The query time is stored before resultCode is checked, so a response with
					// any other code still updates it.
					systemTime = response.getLong("queryTime");
					if (state == 1) {
						// These values feed the next pull-up request; they change only when
						// resultCode is 1.
						findStart = response.getJSONObject("resultData").getLong("findStart");
						employStart = response.getJSONObject("resultData").getLong("employStart");
						JSONArray objs = response.getJSONObject("resultData").getJSONArray("list");
						ArrayList<ReleaseInfo> mValues = new ArrayList<ReleaseInfo>();
						PLog.e(TAG, "---response=" + response.toString() + "\n objs.length()=" + objs.length());
						// Every field except headImg is read with a getter that throws when the
						// key is missing, so one bad item drops the whole page through the catch.
						for (int i = 0; i < objs.length(); i++) {
							ReleaseInfo info = new ReleaseInfo();
							JSONObject obj = objs.getJSONObject(i);
							info.releaseID = obj.getInt("id");
							info.releaseType = obj.getInt("type");
							info.releaseTitle = obj.getString("title");
							info.city = obj.getString("city");
							info.area = obj.getString("district");
							info.releaseSenClassic = obj.getString("categoryName");
							info.userTopUrl = obj.getString("productImg");
							info.releaser = obj.getString("nickname");
							info.releaseIsPrice = obj.getInt("bidMode");
							info.releaseMinPrice = (float) obj.getDouble("minPrice");
							info.releaseMaxPrice = (float) obj.getDouble("maxPrice");
							info.releasePriceUnit = obj.getString("priceUnit");
							info.distance = obj.getString("distance");
							if (obj.has("headImg")) {
								info.releaseIcon = obj.getString("headImg");
							}
							info.workGrade = (float) obj.getDouble("credit");
							mValues.add(info);
						}
						// An empty page sends no message, so the list stays as it was and the
						// empty view stays hidden.
						if (mValues.size() > 0) {
							Message msg = new Message();
							msg.what = 11;
							// The handler checks the sequence number again, because a filter
							// change can arrive while this message waits in the queue.
							msg.arg1 = seq;
							msg.obj = mValues;
							handler.sendMessage(msg);
						}
						mListView.onRefreshComplete();
					} else {
						mListView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mListView.onRefreshComplete();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, including stale responses, so the refresh
				// indicator always ends.
				mListView.onRefreshComplete();
			}

		});
	}

	/**
	 * Binds the header, the four filter tabs, the empty view and the list, and wires every click
	 * and refresh listener to this activity.
	 */
	private void init() {
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		searchLayout.setVisibility(View.VISIBLE);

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
		// BOTH turns on pull-down, which reloads, and pull-up, which loads the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		recruitArray = new ArrayList<ReleaseInfo>();
		homeAdapter = new RecruitAdapter(this, recruitArray, widthPix, heightBgPix);
		mListView.setAdapter(homeAdapter);
		// The adapter doubles as the item click listener for its own rows.
		mListView.setOnItemClickListener(homeAdapter);
		mListView.setOnRefreshListener(this);

		back.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		categoryLayout.setOnClickListener(this);
		distanceLayout.setOnClickListener(this);
		screenLayout.setOnClickListener(this);
		actionLayout.setOnClickListener(this);
	}

	/**
	 * Builds each popup once and hands it the shared handler, which receives the popup's choices
	 * as messages.
	 */
	private void initPopup() {
		if (null == popul) {
			// With no category data the category popup stays null, so every use of popul checks
			// for null.
			if ((mcategoryData != null) && (mcategoryData.size() != 0)) {
				popul = new PopupWindowCategory(this, mcategoryData, handler);
			}
		}
		if (null == distancePopul) {
			// The last argument, 2 here and 5 for the product type popup, matches a handler case
			// that reads a MySortInfo.
			distancePopul = new PopupWindowSort(this, ConstantUtil.getProductSort(), handler, 2);
		}
		if (null == screenPopul) {
			screenPopul = new PopupWindowScreen(this, handler);
		}
		if (null == actionPopul) {
			actionPopul = new PopupWindowSort(this, ConstantUtil.getProductType(), handler, 5);
		}
	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}

	@Override
	public void onClick(View v) {
		// Each tab highlights itself, resets the other three to the dark colour and closes any
		// other open popup before showing its own, so at most one popup is open.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.search_layout:
			Intent searchIntent = new Intent(this, SearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.home_nearby_sort_category_layout:
			categoryLayout.setBackgroundColor(Color.parseColor("#f42553"));
			distanceLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			screenLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			actionLayout.setBackgroundColor(Color.parseColor("#262b2c"));

			if (distancePopul.isShowing()) {
				distancePopul.dismiss();
			}
			if (screenPopul.isShowing()) {
				screenPopul.dismiss();
			}
			if (actionPopul.isShowing()) {
				actionPopul.dismiss();
			}

			if (popul != null) {
				// v.findViewById with v's own id returns v, so the popup drops down under the
				// tapped tab.
				popul.showAsDropDown(v.findViewById(R.id.home_nearby_sort_category_layout), 0, 0);
			}

			break;
		case R.id.home_nearby_sort_distance_layout:
			categoryLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			distanceLayout.setBackgroundColor(Color.parseColor("#f42553"));
			screenLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			actionLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			if ((popul != null) && popul.isShowing()) {
				popul.dismiss();
			}
			if (screenPopul.isShowing()) {
				screenPopul.dismiss();
			}
			if (actionPopul.isShowing()) {
				actionPopul.dismiss();
			}
			distancePopul.showAsDropDown(v.findViewById(R.id.home_nearby_sort_distance_layout), 0, 0);
			break;
		case R.id.home_nearby_sort_screen_layout:
			categoryLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			distanceLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			screenLayout.setBackgroundColor(Color.parseColor("#f42553"));
			actionLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			if ((popul != null) && popul.isShowing()) {
				popul.dismiss();
			}
			if (distancePopul.isShowing()) {
				distancePopul.dismiss();
			}
			if (actionPopul.isShowing()) {
				actionPopul.dismiss();
			}
			screenPopul.showAsDropDown(v.findViewById(R.id.home_nearby_sort_screen_layout), 0, 0);
			break;
		case R.id.home_nearby_sort_antion_layout:
			categoryLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			distanceLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			screenLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			actionLayout.setBackgroundColor(Color.parseColor("#f42553"));
			if ((popul != null) && popul.isShowing()) {
				popul.dismiss();
			}
			if (distancePopul.isShowing()) {
				distancePopul.dismiss();
			}
			if (screenPopul.isShowing()) {
				screenPopul.dismiss();
			}
			actionPopul.showAsDropDown(v.findViewById(R.id.home_nearby_sort_antion_layout), 0, 0);
			break;
		}
	}

	/**
	 * Message codes 1 to 5 are filter choices from the popups; 11 is a parsed page from
	 * getWorkingList.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != 11) {
				// A new filter drops the page still loading, so the refresh below can start.
				requestSeq++;
				// Ends the current refresh so the delayed setRefreshing in the matching case can
				// begin a new one.
				mListView.onRefreshComplete();
			}
			// Category choice: keeps the chosen category and subcategory and resets every other
			// filter, including a product type passed in the intent.
			if (msg.what == 1) {
				CategorySeInfo info = (CategorySeInfo) msg.obj;
				// The "全部" subcategory entry shows the parent category's name on the tab instead.
				if (info.categorySeName.equals("全部")) {
					category.setText(info.categoryName);
				} else {
					category.setText(info.categorySeName);
				}
				classicID = info.categoryID;
				classicSenID = info.categorySeID;

				sortType = 0;//排序方式
				minPrice = 0;//最低价格
				maxPrice = 0; //最高价格
				placeTypeID = 0;//工作地点类型
				sexID = 0;//	性别
				identityID = 0;//	身份
				interviewID = 0;//面试方式
				sufferID = 0;//	是否检测传染病
				eduDegreeID = 0;//	学历
				workWeek = "";//	工作日
				productType = 0;//悬赏类型

				// Clearing the rows and setting systemTime to 0 makes the next request start a
				// fresh list; the other cases repeat this restart sequence.
				recruitArray.clear();
				systemTime = 0;
				homeAdapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mListView.setRefreshing();
					}
				}, 1000L);
			} else if (msg.what == 2) {
				// Sort choice: only sortType is kept from the message.
				MySortInfo sort = (MySortInfo) msg.obj;
				distance.setText(sort.sortName);

				classicSenID = 0;
				classicID = 0;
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
					public void run() {
						mListView.setRefreshing();
					}
				}, 1000L);
			} else if (msg.what == 3) {
				// This message carries only a label for the screen tab, so every filter goes back
				// to 0 or empty.
				String sortName = (String) msg.obj;
				screen.setText(sortName);

				classicSenID = 0;
				classicID = 0;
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
					public void run() {
						mListView.setRefreshing();
					}
				}, 1000L);
			} else if (msg.what == 4) {
				// Screen choice: copies the price range and the detail filters from the popup, and
				// clears category, sort and product type.
				MyScreenInfo screenInfo = (MyScreenInfo) msg.obj;
				PLog.e(TAG, "MyScreenInfo=" + screenInfo.toString());
				classicSenID = 0;
				classicID = 0;
				sortType = 0;
				minPrice = screenInfo.minPrice;
				maxPrice = screenInfo.maxPrice;
				placeTypeID = screenInfo.placeTypeID;
				sexID = screenInfo.sexID;
				identityID = screenInfo.identityID;
				interviewID = screenInfo.interviewID;
				sufferID = screenInfo.sufferID;
				eduDegreeID = screenInfo.eduDegreeID;
				workWeek = screenInfo.workWeek;
				productType = 0;

				recruitArray.clear();
				systemTime = 0;
				homeAdapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mListView.setRefreshing();
					}
				}, 1000L);
			} else if (msg.what == 5) {
				// Product type choice: only productType is kept.
				MySortInfo productTypeInfo = (MySortInfo) msg.obj;
				action.setText(productTypeInfo.sortName);

				classicSenID = 0;
				classicID = 0;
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
					public void run() {
						mListView.setRefreshing();
					}
				}, 1000L);
			} else if (msg.what == 11 && msg.arg1 == requestSeq) {
				// Only pages whose request is still the latest reach here; appending means pull-up
				// extends the list rather than replacing it.
				ArrayList<ReleaseInfo> mList = (ArrayList<ReleaseInfo>) msg.obj;
				recruitArray.addAll(mList);
				homeAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		recruitArray.clear();
		homeAdapter.notifyDataSetChanged();
		systemTime = 0;
		getWorkingList(URLContent.RELEASE_LIST, DataParams.getReleaseList(sortType, "", classicID, classicSenID, productType, minPrice, maxPrice, cityID, placeTypeID, sexID, identityID, interviewID, sufferID, eduDegreeID, workWeek, lng, lat, widthPix,
				heightPix, widthBgPix, heightBgPix, systemTime, 0, 0, 10));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Sends the stored query time and start values from the last successful response; before
		// any success they are still 0.
		getWorkingList(URLContent.RELEASE_LIST, DataParams.getReleaseList(sortType, "", classicID, classicSenID, productType, minPrice, maxPrice, cityID, placeTypeID, sexID, identityID, interviewID, sufferID, eduDegreeID, workWeek, lng, lat, widthPix,
				heightPix, widthBgPix, heightBgPix, systemTime, findStart, employStart, 10));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that return no intent are ignored.
		if (data != null) {
			Bundle bund = data.getExtras();
			// Result code RELEASE_DOWNED_RESULT removes the returned item. Removal depends on ReleaseInfo.equals
			// matching the deserialized copy against the listed entry.
			if (resultCode == ConstantUtil.RELEASE_DOWNED_RESULT) {
				ReleaseInfo mInfoResult = (ReleaseInfo) bund.getSerializable("release_info_result");
				recruitArray.remove(mInfoResult);
				homeAdapter.notifyDataSetChanged();
			}
		}
	}
}
