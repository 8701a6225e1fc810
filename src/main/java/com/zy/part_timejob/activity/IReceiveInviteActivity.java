/*
 * Shows the applications or invitations received for one release passed in the intent, as a
 * pull-to-refresh list that loads ten rows per request. Every load goes through getIEmitApplyfor,
 * which parses the JSON rows into EmitInviteInfo objects and posts non-empty batches to the
 * handler, which appends them to mData, the list the adapter shows. Pull-down and a choice from
 * the sort popup clear mData, reset sysTime to 0 and reload from offset 0. Pull-up asks for the
 * next rows using the current item count and the last queryTime. Tapping a row opens a detail
 * screen for a result, and the state it returns either removes the row or updates the tapped row's
 * status.
 */
package com.zy.part_timejob.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.IReceiveInviteAdapter;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.PopupWindowSort;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.EmitInviteInfo;
import com.zy.part_timejob.vo.MySortInfo;
import com.zy.part_timejob.vo.ReleaseInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IReceiveInviteActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private TextView title;
    private ImageView back;
    private String TAG = "IReceiveInviteActivity";
    public TextView receiveTitle;
    public ImageView sort;
    public PullToRefreshListView mListView;
    /**
     * Sort id sent with every list request; starts at 0 and is replaced by the sortID of the entry
     * picked in the sort popup.
     */
    private int status = 0;//排序使用
    private PopupWindowSort populSort;
    private IReceiveInviteAdapter mAdapter;
    private SharedPreferences loginPf;
    private String aToken;
    private ReleaseInfo releaseInfo;
    /**
     * Server queryTime from the last response, sent back with the next request; it is reset to 0
     * whenever the list is rebuilt from the top.
     */
    private long sysTime;
    private ArrayList<EmitInviteInfo> mData;
    /**
     * Row last tapped in the list; onActivityResult writes the returned status into this object.
     */
    private EmitInviteInfo inviteInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // releaseInfo must be present in the intent, because initView, initPopul and every request
        // read its fields without a null check.
        releaseInfo = (ReleaseInfo) getIntent().getSerializableExtra("release_info");
        setContentView(R.layout.i_receive_invite);
        loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
        // An empty token is used when no login token is stored, and the first request is still
        // sent with it.
        aToken = loginPf.getString("login_atoken", "");
        initView();
        // initView must run before the first request, since the response callbacks use mListView
        // and the handler appends to mData.
        initPopul();
        // First load: sysTime is still its default 0, and the last two arguments are 0 and 10, the
        // same values a pull-down reload uses.
        getIEmitApplyfor(URLContent.APPPLY_INVITE_LIST, DataParams.getApplyOrInviteList(aToken, releaseInfo.releaseID, releaseInfo.releaseType, status, widthPix, heightPix, sysTime, 0, 10));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mPageName is reported to MobclickAgent here and in onPause, so page start and page end
        // are always paired with the same name.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data and have result code EMIT_ACCEPT_RESULT are handled. Any other return,
        // such as pressing back, changes nothing.
        if (data != null && resultCode == ConstantUtil.EMIT_ACCEPT_RESULT) {
            EmitInviteInfo dataInfo = (EmitInviteInfo) data.getSerializableExtra("i_emit_info");
            // State 4 drops the entry from the list; a chosen tender (2 or 3) only updates its status text.
            if (dataInfo.emitInviteState == 4) {
                mData.remove(dataInfo);
                mAdapter.notifyDataSetChanged();
            } else if (dataInfo.emitInviteState == 2 || dataInfo.emitInviteState == 3) {
                // The update targets the row that was tapped, not dataInfo, so the object held by
                // mData changes and the adapter shows the new status name.
                inviteInfo.emitInviteState = dataInfo.emitInviteState;
                inviteInfo.emitInviteStateName = dataInfo.emitInviteStateName;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends one list request and parses the reply; rows are added to mData only through message 10
     * of the handler, never directly here.
     */
    private void getIEmitApplyfor(String url, RequestParams params) {
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "result=" + response);
                try {
                    // queryTime is read before resultCode is checked, so it is updated even when
                    // resultCode is not 1; if it is absent the JSONException path runs and no rows
                    // are added.
                    sysTime = response.getLong("queryTime");
                    if (response.getInt("resultCode") == 1) {
                        JSONArray objs = response.getJSONArray("resultData");
                        ArrayList<EmitInviteInfo> datas = new ArrayList<EmitInviteInfo>();
                        for (int i = 0; i < objs.length(); i++) {
                            EmitInviteInfo data = new EmitInviteInfo();
                            JSONObject obj = objs.getJSONObject(i);
                            data.emitInviteID = obj.getLong("id");
                            // Type 2 rows take the avatar and nickname from the apply fields and
                            // type 1 rows from the invite fields; for any other type both stay
                            // unset.
                            if (releaseInfo.releaseType == 2) {
                                data.emitInviteURL = obj.getString("applyUserHeadimg");
                                data.emitUserName = obj.getString("applyUserNickname");
                            } else if (releaseInfo.releaseType == 1) {
                                data.emitInviteURL = obj.getString("inviteUserHeadimg");
                                data.emitUserName = obj.getString("inviteUserNickname");
                            }
                            data.emitInvitePrice = (float) obj.getDouble("price");
                            data.emitInvitePriceUnit = obj.getString("priceUnit");
                            data.emitInviteState = obj.getInt("statusCode");
                            data.emitInviteStateName = obj.getString("statusName");
                            datas.add(data);
                        }
                        mListView.onRefreshComplete();
                        // An empty page posts nothing, so reaching the end of the list leaves
                        // mData unchanged.
                        if (datas.size() > 0) {
                            Message msg = new Message();
                            msg.what = 10;
                            msg.obj = datas;
                            handler.sendMessage(msg);
                        }
                    } else {
                        mListView.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    // 捕获异常
                    e.printStackTrace();
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mListView.onRefreshComplete();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * Message 10 carries a parsed page to append; messages 11 and 12 are the codes given to the
     * sort popup in initPopul, and each carries a MySortInfo whose sortID becomes the new sort and
     * triggers a reload from offset 0.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 11) {
                MySortInfo lerInfo = (MySortInfo) msg.obj;
                status = lerInfo.sortID;
                sysTime = 0;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                getIEmitApplyfor(URLContent.APPPLY_INVITE_LIST, DataParams.getApplyOrInviteList(aToken, releaseInfo.releaseID, releaseInfo.releaseType, status, widthPix, heightPix, sysTime, 0, 10));
            } else if (msg.what == 12) {
                MySortInfo leeInfo = (MySortInfo) msg.obj;
                status = leeInfo.sortID;
                sysTime = 0;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                getIEmitApplyfor(URLContent.APPPLY_INVITE_LIST, DataParams.getApplyOrInviteList(aToken, releaseInfo.releaseID, releaseInfo.releaseType, status, widthPix, heightPix, sysTime, 0, 10));
            } else if (msg.what == 10) {
                ArrayList<EmitInviteInfo> infos = (ArrayList<EmitInviteInfo>) msg.obj;
                // Rows are appended, not replaced, which is what lets pull-up pages add to earlier
                // ones; the callers that reload from the top clear mData first.
                mData.addAll(infos);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private void initPopul() {
        // Applications (type 2) get the apply sort options and message code 11, invitations (type
        // 1) the invite sort options and code 12.
        if (releaseInfo.releaseType == 2) {
            populSort = new PopupWindowSort(IReceiveInviteActivity.this, ConstantUtil.getApplyforSort(), handler, 11);
        } else if (releaseInfo.releaseType == 1) {
            populSort = new PopupWindowSort(IReceiveInviteActivity.this, ConstantUtil.getIntiveSort(), handler, 12);
        }
    }

    private final String mPageName = "ReceiveActivity";

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        receiveTitle = (TextView) findViewById(R.id.i_receive_title);
        sort = (ImageView) findViewById(R.id.i_receive_sort);
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        if (releaseInfo.releaseType == 2) {
            title.setText("收到的申请");
        } else if (releaseInfo.releaseType == 1) {
            title.setText("收到的邀请");
        }
        receiveTitle.setText(releaseInfo.releaseTitle);
        back.setOnClickListener(IReceiveInviteActivity.this);
        sort.setOnClickListener(IReceiveInviteActivity.this);
        mData = new ArrayList<EmitInviteInfo>();
        mAdapter = new IReceiveInviteAdapter(IReceiveInviteActivity.this, mData, releaseInfo.releaseType, widthPix);
        mListView.setAdapter(mAdapter);
        // BOTH turns on pull-down, which reloads from the start, and pull-up, which loads the next
        // page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(IReceiveInviteActivity.this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                IReceiveInviteAdapter.ViewHolder holder = (IReceiveInviteAdapter.ViewHolder) view.getTag();
                // The row's data is read from the tag on the holder's itemName view rather than by
                // position, so the adapter must set that tag when binding each row.
                inviteInfo = (EmitInviteInfo) holder.itemName.getTag();
                Intent intent = new Intent(IReceiveInviteActivity.this, IReceiveInviteDesActivity.class);
                intent.putExtra("emit_id", inviteInfo.emitInviteID);
                if (releaseInfo.releaseType == 2) {
                    // Type 2 opens the detail screen with value 4 and type 1 with value 3; the
                    // result comes back to onActivityResult under request code 10009.
                    intent.putExtra("i_receive_invite_des", 4);
                } else if (releaseInfo.releaseType == 1) {
                    intent.putExtra("i_receive_invite_des", 3);
                }
                startActivityForResult(intent, 10009);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.i_receive_sort:
                // The popup opens under the sort icon; the entry picked there reaches the handler
                // as message 11 or 12.
                populSort.showAsDropDown(v.findViewById(R.id.i_receive_sort), 0, 0,
                        Gravity.BOTTOM);
                break;
            default:
                break;
        }

    }

    @Override
    protected void initialize() {
        mIsTop = false;
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Clearing mData and notifying the adapter first empties the visible list, so the reply
        // repopulates it from offset 0 with sysTime 0.
        sysTime = 0;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        getIEmitApplyfor(URLContent.APPPLY_INVITE_LIST, DataParams.getApplyOrInviteList(aToken, releaseInfo.releaseID, releaseInfo.releaseType, status, widthPix, heightPix, sysTime, 0, 10));
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // The offset is the number of rows already shown: with 20 rows displayed the request asks
        // for 10 rows starting at 20, together with the sysTime from the last reply.
        int count = mAdapter.getCount();
        getIEmitApplyfor(URLContent.APPPLY_INVITE_LIST, DataParams.getApplyOrInviteList(aToken, releaseInfo.releaseID, releaseInfo.releaseType, status, widthPix, heightPix, sysTime, count, 10));
    }

}
