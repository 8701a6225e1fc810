/*
 * Shows the breach rate passed in by the caller above a paged list of breach records. Pull-down
 * clears mData and asks for the first 10 records. Pull-up asks for the next 10 after the current
 * count and passes the queryTime saved in sysTime. getBreachList parses renegeList into BreachInfo
 * items and sends them to the handler, which appends them to mData, the list the adapter displays.
 * The empty view appears only after a failed request while nothing is listed, and any resultCode 1
 * reply hides it.
 */
package com.zy.part_timejob.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.BreachAdapter;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.BreachInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 违约率--违约记录
 * @file MyBreachActivity.java
 */
public class MyBreachActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private TextView title;
    private ImageView back;
    private TextView breachNum;
    private PullToRefreshListView mListView;
    private BreachAdapter adapter;
    private ArrayList<BreachInfo> mData;
    private long userID;
    private String aToken;
    private SharedPreferences loginPf;
    /**
     * Holds queryTime from the latest reply that carried it. Pull-down resets it to 0, and each
     * pull-up request sends it.
     */
    private long sysTime;
    private final String mPageName = "BreanchActivity";
    /**
     * Empty-state view. onFailure makes it visible when mData is empty, and every resultCode 1
     * reply sets it GONE, even a reply with no records.
     */
    private View empty;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.breach);
        initView();
        loginPf = getSharedPreferences("zayi_login", 0);
        aToken = loginPf.getString("login_atoken", "");
        // A missing token or user ID falls back to "" and 0, which are still sent with every
        // request.
        userID = loginPf.getLong("login_userID", 0);
        // BOTH enables pull-down, which reloads from the start, and pull-up, which loads the next
        // page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mData = new ArrayList<BreachInfo>();
        adapter = new BreachAdapter(this, mData);
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(this);
        // The rate text is the mybreach_result extra joined to a label. If the extra is missing,
        // string concatenation shows null.
        setLab(mListView.getRefreshableView(),
                "您的违约率:" + getIntent().getStringExtra("mybreach_result"));
        // One second after creation the list enters the refreshing state. Nothing else here loads
        // data on start, so the first page depends on this refresh reaching onPullDownToRefresh
        // through the listener.
        new Handler().postDelayed(new Runnable() {// 开始自动刷新
                    @Override
                    public void run() {
                        mListView.setRefreshing();
                    }
                }, 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page and session tracking, paired with onPageEnd in onPause under the same
        // mPageName.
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
     * Builds one header that stacks the rate line over the list label. breachNum keeps a reference
     * to the rate line.
     */
    private void setLab(ListView listView, String text) {
        LinearLayout lin = new LinearLayout(this);
        lin.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        lin.setOrientation(LinearLayout.VERTICAL);
        lin.setGravity(Gravity.CENTER);
        breachNum = new TextView(this);
        breachNum.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        breachNum.setText(text);
        breachNum.setTextSize(getResources().getDimension(R.dimen.title_size_java));
        breachNum.setBackgroundColor(Color.parseColor("#e1e1e1"));
        breachNum.setTextColor(Color.parseColor("#303030"));
        breachNum.setGravity(Gravity.CENTER);
        breachNum.setPadding(0, getResources().getDimensionPixelSize(R.dimen.breach_item_t_b), 0,
                getResources().getDimensionPixelSize(R.dimen.breach_item_t_b));
        lin.addView(breachNum);
        TextView tx = new TextView(this);
        tx.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tx.setTextSize(getResources().getDimension(R.dimen.content_java_size));
        tx.setBackgroundColor(Color.parseColor("#ffffff"));
        tx.setTextColor(Color.parseColor("#303030"));
        tx.setGravity(Gravity.CENTER);
        tx.setText("违约记录");
        tx.setPadding(0, getResources().getDimensionPixelSize(R.dimen.breach_item_t_b), 0,
                getResources().getDimensionPixelSize(R.dimen.breach_item_t_b));
        lin.addView(tx);

        listView.setHeaderDividersEnabled(true);
        // The header is added with isSelectable false, so taps on it are not reported as item
        // clicks. It belongs to the ListView rather than the adapter, so it is not part of the
        // pull-up offset.
        listView.addHeaderView(lin, null, false);
    }

    // 我的违约记录
    private void getBreachList(String url, RequestParams params) {
        // Posts asynchronously. onFailure, every success path and onFinish each stop the refresh
        // indicator.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mListView.onRefreshComplete();
                if (mData.isEmpty()) {
                    empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int state = response.getInt("resultCode");
                    // queryTime is read before resultCode. A reply without it throws JSONException
                    // and adds nothing, and a reply with it updates sysTime even when resultCode
                    // is not 1.
                    sysTime = response.getLong("queryTime");
                    if (state == 1) {
                        JSONArray breachArray = response.getJSONObject("resultData").getJSONArray(
                                "renegeList");
                        ArrayList<BreachInfo> data = new ArrayList<BreachInfo>();
                        for (int i = 0; i < breachArray.length(); i++) {
                            JSONObject breachObj = breachArray.getJSONObject(i);
                            BreachInfo breachinfo = new BreachInfo();
                            breachinfo.breeachTitle = breachObj.getString("productTitle");
                            breachinfo.breachDate = breachObj.getString("date");
                            breachinfo.breachReason = breachObj.getString("reason");
                            data.add(breachinfo);
                        }
                        empty.setVisibility(View.GONE);
                        mListView.onRefreshComplete();
                        // An empty page sends no message, so mData stays as it was. Records reach
                        // mData only through the handler.
                        if (data.size() > 0) {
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
                // Also stops the indicator after replies no branch above handles, such as a
                // plain text body.
                super.onFinish();
                mListView.onRefreshComplete();
            }
        });

    }

    /** 初始化view */
    private void initView() {
        back = (ImageView)findViewById(R.id.back);
        title = (TextView)findViewById(R.id.title);
        title.setText("违约率");
        mListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        empty = findViewById(R.id.empty);
        back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initialize() {
        mIsTop = false;

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新动作
        mData.clear();
        // Clearing and notifying before the request keeps a reload from appending the first page
        // after the old rows.
        adapter.notifyDataSetChanged();
        // sysTime is reset here, but the first-page request below passes 0L directly rather than
        // reading this field.
        sysTime = 0;
        // First page: time 0, offset 0, page size 10.
        getBreachList(URLContent.BREACHLIST_URL,
                UserParams.getBreachParams(aToken, userID, 0L, 0, 10));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉刷新动作
        int count = adapter.getCount();
        // The offset is the number of records already listed. For example, after one full page
        // count is 10, so this asks for 10 records from offset 10 with the stored sysTime.
        getBreachList(URLContent.BREACHLIST_URL,
                UserParams.getBreachParams(aToken, userID, sysTime, count, 10));
    }

    /**
     * This handler is created while the activity is built on the main thread, so handleMessage
     * runs there. It appends each page to mData and refreshes the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ArrayList<BreachInfo> infos = (ArrayList<BreachInfo>)msg.obj;
            mData.addAll(infos);
            adapter.notifyDataSetChanged();
        };
    };

}
