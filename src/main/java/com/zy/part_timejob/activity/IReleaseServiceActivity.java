/*
 * Shows the signed-in user's own job and service posts in three swipeable tabs (published, taken
 * down, drafts), with a sliding cursor under the selected tab label. The first two tabs are filled
 * from the server through getIRelease, which parses each JSON page and posts any non-empty batch
 * to the handler. The handler appends the batch to that tab's list and refreshes its adapter. The
 * drafts tab is read once from the local ReleaseDB. Only the published tab is built and loaded in
 * onCreate; the other two are built the first time MyPageChangeListener sees them selected.
 * Results delivered to onActivityResult remove one entry from the matching list.
 */
package com.zy.part_timejob.activity;

import android.content.Context;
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
import com.zy.part_timejob.adapter.IJobVPAdapter;
import com.zy.part_timejob.adapter.IReleaseJobAdapter;
import com.zy.part_timejob.db.ReleaseDB;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.ReleaseInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IReleaseServiceActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Log tag used when printing each server response in getIRelease.
     */
    private String TAG = "IReleaseServiceActivity";
    private TextView title;
    private ImageView back;
    // 辅助游标
    private ImageView cursor;
    /**
     * Half of one tab's width in pixels, set in initView; onPageSelected doubles it to get the
     * distance between neighbouring tab positions.
     */
    private int offset = 0;
    // 当前游标位置
    private int currIndex = 0;
    // 三个标签
    private CheckedTextView lab_one;
    private CheckedTextView lab_two;
    private CheckedTextView lab_three;
    private ViewPager mViewPager;
    // 标签对应的view
    private ArrayList<View> mViews;
    // 登录账号pf
    private SharedPreferences loginPf;
    /**
     * Read from the login preferences in onCreate and sent with every list request; they fall back
     * to an empty string and 0 when nothing is stored.
     */
    private String aToken;
    private long userID;
    
    /**
     * Mode values handed to each IReleaseJobAdapter so it knows which of the three lists it
     * renders.
     */
    private int releaseState = 1;
    private int downedState = 2;
    private int draftState = 3;
    
    /**
     * Tags that tie a request to its tab: they are the handler message's what and the pageStatus
     * checked in every getIRelease callback; drafts have no tag because they are never fetched
     * over the network.
     */
    private int pageState_release = 1;
    private int pageState_downed = 2;

    private PullToRefreshListView releaseListView;    // 发布中
    /**
     * Backing list shared with releaseAdapter; the handler appends to it in place, so the adapter
     * only shows new rows after notifyDataSetChanged.
     */
    private ArrayList<ReleaseInfo> releaseInfo;
    private IReleaseJobAdapter releaseAdapter;

    private PullToRefreshListView downingListView;    // 已下架
    /**
     * Stay null until page 1 is first selected; onPageSelected uses a null downedAdapter to detect
     * that first visit.
     */
    private ArrayList<ReleaseInfo> downedInfo;
    private IReleaseJobAdapter downedAdapter;

    private PullToRefreshListView draftsListView;     // 草稿箱
    /**
     * Filled once from ReleaseDB on the first visit to page 2, and given no refresh listener.
     */
    private ArrayList<ReleaseInfo> draftsInfo;
    private IReleaseJobAdapter draftsAdapter;
    
    private final String mPageName = "IReleaseLeeActivity";
    private Handler handler;
    
    private ReleaseDB mDB;

    public IReleaseServiceActivity() {
        super();
        // Created in the constructor, so it binds to the looper of the thread building the
        // activity, the main thread; appending to the lists and notifying adapters therefore
        // happens there. It only receives non-empty batches.
        handler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(android.os.Message msg) {
                if (msg.what == pageState_release) {
                    ArrayList<ReleaseInfo> mIReleases = (ArrayList<ReleaseInfo>) msg.obj;
                    releaseInfo.addAll(mIReleases);
                    releaseAdapter.notifyDataSetChanged();
                } else if (msg.what == pageState_downed) {
                    ArrayList<ReleaseInfo> mIReleaseDowneds = (ArrayList<ReleaseInfo>) msg.obj;
                    downedInfo.addAll(mIReleaseDowneds);
                    downedAdapter.notifyDataSetChanged();
                }
            };
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i_release_job);
        // If the login keys are missing, the defaults from the next two lines are still sent with
        // requests.
        loginPf = getSharedPreferences("zayi_login", Context.MODE_PRIVATE);
        aToken = loginPf.getString("login_atoken", "");
        userID = loginPf.getLong("login_userID", 0);
        initView();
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
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);

    }
    /**
     * 控件初始化
     */
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("我发布的求职/服务");
        cursor = (ImageView) findViewById(R.id.i_release_job_cursor);

        // The cursor is one third of the screen wide and 8 pixels tall, at the bottom. Example: a
        // 1080 pixel wide screen gives a 360 pixel cursor and an offset of 180.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenW / 3, 8, Gravity.BOTTOM);
        cursor.setLayoutParams(params);
        Matrix matrix = new Matrix();
        offset = (screenW / 3) / 2;
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置

        lab_one = (CheckedTextView) findViewById(R.id.i_release_job_lab1);
        lab_two = (CheckedTextView) findViewById(R.id.i_release_job_lab2);
        lab_three = (CheckedTextView) findViewById(R.id.i_release_job_lab3);
        lab_one.setText(getResources().getString(R.string.i_release_job_doing));
        lab_two.setText(getResources().getString(R.string.i_release_job_downed));
        lab_three.setText(getResources().getString(R.string.i_release_job_drafts));
        // Page 0 is the pager's first page, so its label starts checked.
        lab_one.setChecked(true);

        back.setOnClickListener(this);
        lab_one.setOnClickListener(this);
        lab_two.setOnClickListener(this);
        lab_three.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.i_release_job_vp);
        mViews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        
        
        // All three pages inflate the same pull-to-refresh layout, so each page's list and empty
        // view must be looked up through its own root in mViews (index 0, 1, 2) rather than
        // through the activity.
        mViews.add(inflater.inflate(R.layout.pull_to_refresh_listview, null));
        mViews.add(inflater.inflate(R.layout.pull_to_refresh_listview, null));
        mViews.add(inflater.inflate(R.layout.pull_to_refresh_listview, null));

        mViewPager.setAdapter(new IJobVPAdapter(mViews));
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());

        // Only the published page is wired here; pages 1 and 2 are set up lazily in
        // onPageSelected.
        releaseListView = (PullToRefreshListView) mViews.get(0).findViewById(R.id.pull_refresh_list);
        releaseListView.setMode(PullToRefreshBase.Mode.BOTH);// 发布中
        releaseInfo = new ArrayList<ReleaseInfo>();

        releaseAdapter = new IReleaseJobAdapter(this, releaseInfo, releaseState, widthBgPix,heightBgPix);
        releaseListView.setAdapter(releaseAdapter);
        ListView listView = releaseListView.getRefreshableView();
        setLab(listView, R.string.i_release_job_doing_hint_lee);
        /* 网络请求我发布的服务 */
        getIRelease(URLContent.I_RELEASE_LIST, DataParams.getIReleaseList(aToken, userID, 1, 0, 10), pageState_release);
        releaseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing first makes the fresh page at offset 0 with size 10 replace the old
                // rows, since the handler only ever appends.
                releaseInfo.clear();
                releaseAdapter.notifyDataSetChanged();
                getIRelease(URLContent.I_RELEASE_LIST, DataParams.getIReleaseList(aToken, userID, 1, 0, 10), pageState_release);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The adapter's count is the offset of the next page. Example: with 20 items
                // shown, the request asks for 10 starting at 20, and the handler appends whatever
                // comes back.
                int count = releaseAdapter.getCount();
                getIRelease(URLContent.I_RELEASE_LIST, DataParams.getIReleaseList(aToken, userID, 1, count, 10), pageState_release);
            }
        });

    }

    /**
     * 设置头部分内容
     * 
     * @param listView
     * @param string
     */
    private void setLab(ListView listView, int string) {
        // Builds a gray hint row and adds it as a header with no data and isSelectable false, so
        // it scrolls with the list but is not clickable as an item.
        TextView tx = new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        tx.setLayoutParams(params);
        tx.setText(getResources().getString(string));
        tx.setTextSize(getResources().getDimension(R.dimen.hint_java_size));
        tx.setBackgroundColor(Color.parseColor("#e1e1e1"));
        tx.setGravity(Gravity.LEFT);
        tx.setTextColor(Color.parseColor("#7f7f7f"));
        tx.setPadding(getResources().getDimensionPixelSize(R.dimen.i_release_job_sort_margin_l_r), getResources().getDimensionPixelSize(R.dimen.i_release_job_lab_padding_t_b), getResources().getDimensionPixelSize(R.dimen.i_release_job_sort_margin_l_r), getResources().getDimensionPixelSize(R.dimen.i_release_job_lab_padding_t_b));
        listView.addHeaderView(tx, null, false);
    }

    /**
     * 初始化
     */
    @Override
    protected void initialize() {
        mIsTop = false;

    }

    @Override
    public void onClick(View v) {
        // A label click checks only its own label and moves the pager; the pager's onPageSelected
        // then checks the labels again and runs the cursor animation and any lazy page setup.
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.i_release_job_lab1:
            // 进行中
            lab_one.setChecked(true);
            lab_two.setChecked(false);
            lab_three.setChecked(false);
            mViewPager.setCurrentItem(0);
            break;
        case R.id.i_release_job_lab2:
            // 已下架
            lab_one.setChecked(false);
            lab_two.setChecked(true);
            lab_three.setChecked(false);

            mViewPager.setCurrentItem(1);
            break;
        case R.id.i_release_job_lab3:
            // 草稿箱
            lab_one.setChecked(false);
            lab_two.setChecked(false);
            lab_three.setChecked(true);
            mViewPager.setCurrentItem(2);
            break;
        default:
            break;
        }
    }

    /**
     * Posts the request and routes every outcome by pageStatus to the matching list, ending its
     * pull-to-refresh state. Parsed rows reach the list only through the handler.
     */
    private void getIRelease(String url, RequestParams params, final int pageStatus) {

        HttpUtil.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A failed request shows that page's empty view whether or not the list already
                // holds rows.
                if (pageStatus == pageState_release) {
                    releaseListView.onRefreshComplete();
                    mViews.get(0).findViewById(R.id.empty).setVisibility(View.VISIBLE);
                } else if (pageStatus == pageState_downed) {
                    downingListView.onRefreshComplete();
                    mViews.get(1).findViewById(R.id.empty).setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                JSONArray objs;
                try {
                    // Only resultCode 1 counts as success; any other code just ends the refresh
                    // and leaves the list unchanged.
                    if (response.getInt("resultCode") == 1) {
                        objs = (JSONArray) response.getJSONArray("resultData");
                        ArrayList<ReleaseInfo> datas = new ArrayList<ReleaseInfo>();
                        // Each element needs a product object (id, title, type, lastModTime) and a
                        // tender object (totalCount, succCount). A missing key throws
                        // JSONException, and the whole batch is lost, because datas is handed on
                        // only after the loop.
                        for (int i = 0; i < objs.length(); i++) {
                            JSONObject obj = objs.getJSONObject(i);
                            ReleaseInfo mInfo = new ReleaseInfo();

                            JSONObject productInfo = obj.getJSONObject("product");// 求职项目信息
                            mInfo.releaseID = productInfo.getLong("id");
                            mInfo.releaseTitle = productInfo.getString("title");
                            mInfo.releaseType = productInfo.getInt("type");
                            mInfo.releaseJobDate = productInfo.getString("lastModTime");
                            JSONObject productNum = obj.getJSONObject("tender");

                            mInfo.releaseJobInviteNum = productNum.getInt("totalCount");
                            mInfo.releaseJobKnockdownNum = productNum.getInt("succCount");
                            datas.add(mInfo);
                        }
                        if(pageStatus == pageState_release) {
                            releaseListView.onRefreshComplete();
                            // The empty view is shown only when both this batch and the current
                            // list are empty. A pull-up that returns nothing therefore keeps the
                            // existing rows visible.
                            mViews.get(0).findViewById(R.id.empty).setVisibility(datas.isEmpty() && releaseInfo.isEmpty() ? View.VISIBLE : View.GONE);
                        } else if(pageStatus == pageState_downed) {
                            downingListView.onRefreshComplete();
                            mViews.get(1).findViewById(R.id.empty).setVisibility(datas.isEmpty() && downedInfo.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                        // Empty batches are not posted, so a pull-up with no more data changes
                        // nothing.
                        if(datas.size() > 0) {
                            Message msg = new Message();
                            msg.what = pageStatus;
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
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the refresh state is ended on every path,
                // including ones the branches above did not cover.
                if (pageStatus == pageState_release) {
                    releaseListView.onRefreshComplete();
                } else if (pageStatus == pageState_downed) {
                    downingListView.onRefreshComplete();
                }
            }

        });
    }

    /**
     * 
     * 功能 页面改变监听器 并且页面之间切换时，对所依赖的页面，进行状态的刷新。
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * one is a full tab width and two is two tab widths. With offset 180, moving from page 0
         * to page 2 slides the cursor from 0 to 720. The start point comes from currIndex, which
         * must still hold the previous page here.
         */
        public void onPageSelected(int position) {
            Animation animation = null;
            int one = offset * 2;
            int two = one * 2;
            switch (position) {
            case 0:
                if (currIndex == 1) {// 从第2卡到第1卡
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currIndex == 2) {// 从第3卡到第1卡
                    animation = new TranslateAnimation(two, 0, 0, 0);
                }
                lab_one.setChecked(true);
                lab_two.setChecked(false);
                lab_three.setChecked(false);
                break;
            case 1:
                if (currIndex == 0) {// 从第1卡到第2卡
                    animation = new TranslateAnimation(0, one, 0, 0);
                } else if (currIndex == 2) {// 从第3卡到第2卡
                    animation = new TranslateAnimation(two, one, 0, 0);
                }
                lab_one.setChecked(false);
                lab_two.setChecked(true);
                lab_three.setChecked(false);
                // The taken-down list, its header and its refresh listener are built once. Later
                // visits reuse them and do not reload.
                if (downedAdapter == null) {
                    downingListView = (PullToRefreshListView) mViews.get(1).findViewById(R.id.pull_refresh_list);
                    downingListView.setMode(PullToRefreshBase.Mode.BOTH);// 已下架 
                    downedInfo = new ArrayList<ReleaseInfo>();
                    
                    downedAdapter = new IReleaseJobAdapter(IReleaseServiceActivity.this, downedInfo, downedState, widthBgPix, heightBgPix);
                    downingListView.setAdapter(downedAdapter);
                    ListView listView = downingListView.getRefreshableView();
                    setLab(listView, R.string.i_release_job_downed_hint_lee);
                    downingListView.setRefreshing();
                    downingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                        @Override
                        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                            downedInfo.clear();
                            downedAdapter.notifyDataSetChanged();
                            getIRelease(URLContent.I_RELEASE_SINGOUT_LIST, DataParams.getIReleaseSingOutList(aToken, userID, 1, 0, 10), pageState_downed);
                        }

                        @Override
                        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                            int count = downedAdapter.getCount();
                            getIRelease(URLContent.I_RELEASE_SINGOUT_LIST, DataParams.getIReleaseSingOutList(aToken, userID, 1, count, 10), pageState_downed);
                        }
                    });
                }
                break;
            case 2:
                if (currIndex == 0) {// 从第1卡到第3卡
                    animation = new TranslateAnimation(0, two, 0, 0);
                } else if (currIndex == 1) {// 从第2卡到第3卡
                    animation = new TranslateAnimation(one, two, 0, 0);
                }
                lab_one.setChecked(false);
                lab_two.setChecked(false);
                lab_three.setChecked(true);
                // Drafts come from the local database once. A null result is swapped for an empty
                // list so the adapter always receives a list.
                if (draftsAdapter == null) {
                    draftsListView = (PullToRefreshListView) mViews.get(2).findViewById(R.id.pull_refresh_list);
                    mDB = new ReleaseDB(IReleaseServiceActivity.this);
                    draftsInfo = mDB.getReleaseInfos(" And releaseType = 1");
                    if(draftsInfo == null){
                        draftsInfo = new ArrayList<ReleaseInfo>();
                    }
                    draftsAdapter = new IReleaseJobAdapter(IReleaseServiceActivity.this, draftsInfo, draftState, widthBgPix, heightBgPix);
                    draftsListView.setAdapter(draftsAdapter);
                    ListView listView = draftsListView.getRefreshableView();
                    setLab(listView, R.string.i_release_job_drafts_hint_lee);
                }
                break;
            }

            // Saved after the switch so the next selection animates from this page.
            currIndex = position;
            // When no case above created an animation (the selected index equals currIndex), a
            // slide from one to 0 is used.
            if(animation == null) {
                animation = new TranslateAnimation(one, 0, 0, 0);
            }
            animation.setFillAfter(true);// True:图片停在动画结束位置
            // Each cursor move takes 300 ms.
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null) {
            Bundle bund = data.getExtras();
            // Result code RELEASE_DELETED_RESULT updates the downed list and RELEASE_DOWNED_RESULT updates the published list. Any
            // other code is ignored.
            if(resultCode == ConstantUtil.RELEASE_DELETED_RESULT) {
                ReleaseInfo mInfoResult = (ReleaseInfo) bund.getSerializable("release_info_result");
                // ArrayList.remove matches by equals, so this deserialized copy is removed only if
                // ReleaseInfo's equals treats it as equal to the listed entry.
                downedInfo.remove(mInfoResult);
                downedAdapter.notifyDataSetChanged();
                
            } else if(resultCode == ConstantUtil.RELEASE_DOWNED_RESULT) {
                ReleaseInfo mInfoResult = (ReleaseInfo) bund.getSerializable("release_info_result");
                releaseInfo.remove(mInfoResult);
                releaseAdapter.notifyDataSetChanged();
            }
        }
    }
}
