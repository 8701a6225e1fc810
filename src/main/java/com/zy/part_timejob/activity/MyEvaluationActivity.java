/*
 * Shows a user's received evaluations: three average grades drawn as star images, counts per
 * evaluation level, and a paged list of evaluation rows. The user comes from the intent's
 * "self_ID" when "more_page" is 1, otherwise from the saved login. Pull-down clears the list and
 * requests 10 rows from offset 0. Pull-up requests 10 more starting at the adapter's current
 * count. Tapping a level tab sets the level filter and triggers a fresh load. A JSON object
 * response is parsed into a new list and posted to a Handler, which redraws the grades and counts
 * and appends the rows on the main thread.
 */
package com.zy.part_timejob.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.EvaluationAdapter;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.EvaluationInfo;
import com.zy.part_timejob.vo.UserWall;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button and the four level tabs, and as its own
 * refresh listener for both pull directions of the list.
 */
public class MyEvaluationActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private ImageView back;
	private PullToRefreshListView mListView;
	private EvaluationAdapter mAdapter;
	private RelativeLayout allLayout, goodLayout, gernalLayout, badLayout;

	/**
	 * The same list instance is handed to the adapter. Rows appear only after they are appended
	 * here and notifyDataSetChanged runs; pull-down is the only place that clears it.
	 */
	private ArrayList<EvaluationInfo> mData;
	private SharedPreferences loginPf;
	private TextView bad, gernal, good, all;
	private TextView coopteration, depcited, recommanded;
	private ImageView cooStar, depStar, reStar;
	/**
	 * Average grades from the last successful response. The callback writes them and handleMessage
	 * reads them, so they are only redrawn when a page carried rows.
	 */
	private float cooGrade, depGrade, reGrade;
	private int allNum, goodNum, gernalNum, badNum;
	private long userID;
	/**
	 * Level filter sent with each request: 0 all, 1 good, 2 neutral, 3 bad, matching the four tabs
	 * in onClick.
	 */
	private int level;
	/**
	 * Query time from the last JSON object response. Pull-up sends it back so the next page is
	 * taken at the same point. Pull-down and tab changes reset it to 0.
	 */
	private long sysTime;
	private View empty;
	private TextView title;
	private int activityPage;
	/**
	 * Page name passed to the analytics page start and end calls; both must use the same string.
	 */
	private final String mPageName = "EvaluationActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myevaluation);

		// A missing extra gives 0, which selects the login-preferences branch. A missing "self_ID"
		// or login ID leaves userID at 0.
		activityPage = getIntent().getIntExtra("more_page", 0);
		if (activityPage == 1) { 
			userID = getIntent().getLongExtra("self_ID", 0);
		} else {
			loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
			userID = loginPf.getLong("login_userID", 0L);
		}
		// Must run before setMode and setAdapter, because mListView is only assigned inside
		// initView.
		initView();
		level = 0;
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mData = new ArrayList<EvaluationInfo>();
		// The adapter shares mData with the activity, so the handler's addAll plus notify is what
		// updates the rows on screen.
		mAdapter = new EvaluationAdapter(mData, MyEvaluationActivity.this,
				userID, widthPix);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		// No request is made here directly; the first load runs through the refresh listener set
		// above once the list enters its refreshing state one second later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.setRefreshing();
			}
		}, 1000);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page timing opened in onResume with the same name.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Looks up every view and wires the tab and back clicks. The title depends on activityPage, so
	 * this runs after the intent is read. The "all" tab starts highlighted to match level 0.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		if (activityPage == 1) {
			title.setText("更多评价列表");
		} else {
			title.setText("我的评价列表");
		}

		back = (ImageView) findViewById(R.id.back);
		allLayout = (RelativeLayout) findViewById(R.id.evaluation_level_all_layout);
		goodLayout = (RelativeLayout) findViewById(R.id.evaluation_level_good_layout);
		gernalLayout = (RelativeLayout) findViewById(R.id.evaluation_level_gernal_layout);
		badLayout = (RelativeLayout) findViewById(R.id.evaluation_level_bad_layout);
		all = (TextView) findViewById(R.id.evaluation_level_all);
		good = (TextView) findViewById(R.id.evaluation_level_good);
		gernal = (TextView) findViewById(R.id.evaluation_level_gernal);
		bad = (TextView) findViewById(R.id.evaluation_level_bad);
		coopteration = (TextView) findViewById(R.id.evaluation_coopeartion);
		depcited = (TextView) findViewById(R.id.evaluation_depcited);
		recommanded = (TextView) findViewById(R.id.evaluation_recommanded);
		cooStar = (ImageView) findViewById(R.id.evaluation_coopeartion_start);
		depStar = (ImageView) findViewById(R.id.evaluation_depcited_start);
		reStar = (ImageView) findViewById(R.id.evaluation_recommanded_start);
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		empty = findViewById(R.id.empty);

		back.setOnClickListener(this);
		allLayout.setOnClickListener(this);
		goodLayout.setOnClickListener(this);
		gernalLayout.setOnClickListener(this);
		badLayout.setOnClickListener(this);
		allLayout.setBackgroundColor(Color.parseColor("#f42553"));
	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}

	/**
	 * Ends the refresh after a failed load. Rows already loaded are kept; only pull-down clears
	 * them, so the empty view shows only when there are none.
	 */
	private void loadFailed() {
		mListView.onRefreshComplete();
		if (mData.isEmpty()) {
			empty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts the request and turns each response into UI state. All three failure overloads go to
	 * loadFailed. JSON array and plain-string successes only stop the refresh indicator. Only a
	 * JSON object response is parsed.
	 */
	private void getEvaluation(String url, RequestParams params) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				loadFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				loadFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadFailed();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				mListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				mListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// getInt and getLong throw JSONException when a key is missing or not numeric;
					// the catch below then stops the refresh indicator and leaves the current rows
					// as they are.
					int state = response.getInt("resultCode");
					sysTime = response.getLong("queryTime");

					// Only resultCode 1 is parsed. Any other code ends the refresh and keeps
					// existing rows and grades.
					if (state == 1) {
						JSONObject obj = response.getJSONObject("resultData");
						cooGrade = (float) obj.getDouble("cooperation");
						depGrade = (float) obj.getDouble("fitDescription");
						reGrade = (float) obj.getDouble("recommendationLevel");
						allNum = obj.getInt("allTimes");
						goodNum = obj.getInt("positive");
						gernalNum = obj.getInt("neutral");
						badNum = obj.getInt("negative");

						JSONArray evuluationArray = obj
								.getJSONArray("appraiseList");
						// Rows go into a local list first, so a JSONException on any row leaves
						// mData unchanged instead of half-filled.
						ArrayList<EvaluationInfo> data = new ArrayList<EvaluationInfo>();
						for (int i = 0; i < evuluationArray.length(); i++) {
							JSONObject evuluationObj = evuluationArray
									.getJSONObject(i);
							EvaluationInfo evalutionInfo = new EvaluationInfo();
							evalutionInfo.evaluationID = evuluationObj
									.getLong("id");
							evalutionInfo.evaluationIcon = evuluationObj
									.getString("appraiserPhotoUrl");
							evalutionInfo.evaluationNickname = evuluationObj
									.getString("appraiserName");
							evalutionInfo.evaluationEvel = evuluationObj
									.getString("appraiseLevel");
							evalutionInfo.evaluationDate = evuluationObj
									.getString("appraiseTime");
							evalutionInfo.evaluationDesprict = evuluationObj
									.getString("appraiseContent");

							// Always created, even with no photos, so the adapter sees an empty
							// list rather than null.
							evalutionInfo.walls = new ArrayList<UserWall>();
							JSONArray evaWallsArray = evuluationObj
									.getJSONArray("appraisePhotos");
							for (int j = 0; j < evaWallsArray.length(); j++) {
								UserWall evaWallInfo = new UserWall();
								JSONObject evaWallObj = evaWallsArray
										.getJSONObject(j);
								evaWallInfo.wallUrl = evaWallObj
										.getString("photoUrl");
								evaWallInfo.wallBigUrl = evaWallObj.getString("bigPhotoUrl");
								evalutionInfo.walls.add(evaWallInfo);
							}

							evalutionInfo.evaluationProTitle = evuluationObj
									.getString("productName");
							evalutionInfo.evaluationProID = evuluationObj
									.getLong("productId");
							evalutionInfo.evaluationProClassic = evuluationObj
									.getString("productCategory");
							evalutionInfo.evaluationProType = evuluationObj
									.getInt("productType");
							evalutionInfo.evaluationRelpyState = evuluationObj
									.getInt("isAnswered");
							evalutionInfo.evaluationRelpyed = evuluationObj
									.getString("appraiseAnswer");
							evalutionInfo.evaluaterID = evuluationObj.getLong("appraiserId");
							data.add(evalutionInfo);
						}

						// The empty view is hidden for every resultCode 1 response, even when the
						// page held no rows.
						empty.setVisibility(View.GONE);
						mListView.onRefreshComplete();
						
						// An empty page posts nothing, so grades and counts parsed above stay
						// undrawn. For example, a first page with zero rows leaves the star images
						// in their layout state.
						if (data.size() > 0){
							Message msg = new Message();
							msg.obj = data;
							handler.sendMessage(msg);
						}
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
			}

		});
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views. The callback fills the grade and count fields before sending the
	 * message.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			// Maps a grade from 0 to 5 onto eleven images in half-point steps. For example, 3.2
			// falls in (3, 3.5] and picks sart_actor8, 4.7 picks sart_actor10, and only exactly 5
			// picks sart_actor11. Values below 0 or above 5 match no branch and keep the previous
			// image.
			if (cooGrade == 0) {
				cooStar.setImageResource(R.drawable.sart_actor1);
			} else if (cooGrade > 0 && cooGrade <= 0.5) {
				cooStar.setImageResource(R.drawable.sart_actor2);
			} else if (cooGrade > 0.5 && cooGrade <= 1) {
				cooStar.setImageResource(R.drawable.sart_actor3);
			} else if (cooGrade > 1 && cooGrade <= 1.5) {
				cooStar.setImageResource(R.drawable.sart_actor4);
			} else if (cooGrade > 1.5 && cooGrade <= 2) {
				cooStar.setImageResource(R.drawable.sart_actor5);
			} else if (cooGrade > 2 && cooGrade <= 2.5) {
				cooStar.setImageResource(R.drawable.sart_actor6);
			} else if (cooGrade > 2.5 && cooGrade <= 3) {
				cooStar.setImageResource(R.drawable.sart_actor7);
			} else if (cooGrade > 3 && cooGrade <= 3.5) {
				cooStar.setImageResource(R.drawable.sart_actor8);
			} else if (cooGrade > 3.5 && cooGrade <= 4) {
				cooStar.setImageResource(R.drawable.sart_actor9);
			} else if (cooGrade > 4 && cooGrade < 5) {
				cooStar.setImageResource(R.drawable.sart_actor10);
			} else if (cooGrade == 5) {
				cooStar.setImageResource(R.drawable.sart_actor11);
			}
			// Float to string keeps one decimal for whole values, so a grade of 4 shows as "4.0".
			coopteration.setText(cooGrade+"");
			if (depGrade == 0) {
				depStar.setImageResource(R.drawable.sart_actor1);
			} else if (depGrade > 0 && depGrade <= 0.5) {
				depStar.setImageResource(R.drawable.sart_actor2);
			} else if (depGrade > 0.5 && depGrade <= 1) {
				depStar.setImageResource(R.drawable.sart_actor3);
			} else if (depGrade > 1 && depGrade <= 1.5) {
				depStar.setImageResource(R.drawable.sart_actor4);
			} else if (depGrade > 1.5 && depGrade <= 2) {
				depStar.setImageResource(R.drawable.sart_actor5);
			} else if (depGrade > 2 && depGrade <= 2.5) {
				depStar.setImageResource(R.drawable.sart_actor6);
			} else if (depGrade > 2.5 && depGrade <= 3) {
				depStar.setImageResource(R.drawable.sart_actor7);
			} else if (depGrade > 3 && depGrade <= 3.5) {
				depStar.setImageResource(R.drawable.sart_actor8);
			} else if (depGrade > 3.5 && depGrade <= 4) {
				depStar.setImageResource(R.drawable.sart_actor9);
			} else if (depGrade > 4 && depGrade < 5) {
				depStar.setImageResource(R.drawable.sart_actor10);
			} else if (depGrade == 5) {
				depStar.setImageResource(R.drawable.sart_actor11);
			}
			depcited.setText(depGrade+"");
			if (reGrade == 0) {
				reStar.setImageResource(R.drawable.sart_actor1);
			} else if (reGrade > 0 && reGrade <= 0.5) {
				reStar.setImageResource(R.drawable.sart_actor2);
			} else if (reGrade > 0.5 && reGrade <= 1) {
				reStar.setImageResource(R.drawable.sart_actor3);
			} else if (reGrade > 1 && reGrade <= 1.5) {
				reStar.setImageResource(R.drawable.sart_actor4);
			} else if (reGrade > 1.5 && reGrade <= 2) {
				reStar.setImageResource(R.drawable.sart_actor5);
			} else if (reGrade > 2 && reGrade <= 2.5) {
				reStar.setImageResource(R.drawable.sart_actor6);
			} else if (reGrade > 2.5 && reGrade <= 3) {
				reStar.setImageResource(R.drawable.sart_actor7);
			} else if (reGrade > 3 && reGrade <= 3.5) {
				reStar.setImageResource(R.drawable.sart_actor8);
			} else if (reGrade > 3.5 && reGrade <= 4) {
				reStar.setImageResource(R.drawable.sart_actor9);
			} else if (reGrade > 4 && reGrade < 5) {
				reStar.setImageResource(R.drawable.sart_actor10);
			} else if (reGrade == 5) {
				reStar.setImageResource(R.drawable.sart_actor11);
			}
			
			recommanded.setText(reGrade+"");
			// Counts come from the response totals, not from the number of rows loaded so far.
			all.setText("全部(" + allNum + ")");
			good.setText("好评(" + goodNum + ")");
			gernal.setText("中评(" + gernalNum + ")");
			bad.setText("差评(" + badNum + ")");

			// msg.obj is always the list built in the JSON object success callback, so the cast
			// holds. Rows are appended, so pull-up pages accumulate after the rows already shown.
			ArrayList<EvaluationInfo> infos = (ArrayList<EvaluationInfo>) msg.obj;
			mData.addAll(infos);
			mAdapter.notifyDataSetChanged();
		};
	};

	@Override
	public void onClick(View v) {
		// Each tab case highlights itself, darkens the other three, sets level and clears sysTime,
		// then refreshes after a one-second delay. The back case just closes the screen.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.evaluation_level_all_layout:
			allLayout.setBackgroundColor(Color.parseColor("#f42553"));
			goodLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			gernalLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			badLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			level = 0;
			// Cleared so the new filter does not start from the previous tab's query time; the
			// pull-down handler also clears it.
			sysTime = 0l;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.setRefreshing();
				}
			}, 1000);
			break;
		case R.id.evaluation_level_good_layout:
			allLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			goodLayout.setBackgroundColor(Color.parseColor("#f42553"));
			gernalLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			badLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			level = 1;
			sysTime = 0l;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.setRefreshing();
				}
			}, 1000);
			break;
		case R.id.evaluation_level_gernal_layout:
			allLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			goodLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			gernalLayout.setBackgroundColor(Color.parseColor("#f42553"));
			badLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			level = 2;
			sysTime = 0l;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.setRefreshing();
				}
			}, 1000);
			break;
		case R.id.evaluation_level_bad_layout:
			allLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			goodLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			gernalLayout.setBackgroundColor(Color.parseColor("#262b2c"));
			badLayout.setBackgroundColor(Color.parseColor("#f42553"));
			level = 3;
			sysTime = 0l;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.setRefreshing();
				}
			}, 1000);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Clearing before the request empties the list while the new filter or first page loads.
		// Otherwise new rows would be appended after the old ones by the handler.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		sysTime = 0;

		// Offset 0 and page size 10, with sysTime 0, request the first page for the current level.
		getEvaluation(URLContent.EVALUATIONLIST_URL, UserParams
				.getEvaluationParams(userID, level, widthPix, heightPix,
						widthPix, heightPix, sysTime, 0, 10));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The adapter count serves as the offset. For example, with 20 rows shown, the request
		// asks for 10 rows starting at 20 with the last sysTime and the same level.
		int count = mAdapter.getCount();
		getEvaluation(URLContent.EVALUATIONLIST_URL, UserParams
				.getEvaluationParams(userID, level, widthPix, heightPix,
						widthPix, heightPix, sysTime, count, 10));

	}

}
