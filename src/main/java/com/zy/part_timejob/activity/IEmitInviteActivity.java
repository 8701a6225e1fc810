/*
 * Shows the invitations the user has sent in three swipeable tabs (in progress, finished, closed),
 * each a pull-to-refresh list loaded by POST requests to one list endpoint. onCreate reads the
 * saved login token and user ID, builds the first tab and starts its refresh. The other two tabs
 * are built only the first time they are selected. The shared field type tracks the visible tab
 * and decides which list a pull gesture reloads or extends. getIEmitApplyfor tags each request
 * with a page state, so its response updates the matching query time and is passed through the
 * handler to the matching list; time order and category filter are sent only for the first tab.
 */
package com.zy.part_timejob.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.IEmitInviteAdapter;
import com.zy.part_timejob.adapter.IJobVPAdapter;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.PopupWindowSort;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase.Mode;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.EmitInviteInfo;
import com.zy.part_timejob.vo.MySortInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发出的邀请
 * 
 */
public class IEmitInviteActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener2<ListView> {

	/**
	 * Read once in onCreate from the login preferences; an absent entry leaves the empty string or
	 * 0, and that value is sent with every request.
	 */
	private String aToken;
	private long userID;
	private SharedPreferences loginPf;

	private String TAG = "IEmitInviteActivity";

	private TextView title;
	private ImageView back;

	/**
	 * Half a tab width, used as the cursor's starting shift; onPageSelected doubles it to get one
	 * full tab width. For example, a 1080 px screen gives 360 px tabs and an offset of 180.
	 */
	private int offset = 0;
	/**
	 * Page shown before the latest selection; onPageSelected reads it to choose where the cursor
	 * animation starts, then overwrites it.
	 */
	private int currIndex = 0;
	private CheckedTextView lab_one, lab_two, lab_three;

	private ViewPager mViewPager;
	private ArrayList<View> mViews;

	private ImageView cursor;

	private PullToRefreshListView doingListView;
	private ArrayList<EmitInviteInfo> doingInfo;
	private IEmitInviteAdapter doingAdapter;

	private PullToRefreshListView finishedListView;
	private ArrayList<EmitInviteInfo> finishedInfo;
	private IEmitInviteAdapter finishedAdapter;

	private PullToRefreshListView failureListView;
	private ArrayList<EmitInviteInfo> failureInfo;
	private IEmitInviteAdapter failureAdapter;

	private ImageView timeSort;
	private ImageView screen;

	// 进行中、已完成、已关闭分页状态，1:进行中；2、已完成；3：已关闭；
	private int type;

	// 分页获取数据系统时间，首先获取进行中的邀请
	private long sysTimeDoing;

	/**
	 * Query time returned by the server for the finished tab; reset to 0 on pull-down and sent
	 * back with each later page request, like sysTimeDoing and sysTimeFailure.
	 */
	private long sysTimeFinish;

	private long sysTimeFailure;

	// 时间排序方式，点击时在1和2之间切换
	private int timeType = 2;

	// 分类排序ID
	private int screenID;

	/**
	 * Page name reported to the analytics page start and end calls in onResume and onPause.
	 */
	private final String mPageName = "IInviteActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.i_release_job);

		loginPf = getSharedPreferences("zayi_login", Activity.MODE_PRIVATE);
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
		initView();

