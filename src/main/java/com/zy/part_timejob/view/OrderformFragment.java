/*
 * Shows the user's orders on two swipeable pages, current and history, each with a filter bar and
 * a pull-to-refresh list filled by paged POST requests. The field type (1 or 2) follows the
 * selected page and decides which list, filter values and query time the refresh callbacks use.
 * Filter popups report a choice to handler with codes 100 to 104, and handler stores the chosen ID
 * and refreshes the list a second later. Parsed batches of orders come back to the same handler
 * under code 1 or 2 and are appended to that page's list. When the server reports no orders, the
 * pager and tabs are hidden and a panel of shortcut links is shown; touching that panel brings the
 * pager back and reloads the current page.
 */
package com.zy.part_timejob.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.IEmitApplyforActivity;
import com.zy.part_timejob.activity.IEmitInviteActivity;
import com.zy.part_timejob.activity.IReleaseJobActivity;
import com.zy.part_timejob.activity.IReleaseServiceActivity;
import com.zy.part_timejob.activity.LoginActivity;
import com.zy.part_timejob.activity.MainActivity;
import com.zy.part_timejob.activity.MyDataActivity;
import com.zy.part_timejob.adapter.IJobVPAdapter;
import com.zy.part_timejob.adapter.OrderformAdapter;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.base.BaseFragment;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase.Mode;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.MySortInfo;
import com.zy.part_timejob.vo.OrderformInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, refreshes and touches. onClick dispatches on the
 * view ID, while the refresh callbacks branch on type.
 */
