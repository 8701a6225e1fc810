/*
 * Lists the user's saved items from the server, 10 at a time. Pulling down reloads from the start
 * and pulling up appends the next page. Two tabs switch productType between 2 and 1, and each
 * switch restarts the list. An edit mode lets rows be selected and deleted on the server; outside
 * edit mode, a tap records the item in the local BrowseDB history and opens its detail screen.
 * Network replies pass their rows to a Handler as message 11, tagged with the listRequestSeq value
 * current when the request was sent. Any reply whose tag no longer matches is dropped, so rows
 * from an older tab or reload never mix into the current list.
 */
package com.zy.part_timejob.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.RecruitAdapter;
import com.zy.part_timejob.db.BrowseDB;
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

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView title;
    private ImageView back;

    /**
     * Tag passed to PLog for the debug output below.
     */
    private String TAG = "MyCollectionActivity";

    /**
     * editCollect switches edit mode on and off, and del sends the selected ids for deletion.
     */
    private TextView editCollect, del;
    /**
     * Tab buttons: ler sets productType 2 and lee sets productType 1.
     */
    private CheckedTextView ler, lee;

    /**
     * The same list object is given to the adapter, so adding, removing or clearing here followed
     * by notifyDataSetChanged is how the screen updates.
     */
    private ArrayList<ReleaseInfo> recruitArray;

    /**
     * True while edit mode is on; it decides whether a row tap toggles selection or opens details.
     */
    private boolean isVisible;

    private RecruitAdapter homeAdapter;
    /**
     * Items chosen for deletion. This list is kept in step with the position map from
     * RecruitAdapter.getIsSelected, and every path that clears one also clears the other.
     */
    private ArrayList<ReleaseInfo> mSel;
    private SharedPreferences loginPf;
    /**
     * Read again on every onResume with defaults "" and 0, so a login made elsewhere is used on
     * the next reload.
     */
    private String aToken;
    private long userID;

    private float lat, lng;
    private String cityID;
    /**
     * Starts at 0 and becomes 2 or 1 only when a tab is tapped. Every list request sends the
     * current value.
     */
    private int productType;
    // Bumped whenever the list is cleared, so responses to earlier requests are dropped.
    private int listRequestSeq;

    private SharedPreferences locationPF;
    private PullToRefreshListView mListView;
    private View empty;

    private final String mPageName = "CollectionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycollection);

        // Uses the last saved location when present. A missing key, a stored zero coordinate or a
        // blank city id all fall back to the fixed defaults.
        locationPF = getSharedPreferences("loc_at", MODE_PRIVATE);
        cityID = locationPF.getString("city_id", "110100");
        lat = locationPF.getFloat("lat", 39.541140f);
        lng = locationPF.getFloat("lng", 116.232990f);
        if (lat == 0) {
            lat = 39.541140f;
        }
        if (lng == 0) {
            lng = 116.232990f;
        }
        if (cityID == null || cityID.trim().equals("")) {
            cityID = "110100";
        }

        loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
        productType = 0;

        init();

        mSel = new ArrayList<ReleaseInfo>();
        recruitArray = new ArrayList<ReleaseInfo>();
        homeAdapter = new RecruitAdapter(this, recruitArray,widthPix, heightBgPix);
        mListView.setAdapter(homeAdapter);
        // BOTH enables pull-down (reload from offset 0) and pull-up (load the next page after the
        // rows already shown).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // arg2 is the clicked position; it keys the shared selection map, while the
                // ReleaseInfo itself comes from the tag on holder.lab.
                if (isVisible) {
                    // Edit mode: toggle the item's selection for deletion
                    RecruitAdapter.ViewHolder holder = (RecruitAdapter.ViewHolder) arg1.getTag();
                    holder.sel.toggle();
                    RecruitAdapter.getIsSelected().put(arg2, holder.sel.isChecked());
                    PLog.e(TAG, "sel=" + holder.sel.isChecked());
                    if (holder.sel.isChecked()) {
                        mSel.add((ReleaseInfo) holder.lab.getTag());
                    } else {
                        // The item is removed by the same tag object that was added, so toggling
                        // twice leaves mSel unchanged.
                        mSel.remove((ReleaseInfo) holder.lab.getTag());
                    }
                } else {
                    // Record the item in the browse history, then open its details
                    RecruitAdapter.ViewHolder holder = (RecruitAdapter.ViewHolder) arg1.getTag();
                    ReleaseInfo mInfo = (ReleaseInfo) holder.lab.getTag();
                    BrowseDB mDB = new BrowseDB(MyCollectionActivity.this);
                    // Counts history rows with this id, for example " And _id = 42" for releaseID
                    // 42. With none it inserts; with exactly one it updates that row, carrying the
                    // new browseTime.
                    int num = mDB.getCount(" And _id = " + mInfo.releaseID);
                    // The time is set before the insert or update so the stored entry carries the
                    // moment of this tap.
                    mInfo.browseTime = System.currentTimeMillis();
                    if (num == 0) {
                        mDB.insertBrowse(mInfo);
                    } else if (num == 1) {
                        mDB.updateBrowse(" _id = " + mInfo.releaseID, mInfo);
                    }
                    // Type 2 opens WorklerDesActivity and type 1 opens WorkleeDesActivity, both
                    // with request code 905; any other type opens nothing.
                    if (2 == mInfo.releaseType) {
                        Intent lerIntent = new Intent(MyCollectionActivity.this, WorklerDesActivity.class);
                        lerIntent.putExtra("pro_des_id", mInfo.releaseID);
                        MyCollectionActivity.this.startActivityForResult(lerIntent, 905);
                    } else if (1 == mInfo.releaseType) {
                        Intent leeIntent = new Intent(MyCollectionActivity.this, WorkleeDesActivity.class);
                        leeIntent.putExtra("pro_des_id", mInfo.releaseID);
                        MyCollectionActivity.this.startActivityForResult(leeIntent, 905);
                    }

                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        aToken = loginPf.getString("login_atoken", "");
        userID = loginPf.getLong("login_userID", 0);
        // Waits 1000 ms, then starts a refresh, so the list reloads each time this screen comes
        // back, including on return from a detail screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        }, 1000);

        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    private void init() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);

        title.setText("我的收藏");
        // The view with id identity_vip is reused here as the edit/cancel button.
        editCollect = (TextView) findViewById(R.id.identity_vip);
        editCollect.setText("编辑");
        editCollect.setVisibility(View.VISIBLE);

        del = (TextView) findViewById(R.id.mycollection_del);
        isVisible = false;

        ler = (CheckedTextView) findViewById(R.id.mycolletion_ler);
        lee = (CheckedTextView) findViewById(R.id.mycolletion_lee);

        empty = findViewById(R.id.empty);

        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        back.setOnClickListener(this);
        ler.setOnClickListener(this);
        lee.setOnClickListener(this);
        editCollect.setOnClickListener(this);
        del.setOnClickListener(this);

    }

    private void getMyCollectList(String url, RequestParams mRequestParams) {
        // Captures the sequence number at send time; onSuccess passes it on as msg.arg1 for the
        // handler to compare.
        final int requestSeq = listRequestSeq;
        HttpUtil.post(url, mRequestParams, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Every branch of every callback ends the refresh indicator, and onFinish repeats
                // it, so onRefreshComplete must tolerate being called more than once.
                mListView.onRefreshComplete();
                // A failed request shows the empty view if no rows are left, and disables delete.
                if (recruitArray.isEmpty()) {
                    empty.setVisibility(View.VISIBLE);
                }
                del.setEnabled(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // These run for any HTTP success, even when resultCode is not 1.
                empty.setVisibility(View.GONE);
                del.setEnabled(true);
                try {
                    int state = response.getInt("resultCode");
                    // resultCode 1 carries rows, 2 sends the user to LoginActivity, and any other
                    // value only stops the refresh.
                    if (state == 1) {
                        JSONArray objs = response.getJSONArray("resultData");
                        ArrayList<ReleaseInfo> mValues = new ArrayList<ReleaseInfo>();
                        PLog.e(TAG, "---response=" + response.toString() + "\n objs.length()=" + objs.length());
                        // getInt, getString and getDouble throw on a missing key, so one bad entry
                        // sends the whole page to the catch, and nothing from it is added. Only
                        // headImg is optional, checked with has().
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
                        mListView.onRefreshComplete();

                        // An empty page sends no message, so the list stays as it was and pull-up
                        // simply finds nothing more.
                        if (mValues.size() > 0) {
                            Message msg = new Message();
                            msg.what = 11;
                            msg.obj = mValues;
                            msg.arg1 = requestSeq;
                            handler.sendMessage(msg);
                        }
                    } else if (state == 2) {
                        mListView.onRefreshComplete();
                        Intent orderformIntent = new Intent(MyCollectionActivity.this, LoginActivity.class);
                        MyCollectionActivity.this.startActivity(orderformIntent);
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

    /**
     * Created during field initialisation, which happens when Android builds the activity on the
     * main thread, so handleMessage runs there and changes recruitArray and the adapter on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // A reply is applied only if no tab switch or pull-down has happened since it was
            // sent. For example, a request sent at sequence 3 is ignored once a tab tap has raised
            // listRequestSeq to 4.
            if (msg.what == 11 && msg.arg1 == listRequestSeq) {
                ArrayList<ReleaseInfo> mList = (ArrayList<ReleaseInfo>) msg.obj;
                recruitArray.addAll(mList);
                homeAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void initialize() {
        mIsTop = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.identity_vip:
                // Entering edit mode shows del and tells the adapter to show the selection marks.
                // Leaving edit mode hides them and clears both selection stores, so stale choices
                // cannot be deleted later.
                if (!isVisible) {
                    editCollect.setText("取消");
                    del.setVisibility(View.VISIBLE);
                    isVisible = true;
                    homeAdapter.setVisible(true);
                } else {
                    editCollect.setText("编辑");
                    del.setVisibility(View.GONE);
                    isVisible = false;
                    mSel.clear();
                    RecruitAdapter.getIsSelected().clear();
                    homeAdapter.setVisible(false);
                }
                break;
            // Switching tabs raises the sequence so in-flight replies are ignored, empties the
            // rows, ends any running refresh and starts a new one.
            case R.id.mycolletion_ler:
                ler.setChecked(true);
                // The tapped tab takes the highlight colour and the other tab takes the plain one.
                ler.setBackgroundColor(Color.parseColor("#f42553"));
                lee.setBackgroundColor(Color.parseColor("#262b2c"));
                productType = 2;
                listRequestSeq++;
                recruitArray.clear();
                // A refresh still running would make setRefreshing do nothing.
                mListView.onRefreshComplete();
                mListView.setRefreshing();
                break;
            case R.id.mycolletion_lee:
                lee.setChecked(true);
                ler.setBackgroundColor(Color.parseColor("#262b2c"));
                lee.setBackgroundColor(Color.parseColor("#f42553"));
                productType = 1;
                listRequestSeq++;
                recruitArray.clear();
                // A refresh still running would make setRefreshing do nothing.
                mListView.onRefreshComplete();
                mListView.setRefreshing();
                break;

            case R.id.mycollection_del:
                // Comma-separated ids of the selected items
                StringBuilder builder = new StringBuilder();
                // Joins the ids with commas, for example 5, 8 and 13 become "5,8,13". With nothing
                // selected, an empty string is sent.
                for (int i = 0; i < mSel.size(); i++) {
                    builder.append(mSel.get(i).releaseID);
                    if (i != mSel.size() - 1) {
                        builder.append(",");
                    }
                }
                PLog.e(TAG, "" + builder.toString());

                delCollect(URLContent.I_COLLECT_LIST_DEl, DataParams.getDelIColletList(aToken, builder.toString(), userID));

                break;

            default:
                break;
        }

    }

    private void delCollect(String url, RequestParams mRequestParams) {
        // Only resultCode 1 changes local state. A failure or any other code leaves the rows, the
        // selection and edit mode as they are.
        HttpUtil.post(url, mRequestParams, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "res=" + response.toString());
                try {
                    int state = response.getInt("resultCode");
                    if (state == 1) {
                        // Removes the same objects that were selected, then clears both selection
                        // stores and redraws the list.
                        for (int i = 0; i < mSel.size(); i++) {
                            recruitArray.remove(mSel.get(i));
                        }
                        mSel.clear();
                        RecruitAdapter.getIsSelected().clear();
                        homeAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raises the sequence so older replies are ignored, then empties the rows and selections
        // and requests the first 10 items from offset 0.
        listRequestSeq++;
        recruitArray.clear();
        mSel.clear();
        RecruitAdapter.getIsSelected().clear();
        homeAdapter.notifyDataSetChanged();
        getMyCollectList(URLContent.I_COLLECT_LIST,
                DataParams.getIColletList(aToken, cityID, userID, productType, lng, lat, widthPix, heightPix, widthBgPix, heightBgPix, 0, 10));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The number of rows already shown becomes the offset; with 20 rows loaded, the request
        // asks for 10 items starting at 20.
        int count = homeAdapter.getCount();
        getMyCollectList(URLContent.I_COLLECT_LIST,
                DataParams.getIColletList(aToken, cityID, userID, productType, lng, lat, widthPix, heightPix, widthBgPix, heightBgPix, count, 10));

    }

}
