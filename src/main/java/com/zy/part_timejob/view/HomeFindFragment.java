/*
 * Shows a home feed screen: an auto-advancing banner pager with indicator dots above a job listing
 * inside a pull-to-refresh scroll view. Pulling down reloads both the banner list and the first
 * page of listings, while pulling up fetches the next page using the query time and start cursors
 * from the last response. Network callbacks turn JSON into GDInfo or ReleaseInfo lists and hand
 * them to the main-thread handler, which fills the pager or appends to the adapter's list. A
 * scheduled task started in onResume and shut down in onPause posts to viewPagerHandler to advance
 * the banner, unless a touch on the pager has paused it.
 */
package com.zy.part_timejob.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.WorkleeDesActivity;
import com.zy.part_timejob.activity.WorklerDesActivity;
import com.zy.part_timejob.adapter.GDViewPagerAdapter;
import com.zy.part_timejob.adapter.RecruitAdapter;
import com.zy.part_timejob.db.BrowseDB;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.view.base.BaseFragment;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshScrollView;
import com.zy.part_timejob.vo.GDInfo;
import com.zy.part_timejob.vo.ReleaseInfo;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFindFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>{
	private View view;
	private PullToRefreshScrollView refreshScrollView;
	private ScrollView scrollView;
	private ListViewForScrollView mListView;

	/**
	 * Backing list owned by homeAdapter; it is only cleared, appended to or trimmed in place, so
	 * the adapter keeps seeing the same list object.
	 */
	private ArrayList<ReleaseInfo> recruitArray;

	private RecruitAdapter homeAdapter;

	private ViewPager gdPager;

	private GDViewPagerAdapter gdAdapter;

	private ArrayList<View> pageViews;

	private ImageView topView;
	private ArrayList<ImageView> pointView;
	private LinearLayout pointLinear;

	private int currentIndex = 0;
	/**
	 * Incremented for each list request; any response or handler message carrying an older number
	 * is dropped.
	 */
	private int requestSeq = 0;
	/**
	 * Cleared while a finger is down or moving on the banner, so the scheduled task skips its
	 * advance.
	 */
	private boolean isContinue = true;

	private DisplayImageOptions options;

	/**
	 * Paging state from the last list response; pull-down resets systemTime to 0 and sends 0 for
	 * both starts, while pull-up sends all three back.
	 */
	private long systemTime, findStart, employStart;

	private SharedPreferences locationPF;
	private String cityID;
	private float lat;
	private float lng;


	/**
	 * 0 when the last list request came from pull-down, 1 from pull-up; it picks the scroll target
	 * and the empty-page toast.
	 */
	private int up = 0;

	/**
	 * Scroll offset saved at pull-up so the view can return near it once the new page is laid out.
	 */
	private int scrollHeight;

	private int vpWidth,vpHeight;

	private String mPageName = "HomeFind";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.home_find_fragment, null);

		locationPF = getActivity().getSharedPreferences("loc_at", Context.MODE_PRIVATE);

		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		initView();

		cityID = "";
		// Zero is treated like a missing value, so a stored 0 also falls back to the default
		// coordinates.
		lat = locationPF.getFloat("lat", 39.54114f);
		lng = locationPF.getFloat("lng", 116.23299f);
		if(lat == 0){
			lat = 39.54114f;
		}
		if(lng == 0){
			lng = 116.23299f;
		}

		systemTime = 0;


		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(
				mDisplayMetrics);

		vpWidth = mDisplayMetrics.widthPixels;
		vpHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.home_gd_height);

		// Puts the pull-to-refresh view into its refreshing state without scrolling, which is what
		// starts the first load of banners and listings.
		refreshScrollView.setRefreshing(false);

		scrollView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Reset on every event, so any nonzero scroll offset posts a delayed check of the
				// back-to-top button.
				int lastY = 0;
				if (lastY != scrollView.getScrollY()) {
					lastY = scrollView.getScrollY();
					// The 5 ms delay lets the scroll position change before scrollHandler reads
					// it.
					scrollHandler.sendMessageDelayed(handler.obtainMessage(), 5);
				}
				// Returning false leaves the event to the ScrollView so scrolling still happens.
				return false;
			}
		});

		topView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				topView.setVisibility(View.GONE);
			}
		});

		return view;
	}

	/**
	 * Run on the executor thread every 10 seconds after an initial 5-second delay, as scheduled in
	 * onResume.
	 */
	private class ScrollTask implements Runnable {


		@SuppressLint("NewApi")
		public void run() {

			if(isContinue){
				synchronized (gdPager) {
					// This runs on the executor thread, so it only asks viewPagerHandler to
					// advance the index and move the pager on the main thread. With 3 pages,
					// index 2 wraps to 0.
					viewPagerHandler.obtainMessage().sendToTarget();
				}
			}

		}

	}

	private ScheduledExecutorService updateService ;

	@SuppressLint("HandlerLeak")
	private Handler scrollHandler = new Handler(){
		// Shows the back-to-top button whenever the view is scrolled below its top, and hides it
		// at offset 0.
		public void handleMessage(Message msg) {
			if(scrollView.getScrollY() > 0){
				topView.setVisibility(View.VISIBLE);
			}else{
				topView.setVisibility(View.GONE);
			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@SuppressWarnings({ "unchecked", "static-access" })
		public void handleMessage(Message msg) {
			// what 1 carries banner data from getGDInfo; what 3 carries a page of listings from
			// getDataList and is applied only if its arg1 still matches the latest request number.
			if(msg.what == 1){
				ArrayList<GDInfo> gdInfos = (ArrayList<GDInfo>) msg.obj;
				initData(gdInfos);
			}else if(msg.what == 3 && msg.arg1 == requestSeq){
				ArrayList<ReleaseInfo> mList = (ArrayList<ReleaseInfo>) msg.obj;
				recruitArray.addAll(mList);
				homeAdapter.notifyDataSetChanged();
				refreshScrollView.onRefreshComplete();

				// A refresh returns to the top; a next page scrolls to the saved offset plus 150
				// px, delayed 10 ms so the list has been laid out with the added rows first.
				if(up == 0){
					scrollView.scrollTo(0, 0);
				}else{
					new Handler().postDelayed(new Runnable() {
						public void run() {
							scrollView.scrollTo(0, scrollHeight + 150);
						}
					}, 10);
				}
			}
		};
	};

	/**
	 * Drops one listing from the shared list and redraws; the item is matched by ReleaseInfo
	 * equality.
	 */
	public void getResultData(ReleaseInfo mInfo){
		recruitArray.remove(mInfo);
		homeAdapter.notifyDataSetChanged();
	}


	/**
	 * Posts the banner request; with resultCode 1 each entry's title, imgUrl and targetUrl become
	 * a GDInfo, and the list goes to handler as what 1. Failures, other codes and parse errors
	 * leave the current banners as they are.
	 */
	private void getGDInfo(String url, RequestParams params){

		HttpUtil.post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int state = response.getInt("resultCode");
					if(state == 1){
						JSONArray objs = response.getJSONArray("resultData");
						ArrayList<GDInfo> infos = new ArrayList<GDInfo>();
						for(int i = 0; i < objs.length(); i++){
							JSONObject obj = objs.getJSONObject(i);
							GDInfo info = new GDInfo();
							info.gdTitle = obj.getString("title");
							info.gdURL = obj.getString("imgUrl");
							info.gdContentURL = obj.getString("targetUrl");
							infos.add(info);
						}
						Message msg = new Message();
						msg.what = 1;
						msg.obj = infos;
						handler.sendMessage(msg);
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

	@Override
	public void onResume() {
		super.onResume();

		boolean flag = locationPF.getBoolean("is_runing", false);

		// Runs only when visible and the is_runing flag is set; the flag is written back to false
		// so the reload happens once per setting.
		if(isVisible() && flag){
			recruitArray.clear();
			homeAdapter.notifyDataSetChanged();
			// Reloads the city from preferences, ends any refresh in progress, then starts a new
			// one through the refresh view.
			cityID = locationPF.getString("city_id", "110100");
			refreshScrollView.onRefreshComplete();
			refreshScrollView.setRefreshing(false);

			SharedPreferences.Editor ed = locationPF.edit();
			ed.putBoolean("is_runing", false);
			ed.commit();
		}



		// onPause shuts down and nulls the executor, so a fresh one is made here; a shut-down
		// executor would reject the schedule call.
		if(updateService == null)
			updateService = Executors.newSingleThreadScheduledExecutor() ;
		updateService.scheduleAtFixedRate(new ScrollTask(), 5, 10, TimeUnit.SECONDS) ;

		MobclickAgent.onPageStart(mPageName);
	}

	private void getDataList(String url, RequestParams params){
		// Captured per request so the callbacks below can tell whether a newer request has
		// replaced this one. For example, a pull-down sends 1 and a pull-up then sends 2, so the
		// late reply to 1 is ignored.
		final int seq = ++requestSeq;
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(seq != requestSeq){
					return;
				}
				refreshScrollView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(seq != requestSeq){
					return;
				}
				try {
					int state = response.getInt("resultCode");
					// Read before the result code is checked, so the query time updates even when
					// resultCode is not 1.
					systemTime = response.getLong("queryTime");

					if(state == 1){
						// Start cursors for the next page, echoed back by onPullUpToRefresh.
						findStart = response.getJSONObject("resultData").getLong("findStart");
						employStart = response.getJSONObject("resultData").getLong("employStart");

						JSONArray objs = response.getJSONObject("resultData").getJSONArray("list");
						ArrayList<ReleaseInfo> mValues = new ArrayList<ReleaseInfo>();
						for(int i = 0; i < objs.length(); i++){
							ReleaseInfo info = new ReleaseInfo();
							JSONObject obj = objs.getJSONObject(i);
							info.releaseID = obj.getInt("productId");
							info.releaseType = obj.getInt("productType");
							info.releaseTitle = obj.getString("productTitle");
							info.city = obj.getString("city");
							info.area = obj.getString("district");

							info.releaseSenClassic = obj.getString("categoryName");
							info.userTopUrl = obj.getString("productImg");

							info.recommondTitle = obj.getString("recommendDesc");
							info.recommondUrl = obj.getString("recommendImg");

							info.releaser = obj.getString("userNickname");

							info.releaseIsPrice = obj.getInt("productPriceType");
							info.releaseMinPrice = (float) obj.getDouble("productMinPrice");
							info.releaseMaxPrice = (float) obj.getDouble("productMaxPrice");

							info.releasePriceUnit = obj.getString("productPriceUnit");

							info.distance = obj.getString("distance");
							// userHeadimg is the only optional field; any other missing key throws
							// JSONException, and the whole page is discarded in the catch below.
							if(obj.has("userHeadimg")){
								info.releaseIcon = obj.getString("userHeadimg");
							}
							info.workGrade = (float) obj.getDouble("userCredit");

							mValues.add(info);
						}

						// A non-empty page finishes the refresh in the handler; an empty one shows
						// a toast chosen by up and finishes it here.
						if(mValues.size()>0){
							Message msg = new Message();
							msg.what = 3;
							msg.arg1 = seq;
							msg.obj = mValues;
							handler.sendMessage(msg);

						}else{
							if(up == 0){
								Toast.makeText(getActivity(),"数据已刷新", Toast.LENGTH_SHORT).show();
							}else if(up == 1){
								Toast.makeText(getActivity(),"已是最后一页", Toast.LENGTH_SHORT).show();
							}
							refreshScrollView.onRefreshComplete();
						}

					}else{
						refreshScrollView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					refreshScrollView.onRefreshComplete();
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}


	@Override
	public void onPause() {
		super.onPause();
		// Stops the banner timer while the fragment is paused; onResume creates and schedules a
		// new one.
		if (updateService != null) {
			updateService.shutdown();
			updateService = null;
		}
		MobclickAgent.onPageEnd(mPageName);

	}

	private void initView(){

		gdPager = (ViewPager) view.findViewById(R.id.home_gd_vp);
		topView = (ImageView) view.findViewById(R.id.top);
		pointLinear = (LinearLayout) view.findViewById(R.id.home_gd_point);
		mListView = (ListViewForScrollView) view.findViewById(R.id.home_list);

		refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
		// BOTH enables pull-down (reload) and pull-up (next page), dispatched to the two
		// OnRefreshListener2 callbacks below.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshScrollView.setOnRefreshListener(this);

		scrollView = refreshScrollView.getRefreshableView();

		recruitArray = new ArrayList<ReleaseInfo>();

		// widthPix and the other size fields are inherited from BaseFragment and passed on to the
		// adapter.
		homeAdapter = new RecruitAdapter(getActivity(), recruitArray, widthPix, heightBgPix);
		mListView.setAdapter(homeAdapter);


		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The clicked listing is recovered from the tag on the row holder's lab view
				// rather than from the position argument.
				RecruitAdapter.ViewHolder holder = (RecruitAdapter.ViewHolder) arg1.getTag();
				
				final ReleaseInfo mInfo = (ReleaseInfo) holder.lab.getTag();
				
				final BrowseDB mDB = new BrowseDB(getActivity());
				// Counts browse rows with this id; 0 inserts, 1 updates, any other count writes
				// nothing. browseTime is set first, so either write stores the click time.
				int num = mDB.getCount(" And _id = "+mInfo.releaseID);
				mInfo.browseTime = System.currentTimeMillis();
				if(num == 0){
					mDB.insertBrowse(mInfo);
				}else if(num == 1){
					mDB.updateBrowse(" _id = "+mInfo.releaseID, mInfo);
				}

				// Type 2 and type 1 open different detail screens; other types only record the
				// browse. Starting from the parent fragment sends the 905 result there.
				if(2 == mInfo.releaseType){
					Intent lerIntent = new Intent(getActivity(), WorklerDesActivity.class);
					lerIntent.putExtra("pro_des_id", mInfo.releaseID);
					getParentFragment().startActivityForResult(lerIntent, 905);
				}else if(1 == mInfo.releaseType){
					Intent leeIntent = new Intent(getActivity(), WorkleeDesActivity.class);
					leeIntent.putExtra("pro_des_id", mInfo.releaseID);
					getParentFragment().startActivityForResult(leeIntent, 905);
				}
			}
		});
	}


	/**
	 * Builds one indicator dot and one full-size image page per banner, with only the first dot
	 * enabled, then installs a new adapter and listeners. Clearing pointLinear first keeps
	 * repeated refreshes from stacking dots.
	 */
	private void initData(ArrayList<GDInfo> infos) {


		pageViews = new ArrayList<View>();
		pointView = new ArrayList<ImageView>();
		pointLinear.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {

			LinearLayout dotLayout = (LinearLayout) View.inflate(getActivity(), R.layout.point, null);
			ImageView imgPoint = (ImageView) dotLayout.findViewById(R.id.point);

			imgPoint.setEnabled(false);

			if (i == 0) {
				imgPoint.setEnabled(true);
			} else {
				imgPoint.setEnabled(false);
			}

			imgPoint.setImageResource(R.drawable.gdpoint);




			pointLinear.setGravity(Gravity.CENTER);
			pointLinear.setPadding(5, 0, 5, 0);
			pointLinear.addView(dotLayout);

			ColorDrawable dw = new ColorDrawable(0xb0000000);   
			// setAlpha replaces the colour's own alpha with 50 out of 255.
			dw.setAlpha(50);
			pointLinear.setBackgroundDrawable(dw);
			pointView.add(imgPoint) ;
			ImageView mImageView = new ImageView(getActivity());

			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);


			mImageView.setLayoutParams(mParams);

			ImageLoader.getInstance().displayImage(infos.get(i).gdURL, mImageView,options);

			mImageView.setCropToPadding(true);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			pageViews.add(mImageView);


		}
		gdAdapter = new GDViewPagerAdapter(pageViews, getActivity());
		gdPager.setAdapter(gdAdapter);

		gdPager.setOnPageChangeListener(new MyPageChangeListener());

		gdPager.setOnTouchListener(new MyTouchListener());

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {



		getGDInfo(URLContent.HOME_POSTER, DataParams.getHomePosterParams(vpWidth, vpHeight));

		recruitArray.clear();
		systemTime = 0;
		if(homeAdapter != null)
			homeAdapter.notifyDataSetChanged();
		up = 0;

		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		getDataList(URLContent.HOME_LIST, 
				DataParams.getHomeHotList(cityID, lng,
						lat, widthPix, heightPix,widthBgPix, heightBgPix, systemTime, 0,0,10));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		up = 1;
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		scrollHeight = scrollView.getScrollY();
		getDataList(URLContent.HOME_LIST, 
				DataParams.getHomeHotList(cityID, lng,
						lat, widthPix, heightPix,widthBgPix, heightBgPix, systemTime, findStart,employStart,10));

	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		int proviousPosition = 0;

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int position) {
			// Syncing currentIndex lets the auto-advance continue from the page the user swiped
			// to; the previous dot is disabled before the new one is enabled.
			currentIndex = position % pageViews.size();
			pointView.get(proviousPosition).setEnabled(false);
			pointView.get(position).setEnabled(true);
			proviousPosition = position;

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	} 

	@SuppressLint("HandlerLeak")
	private Handler viewPagerHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Skips ticks that arrive before any banners have loaded, which also avoids a modulo
			// by zero.
			if(pageViews == null || pageViews.size() == 0){
				return;
			}
			// Wraps to the first page; with 4 pages, index 3 becomes 0.
			currentIndex = (currentIndex + 1) % pageViews.size();
			gdPager.setCurrentItem(currentIndex);
		};
	};

	class MyTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// While the finger is down or moving, auto-advance pauses and the ScrollView is
			// stopped from taking horizontal swipes. Up, cancel and other actions undo both.
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				isContinue = false;
				scrollView.requestDisallowInterceptTouchEvent(true);
				break;
			default:
				isContinue = true;
				scrollView.requestDisallowInterceptTouchEvent(false);
				break;
			}
			// Returning false lets the ViewPager still handle the touch itself.
			return false;
		}
	}

}
