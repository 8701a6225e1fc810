/*
 * Shows the signed-in user's sent applications in three swipeable tabs (doing, finished, failure),
 * each backed by a pull-to-refresh list that pages results from the server. The tab labels, the
 * ViewPager and a sliding cursor image are kept in step by onClick and MyPageChangeListener, which
 * also sets the shared field type to the current tab (1, 2 or 3). Both refresh callbacks read type
 * to pick which list, adapter and time anchor to use. getIEmitApplyfor parses the reply and posts
 * non-empty pages to handler, which appends them on the main thread. The finished and failure tabs
 * are built only when first selected.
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.EmitInviteInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IEmitApplyforActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

	private String TAG = "IEmitApplyforActivity";
	
	private ImageView cursor,back;// 动画图片
	private TextView title;
	private CheckedTextView lab_one,lab_two,lab_three;
	/**
	 * Half a tab's width in pixels; it is both the cursor's starting shift and half the distance
	 * between neighbouring tabs.
	 */
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号

	private ViewPager mViewPager;
	private ArrayList<View> mViews;

	private PullToRefreshListView doingListView;
	private PullToRefreshListView finishedListView;
	private PullToRefreshListView failureListView;
	
	private IEmitInviteAdapter doingAdapter;
	private IEmitInviteAdapter finishedAdapter;
	private IEmitInviteAdapter failureAdapter;
	
	private SharedPreferences loginPf;
	
	private String aToken;
	private long userID;
	
	/**
	 * Each sysTime field holds the server's queryTime from the last reply for its tab; 0 means a
	 * fresh first page, and pull-up sends the stored value back with the paging offset.
	 */
	private long sysTimeDoing;
	private long sysTimeFinish;
	private long sysTimeFailure;
	
	private ArrayList<EmitInviteInfo> doingInfo;
	private ArrayList<EmitInviteInfo> finishedInfo;
	private ArrayList<EmitInviteInfo> failureInfo;
	
	/**
	 * Current tab, 1 = doing, 2 = finished, 3 = failure; it selects the branch in both refresh
	 * callbacks and is sent as the list type in the request.
	 */
	private int type ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_release_job);
		// The token defaults to an empty string and the user ID to 0 when no login has been
		// stored.
		loginPf = getSharedPreferences("zayi_login", 0);
		aToken= loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
		initView();
		// type and sysTimeDoing are set before setRefreshing so the refresh it hands to this
		// activity's listener requests the first doing page.
		sysTimeDoing = 0;
		type = 1;
		doingListView.setRefreshing(false);
	}
	
	private final String mPageName = "IApplyforActivity";

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 设置页面名称，用于页面统计，必须与onPageEnd配对使用
		 */
	    MobclickAgent.onPageStart(mPageName);
	    /**
		 * 页面统计
		 */
	    MobclickAgent.onResume(this);          
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(this);
	}
	
	private void initView() {
		title = (TextView)findViewById(R.id.title);
		back = (ImageView)findViewById(R.id.back);
		title.setText("我发出的申请");
		cursor = (ImageView) findViewById(R.id.i_release_job_cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// The cursor is one third of the screen wide and 8 pixels high, pinned to the bottom of
		// its FrameLayout.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenW / 3, 8, Gravity.BOTTOM);
		cursor.setLayoutParams(params);
		Matrix matrix = new Matrix();
		// 设置动画初始位置
		offset = screenW /3/2;
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		lab_one = (CheckedTextView) findViewById(R.id.i_release_job_lab1);
		lab_two = (CheckedTextView) findViewById(R.id.i_release_job_lab2);
		lab_three = (CheckedTextView) findViewById(R.id.i_release_job_lab3);
		lab_one.setText(getResources().getString(R.string.i_emit_invite_doing));
		lab_two.setText(getResources().getString(R.string.i_emit_invite_finish));
		lab_three.setText(getResources().getString(R.string.i_emit_invite_failure));
		lab_one.setChecked(true);
		back.setOnClickListener(this);
		lab_one.setOnClickListener(this);
		lab_two.setOnClickListener(this);
		lab_three.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.i_release_job_vp);
		mViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// All three pages use the same layout, so each list is found later by looking up
		// pull_refresh_list inside its own page view.
		mViews.add(inflater.inflate(R.layout.pull_to_refresh_listview, null));
		mViews.add(inflater.inflate(R.layout.pull_to_refresh_listview, null));
		mViews.add(inflater.inflate(R.layout.pull_to_refresh_listview, null));
		mViewPager.setAdapter(new IJobVPAdapter(mViews));
		mViewPager.setCurrentItem(currIndex);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		
		// Only the doing tab is wired here; the other two tabs are built lazily in onPageSelected.
		doingListView = (PullToRefreshListView) mViews.get(0).findViewById(R.id.pull_refresh_list);
		doingInfo = new ArrayList<EmitInviteInfo>();
		doingAdapter = new IEmitInviteAdapter(this, doingInfo, 4, widthPix);
		doingListView.setAdapter(doingAdapter);
		doingListView.setOnItemClickListener(doingAdapter);
		ListView listView = doingListView.getRefreshableView();
		setLab(listView, R.string.i_emit_invite_doing_hint_lee);
		// BOTH lets pull-down reload from the start and pull-up load the next page.
		doingListView.setMode(PullToRefreshBase.Mode.BOTH);
		doingListView.setOnRefreshListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			// Only result code 10008 with a non-null intent is handled; the returned info's state
			// decides which list drops it.
			if(resultCode == 10008 ){
				EmitInviteInfo info = (EmitInviteInfo) data.getSerializableExtra("emit_info_result");
				if(info.emitInviteState == 6 ){
					// remove finds the entry through EmitInviteInfo's equals, so the item must
					// match one already held in the list.
					doingInfo.remove(info);
					doingAdapter.notifyDataSetChanged();
				} else if(info.emitInviteState == 10 ){
					failureInfo.remove(info);
					failureAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * 设置listview 头部的label 
	 * @param listView
	 * @param hintId
	 */
	private void setLab(ListView listView, int hintId){
		TextView tx = new TextView(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		tx.setLayoutParams(params);
		tx.setText(getResources().getString(hintId));
		tx.setTextSize(getResources().getDimension(R.dimen.hint_java_size));
		tx.setBackgroundColor(Color.parseColor("#e1e1e1"));
		tx.setTextColor(Color.parseColor("#303030"));
		tx.setGravity(Gravity.LEFT);
		tx.setPadding(getResources().getDimensionPixelSize(R.dimen.i_release_job_sort_margin_l_r), getResources().getDimensionPixelSize(R.dimen.i_release_job_lab_padding_t_b), getResources().getDimensionPixelSize(R.dimen.i_release_job_sort_margin_l_r), getResources().getDimensionPixelSize(R.dimen.i_release_job_lab_padding_t_b));
		listView.setHeaderDividersEnabled(true);
		// Because the header belongs to the ListView, positions passed to item click listeners
		// count it too.
		listView.addHeaderView(tx, null, false);
	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}

	@Override
	public void onClick(View v) {
		// Each label tap checks its own label and switches the page; the page change then runs
		// onPageSelected, which sets type and loads the tab if needed.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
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
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Animates the cursor from the old tab's position to the new one, updates the labels and
		 * type, and on first visit to tab 1 or 2 builds that tab's list and starts its first load.
		 */
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// With offset 180, one = 360 and two = 720 pixels, the X shifts of tabs 2 and 3 from
			// tab 1.
			int one = offset * 2;// 页卡1 -> 页卡2 偏移量
			int two = one * 2;// 页卡1 -> 页卡3 偏移量
			switch (position) {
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
				// type is set before the lazy setup so the refresh started below reaches the type
				// 2 branch of onPullDownToRefresh.
				type = 2;
				// A null adapter marks a tab never opened; after setup this block is skipped, so
				// later visits keep the loaded items.
				if(finishedAdapter == null ){
					finishedListView = (PullToRefreshListView) mViews.get(1).findViewById(R.id.pull_refresh_list);
					finishedInfo = new ArrayList<EmitInviteInfo>();
					finishedAdapter = new IEmitInviteAdapter(IEmitApplyforActivity.this, finishedInfo, 4, widthPix);
					finishedListView.setAdapter(finishedAdapter);
					finishedListView.setMode(PullToRefreshBase.Mode.BOTH);
					finishedListView.setOnRefreshListener(IEmitApplyforActivity.this);
					finishedListView.setOnItemClickListener(finishedAdapter);
					ListView listView = finishedListView.getRefreshableView();
					setLab(listView, R.string.i_emit_invite_finish_hint_lee);
					sysTimeFinish = 0;
					// Starts the tab's first load through the refresh listener, after
					// sysTimeFinish has been reset to 0.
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
				// Same ordering as the finished tab: type is set first so the refresh below goes
				// to the type 3 branch.
				type = 3;
				if(failureAdapter == null ){
					failureListView = (PullToRefreshListView) mViews.get(2).findViewById(R.id.pull_refresh_list);
					failureInfo = new ArrayList<EmitInviteInfo>();
					failureAdapter = new IEmitInviteAdapter(IEmitApplyforActivity.this, failureInfo, 4, widthPix);
					failureListView.setAdapter(failureAdapter);
					failureListView.setOnItemClickListener(failureAdapter);
					ListView listView = failureListView.getRefreshableView();
					setLab(listView, R.string.i_emit_invite_failure_hint_lee);
					failureListView.setMode(PullToRefreshBase.Mode.BOTH);
					failureListView.setOnRefreshListener(IEmitApplyforActivity.this);
					sysTimeFailure = 0;
					failureListView.setRefreshing();
				}
				break;
			}
			// currIndex must be updated after the switch, since each case compares against the
			// previous tab.
			currIndex = position;
			// No animation is set when position equals currIndex; this fallback then slides the
			// cursor from one to 0.
			if (animation == null) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			}
			// setFillAfter keeps the cursor at the animation's end point instead of snapping back
			// to its matrix position.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}


	/**
	 * 获取我发出的申请列表
	 * 
	 * @param url
	 * @param params
	 * @param pageState 1 进行中，2 已完成，3 已失效
	 */
	private void getIEmitApplyfor(String url, RequestParams params, final int pageState) {
		// pageState is final so the callbacks below can tell which tab's list and time anchor the
		// reply belongs to.
		HttpUtil.post(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						PLog.e(TAG, "response=" + response.toString());
						try {
							// queryTime is stored before resultCode is checked, so the anchor
							// updates even when resultCode is not 1.
							if(pageState == 1){
								sysTimeDoing=response.getLong("queryTime");
							}else if(pageState == 2){
								sysTimeFinish=response.getLong("queryTime");
							}else if(pageState == 3){
								sysTimeFailure=response.getLong("queryTime");
							}
							if (response.getInt("resultCode") == 1) {
								JSONArray objs = response.getJSONArray("resultData");
								ArrayList<EmitInviteInfo> datas = new ArrayList<EmitInviteInfo>();
								// Any missing field throws JSONException, which drops the whole
								// page and only ends the refresh.
								for(int i=0; i<objs.length(); i++){
									EmitInviteInfo data = new EmitInviteInfo();
									JSONObject obj = objs.getJSONObject(i);
									data.emitInviteID = obj.getLong("id");
									data.emitInviteTitle = obj.getString("productTitle");
									data.emitInviteURL = obj.getString("productUserHeadimg");
									PLog.e(TAG, "data.emitInviteURL=" + data.emitInviteURL);
									data.emitInvitePrice = (float) obj.getDouble("price");
									data.emitInvitePriceUnit = obj.getString("priceUnit");
									data.emitInviteState = obj.getInt("statusCode");
									data.emitInviteStateName = obj.getString("statusName");
									datas.add(data);
								}
								if(pageState == 1){
									doingListView.onRefreshComplete();
								}else if(pageState == 2){
									finishedListView.onRefreshComplete();
								}else if(pageState == 3){
									failureListView.onRefreshComplete();
								}
								// Empty pages are not posted, so the list stays as it was when the
								// last page has been reached.
								if(datas.size()>0){
									Message msg = new Message();
									// msg.what carries the tab number so handler appends to the
									// matching list.
									msg.what = pageState;
									msg.obj = datas;
									handler.sendMessage(msg);
								}
							} else {
								if(pageState == 1){
									doingListView.onRefreshComplete();
								}else if(pageState == 2){
									finishedListView.onRefreshComplete();
								}else if(pageState == 3){
									failureListView.onRefreshComplete();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if(pageState == 1){
								doingListView.onRefreshComplete();
							}else if(pageState == 2){
								finishedListView.onRefreshComplete();
							}else if(pageState == 3){
								failureListView.onRefreshComplete();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						// A failed request leaves the list unchanged and only stops the refresh
						// indicator.
						if(pageState == 1){
							doingListView.onRefreshComplete();
						}else if(pageState == 2){
							finishedListView.onRefreshComplete();
						}else if(pageState == 3){
							failureListView.onRefreshComplete();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if(pageState == 1){
							doingListView.onRefreshComplete();
						}else if(pageState == 2){
							finishedListView.onRefreshComplete();
						}else if(pageState == 3){
							failureListView.onRefreshComplete();
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(type == 1){
			sysTimeDoing = 0;
			doingInfo.clear();
			doingAdapter.notifyDataSetChanged();
			type = 1;
			getIEmitApplyfor(URLContent.I_APPLYFOR_LIST, DataParams.getIApplyforList(aToken, userID, type, widthPix, heightPix,sysTimeDoing, 0, 10),1);
		}else if(type == 2){
			sysTimeFinish =0;
			finishedInfo.clear();
			finishedAdapter.notifyDataSetChanged();
			type = 2;
			getIEmitApplyfor(URLContent.I_APPLYFOR_LIST, DataParams.getIApplyforList(aToken, userID, type, widthPix, heightPix,sysTimeFinish,0,10),2);
		}else if(type == 3){
			sysTimeFailure = 0;
			failureInfo.clear();
			failureAdapter.notifyDataSetChanged();
			type = 3;
			getIEmitApplyfor(URLContent.I_APPLYFOR_LIST,  DataParams.getIApplyforList(aToken, userID, type, widthPix, heightPix,sysTimeFailure,0,10), 3);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(type == 1){
			int no = doingAdapter.getCount();
			type = 1;
			getIEmitApplyfor(URLContent.I_APPLYFOR_LIST, DataParams.getIApplyforList(aToken, userID, type, widthPix, heightPix, sysTimeDoing, no, 10),1);
		}else if(type == 2){
			int no = finishedAdapter.getCount();
			type = 2;
			getIEmitApplyfor(URLContent.I_APPLYFOR_LIST,  DataParams.getIApplyforList(aToken, userID, type, widthPix, heightPix,sysTimeFinish,no,10),2);
		}else if(type == 3){
			int no = failureAdapter.getCount();
			type = 3;
			getIEmitApplyfor(URLContent.I_APPLYFOR_LIST,  DataParams.getIApplyforList(aToken, userID, type, widthPix, heightPix,sysTimeFailure,no,10), 3);
		}
	}
	
	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs there and
	 * can change the lists and adapters.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Pages are appended, never replacing the list; clearing happens only in
			// onPullDownToRefresh.
			if(msg.what == 1){
				ArrayList<EmitInviteInfo> doingInfos = (ArrayList<EmitInviteInfo>) msg.obj;
				doingInfo.addAll(doingInfos);
				doingAdapter.notifyDataSetChanged();
			}else if(msg.what == 2){
				ArrayList<EmitInviteInfo> finishInfos = (ArrayList<EmitInviteInfo>) msg.obj;
				finishedInfo.addAll(finishInfos);
				finishedAdapter.notifyDataSetChanged();
			}else if(msg.what == 3){
				ArrayList<EmitInviteInfo> failuerInfos = (ArrayList<EmitInviteInfo>) msg.obj;
				failureInfo.addAll(failuerInfos);
				failureAdapter.notifyDataSetChanged();
			}
		}
	}; 
}