public class OrderformFragment extends BaseFragment implements
		OnClickListener, OnRefreshListener2<ListView>, OnTouchListener {
	private String TAG = "OrderformFragment";
	private String mPageName = "OrderformFragemt";
	private View mView;
	private SharedPreferences loginPf;
	private CheckedTextView current, history;
	private LinearLayout labLayout;
	private ViewPager mViewPager;
	private ArrayList<View> mViews;
	/**
	 * Index of the selected pager page, set at the end of onPageSelected. initView reads it to
	 * restore that page when the view is rebuilt.
	 */
	private int currIndex = 0;

	private TextView curSort, curScreen, curRold;
	private PullToRefreshListView currentListView;

	private RelativeLayout curSortLayout, curScreenLayout, curRoldLayout;
	private PopupWindowSort curSortPopul, curScreenPopul, curRoldPopul;
	private PopupWindowSort hisSortPopul, hisRoldPopul;
	private ArrayList<OrderformInfo> currentList;
	private OrderformAdapter currentAdapter;

	private TextView hisSort, hisRold;
	private RelativeLayout hisSortLayout, hisRoldLayout;
	private PullToRefreshListView historyListView;
	private ArrayList<OrderformInfo> historyList;
	private OrderformAdapter historyAdapter;

	/**
	 * IDs of the chosen filter options, sent with every list request for their page. The history
	 * page has no state filter and sends 0 in that slot.
	 */
	private int curSortValue = 2;
	private int curScreenValue = 0;
	private int curRoldValue = 0;
	private int hisSortValue = 2;
	private int hisRoldValue = 0;
	private String aToken;
	private long userID;
	/**
	 * queryTime from the last response for each page. It is reset to 0 on pull-down and sent back
	 * on pull-up together with the item count.
	 */
	private long currTime;
	private long historyTime;
	/**
	 * 1 for the current page and 2 for history. It is also sent as a request parameter and passed
	 * as pageState, so each response updates the page that asked for it.
	 */
	private int type;

	private View noDataView;
	private RelativeLayout myDataLayout, myInviteLayout, myApplyLayout,myReleaseLerLayout,myReleaseLeeLayout;
	/**
	 * Last hasUserOrder value from a successful response.
	 */
	private boolean isShow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and reused. A reused view may still be attached to its
		// old container, and Android throws if a view with a parent is added again, so it is
		// detached first.
		if (mView == null)
			mView = inflater.inflate(R.layout.orderform_fragment, null);
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null)
			parent.removeView(mView);
		loginPf = getActivity().getSharedPreferences(
				"zayi_login", Context.MODE_PRIVATE);
		// Runs on every call, so widgets, lists and adapters are rebuilt even when mView is
		// reused.
		initView(mView);

		// 点击刷新
		noDataView.setOnTouchListener(this);

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The token and user ID are read again on each resume, so a login made on another screen
		// is used by the next request. Defaults are "" and 0 when nothing is stored.
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
		// The reload runs only while the order tab of MainActivity is checked, and it waits one
		// second before starting.
		RadioButton view = (RadioButton) MainActivity.context
				.findViewById(R.id.main_orderform);
		if (view.isChecked()) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// The checked tab decides which list reloads. onClick and onPageSelected keep
					// the tabs in step with type.
					if (current.isChecked()) {
						currentListView.setRefreshing();
					} else {
						historyListView.setRefreshing();
					}
				}
			}, 1000);

		}
		// Page analytics start here and end in onPause, both using mPageName.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	// 控件初始化
	private void initView(View v) {
		// 开始工作页面
		noDataView = v.findViewById(R.id.orderform_no);
		myDataLayout = (RelativeLayout) v.findViewById(R.id.orderform_no_finish_mydata_layout);
		myInviteLayout = (RelativeLayout) v.findViewById(R.id.orderform_no_see_invite_layout);
		myApplyLayout = (RelativeLayout) v.findViewById(R.id.orderform_no_see_applyfor_layout);
		myReleaseLerLayout = (RelativeLayout) v.findViewById(R.id.orderform_no_see_release_job_layout);
		myReleaseLeeLayout = (RelativeLayout) v.findViewById(R.id.orderform_no_see_release_service_layout);
		myDataLayout.setOnClickListener(this);
		myInviteLayout.setOnClickListener(this);
		myApplyLayout.setOnClickListener(this);
		myReleaseLerLayout.setOnClickListener(this);
		myReleaseLeeLayout.setOnClickListener(this);

		// Tab bar, hidden together with the pager when the server reports no orders.
		labLayout = (LinearLayout) v.findViewById(R.id.orderfomr_fragment_layout);
		// 手动切换
		current = (CheckedTextView) v.findViewById(R.id.orderform_current);
		history = (CheckedTextView) v.findViewById(R.id.orderform_histrory);
		current.setOnClickListener(this);
		history.setOnClickListener(this);

		mViewPager = (ViewPager) v.findViewById(R.id.orderform_content);
		mViews = new ArrayList<View>();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Both pages use the same layout, so IDs such as orderform_sort_all, pull_refresh_list and
		// empty exist on each page. They are always looked up through mViews.get(index).
		mViews.add(inflater.inflate(R.layout.orderform_current, null));
		mViews.add(inflater.inflate(R.layout.orderform_current, null));
		mViewPager.setAdapter(new IJobVPAdapter(mViews));
		// setCurrentItem runs before the page listener is attached, so it fires no callback.
		mViewPager.setCurrentItem(currIndex);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());

		// 当前
		curSort = (TextView) mViews.get(0).findViewById(
				R.id.orderform_sort_all);
		curScreen = (TextView) mViews.get(0).findViewById(
				R.id.orderform_sort_state);
		curRold = (TextView) mViews.get(0)
				.findViewById(R.id.orderform_sort_rold);
		curSortLayout = (RelativeLayout) mViews.get(0).findViewById(
				R.id.orderform_sort_all_layout);
		curScreenLayout = (RelativeLayout) mViews.get(0).findViewById(
				R.id.orderform_sort_state_layout);

		// Only the current page shows the state filter.
		curScreenLayout.setVisibility(View.VISIBLE);
		curRoldLayout = (RelativeLayout) mViews.get(0).findViewById(
				R.id.orderform_sort_rold_layout);
		currentListView = (PullToRefreshListView) mViews.get(0).findViewById(
				R.id.pull_refresh_list);
		// In BOTH mode a pull-down reloads from the start and a pull-up loads the next batch.
		currentListView.setMode(Mode.BOTH);
		currentList = new ArrayList<OrderformInfo>();
		currentAdapter = new OrderformAdapter(getActivity(), currentList,
				widthPix);
		currentListView.setAdapter(currentAdapter);
		// The adapter also handles item clicks.
		currentListView.setOnItemClickListener(currentAdapter);
		currentListView.setOnRefreshListener(this);
		// Matches page 0, which is selected by default.
		type = 1;
		current.setChecked(true);
		// When the view is rebuilt while history was selected, the page listener is run by hand so
		// the history list and its listeners get created.
		if (currIndex == 1)
			new MyPageChangeListener().onPageSelected(currIndex);

		// Each filter button highlights itself (#f42553), greys its siblings (#262b2c), and
		// creates its popup once and then reuses it. It closes a sibling popup that is showing
		// before opening its own. The popup reports its choice to handler with code 100, 101 or
		// 102.
		curSortLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				curSortLayout
						.setBackgroundColor(Color.parseColor("#f42553"));
				curScreenLayout
						.setBackgroundColor(Color.parseColor("#262b2c"));
				curRoldLayout
						.setBackgroundColor(Color.parseColor("#262b2c"));
				if (curSortPopul == null) {
					curSortPopul = new PopupWindowSort(getActivity(),
							ConstantUtil.getOrderformSort(), handler, 100);
				}
				// else-if closes only the first showing sibling it finds.
				if (curScreenPopul != null && curScreenPopul.isShowing()) {
					curScreenPopul.dismiss();
				} else if (curRoldPopul != null && curRoldPopul.isShowing()) {
					curRoldPopul.dismiss();
				}

				if (curSortPopul != null) {
					// v is the clicked layout, and findViewById returns the view itself when the
					// ID matches, so the popup drops down under the pressed button.
					curSortPopul.showAsDropDown(
							v.findViewById(R.id.orderform_sort_all_layout), 0,
							0);
				}
			}
		});
		curScreenLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				curSortLayout
						.setBackgroundColor(Color.parseColor("#262b2c"));
				curScreenLayout
						.setBackgroundColor(Color.parseColor("#f42553"));
				curRoldLayout
						.setBackgroundColor(Color.parseColor("#262b2c"));
				if (curScreenPopul == null) {
					curScreenPopul = new PopupWindowSort(getActivity(),
							ConstantUtil.getOrderformState(), handler, 101);
				}
				if (curSortPopul != null && curSortPopul.isShowing()) {
					curSortPopul.dismiss();
				} else if (curRoldPopul != null && curRoldPopul.isShowing()) {
					curRoldPopul.dismiss();
				}

				if (curScreenPopul != null) {
					curScreenPopul.showAsDropDown(
							v.findViewById(R.id.orderform_sort_state_layout),
							0, 0);
				}
			}
		});
		curRoldLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				curSortLayout
						.setBackgroundColor(Color.parseColor("#262b2c"));
				curScreenLayout
						.setBackgroundColor(Color.parseColor("#262b2c"));
				curRoldLayout
						.setBackgroundColor(Color.parseColor("#f42553"));
				if (curRoldPopul == null) {
					curRoldPopul = new PopupWindowSort(getActivity(),
							ConstantUtil.getOrderformType(), handler, 102);
				}
				if (curSortPopul != null && curSortPopul.isShowing()) {
					curSortPopul.dismiss();
				} else if (curScreenPopul != null && curScreenPopul.isShowing()) {
					curScreenPopul.dismiss();
				}
				if (curRoldPopul != null) {
					curRoldPopul.showAsDropDown(
							v.findViewById(R.id.orderform_sort_rold_layout),
							0, 0);
				}
			}
		});

	}

	/**
	 * The tab clicks change the pager page, and the page listener then updates type. The other
	 * cases open the screens linked from the empty-state panel.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderform_current:
			current.setChecked(true);
			history.setChecked(false);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.orderform_histrory:
			current.setChecked(false);
			history.setChecked(true);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.orderform_no_finish_mydata_layout:
			Intent myDataIntent = new Intent(getActivity(),MyDataActivity.class);
			startActivity(myDataIntent);
			break;
		case R.id.orderform_no_see_invite_layout://跳转 发布邀约Activity
			Intent lerInviteIntent = new Intent(getActivity(),IEmitInviteActivity.class);
			startActivity(lerInviteIntent);
			break;
		case R.id.orderform_no_see_applyfor_layout://跳转 申请记录Activity
			Intent applyforIntent = new Intent(getActivity(),IEmitApplyforActivity.class);
			startActivity(applyforIntent);
			break;
		case R.id.orderform_no_see_release_job_layout:
			Intent lerReleaseIntent = new Intent(getActivity(),IReleaseJobActivity.class);
			startActivity(lerReleaseIntent);
			break;
		case R.id.orderform_no_see_release_service_layout:
			Intent leeReleaseIntent = new Intent(getActivity(),IReleaseServiceActivity.class);
			startActivity(leeReleaseIntent);
			break;

		}

	}

	/**
	 * Only onPageSelected does any work; the scroll callbacks are empty.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				// 当前
				current.setChecked(true);
				history.setChecked(false);
				// Selecting page 0 keeps the current list as it is.
				type = 1;
				break;
			case 1:
				// 历史
				current.setChecked(false);
				history.setChecked(true);
				type = 2;
				// Each time page 1 is selected, its views are looked up again and a new list and
				// adapter replace the old ones. Returning to history therefore drops the earlier
				// items and reloads from scratch a second later. The popups survive because they
				// are kept in fields.
				hisSort = (TextView) mViews.get(1).findViewById(
						R.id.orderform_sort_all);

				hisRold = (TextView) mViews.get(1).findViewById(
						R.id.orderform_sort_rold);
				hisSortLayout = (RelativeLayout) mViews.get(1).findViewById(
						R.id.orderform_sort_all_layout);

				hisRoldLayout = (RelativeLayout) mViews.get(1).findViewById(
						R.id.orderform_sort_rold_layout);
				historyListView = (PullToRefreshListView) mViews.get(1)
						.findViewById(R.id.pull_refresh_list);
				historyListView.setMode(Mode.BOTH);
				historyList = new ArrayList<OrderformInfo>();
				historyAdapter = new OrderformAdapter(getActivity(),
						historyList, widthPix);
				historyListView.setAdapter(historyAdapter);
				historyListView.setOnItemClickListener(historyAdapter);
				historyListView.setOnRefreshListener(OrderformFragment.this);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						historyListView.setRefreshing();
					}
				}, 1000);

				// Same pattern as the current page's filters, with codes 103 for sort and 104 for
				// role.
				hisSortLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hisSortLayout.setBackgroundColor(Color
								.parseColor("#f42553"));
						hisRoldLayout.setBackgroundColor(Color
								.parseColor("#262b2c"));
						if (hisSortPopul == null) {
							hisSortPopul = new PopupWindowSort(getActivity(),
									ConstantUtil.getOrderformSort(), handler,
									103);
						}

						if (hisRoldPopul != null && hisRoldPopul.isShowing()) {
							hisRoldPopul.dismiss();
						}

						if (hisSortPopul != null) {
							hisSortPopul
									.showAsDropDown(
											v.findViewById(R.id.orderform_sort_all_layout),
											0, 0);
						}
					}
				});
				hisRoldLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hisSortLayout.setBackgroundColor(Color
								.parseColor("#262b2c"));
						hisRoldLayout.setBackgroundColor(Color
								.parseColor("#f42553"));
						if (hisRoldPopul == null) {
							hisRoldPopul = new PopupWindowSort(getActivity(),
									ConstantUtil.getOrderformType(), handler,
									104);
						}
						if (hisSortPopul != null && hisSortPopul.isShowing()) {
							hisSortPopul.dismiss();
						}
						if (hisRoldPopul != null) {
							hisRoldPopul
									.showAsDropDown(
											v.findViewById(R.id.orderform_sort_rold_layout),
											0, 0);
						}
					}
				});

				break;
			}
			// Saved so initView can restore this page after the view is rebuilt.
			currIndex = index;

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Runs on the main thread. Codes 1 and 2 carry an ArrayList of OrderformInfo from
	 * getOrderFormList. Codes 100 to 104 carry a MySortInfo from a popup: its name becomes the
	 * button label and its sortID is stored for the next request. For example, a history role
	 * choice arrives as 104, sets hisRoldValue, and a second later starts the history refresh,
	 * which sends that value.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ArrayList<OrderformInfo> currentInfo = (ArrayList<OrderformInfo>) msg.obj;

				// New items are appended. A pull-down clears the list before its request, so a
				// fresh load ends up holding only the new batch, while a pull-up adds to the end.
				currentList.addAll(currentInfo);

				currentAdapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				ArrayList<OrderformInfo> historyInfo = (ArrayList<OrderformInfo>) msg.obj;

				historyList.addAll(historyInfo);

				historyAdapter.notifyDataSetChanged();
			} else if (msg.what == 100) {
				MySortInfo sort = (MySortInfo) msg.obj;
				curSort.setText(sort.sortName);
				curSortValue = sort.sortID;

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						currentListView.setRefreshing();
					}
				}, 1000);
			} else if (msg.what == 101) {
				MySortInfo sort = (MySortInfo) msg.obj;
				curScreen.setText(sort.sortName);
				curScreenValue = sort.sortID;

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						currentListView.setRefreshing();
					}
				}, 1000);
			} else if (msg.what == 102) {
				MySortInfo sort = (MySortInfo) msg.obj;
				curRold.setText(sort.sortName);
				curRoldValue = sort.sortID;

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						currentListView.setRefreshing();
					}
				}, 1000);
			} else if (msg.what == 103) {
				MySortInfo sort = (MySortInfo) msg.obj;
				hisSort.setText(sort.sortName);
				hisSortValue = sort.sortID;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						historyListView.setRefreshing();
					}
				}, 1000);
			} else if (msg.what == 104) {
				MySortInfo sort = (MySortInfo) msg.obj;
				hisRold.setText(sort.sortName);
				hisRoldValue = sort.sortID;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						historyListView.setRefreshing();
					}
				}, 1000);

			}

		};
	};

	// 订单列表获取
	private void getOrderFormList(String url, RequestParams params,
			final int pageState) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response);
				try {
					// A missing resultCode throws and goes to the catch block, which shows the
					// empty view.
					int state = response
							.getInt("resultCode");
					if (pageState == 1) {
						// queryTime is stored and the empty view hidden before resultCode is
						// checked.
						currTime = response
								.getLong("queryTime");
						mViews.get(0).findViewById(R.id.empty)
								.setVisibility(View.GONE);
					} else if (pageState == 2) {
						historyTime = response
								.getLong("queryTime");
						mViews.get(1).findViewById(R.id.empty)
								.setVisibility(View.GONE);
					}
					if (state == 1) {
						isShow = response.getJSONObject(
								"resultData").getBoolean(
								"hasUserOrder");
						if (isShow) {
							mViewPager.setVisibility(View.VISIBLE);
							labLayout.setVisibility(View.VISIBLE);
							noDataView.setVisibility(View.GONE);
							if (pageState == 1) {
								mViews.get(0)
										.findViewById(R.id.orderform_sort_layout)
										.setVisibility(View.VISIBLE);
							} else if (pageState == 2) {
								mViews.get(1)
										.findViewById(R.id.orderform_sort_layout)
										.setVisibility(View.VISIBLE);
							}
							// Each element becomes an OrderformInfo. One missing key throws and
							// discards the whole batch.
							JSONArray objs = response.getJSONObject(
									"resultData")
									.getJSONArray("list");

							ArrayList<OrderformInfo> orderforms = new ArrayList<OrderformInfo>();
							for (int i = 0; i < objs.length(); i++) {
								JSONObject obj = objs.getJSONObject(i);
								OrderformInfo info = new OrderformInfo();
								info.orderformID = obj
										.getLong("id");
								info.orderformTitle = obj
										.getString("productTitle");
								info.orderformUrl = obj
										.getString("headimg");
								info.orderformPartner = obj
										.getString("nickname");
								// The JSON double is narrowed to float.
								info.orderformPrice = (float) obj
										.getDouble("price");
								info.orderformPriceUnit = obj
										.getString("priceUnit");
								info.orderformStateID = obj
										.getInt("statusCode");
								info.orderformState = obj
										.getString("statusName");
								info.orderformTradeTime = obj
										.getString("time");
								orderforms.add(info);
							}
							// The refresh spinner stops before the batch is posted, so the items
							// appear on a later handler pass.
							if (pageState == 1) {
								currentListView.onRefreshComplete();
							} else if (pageState == 2) {
								historyListView.onRefreshComplete();
							}
							// An empty batch is not posted, so the list stays as it was. After a
							// pull-down that means it stays empty.
							if (orderforms.size() > 0) {
								Message msg = new Message();
								msg.what = pageState;
								msg.obj = orderforms;
								handler.sendMessage(msg);
							}
						} else {
							if (pageState == 1) {
								currentListView.onRefreshComplete();
							} else if (pageState == 2) {
								historyListView.onRefreshComplete();
							}
							// These three calls hide both pages, whichever page asked.
							mViewPager.setVisibility(View.GONE);
							labLayout.setVisibility(View.GONE);
							noDataView.setVisibility(View.VISIBLE);
							
						}
					} else if (state == 2) {
						if (pageState == 1) {
							currentListView.onRefreshComplete();
						} else if (pageState == 2) {
							historyListView.onRefreshComplete();
						}
						Intent loginIntent = new Intent(getActivity(),
								LoginActivity.class);
						getActivity().startActivity(loginIntent);
					} else {
						// Other result codes only stop the spinner, with no message shown.
						if (pageState == 1) {
							currentListView.onRefreshComplete();
						} else if (pageState == 2) {
							historyListView.onRefreshComplete();
						}
					}

				} catch (JSONException e) {
					if (pageState == 1) {
						currentListView.onRefreshComplete();
						mViews.get(0).findViewById(R.id.empty)
								.setVisibility(View.VISIBLE);
					} else if (pageState == 2) {
						historyListView.onRefreshComplete();
						mViews.get(1).findViewById(R.id.empty)
								.setVisibility(View.VISIBLE);
					}
					e.printStackTrace();

				}
			}

			// On failure, stops this page's refresh and shows its empty view. The next response
			// that parses hides it again.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (pageState == 1) {
					currentListView.onRefreshComplete();
					mViews.get(0).findViewById(R.id.empty)
							.setVisibility(View.VISIBLE);
				} else if (pageState == 2) {
					historyListView.onRefreshComplete();
					mViews.get(1).findViewById(R.id.empty)
							.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}
		});
	}

	/**
	 * Starts a fresh load: the query time is reset to 0, the list is cleared at once, and the
	 * request sends 0 and 0 before the trailing 10.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (type == 1) {
			currTime = 0;
			currentList.clear();
			currentAdapter.notifyDataSetChanged();
			getOrderFormList(URLContent.ORDERFORM_URL, DataParams
					.getOrderformList(aToken, userID, curSortValue,
							curScreenValue, curRoldValue, type, widthPix,
							heightPix, 0, 0, 10), type);
		} else if (type == 2) {
			historyTime = 0;
			historyList.clear();
			historyAdapter.notifyDataSetChanged();
			getOrderFormList(URLContent.ORDERFORM_URL, DataParams
					.getOrderformList(aToken, userID, hisSortValue, 0,
							hisRoldValue, type, widthPix, heightPix, 0, 0,
							10), type);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the next batch. It sends the stored query time and the adapter's item count. For
		// example, after a first load of 10 items it sends currTime and 10, followed by 10.
		if (type == 1) {
			int count = currentAdapter.getCount();
			getOrderFormList(URLContent.ORDERFORM_URL, DataParams
					.getOrderformList(aToken, userID, curSortValue,
							curScreenValue, curRoldValue, type, widthPix,
							heightPix, currTime, count,
							10), type);
		} else if (type == 2) {
			int count = historyAdapter.getCount();
			getOrderFormList(URLContent.ORDERFORM_URL, DataParams
					.getOrderformList(aToken, userID, hisSortValue, 0,
							hisRoldValue, type, widthPix, heightPix,
							historyTime, count, 10), type);
		}
	}

	/**
	 * Touching the empty-state panel shows the pager again and moves it to page 0. If history was
	 * selected, that move sets type back to 1 through onPageSelected. The current list then
	 * reloads 10 ms later. The tab bar stays hidden until a response reports orders.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mViewPager.setVisibility(View.VISIBLE);
		mViewPager.setCurrentItem(0);
		if(mViewPager.getVisibility()==View.VISIBLE){
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					currentListView.setRefreshing();

				}
			}, 10);
		}
		// Returns false, so this listener does not consume the touch.
		return false;
	}

}
