/*
 * Shows the logged-in user's account balance above a paged list of account entries, and opens the
 * cash screen. Pull-down and pull-up both call getAccount. getAccount posts to the account list
 * URL, saves the reply's queryTime in sysTime and the balance in allPrice, and sends the parsed
 * rows to the handler. The handler appends them to mData, the list the adapter displays. Pull-down
 * clears mData and resets sysTime first, while pull-up sends the adapter's current count as the
 * offset; the cash button reads allPrice, so its result depends on whether a load has finished.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.AccountAdapter;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.AccountInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我的帐户--账户余额 账户流水
 * @file MyAccountActivity.java
 */
public class MyAccountActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private String TAG = "MyAccountActivity";
    private final String mPageName = "AccountActivity";
    private SharedPreferences loginPf;
    private long userID;
    private String aToken;
    /**
     * Holds queryTime from the latest reply that carried it. A pull-down request sends 0, and each
     * pull-up request sends this stored value.
     */
    private long sysTime;
    private TextView title;
    private ImageView back;
    private TextView allAccounts;
    private TextView subCash;
    private PullToRefreshListView mListView;
    /**
     * Backing list shared with mAdapter. Only onPullDownToRefresh clears it and only the handler
     * appends to it, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<AccountInfo> mData;
    private AccountAdapter mAdapter;
    /**
     * Holds the balance from the last reply with resultCode 1. It stays 0 until then, and a failed
     * or non-1 reply keeps the previous value.
     */
    private float allPrice;
    private CustomerDialog.Builder mBuilder;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaccount);
        initView();
        mBuilder = new CustomerDialog.Builder(this);
        // The token and user ID come from the zayi_login preferences. If absent they default to an
        // empty string and 0, and they are still sent with every request.
        loginPf = getSharedPreferences("zayi_login", 0);
        aToken = loginPf.getString("login_atoken", "");
        userID = loginPf.getLong("login_userID", 0);
        // BOTH enables pull-down, which reloads from the start, and pull-up, which loads the next
        // page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mData = new ArrayList<AccountInfo>();
        mAdapter = new AccountAdapter(this, mData);
        mListView.setAdapter(mAdapter);
        // The header belongs to the inner ListView, not to mAdapter, so mAdapter.getCount, used as
        // the pull-up offset, counts only entries.
        setLab(mListView.getRefreshableView());
        mListView.setOnRefreshListener(this);

        // One second after creation the list is put into the refreshing state. No other code here
        // loads data on start, so the first page depends on this refresh reaching
        // onPullDownToRefresh through the listener set above.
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
        // Umeng page and session tracking. Each onPageStart here is paired with onPageEnd in
        // onPause under the same mPageName.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /** 初始化view */
    private void initView() {
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView)findViewById(R.id.title);
        title.setText("我的账本");
        allAccounts = (TextView)findViewById(R.id.myaccount_value);
        subCash = (TextView)findViewById(R.id.myaccount_cash);
        mListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        subCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allPrice is still 0 before the first successful load, so a tap at that point
                // also shows this notice instead of opening the cash screen.
                if (allPrice == 0) {
                    mBuilder.setTitle("您还没有可提现资金。")
                            .setMessage("")
                            .setState(2)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    }).createDialog().show();
                } else {
                    Intent cashIntent = new Intent(MyAccountActivity.this, MyAccountCashActivity.class);
                    // The balance goes to the cash screen as a float extra under myaccount_price,
                    // which that screen reads with a default of 0.
                    cashIntent.putExtra("myaccount_price", allPrice);
                    startActivity(cashIntent);
                }
            }
        });

    }

    @Override
    protected void initialize() {
        // Sets the inherited mIsTop flag to false for this screen.
        mIsTop = false;

    }

    // 获取账户流水
    private void getAccount(String url, RequestParams params) {
        // Posts asynchronously. Every callback stops the refresh indicator, and onFinish stops it
        // again after success or failure.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                try {
                    int state = response.getInt("resultCode");
                    // queryTime is read before resultCode is checked. A reply without it throws
                    // JSONException and adds no rows, and a reply with it updates sysTime even
                    // when resultCode is not 1.
                    sysTime = response.getLong("queryTime");
                    if (state == 1) {
                        ArrayList<AccountInfo> datas = new ArrayList<AccountInfo>();
                        // The balance text is set before the rows are parsed, so a malformed row
                        // leaves the new balance shown with no rows added.
                        allPrice = (float)response.getJSONObject("resultData").getDouble("accountBalance");
                        allAccounts.setText("账户余额："+ "￥" + allPrice);
                        JSONArray objArray = response.getJSONObject("resultData").getJSONArray("list");
                        for (int i = 0; i < objArray.length(); i++) {
                            JSONObject obj = objArray.getJSONObject(i);
                            AccountInfo info = new AccountInfo();
                            info.id = obj.getLong("id");
                            info.type = obj.getInt("TradeType");
                            info.price = (float)obj.getDouble("money");
                            info.des = obj.getString("description");
                            info.date = obj.getString("createTime");
                            datas.add(info);
                        }
                        mListView.onRefreshComplete();
                        // An empty page sends no message, so the list stays as it was. Rows reach
                        // mData only through the handler.
                        if (datas.size() > 0) {
                            Message msg = new Message();
                            msg.obj = datas;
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
                mListView.onRefreshComplete();
            }

        });

    }

    private void setLab(ListView listView) {
        TextView tx = new TextView(this);
        tx.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tx.setTextSize(getResources().getDimension(R.dimen.content_java_size));
        tx.setBackgroundColor(Color.parseColor("#ffffff"));
        tx.setTextColor(Color.parseColor("#303030"));
        tx.setGravity(Gravity.CENTER);
        tx.setText("收支明细");
        tx.setPadding(0, getResources().getDimensionPixelSize(R.dimen.breach_item_t_b), 0,
                getResources().getDimensionPixelSize(R.dimen.breach_item_t_b));

        listView.setHeaderDividersEnabled(true);
        listView.addHeaderView(tx, null, false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新动作
        sysTime = 0;
        // Clearing before the request keeps a reload from appending the first page after the old
        // rows.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        // First page: sysTime 0, offset 0, page size 10.
        getAccount(URLContent.ACCOUNT_LIST_URL,
                UserParams.getAccountParams(aToken, userID, sysTime, 0, 10));

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉刷新动作
        int count = mAdapter.getCount();
        // The offset is the number of entries already listed. For example, after two full pages
        // count is 20, so this asks for 10 rows from offset 20 with the stored sysTime.
        getAccount(URLContent.ACCOUNT_LIST_URL,
                UserParams.getAccountParams(aToken, userID, sysTime, count, 10));
    }

    /**
     * This handler is created while the activity is built on the main thread, so handleMessage
     * runs there. It appends each page to mData and refreshes the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ArrayList<AccountInfo> mInfos = (ArrayList<AccountInfo>)msg.obj;
            mData.addAll(mInfos);
            mAdapter.notifyDataSetChanged();
        };
    };

}
