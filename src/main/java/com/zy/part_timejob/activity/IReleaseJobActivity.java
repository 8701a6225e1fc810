/*
 * Shows the signed-in user's own postings in three swipeable tabs. The first two tabs hold server
 * lists fetched ten rows at a time, and the third holds drafts read from a local ReleaseDB query.
 * onCreate reads the login token and user ID, builds the pager and loads the first tab. The other
 * two tabs are built the first time their page is selected. getIRelease posts a request, parses
 * the JSON reply into ReleaseInfo objects and passes them through handler, which appends to or
 * replaces that tab's list. onClick and MyPageChangeListener keep the tab labels, the pager and
 * the sliding cursor in step, and onActivityResult removes items a later screen reports back.
 */
package com.zy.part_timejob.activity;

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
import android.widget.AbsListView.LayoutParams;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.IJobVPAdapter;
import com.zy.part_timejob.adapter.IReleaseJobAdapter;
import com.zy.part_timejob.db.ReleaseDB;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase.Mode;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.ReleaseInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IReleaseJobActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Log tag passed to every PLog call in this activity.
	 */
	private String TAG = "IReleaseJobActivity";

	private TextView title;
	private ImageView back;

	private CheckedTextView lab_one, lab_two, lab_three;
	private ImageView cursor;
	/**
	 * offset is half a tab width in pixels, set in initView. currIndex is the last selected page,
	 * which onPageSelected reads to decide where the cursor animation starts.
	 */
	private int offset = 0, currIndex = 0;

	private ViewPager mViewPager;
	private ArrayList<View> mViews;

	private PullToRefreshListView releaseListView;
	private IReleaseJobAdapter releaseAdapter;
	private ArrayList<ReleaseInfo> releaseInfo;

	private PullToRefreshListView downingListView;
	private IReleaseJobAdapter downedAdapter;
	private ArrayList<ReleaseInfo> downedInfo;

	/**
	 * Set by a pull-down gesture and read then cleared by getIRelease, so only the request that
	 * started the reload replaces the list.
	 */
	private boolean releaseReload, downedReload;

	private PullToRefreshListView draftsListView;
	private IReleaseJobAdapter draftsAdapter;
	private ArrayList<ReleaseInfo> draftsInfo;

	private SharedPreferences loginPf;
	private String aToken;
	private long userID;

	/**
	 * The *State values tell each adapter which kind of list it shows. The pageState_* values
	 * become msg.what and pick which list view finishes refreshing, so the two must stay distinct.
	 */
	private int releaseState = 1, downedState = 2, draftState = 3,
			pageState_release = 1, pageState_downed = 2;

	/**
	 * Created only when the drafts tab is first opened.
	 */
	private ReleaseDB mDB;

	/**
	 * Page name reported to MobclickAgent analytics in onResume and onPause.
	 */
	private final String mPageName = "IReleaseLerActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_release_job);
		// If no login was saved, the defaults (empty token, user ID 0) are used and requests are
		// still sent with them.
		loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
		// initView must run first because it fills mViews, and the release list is looked up
		// inside mViews.get(0).
		initView();
		releaseListView = (PullToRefreshListView) mViews.get(0).findViewById(
				R.id.pull_refresh_list);
		releaseListView.setMode(Mode.BOTH);
		releaseInfo = new ArrayList<ReleaseInfo>();
		// widthBgPix and heightBgPix are inherited from BaseActivity and passed unchanged to each
		// adapter.
		releaseAdapter = new IReleaseJobAdapter(this, releaseInfo,
				releaseState, widthBgPix, heightBgPix);
		releaseListView.setAdapter(releaseAdapter);
		ListView listView = releaseListView.getRefreshableView();
		setLab(listView, R.string.i_release_job_doing_hint_ler);
		// First page of the release list: offset 0, page size 10.
		getIRelease(URLContent.I_RELEASE_LIST,
				DataParams.getIReleaseList(aToken, userID, 2, 0, 10),
				pageState_release);
		releaseListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling down reloads from offset 0, so the handler replaces the old rows
						// once new ones arrive; otherwise it would append duplicates.
						releaseReload = true;
						getIRelease(URLContent.I_RELEASE_LIST, DataParams
								.getIReleaseList(aToken, userID, 2, 0, 10),
								pageState_release);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The adapter's row count is the next offset. For example, with 20 rows
						// loaded, the next request asks for offset 20, size 10.
						int count = releaseAdapter.getCount();
						getIRelease(URLContent.I_RELEASE_LIST, DataParams
								.getIReleaseList(aToken, userID, 2, count, 10),
								pageState_release);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each onPageStart here is paired with the onPageEnd in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	// 初始化控件
	private void initView() {
		// Builds the title, the tab labels, the cursor and the three pager pages. onCreate and
		// onPageSelected later find each page's list inside mViews.
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		title.setText("我发布的任务需求");

		cursor = (ImageView) findViewById(R.id.i_release_job_cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// The cursor is one third of the screen wide and 8 pixels high, pinned to the bottom of
		// its frame.
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
				screenW / 3, 8, Gravity.BOTTOM);
		cursor.setLayoutParams(params);
		Matrix matrix = new Matrix();
		// Half a tab width. For example, screenW 1080 gives tabs 360 wide and offset 180. The
		// matrix shifts the image by that much within the cursor view.
		offset = (screenW / 3) / 2;
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

		lab_one = (CheckedTextView) findViewById(R.id.i_release_job_lab1);
		lab_two = (CheckedTextView) findViewById(R.id.i_release_job_lab2);
		lab_three = (CheckedTextView) findViewById(R.id.i_release_job_lab3);

		lab_one.setText(getResources().getString(
				R.string.i_release_job_doing));
		lab_two.setText(getResources().getString(
				R.string.i_release_job_downed));
		lab_three.setText(getResources().getString(
				R.string.i_release_job_drafts));

		// Matches currIndex 0, the page the pager opens on.
		lab_one.setChecked(true);

		back.setOnClickListener(this);
		lab_one.setOnClickListener(this);
		lab_two.setOnClickListener(this);
		lab_three.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.i_release_job_vp);
		mViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// All three pages inflate the same layout. Each page finds its own pull_refresh_list
		// because lookups go through that page's view, not the activity.
		View view1 = inflater.inflate(R.layout.pull_to_refresh_listview, null);
		mViews.add(view1);
		View view2 = inflater.inflate(R.layout.pull_to_refresh_listview, null);
		mViews.add(view2);
		View view3 = inflater.inflate(R.layout.pull_to_refresh_listview, null);
		mViews.add(view3);
		mViewPager.setAdapter(new IJobVPAdapter(mViews));
		mViewPager.setCurrentItem(currIndex);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * Builds a grey hint TextView from the given string resource and adds it as a header row of
	 * the list.
	 */
	private void setLab(ListView listView, int titleResId) {
		TextView tx = new TextView(this);
		tx.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		tx.setText(getResources().getString(titleResId));
		tx.setTextSize(getResources().getDimension(R.dimen.hint_java_size));
		tx.setBackgroundColor(Color.parseColor("#e1e1e1"));
		tx.setGravity(Gravity.LEFT);
		tx.setTextColor(Color.parseColor("#7f7f7f"));
		tx.setPadding(
				getResources()
						.getDimensionPixelSize(
								R.dimen.i_release_job_sort_margin_l_r),
				getResources()
						.getDimensionPixelSize(
								R.dimen.i_release_job_lab_padding_t_b),
				getResources()
						.getDimensionPixelSize(
								R.dimen.i_release_job_sort_margin_l_r),
				getResources()
						.getDimensionPixelSize(
								R.dimen.i_release_job_lab_padding_t_b));
		// The null data and false arguments make the header unselectable, so taps on it are not
		// treated as item clicks.
		listView.addHeaderView(tx, null, false);
	}

	/**
	 * A field initialiser runs while the activity is being built on the main thread, so this
	 * Handler is bound to the main looper and handleMessage can touch the adapters.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			PLog.e(TAG, "state = " + msg.what);
			// msg.what tells the handler which list to append to. Results are appended, unless
			// arg1 marks a reload, which replaces the list.
			if (msg.what == pageState_release) {
				ArrayList<ReleaseInfo> mIReleases = (ArrayList<ReleaseInfo>) msg.obj;
				if (msg.arg1 == 1)
					releaseInfo.clear();
				releaseInfo.addAll(mIReleases);
				releaseAdapter.notifyDataSetChanged();
			} else if (msg.what == pageState_downed) {
				ArrayList<ReleaseInfo> mIReleaseDowneds = (ArrayList<ReleaseInfo>) msg.obj;
				if (msg.arg1 == 1)
					downedInfo.clear();
				downedInfo.addAll(mIReleaseDowneds);
				downedAdapter.notifyDataSetChanged();
			}
		};
	};

	@Override
	protected void initialize() {
		// Override hook from BaseActivity; here it only clears the inherited mIsTop flag.
		mIsTop = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// setCurrentItem fires onPageSelected when the page actually changes. That callback also
		// moves the cursor and builds tabs 1 and 2 on first visit.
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
		default:
			break;
		}
	}

	private class MyPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// one is a full tab width and two is two tab widths. For example, offset 180 gives one
			// 360 and two 720, the cursor's x for tabs 1 and 2.
			int one = offset * 2;// 个页卡之间的偏移量
			int two = one * 2;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					// Slides from the previous tab's x to tab 0. Without setFillAfter below, the
					// cursor would snap back.
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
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
				// Runs once. Later visits reuse the adapter and keep whatever rows were already
				// loaded.
				if (downedAdapter == null) {
					downedInfo = new ArrayList<ReleaseInfo>();
					downedAdapter = new IReleaseJobAdapter(
							IReleaseJobActivity.this, downedInfo, downedState,
							widthBgPix, heightBgPix);
					downingListView = (PullToRefreshListView) mViews.get(1)
							.findViewById(R.id.pull_refresh_list);
					downingListView.setMode(Mode.BOTH);
					downingListView.setAdapter(downedAdapter);
					ListView listView = downingListView.getRefreshableView();
					setLab(listView, R.string.i_release_job_downed_hint_ler);
					downingListView.setRefreshing();
					downingListView
							.setOnRefreshListener(new OnRefreshListener2<ListView>() {

								@Override
								public void onPullDownToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									// Same reload rule as the release tab: pulling down starts
									// again at offset 0 and replaces the rows.
									downedReload = true;
									getIRelease(
											URLContent.I_RELEASE_SINGOUT_LIST,
											DataParams
													.getIReleaseSingOutList(
															aToken, userID, 2,
															0, 10),
											pageState_downed);
								}

								@Override
								public void onPullUpToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									// Next offset is the number of rows already shown, as on the
									// release tab.
									int count = downedAdapter.getCount();
									getIRelease(
											URLContent.I_RELEASE_SINGOUT_LIST,
											DataParams
													.getIReleaseSingOutList(
															aToken, userID, 2,
															count, 10),
											pageState_downed);
								}
							});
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
				if (draftsAdapter == null) {
					draftsListView = (PullToRefreshListView) mViews.get(2)
							.findViewById(R.id.pull_refresh_list);
					// Drafts come only from the local database, so both pull gestures are turned
					// off and the list is not refreshed after this first load.
					draftsListView.setMode(Mode.DISABLED);
					mDB = new ReleaseDB(IReleaseJobActivity.this);
					// The string is passed as an extra clause to ReleaseDB. A null result is
					// replaced with an empty list so the adapter always gets a list.
					draftsInfo = mDB.getReleaseInfos(" And releaseType = 2");
					if (draftsInfo == null)
						draftsInfo = new ArrayList<ReleaseInfo>();
					draftsAdapter = new IReleaseJobAdapter(
							IReleaseJobActivity.this, draftsInfo, draftState,
							widthBgPix, heightBgPix);
					draftsListView.setAdapter(draftsAdapter);
					ListView drafts = draftsListView.getRefreshableView();
					setLab(drafts, R.string.i_release_job_drafts_hint_ler);
				}
				break;
			default:
				break;
			}
			// Updated only after the switch, so each case above compares against the page being
			// left.
			currIndex = position;
			// Used when no case set an animation, such as reselecting the same page. The cursor
			// then slides from tab 1's x to 0.
			if (animation == null)
				animation = new TranslateAnimation(one, 0, 0, 0);
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// Cursor slide takes 300 ms.
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}

	/**
	 * Posts one page request. pageStatus routes both the refresh-complete call and the handler
	 * message to the right tab.
	 */
	private void getIRelease(String url, RequestParams params,
			final int pageStatus) {
		// The JSON reply comes after onFinish, so the reload mark is taken when the request starts.
		final boolean reload = pageStatus == pageState_release ? releaseReload : downedReload;
		// Both flags are cleared together, so each pending reload is taken by at most one request.
		releaseReload = downedReload = false;
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows success or failure, so the pull-to-refresh indicator is always
				// stopped here even if onSuccess already stopped it.
				if (pageStatus == pageState_release) {
					releaseListView.onRefreshComplete();
				} else if (pageStatus == pageState_downed) {
					downingListView.onRefreshComplete();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response.toString());
				try {
					// Only resultCode 1 is treated as data. Any other code just stops the refresh
					// and leaves the list as it was.
					int resultCode = response.getInt("resultCode");
					if (resultCode == 1) {
						JSONArray objs = response.getJSONArray("resultData");
						ArrayList<ReleaseInfo> datas = new ArrayList<ReleaseInfo>();
						for (int i = 0; i < objs.length(); i++) {
							JSONObject obj = objs.getJSONObject(i);
							ReleaseInfo mInfo = new ReleaseInfo();
							// Each element must hold a product object and a tender object. A
							// missing or mistyped field throws JSONException, and the whole page
							// is dropped.
							JSONObject productInfo = obj
									.getJSONObject("product");
							mInfo.releaseID = productInfo.getLong("id");
							mInfo.releaseTitle = productInfo.getString("title");
							mInfo.releaseType = productInfo.getInt("type");
							mInfo.releaseJobDate = productInfo
									.getString("lastModTime");
							JSONObject productNum = obj.getJSONObject("tender");
							// totalCount and succCount from the tender object become the invite
							// and knockdown counts shown by the adapter.
							mInfo.releaseJobInviteNum = productNum
									.getInt("totalCount");
							mInfo.releaseJobKnockdownNum = productNum
									.getInt("succCount");
							datas.add(mInfo);
						}
						if (pageStatus == pageState_release) {
							releaseListView.onRefreshComplete();
						} else if (pageStatus == pageState_downed) {
							downingListView.onRefreshComplete();
						}

						// An empty page sends no message, so the list stays as it was, unless a
						// reload found nothing.
						if (datas.size() > 0 || reload) {
							Message msg = new Message();
							// what picks the list, arg1 marks a reload, and obj carries the parsed
							// page to the handler.
							msg.what = pageStatus;
							msg.arg1 = reload ? 1 : 0;
							msg.obj = datas;
							handler.sendMessage(msg);
						}
					} else {
						if (pageStatus == pageState_release) {
							releaseListView.onRefreshComplete();
						} else if (pageStatus == pageState_downed) {
							downingListView.onRefreshComplete();
						}
					}
				} catch (JSONException e) {
					if (pageStatus == pageState_release) {
						releaseListView.onRefreshComplete();
					} else if (pageStatus == pageState_downed) {
						downingListView.onRefreshComplete();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// On a network or HTTP failure the list is left unchanged, and only the refresh
				// indicator is stopped.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (pageStatus == pageState_release) {
					releaseListView.onRefreshComplete();
				} else if (pageStatus == pageState_downed) {
					downingListView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result RELEASE_DELETED_RESULT removes the returned item from the downed list, and RELEASE_DOWNED_RESULT removes it from the
		// release list. List.remove matches by ReleaseInfo.equals.
		if (data != null) {
			// Both result codes carry the changed item under the extra "release_info_result".
			Bundle bund = data.getExtras();
			if (resultCode == ConstantUtil.RELEASE_DELETED_RESULT) {
				ReleaseInfo mInfoResult = (ReleaseInfo) bund
						.getSerializable("release_info_result");
				downedInfo.remove(mInfoResult);
				downedAdapter.notifyDataSetChanged();
			} else if (resultCode == ConstantUtil.RELEASE_DOWNED_RESULT) {
				ReleaseInfo mInfoResult = (ReleaseInfo) bund
						.getSerializable("release_info_result");
				releaseInfo.remove(mInfoResult);
				releaseAdapter.notifyDataSetChanged();
			}
		}
	}
}
