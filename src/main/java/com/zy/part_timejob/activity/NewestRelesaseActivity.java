/*
 * Shows a pull-to-refresh list of the newest releases for the user id passed in the intent,
 * fetched from the server in batches. A pull down empties the list, resets systemTime to 0 and
 * requests again from the start. A pull up sends the current row count and the queryTime from the
 * last parsed response. getWorkingList posts the request, turns each JSON row into a ReleaseInfo
 * and passes the batch to the handler, which appends it to the list the adapter shares. Each
 * response path calls onRefreshComplete so the list leaves its refreshing state.
 */
package com.zy.part_timejob.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.RecruitAdapter;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.ReleaseInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewestRelesaseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private String TAG = "NewestRelesaseActivity";
    private ImageView back;
    private TextView title;
    private PullToRefreshListView mListView;
    private RecruitAdapter homeAdapter;
    private ArrayList<ReleaseInfo> recruitArray;
    /**
     * Stored from queryTime in the latest parsed response and sent with each pull-up request; a
     * pull-down resets it to 0 before it asks again.
     */
    private long systemTime;
    /**
     * Read from the self_id intent extra; it is 0 when the extra is absent.
     */
    private long userID;
    /**
     * Placeholder view; a failed request shows it and a parsed response hides it again.
     */
    private View empty;
    // Appends a freshly loaded page of releases to the list
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what == 11 is handled; onSuccess sends that code with a non-empty ArrayList of
            // ReleaseInfo in obj, so the cast holds for the messages this activity sends.
            if(msg.what == 11){
                ArrayList<ReleaseInfo> mList = (ArrayList<ReleaseInfo>) msg.obj;
                recruitArray.addAll(mList);
                homeAdapter.notifyDataSetChanged();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userID = getIntent().getLongExtra("self_id",0);
        PLog.e(TAG, "userID="+userID);
        setContentView(R.layout.new_release_title);
        initView();
        // Posted from onCreate on the main thread, so the runnable runs there one second later,
        // after initView has set up the list and adapter, and puts the list into its refreshing
        // state.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        }, 1000);
    }
    private void initView(){
        back= (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title= (TextView) findViewById(R.id.title);
        title.setText("最新发布");
        empty = findViewById(R.id.empty);
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // BOTH turns on the pull-down callback, which restarts the list, and the pull-up callback,
        // which asks for more rows.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        recruitArray = new ArrayList<ReleaseInfo>();
        // The adapter and the handler share recruitArray, so addAll followed by
        // notifyDataSetChanged is what makes new rows appear.
        homeAdapter = new RecruitAdapter(this, recruitArray, widthPix, heightBgPix);
        mListView.setAdapter(homeAdapter);
        // The adapter also handles item clicks.
        mListView.setOnItemClickListener(homeAdapter);
        mListView.setOnRefreshListener(this);
    }

    @Override
    protected void initialize() {
        mIsTop = false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing and notifying before the request stops old rows from mixing with the first
        // batch that will be appended.
        recruitArray.clear();
        homeAdapter.notifyDataSetChanged();
        systemTime = 0;
        // Example: a fresh pull sends systemTime 0, with 0 and 10 as the last two arguments.
        getWorkingList(URLContent.RELEASEINGLIST_URL, DataParams.getMoreReleasing(userID, widthPix, heightPix, systemTime, 0, 10));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: after one batch of 10 rows the count is 10, so the request carries 10 and 10
        // together with the saved systemTime.
        int count = homeAdapter.getCount();
        getWorkingList(URLContent.RELEASEINGLIST_URL, DataParams.getMoreReleasing(userID, widthPix, heightPix, systemTime, count, 10));
    }
    private void getWorkingList(String url, RequestParams params) {
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mListView.onRefreshComplete();
                empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response="+response.toString());
                
                try {
                    empty.setVisibility(View.GONE);
                    int state = response.getInt("resultCode");
                    // queryTime is stored before resultCode is checked, so a response with any
                    // other code still updates systemTime.
                    systemTime = response.getLong("queryTime");
                    if (state == 1) {
                        JSONArray objs = response.getJSONArray("resultData");
                        ArrayList<ReleaseInfo> mValues = new ArrayList<ReleaseInfo>();
                        // Every field except headImg is required. A missing field throws
                        // JSONException, and the whole batch is dropped because the message is
                        // sent only after the loop.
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
                            // When headImg is absent, releaseIcon keeps the value ReleaseInfo
                            // gives it by default.
                            if(obj.has("headImg")){
                                info.releaseIcon = obj.getString("headImg");
                            }
                            info.workGrade = (float) obj.getDouble("credit");
                            mValues.add(info);
                        }
                        // An empty batch sends no message, so the list stays as it is.
                        if(mValues.size()>0){
                            Message msg = new Message();
                            msg.what = 11;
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
                mListView.onRefreshComplete();
            }
        });
    }
}