		// type is set to 1 before the refresh starts because onPullDownToRefresh picks the list to
		// reload from type.
		sysTimeDoing = 0;
		type = 1;
		doingListView.setRefreshing(false);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		title.setText("我发出的邀请");
		cursor = (ImageView) findViewById(R.id.i_release_job_cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// The cursor is one third of the screen wide and 8 px high, pinned to the bottom, so it
		// spans exactly one tab label.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				screenW / 3, 8, Gravity.BOTTOM);
		cursor.setLayoutParams(params);
		Matrix matrix = new Matrix();
		offset = screenW / 3 / 2;
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		lab_one = (CheckedTextView) findViewById(R.id.i_release_job_lab1);
		lab_two = (CheckedTextView) findViewById(R.id.i_release_job_lab2);
		lab_three = (CheckedTextView) findViewById(R.id.i_release_job_lab3);
		lab_one.setText(getResources()
				.getString(R.string.i_emit_invite_doing));
		lab_two.setText(getResources().getString(
				R.string.i_emit_invite_finish));
		lab_three.setText(getResources().getString(
				R.string.i_emit_invite_failure));
		lab_one.setChecked(true);

		back.setOnClickListener(this);
		lab_one.setOnClickListener(this);
		lab_two.setOnClickListener(this);
		lab_three.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.i_release_job_vp);
		mViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		// Only the first page uses a layout that also holds the time sort and filter buttons;
		// pages two and three are bare pull-to-refresh lists.
		mViews.add(mInflater.inflate(R.layout.i_emit_invite, null));
		mViews.add(mInflater.inflate(R.layout.pull_to_refresh_listview, null));
		mViews.add(mInflater.inflate(R.layout.pull_to_refresh_listview, null));
		mViewPager.setAdapter(new IJobVPAdapter(mViews));
		mViewPager.setCurrentItem(currIndex);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());

		doingListView = (PullToRefreshListView) (mViews.get(0))
				.findViewById(R.id.pull_refresh_list);
		doingInfo = new ArrayList<EmitInviteInfo>();
		// BOTH lets a pull down reload from offset 0 and a pull up fetch the next page.
		doingListView.setMode(Mode.BOTH);
		doingListView.setOnRefreshListener(this);
		// The adapter holds doingInfo itself, so the handler appends rows to this list and then
		// only notifies the adapter.
		doingAdapter = new IEmitInviteAdapter(this, doingInfo, 3, widthPix);
		doingListView.setAdapter(doingAdapter);
		doingListView.setOnItemClickListener(doingAdapter);

		ListView listView = doingListView.getRefreshableView();
		setLab(listView, R.string.i_emit_invite_doing_hint_ler, "#ffffff");
		timeSort = (ImageView) (mViews.get(0))
				.findViewById(R.id.i_inviting_date);
		screen = (ImageView) (mViews.get(0)).findViewById(R.id.i_inviting_sort);
		timeSort.setOnClickListener(this);
		screen.setOnClickListener(this);
	}

	/**
	 * Adds a full-width text row as a list header showing the given hint on the given background
	 * colour.
	 */
	private void setLab(ListView listView, int hintID, String bgColor) {
		TextView tx = new TextView(this);
		tx.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		tx.setText(getResources().getString(hintID));
		tx.setTextSize(getResources().getDimension(R.dimen.hint_java_size));
		tx.setBackgroundColor(Color.parseColor(bgColor));
		tx.setTextColor(Color.parseColor("#303030"));
		tx.setGravity(Gravity.LEFT);
		tx.setPadding(
				getResources().getDimensionPixelSize(
						R.dimen.i_release_job_sort_margin_l_r),
				getResources().getDimensionPixelSize(
						R.dimen.i_release_job_lab_padding_t_b),
				getResources().getDimensionPixelSize(
						R.dimen.i_release_job_sort_margin_l_r),
				getResources().getDimensionPixelSize(
						R.dimen.i_release_job_lab_padding_t_b));
		listView.setHeaderDividersEnabled(true);
		// Passing false for isSelectable makes the header unclickable, but positions given to the
		// item click listener still count it.
		listView.addHeaderView(tx, null, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10008 with data is handled: the returned invitation is removed from the
		// in-progress list if its state is 6, or from the closed list if it is 10. remove(Object)
		// matches it by EmitInviteInfo.equals.
		if (data != null && resultCode == 10008) {
			EmitInviteInfo info = (EmitInviteInfo) data
					.getSerializableExtra("emit_info_result");
			if (info.emitInviteState == 6) {
				doingInfo.remove(info);
				doingAdapter.notifyDataSetChanged();
			} else if (info.emitInviteState == 10) {
				failureInfo.remove(info);
				failureAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void initialize() {
		// Hook from the base class; here it only clears the inherited mIsTop flag.
		super.mIsTop = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.i_inviting_date:
			// The time sort button flips timeType between 2 and 1, then reloads the in-progress
			// list from offset 0 with the current filter. It passes the last sysTimeDoing rather
			// than resetting it.
			doingInfo.clear();
			doingAdapter.notifyDataSetChanged();
			if (timeType == 2) {
				timeType = 1;
				type = 1;
				getIEmitApplyfor(
						URLContent.I_INVITE_LIST,
						DataParams
								.getIInviteList(aToken, userID, type, timeType,
										screenID, widthPix, heightPix,
										sysTimeDoing, 0, 10), 1);
			} else if (timeType == 1) {
				timeType = 2;
				type = 1;
				getIEmitApplyfor(
						URLContent.I_INVITE_LIST,
						DataParams
								.getIInviteList(aToken, userID, type, timeType,
										screenID, widthPix, heightPix,
										sysTimeDoing, 0, 10), 1);
			}
			PLog.e(TAG, "time=" + timeType);
			break;
		case R.id.i_inviting_sort:
			// The popup lists the sort choices and reports the chosen one back through handler
			// with message code 209.
			PopupWindowSort actionPopul = new PopupWindowSort(this,
					ConstantUtil.getIIntiveSort(), handler, 209);
			actionPopul.showAsDropDown(v.findViewById(R.id.i_inviting_sort),
					0, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			break;
		// Label clicks only move the pager; onPageSelected also sets the checked states again and
		// updates type.
		case R.id.i_release_job_lab1:
			lab_one.setChecked(true);
			lab_two.setChecked(false);
			lab_three.setChecked(false);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.i_release_job_lab2:
			lab_one.setChecked(false);
			lab_two.setChecked(true);
			lab_three.setChecked(false);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.i_release_job_lab3:
			lab_one.setChecked(false);
			lab_two.setChecked(false);
			lab_three.setChecked(true);
			mViewPager.setCurrentItem(2);
			break;
		}
	}

	/**
	 * Keeps type and the label checks in step with the visible page, builds the finished and
	 * closed tabs on first visit and slides the cursor under the chosen label.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			Animation animation = null;
			// one is one full tab width and two is two tab widths; with offset 180, one is 360 and
			// two is 720, the cursor shifts for the second and third tabs.
			int one = offset * 2;
			int two = one * 2;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				type = 1;
				lab_one.setChecked(true);
				lab_two.setChecked(false);
				lab_three.setChecked(false);
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				lab_one.setChecked(false);
				lab_two.setChecked(true);
				lab_three.setChecked(false);
				type = 2;
				// A null adapter means this tab has never been shown, so its list, adapter, header
				// and listeners are built once and setRefreshing starts its first load.
				if (finishedAdapter == null) {
					finishedListView = (PullToRefreshListView) (mViews.get(1))
							.findViewById(R.id.pull_refresh_list);
					finishedInfo = new ArrayList<EmitInviteInfo>();
					finishedAdapter = new IEmitInviteAdapter(IEmitInviteActivity.this,
							finishedInfo, 3, widthPix);
					finishedListView.setAdapter(finishedAdapter);
					finishedListView.setOnItemClickListener(finishedAdapter);
					ListView listView = finishedListView.getRefreshableView();
					setLab(listView, R.string.i_emit_invite_finish_hint_ler,
							"#e1e1e1");
					finishedListView.setMode(Mode.BOTH);
					finishedListView.setOnRefreshListener(IEmitInviteActivity.this);
					sysTimeFinish = 0;
					finishedListView.setRefreshing();
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				lab_one.setChecked(false);
				lab_two.setChecked(false);
				lab_three.setChecked(true);
				type = 3;
				// Same one-time setup as the finished tab, for the closed tab with its own hint
				// and query time.
				if (failureAdapter == null) {
					failureListView = (PullToRefreshListView) (mViews.get(2))
							.findViewById(R.id.pull_refresh_list);
					failureInfo = new ArrayList<EmitInviteInfo>();
					failureAdapter = new IEmitInviteAdapter(IEmitInviteActivity.this,
							failureInfo, 3, widthPix);
					failureListView.setAdapter(failureAdapter);
					failureListView.setOnItemClickListener(failureAdapter);
					ListView listView = failureListView.getRefreshableView();
					setLab(listView, R.string.i_emit_invite_failure_hint_ler,
							"#e1e1e1");
					failureListView.setMode(Mode.BOTH);
					failureListView.setOnRefreshListener(IEmitInviteActivity.this);
					sysTimeFailure = 0;
					failureListView.setRefreshing();
				}
				break;
			default:
				break;
			}

			// Updated only after the switch, because the switch needs the previous page to choose
			// the animation's start.
			currIndex = arg0;
			// No animation was chosen when the selected page equals currIndex; the fallback then
			// slides from one tab width to 0.
			if (animation == null) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			}
			// setFillAfter keeps the cursor at the animation's end position, since the view itself
			// is never moved.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there. Codes 1 to 3 append a fetched page
	 * to the matching tab's list, and 209 applies the filter chosen in the popup.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ArrayList<EmitInviteInfo> doingInfos = (ArrayList<EmitInviteInfo>) msg.obj;
				doingInfo.addAll(doingInfos);
				doingAdapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				ArrayList<EmitInviteInfo> finishInfos = (ArrayList<EmitInviteInfo>) msg.obj;
				finishedInfo.addAll(finishInfos);
				finishedAdapter.notifyDataSetChanged();
			} else if (msg.what == 3) {
				ArrayList<EmitInviteInfo> failuerInfos = (ArrayList<EmitInviteInfo>) msg.obj;
				failureInfo.addAll(failuerInfos);
				failureAdapter.notifyDataSetChanged();
			} else if (msg.what == 209) {
				MySortInfo productTypeInfo = (MySortInfo) msg.obj;
				// A filter choice stores its sortID, clears the in-progress list and reloads it
				// from offset 0. type is forced to 1 even if another tab is visible.
				screenID = productTypeInfo.sortID;
				doingInfo.clear();
				doingAdapter.notifyDataSetChanged();
				type = 1;
				PLog.e(TAG,
						"--"
								+ DataParams.getIInviteList(aToken, userID,
										type, timeType, screenID, widthPix,
										heightPix, sysTimeDoing, 0, 10));
				getIEmitApplyfor(
						URLContent.I_INVITE_LIST,
						DataParams
								.getIInviteList(aToken, userID, type, timeType,
										screenID, widthPix, heightPix,
										sysTimeDoing, 0, 10), 1);

			}
		};
	};

	/**
	 * pageState 1, 2 or 3 names the tab the request is for and picks which query time, list view
	 * and handler code the response updates.
	 */
	private void getIEmitApplyfor(String url, RequestParams params,
			final int pageState) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "pageState=" + pageState + "--response="
						+ response);
				try {
					// The query time is stored before resultCode is checked, so it is updated even
					// when no rows come back. A missing queryTime throws, and control goes to the
					// catch block without adding rows.
					if (pageState == 1) {
						sysTimeDoing = response.getLong("queryTime");
					} else if (pageState == 2) {
						sysTimeFinish = response.getLong("queryTime");
					} else if (pageState == 3) {
						sysTimeFailure = response.getLong("queryTime");
					}
					int resultCode = response.getInt("resultCode");
					if (resultCode == 1) {
						JSONArray objs = response.getJSONArray("resultData");
						ArrayList<EmitInviteInfo> datas = new ArrayList<EmitInviteInfo>();
						// Every row must have all seven keys; one missing key throws and the whole
						// page is dropped.
						for (int i = 0; i < objs.length(); i++) {
							EmitInviteInfo data = new EmitInviteInfo();
							JSONObject obj = objs.getJSONObject(i);
							data.emitInviteID = obj.getLong("id");
							data.emitInviteTitle = obj.getString("productTitle");
							data.emitInviteURL = obj
									.getString("productUserHeadimg");
							data.emitInvitePrice = (float) obj
									.getDouble("price");
							data.emitInvitePriceUnit = obj
									.getString("priceUnit");
							data.emitInviteState = obj.getInt("statusCode");
							data.emitInviteStateName = obj
									.getString("statusName");
							datas.add(data);
						}
						// The spinner is stopped on every path through this method, and again in
						// onFinish.
						if (pageState == 1) {
							doingListView.onRefreshComplete();
						} else if (pageState == 2) {
							finishedListView.onRefreshComplete();
						} else if (pageState == 3) {
							failureListView.onRefreshComplete();
						}
						// An empty page sends no message, so the list stays as it was; the parsed
						// rows reach the list only through the handler.
						if (datas.size() > 0) {
							Message msg = new Message();
							msg.what = pageState;
							msg.obj = datas;
							handler.sendMessage(msg);
						}
					} else {
						if (pageState == 1) {
							doingListView.onRefreshComplete();
						} else if (pageState == 2) {
							finishedListView.onRefreshComplete();
						} else if (pageState == 3) {
							failureListView.onRefreshComplete();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (pageState == 1) {
						doingListView.onRefreshComplete();
					} else if (pageState == 2) {
						finishedListView.onRefreshComplete();
					} else if (pageState == 3) {
						failureListView.onRefreshComplete();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// On a failed request, the tab's spinner is stopped and its list is left
				// unchanged.
				if (pageState == 1) {
					doingListView.onRefreshComplete();
				} else if (pageState == 2) {
					finishedListView.onRefreshComplete();
				} else if (pageState == 3) {
					failureListView.onRefreshComplete();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			// onFinish runs after success or failure, so onRefreshComplete can be called twice for
			// one request.
			@Override
			public void onFinish() {
				super.onFinish();
				if (pageState == 1) {
					doingListView.onRefreshComplete();
				} else if (pageState == 2) {
					finishedListView.onRefreshComplete();
				} else if (pageState == 3) {
					failureListView.onRefreshComplete();
				}
			}

		});
	}

	/**
	 * The list to reload is chosen from type, not from refreshView. The finished and closed tabs
	 * always send timeType 2 and filter 0, so sort and filter settings only affect the in-progress
	 * tab.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (type == 1) {
			// Resetting the query time and clearing the list makes the request start from offset 0
			// with a fresh snapshot time.
			sysTimeDoing = 0;
			doingInfo.clear();
			doingAdapter.notifyDataSetChanged();
			type = 1;
			getIEmitApplyfor(
					URLContent.I_INVITE_LIST,
					DataParams
							.getIInviteList(aToken, userID, type, timeType,
									screenID, widthPix, heightPix,
									sysTimeDoing, 0, 10), 1);
		} else if (type == 2) {
			sysTimeFinish = 0;
			type = 2;
			finishedInfo.clear();
			finishedAdapter.notifyDataSetChanged();
			getIEmitApplyfor(URLContent.I_INVITE_LIST, DataParams
					.getIInviteList(aToken, userID, type, 2, 0, widthPix,
							heightPix, sysTimeFinish, 0, 10), 2);
		} else if (type == 3) {
			sysTimeFailure = 0;
			type = 3;
			failureInfo.clear();
			failureAdapter.notifyDataSetChanged();
			getIEmitApplyfor(URLContent.I_INVITE_LIST, DataParams
					.getIInviteList(aToken, userID, type, 2, 0, widthPix,
							heightPix, sysTimeFailure, 0, 10), 3);
		}
	}

	/**
	 * The next page starts at the adapter's row count. For example, after two pages of 10 rows,
	 * count is 20, so rows from 20 are requested, 10 at a time, with the query time stored from
	 * the first response.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (type == 1) {
			int count = doingAdapter.getCount();
			type = 1;
			getIEmitApplyfor(
					URLContent.I_INVITE_LIST,
					DataParams
							.getIInviteList(aToken, userID, type, timeType,
									screenID, widthPix, heightPix,
									sysTimeDoing, count, 10), 1);
		} else if (type == 2) {
			int count = finishedAdapter.getCount();
			type = 2;
			getIEmitApplyfor(URLContent.I_INVITE_LIST, DataParams
					.getIInviteList(aToken, userID, type, 2, 0, widthPix,
							heightPix, sysTimeFinish, count, 10), 2);
		} else if (type == 3) {
			type = 3;
			int count = failureAdapter.getCount();
			getIEmitApplyfor(URLContent.I_INVITE_LIST, DataParams
					.getIInviteList(aToken, userID, type, 2, 0, widthPix,
							heightPix, sysTimeFailure, count, 10), 3);
		}
	}

}
