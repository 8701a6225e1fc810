/*
 * Backs a list of the user's own job postings, one adapter per tab: the constructor's state picks
 * whether rows act as published (1), no-longer-recruiting (2) or unfinished local drafts (3).
 * getView fills each row and routes every button click to the single onClick, which branches on
 * the view id and then on state. Clicks become detail screens, a refresh, sold-out or delete
 * requests via HttpUtil.post, a local ReleaseDB delete, or a detail fetch for re-publishing. That
 * fetch parses the JSON into a ReleaseInfo, passes it through the Handler, and opens the matching
 * release editor. All network callbacks share one LoadingDialog and one CustomerDialog.Builder and
 * may change mData and call notifyDataSetChanged.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.IReceiveInviteActivity;
import com.zy.part_timejob.activity.LoginActivity;
import com.zy.part_timejob.activity.ReleaseMainLeeActivity;
import com.zy.part_timejob.activity.ReleaseMainLerActivity;
import com.zy.part_timejob.activity.WorkleeDesActivity;
import com.zy.part_timejob.activity.WorklerDesActivity;
import com.zy.part_timejob.db.ReleaseDB;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.vo.AddressInfo;
import com.zy.part_timejob.vo.DateInfo;
import com.zy.part_timejob.vo.ReleaseInfo;
import com.zy.part_timejob.vo.UserWall;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the list adapter and the click listener of every clickable view in every row, so
 * one listener instance handles all rows and finds the row's data only through the tag set on the
 * clicked view.
 */
public class IReleaseJobAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Log tag passed to PLog.e for the raw server responses.
     */
    private String TAG = "IReleaseJobAdapter";
    /*上下文对象**/
    private Activity mContent;
    /*雇佣方发布的工作的数据结合**/
    private ArrayList<ReleaseInfo> mData;
    /**
     * Width and height are not used for layout here; they are only forwarded to
     * DataParams.getRequestListDes when fetching a posting's details for re-publishing.
     */
    private int width;
    private int height;
    /**
     * 发布当前界面的状态 1 表示是在"已发布"界面，2 表示是在"不再招聘"界面
     * 3.表示是在"未完成"界面
     */
    private int state;
    /**
     * One builder instance is reused for every confirmation and message dialog this adapter shows,
     * so each use sets its own message, state and buttons before createDialog.
     */
    private CustomerDialog.Builder builder;
    /**
     * Login values are read once in the constructor, so a login that happens after this adapter is
     * built does not reach its requests until a new adapter is created.
     */
    private long userID;
    private String aToken;
    private SharedPreferences loginPf;
    /**
     * Holds the most recently parsed posting between the handler receiving it and the editor
     * activity being started with it.
     */
    private ReleaseInfo mReleaseInfo;
    /**加载进度对话框*/
    private LoadingDialog loading;
    /**数据库操作类*/
    private ReleaseDB mDB;

    /**
     * state is fixed for the adapter's lifetime, so every row it renders uses the same mode and
     * recycled row views never switch between modes.
     */
    public IReleaseJobAdapter(Activity activity, ArrayList<ReleaseInfo> info, int state,int width,int height) {
        this.mContent = activity;
        this.mData = info;
        this.state = state;
        this.width = width;
        this.height = height;
        builder = new CustomerDialog.Builder(activity);
        loading = new LoadingDialog(mContent, "数据加载中...");
        // Reads the token and user id from the "zayi_login" preferences; when absent they fall
        // back to the given defaults and are still sent as is.
        loginPf = activity.getSharedPreferences("zayi_login", Context.MODE_PRIVATE);
        aToken = loginPf.getString("login_atoken", "");
        userID = loginPf.getLong("login_userID", 0);
    }

    /**
     * The count comes straight from the caller's list, which the callbacks below also shrink by
     * removing entries, so the caller and the adapter see the same list.
     */
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once entries are removed from
        // mData.
        return position;
    }

    /**
     * Builds or reuses a row and, according to state, sets its texts, which buttons are visible,
     * and the tags that onClick later casts back; the tag type on each view must match the cast
     * used for the same state in onClick.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Standard holder pattern: a new row inflates the layout and stores its ViewHolder in the
        // tag, while a recycled row takes the holder back from that tag.
        if (convertView == null) {
            convertView = mContent.getLayoutInflater().inflate(R.layout.i_release_job_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The title layout carries the whole ReleaseInfo so a title click can read releaseType and
        // releaseID.
        viewHolder.itemTitle.setText(mData.get(position).releaseTitle);
        viewHolder.titleLayout.setTag(mData.get(position));
        StringBuilder builder = new StringBuilder();

        // For published and no-longer-recruiting rows the summary is HTML, with the count
        // highlighted in a second colour; releaseType 2 reads as applications received and 1 as
        // invitations received, each followed by the number of closed deals, e.g. 5 and 2 give
        // "收到的申请:5个(成交:2个)".
        if (state == 1) {//表示的是已发布界面
            if (mData.get(position).releaseType == 2)
                builder.append("<font color='#303030'>收到的申请:</font><font  color='#f42553'>")
                .append(mData.get(position).releaseJobInviteNum).append("</font><font color='#303030'>个(成交:")
                .append(mData.get(position).releaseJobKnockdownNum).append("个)</font>");
            else if(mData.get(position).releaseType == 1)
                builder.append("<font color='#303030'>收到的邀请:</font><font  color='#f42553'>")
                .append(mData.get(position).releaseJobInviteNum).append("</font><font color='#303030'>个(成交:")
                .append(mData.get(position).releaseJobKnockdownNum).append("个)</font>");
            // The invite text carries the whole ReleaseInfo because onClick passes it to
            // IReceiveInviteActivity.
            viewHolder.itemInvite.setTag(mData.get(position));
            viewHolder.itemInvite.setText(Html.fromHtml(builder.toString()));
            viewHolder.itemTime.setText(mData.get(position).releaseJobDate);
            // The refresh icon's tag is the Long releaseID, not the ReleaseInfo; onClick unboxes
            // it with a (Long) cast.
            viewHolder.itemRefresh.setTag(mData.get(position).releaseID);
            viewHolder.itemAgain.setVisibility(View.VISIBLE);
            // On the published tab the "again" button is relabelled to take the posting down, and
            // its tag is the ReleaseInfo that the sold-out dialog reads.
            viewHolder.itemAgain.setText("下架");
            viewHolder.itemAgain.setTag(mData.get(position));
            viewHolder.itemRefresh.setVisibility(View.VISIBLE);
        } else if (state == 2) {//不再招聘界面
            if (mData.get(position).releaseType == 2)
                builder.append("<font color='#303030'>收到的申请:</font><font  color='#f42553'>")
                        .append(mData.get(position).releaseJobInviteNum).append("</font><font color='#303030'>个(成交:")
                        .append(mData.get(position).releaseJobKnockdownNum).append("个)</font>");
            else if(mData.get(position).releaseType == 1)
                builder.append("<font color='#303030'>收到的邀请:</font><font  color='#f42553'>")
                        .append(mData.get(position).releaseJobInviteNum).append("</font><font color='#303030'>个(成交:")
                        .append(mData.get(position).releaseJobKnockdownNum).append("个)</font>");
            viewHolder.itemInvite.setTag(mData.get(position));
            viewHolder.itemInvite.setText(Html.fromHtml(builder.toString()));
            viewHolder.itemTime.setText(mData.get(position).releaseJobDate);
            // Published rows never set the delete tag, while this tab does; onClick's delete
            // branch only acts for states 2 and 3, which are exactly the tabs that tag it.
            viewHolder.itemDelete.setTag(mData.get(position));
            viewHolder.itemDelete.setVisibility(View.VISIBLE);
            viewHolder.itemAgain.setTag(mData.get(position));
            viewHolder.itemAgain.setVisibility(View.VISIBLE);
            // Here the same button re-publishes, so it keeps the ReleaseInfo tag needed to choose
            // the employer or worker detail request.
            viewHolder.itemAgain.setText(mContent.getResources().getString(R.string.i_release_job_item_again_release));
        } else if (state == 3){//表示未完成
            // Drafts show completion in steps of 20 percent, e.g. releaseProgess 3 gives
            // "已填写:60%"; the text is plain, not HTML, so its colour is set directly.
            builder.append("已填写:").append(mData.get(position).releaseProgess*20).append("%");
            viewHolder.itemInvite.setText(builder.toString());
            viewHolder.itemInvite.setTextColor(Color.parseColor("#303030"));
            // Drafts have no publish date, so the time view is hidden instead of filled.
            viewHolder.itemTime.setVisibility(View.GONE);
            viewHolder.itemDelete.setVisibility(View.VISIBLE);
            viewHolder.itemAgain.setVisibility(View.VISIBLE);
            viewHolder.itemDelete.setTag(mData.get(position));
            // In the draft tab the edit button is tagged with the bare releaseID rather than the
            // ReleaseInfo; onClick's again branch skips state 3, so this tag is never cast to
            // ReleaseInfo there.
            viewHolder.itemAgain.setTag(mData.get(position).releaseID);
            viewHolder.itemAgain.setText(mContent.getResources().getString(R.string.i_release_job_item_edit));
        }
        // Listeners are set on every bind, including on views hidden for the current state, and
        // all point to this adapter.
        viewHolder.titleLayout.setOnClickListener(this);
        viewHolder.itemRefresh.setOnClickListener(this);
        viewHolder.itemDelete.setOnClickListener(this);
        viewHolder.itemInvite.setOnClickListener(this);
        viewHolder.itemAgain.setOnClickListener(this);
        return convertView;
    }

    /**
     * Dispatches on the clicked view's id, then on state; every branch reads the row's data only
     * from v.getTag(), so the tag types set in getView decide what each cast here receives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A title click opens the posting's detail screen only on the published and
            // no-longer-recruiting tabs; on the draft tab nothing happens.
            case R.id.i_release_job_item_title_layout://标题
                if (state == 1) {//已发布界面
                    ReleaseInfo desInfo = (ReleaseInfo)v.getTag();
                    // releaseType 2 (employer posting) opens WorklerDesActivity and 1 (worker
                    // posting) opens WorkleeDesActivity; any other value opens nothing.
                    if (desInfo.releaseType == 2) {//雇主
                        Intent lerIntent = new Intent(mContent, WorklerDesActivity.class);
                        lerIntent.putExtra("pro_des_id", desInfo.releaseID);
                        // Request code 905 marks launches from the published tab and 907 launches
                        // from the no-longer-recruiting tab, so a result handler in the host
                        // activity can tell the two apart.
                        mContent.startActivityForResult(lerIntent, 905);
                    } else if(desInfo.releaseType == 1) {//雇工
                        Intent leeIntent = new Intent(mContent, WorkleeDesActivity.class);
                        leeIntent.putExtra("pro_des_id", desInfo.releaseID);
                        mContent.startActivityForResult(leeIntent, 905);
                    }
                } else if (state == 2) {//不再招聘界面
                    ReleaseInfo desInfo = (ReleaseInfo)v.getTag();
                    if (desInfo.releaseType == 2) {//雇主
                        Intent lerIntent = new Intent(mContent, WorklerDesActivity.class);
                        lerIntent.putExtra("pro_des_id", desInfo.releaseID);
                        mContent.startActivityForResult(lerIntent, 907);
                    } else if(desInfo.releaseType == 1) {//雇工
                        Intent leeIntent = new Intent(mContent, WorkleeDesActivity.class);
                        leeIntent.putExtra("pro_des_id", desInfo.releaseID);
                        mContent.startActivityForResult(leeIntent, 907);
                    }
                }
                break;
            // Refresh is only visible on the published tab, where its tag is the releaseID; the
            // request is built from that id and the stored token.
            case R.id.i_release_job_item_refresh://刷新
                long ID = (Long)v.getTag();
                subRefresh(URLContent.I_RELEASE_REFRESH,
                        DataParams.getRefreshParams(aToken,ID));
                break;
            // Delete always asks for confirmation first; the positive button then chooses between
            // a server delete and a local draft delete by state.
            case R.id.i_release_job_item_delete://删除
                builder.setState(1).setMessage("你确定永久删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (state == 2) {
                            // No-longer-recruiting postings are deleted on the server; the row
                            // leaves mData only after the server reports success and the user taps
                            // OK in subDelPrudoct.
                            ReleaseInfo delInfo = (ReleaseInfo)v.getTag();
                            subDelPrudoct(URLContent.I_RELEASE_DEL,
                                    DataParams.getDelProcuctParams(aToken,delInfo.releaseID),delInfo);
                        } else if (state == 3){//表示删除未完成的发布
                            // Drafts exist only in the local database, so they are removed there
                            // and from mData at once, with no request and no loading dialog.
                            mDB = new ReleaseDB(mContent);
                            ReleaseInfo mRelease = (ReleaseInfo)v.getTag();
                            // The where clause is built by string concatenation, e.g. releaseID 42
                            // gives " releaseID = 42".
                            mDB.delete(" releaseID = " + mRelease.releaseID);
                            mData.remove(mRelease);
                            notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).createDialog().show();
                break;
            // The invite summary opens the received-invitations screen with the full ReleaseInfo,
            // except on the draft tab, whose invite text shows progress and has no ReleaseInfo
            // tag.
            case R.id.i_release_job_item_invite://收到的邀请
                if (state != 3) {
                    Intent mIntent = new Intent(mContent, IReceiveInviteActivity.class);
                    ReleaseInfo mInfo = (ReleaseInfo)v.getTag();
                    mIntent.putExtra("release_info",mInfo);
                    mContent.startActivity(mIntent);
                }
                break;
            // The same button means re-publish on tab 2 and take down on tab 1; on tab 3 (edit)
            // onClick does nothing.
            case R.id.i_release_job_item_again_release://再次发布
                if (state != 3) {
                    if (state == 2) {//表示是不再招聘界面
                        // Re-publishing first downloads the full posting; releaseType picks the
                        // parser, 2 for the employer form and 1 for the worker form, and each
                        // parser hands its result to the handler with a different what.
                        ReleaseInfo againInfo = (ReleaseInfo) v.getTag();
                        if (againInfo.releaseType == 2) {
                            getReleaseInfoLerDes(URLContent.PRO_LIST_DES,
                                    DataParams.getRequestListDes(againInfo.releaseID, userID, 1, 1, width, height), againInfo.releaseID);
                        } else if (againInfo.releaseType == 1) {
                            getReleaseInfoLeeDes(URLContent.PRO_LIST_DES,
                                    DataParams.getRequestListDes(againInfo.releaseID, userID, 1, 1, width, height), againInfo.releaseID);
                        }
                    } else if (state == 1) {//表示是已发布界面
                        // Title and message stay empty for a releaseType other than 1 or 2, but
                        // the dialog is still shown.
                        String title = "";
                        String message = "";
                        ReleaseInfo downInfo = (ReleaseInfo)v.getTag();
                        if (downInfo.releaseType == 2) {
                            title = "不继续招人了?";
                            message = "下架将使收到而未处理的工作申请失效,\n但不影响已经成交的订单。";
                        } else if (downInfo.releaseType == 1) {
                            title = "不继续找雇主了?";
                            message = "下架将使收到而未处理的工作邀请失效,\n但不影响已经成交的订单。";
                        }
                        builder.setTitle(title).setState(1).setMessage(message).setPositiveButton("下架", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The confirm dialog is dismissed before the request starts, so
                                // the loading dialog shown in onStart is not stacked behind it.
                                dialog.dismiss();
                                soldoutPrudoct(URLContent.RELEASE_SOLDOUT,
                                        DataParams.getSoldOutParams(aToken,downInfo.releaseID),downInfo);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).createDialog().show();
                    }
                }
                break;
        }
    }

    /**
     * 查询某个雇工发布的工作信息的所有信息
     * @param url
     * @param params
     * @param releaseID 产品ID
     */
    private void getReleaseInfoLeeDes(String url,RequestParams params,final long releaseID) {
        // Fetches and parses a worker-side posting for re-publishing; on resultCode 1 it builds a
        // ReleaseInfo from resultData.product, resultData.user and resultData.tender and posts it
        // to the handler with what 1, and the handler dismisses the loading dialog after starting
        // the editor.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // The loading dialog appears when the request starts; the failure, non-success and
                // onFinish paths each dismiss it again.
                super.onStart();
                if (loading != null)
                    loading.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (loading != null)
                    loading.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Any JSONException from a missing or mistyped key aborts the whole parse in the
                // catch below, so no partial ReleaseInfo reaches the handler.
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG,"response=" + response);
                try {
                    // This local state shadows the adapter's tab state inside the callback; here
                    // it is the server's resultCode: 1 success, 2 login required, anything else
                    // failure.
                    int state = response.getInt("resultCode");
                    if (state == 1) {//表示获取数据成功
                        ReleaseInfo info = new ReleaseInfo();
                        JSONObject obj = response.getJSONObject("resultData");
                        JSONObject product = obj.getJSONObject("product");
                        info.userTopUrl = product.getString("productImg");//头图地址
                        info.releaseClassicID = product.getInt("parentCategoryId");
                        info.releaseClassic = product.getString("parentCategoryName");//一级分类
                        info.releaseSenClassicID = product.getInt("categoryId");
                        info.releaseSenClassic = product.getString("categoryName");//二级分类
                        info.releaseSenClassicTYPE = product.getInt("categoryTypeCode");
                        info.releaseUserID = product.getInt("userId");//发布者的ID
                        info.releaseTitle = product.getString("title");//标题
                        info.releaser = product.getString("releaseUserNickname");//发布者
                        info.releaseIsFirm = product.getInt("companyFlag");//是否公司
                        info.releaseFirmName = product.getString("companyName");//公司名称
                        info.releaseFirmDes = product.getString("companyInfo");//公司简介
                        //工作地点信息
                        info.releaseIsPlace = product.getInt("workPlaceType");
                        JSONArray workplaces = product.getJSONArray("workPlaceList");
                        // The address list is always created, even when the server sends no
                        // workplaces, so later code can iterate it; releasePlace is only set when
                        // at least one address exists.
                        info.mAddresses = new ArrayList<>();
                        if (workplaces.length() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < workplaces.length(); i++) {
                                AddressInfo address = new AddressInfo();
                                JSONObject workplace = workplaces.getJSONObject(i);
                                address.cityID = workplace.getString("cityCode");
                                address.city = workplace.getString("cityName");
                                address.areaID = workplace.getString("districtCode");
                                address.area = workplace.getString("districtName");
                                address.street = workplace.getString("address");
                                address.lat = workplace.getDouble("lat");
                                address.lon = workplace.getDouble("lng");
                                info.mAddresses.add(address);
                                // Each address is flattened as
                                // city+cityID+area+areaID+street+lat+lon and addresses are joined
                                // by commas, e.g. two entries give
                                // "c1+01+a1+11+s1+30.0+120.0,c2+02+a2+12+s2+31.0+121.0"; the comma
                                // is skipped after the last entry.
                                builder.append(address.city).append("+").append(address.cityID)
                                        .append("+").append(address.area).append("+").append(address.areaID)
                                        .append("+").append(address.street).append("+").append(address.lat)
                                        .append("+").append(address.lon);
                                if (i != workplaces.length()-1) {
                                    builder.append(",");
                                }
                            }
                            info.releasePlace = builder.toString();
                        }
                        info.releasePlaceExpain = product.getString("workPlaceDesc");//工作地点简单描述
                        //工作时间信息
                        info.releaseIsTime = product.getInt("workTimeType");
                        JSONArray dateObjs = product.getJSONArray("workDateTime");
                        // On the worker side mDates is only created when the server sends at least
                        // one date, so with an empty array it keeps whatever value a new
                        // ReleaseInfo has.
                        if (dateObjs.length() > 0) {
                            info.mDates = new ArrayList<>();
                            StringBuilder dateBuilder = new StringBuilder();
                            StringBuilder timeBuilder = new StringBuilder();
                            for (int i = 0; i < dateObjs.length(); i++) {
                                DateInfo dateInfo = new DateInfo();
                                JSONObject dateObj = dateObjs.getJSONObject(i);
                                dateInfo.dateStr = dateObj.getString("date");
                                dateInfo.timeStr = dateObj.getString("time");
                                info.mDates.add(dateInfo);
                                // Dates and times go into two parallel comma-joined strings in the
                                // same order, so the n-th date pairs with the n-th time, e.g.
                                // dates d1,d2 and times t1,t2.
                                dateBuilder.append(dateInfo.dateStr);
                                timeBuilder.append(dateInfo.timeStr);
                                if (i != dateObjs.length()-1) {
                                    dateBuilder.append(",");
                                    timeBuilder.append(",");
                                }
                            }
                            info.releaseDate = dateBuilder.toString();//时间日期
                            info.releaseTime = timeBuilder.toString();
                        }
                        info.releaseTimeExplain = product.getString("workTimeDesc");//时间说明
                        //有效期信息
                        info.releaseInfoValidity = product.getInt("expDays");
                        info.releaseInfoPastDue = product.getString("expDate");//过期时间
                        //价格信息
                        info.releaseIsPrice = product.getInt("bidMode");//价格类型
                        info.releaseMinPrice = (float) product.getDouble("minPrice");//最小价格
                        info.releaseMaxPrice = (float) product.getDouble("maxPrice");//最大价格
                        info.releasePriceUnit = product.getString("priceUnit");//单位
                        info.releasePriceExplain = product.getString("priceDesc");//价格说明
                        //工作量信息
                        info.releaseDoUnit = product.getString("workloadUnit");//单位
                        // Workload bounds are read as ints while prices are read as doubles and
                        // narrowed to float.
                        info.releaseMinDo = product.getInt("minWorkloadManHour");
                        info.releaseMaxDo = product.getInt("maxWorkloadManHour");
                        //需要面试
                        info.releaseInterviewID = product.getInt("requireAudition");
                        info.releaseProductState = product.getInt("status");//信息状态
                        info.releaseProduct = product.getString("statusName");//信息状态
                        info.releaseResume = product.getString("introduction");//自我介绍/简历
                        //头图对象
                        info.mWalls = new ArrayList<>();
                        JSONArray walls = product.getJSONArray("imgList");
                        for (int i = 0; i < walls.length(); i++) {
                            JSONObject wall = walls.getJSONObject(i);
                            UserWall userWall = new UserWall();
                            userWall.wallUrl = wall.getString("thumbnailImg");
                            userWall.wallBigUrl = wall.getString("img");
                            info.mWalls.add(userWall);
                        }
                        // The five show flags are kept as booleans here; the handler turns them
                        // into the 0/1 releaseIs fields the editor uses.
                        info.showSex = product.getBoolean("showSex");//显示性别
                        info.showAge = product.getBoolean("showAge");//显示年龄
                        info.showSuffer = product.getBoolean("showExp");//显示工作经验
                        info.showEdu = product.getBoolean("showEdu");//显示学历
                        info.showAptitu = product.getBoolean("showQualification");//显示工作资质
                        info.templateType = product.getInt("templateType");//工作模版类型
                        info.isCollection = product.getBoolean("isCollected");
                        //发布者信息
                        JSONObject userObj = obj.getJSONObject("user");
                        info.releaseIcon = userObj.getString("headImg");
                        PLog.e(TAG,"info.releaseIcon=" + info.releaseIcon);
                        info.workGrade = (float) userObj.getDouble("creditLevel");
                        info.selfStatus = userObj.getInt("userStatus");
                        info.firmStatus = userObj.getInt("companyStatus");
                        info.lightspot = userObj.getString("oneWord");
                        info.releaseAge = userObj.getInt("age");
                        info.releaseSexID = userObj.getInt("sex");
                        // Sex 1 maps to "男" and 2 to "女"; any other code leaves releaseSex unset.
                        if (info.releaseSexID == 1) {//表示男性
                            info.releaseSex = "男";
                        } else if (info.releaseSexID == 2) {//表示女性
                            info.releaseSex = "女";
                        }
                        info.releaseSuffer = userObj.getString("experienceName");
                        //学历信息
                        JSONArray edus = userObj.getJSONArray("education");
                        StringBuilder eduBuilder = new StringBuilder();
                        for (int i = 0; i < edus.length(); i++) {
                            JSONObject eduObj = edus.getJSONObject(i);
                            String degree = eduObj.getString("name");
                            String school = eduObj.getString("school");
                            // An entry with an empty school shows only the degree, otherwise
                            // "school-degree"; entries are separated by newlines with none after
                            // the last, e.g. two entries give "S1-D1\nD2".
                            if (school == null || school.equals("")) {
                                eduBuilder.append(degree);
                            } else {
                                eduBuilder.append(school).append("-").append(degree);
                            }
                            if (i != (edus.length() - 1)) {
                                eduBuilder.append("\n");
                            }
                        }
                        info.releaseEduBg = eduBuilder.toString();
                        //资质信息
                        JSONArray apptitules = userObj.getJSONArray("qualification");
                        StringBuilder apptitulesBuilder = new StringBuilder();
                        // Qualification names are joined by newlines the same way, with no
                        // trailing newline.
                        for (int i = 0; i < apptitules.length(); i++) {
                            JSONObject apptituleObj = apptitules.getJSONObject(i);
                            String apptitutlStr = apptituleObj.getString("name");
                            apptitulesBuilder.append(apptitutlStr);
                            if (i != (apptitules.length() - 1)) {
                                apptitulesBuilder.append("\n");
                            }
                        }
                        info.releaseAptitude = apptitulesBuilder.toString();
                        // Raw verification codes are collapsed to flags: userStatus 5 becomes 1,
                        // companyStatus 4 becomes 1, and every other value becomes 0.
                        if (info.selfStatus == 5) {//表示是认证
                            info.selfStatus = 1;
                        } else {
                            info.selfStatus = 0;
                        }
                        if (info.firmStatus == 4) {//表示是认证
                            info.firmStatus = 1;
                        } else {
                            info.firmStatus = 0;
                        }
                        //筛选人
                        JSONObject emitObj = obj.getJSONObject("tender");
                        info.emitID = emitObj.getLong("id");
                        info.orderformID = emitObj.getLong("orderId");
                        // The parsed object is handed over through the Handler rather than used
                        // directly, and what 1 tells handleMessage to open the worker editor.
                        Message msg = new Message();
                        msg.obj = info;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else if (state == 2){//表示重新登陆
                        if (loading != null)
                            loading.dismiss();
                        Intent successIntent = new Intent(mContent,LoginActivity.class);
                        mContent.startActivity(successIntent);
                    } else {
                        if (loading != null)
                            loading.dismiss();
                    }
                } catch (JSONException e) {
                    // A parse failure only logs and closes the loading dialog; nothing is shown to
                    // the user and the editor is not opened.
                    if (loading != null)
                        loading.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // onFinish dismisses the loading dialog on every outcome, covering the success
                // path, where onSuccess itself does not dismiss it.
                super.onFinish();
                if (loading != null)
                    loading.dismiss();
            }
        });
    }

    /**
     * 查询某个雇主主发布的工作信息的所有信息
     * @param url
     * @param params
     * @param releaseID 产品ID
     */
    private void getReleaseInfoLerDes(String url,RequestParams params,final long releaseID) {
        // Fetches and parses an employer-side posting for re-publishing; it reads the shared
        // product fields plus bonus, vacancy count and the candidate requirements, and posts the
        // result with what 2, which opens ReleaseMainLerActivity.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (loading != null)
                    loading.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (loading != null)
                    loading.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG,"response=" + response);
                try {
                    // As in the worker parser, this state is the server resultCode and shadows the
                    // adapter's tab state within this callback.
                    int state = response.getInt("resultCode");
                    if (state == 1) {//表示获取数据成功
                        ReleaseInfo info = new ReleaseInfo();
                        JSONObject obj = response.getJSONObject("resultData");
                        JSONObject product = obj.getJSONObject("product");
                        info.userTopUrl = product.getString("productImg");//头图地址
                        info.releaseClassicID = product.getInt("parentCategoryId");
                        info.releaseClassic = product.getString("parentCategoryName");//一级分类
                        info.releaseSenClassicID = product.getInt("categoryId");
                        info.releaseSenClassic = product.getString("categoryName");//二级分类
                        info.releaseSenClassicTYPE = product.getInt("categoryTypeCode");
                        info.releaseUserID = product.getInt("userId");//发布者的ID
                        info.releaseTitle = product.getString("title");//标题
                        info.releaser = product.getString("releaseUserNickname");//发布者
                        info.releaseIsFirm = product.getInt("companyFlag");//是否公司
                        info.releaseFirmName = product.getString("companyName");//公司名称
                        info.releaseFirmDes = product.getString("companyInfo");//公司简介
                        //工作地点信息
                        info.releaseIsPlace = product.getInt("workPlaceType");
                        JSONArray workplaces = product.getJSONArray("workPlaceList");
                        info.mAddresses = new ArrayList<>();
                        if (workplaces.length() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < workplaces.length(); i++) {
                                AddressInfo address = new AddressInfo();
                                JSONObject workplace = workplaces.getJSONObject(i);
                                address.cityID = workplace.getString("cityCode");
                                address.city = workplace.getString("cityName");
                                address.areaID = workplace.getString("districtCode");
                                address.area = workplace.getString("districtName");
                                address.street = workplace.getString("address");
                                address.lat = workplace.getDouble("lat");
                                address.lon = workplace.getDouble("lng");
                                info.mAddresses.add(address);
                                builder.append(address.city).append("+").append(address.cityID)
                                        .append("+").append(address.area).append("+").append(address.areaID)
                                        .append("+").append(address.street).append("+").append(address.lat)
                                        .append("+").append(address.lon);
                                if (i != workplaces.length()-1) {
                                    builder.append(",");
                                }
                            }
                            info.releasePlace = builder.toString();
                        }
                        info.releasePlaceExpain = product.getString("workPlaceDesc");//工作地点简单描述
                        //工作时间信息
                        info.releaseIsTime = product.getInt("workTimeType");
                        JSONArray dateObjs = product.getJSONArray("workDateTime");
                        // Unlike the worker parser, mDates is always created here, so an empty
                        // workDateTime array gives an empty list while releaseDate and releaseTime
                        // stay unset.
                        info.mDates = new ArrayList<>();
                        if (dateObjs.length() > 0) {
                            StringBuilder dateBuilder = new StringBuilder();
                            StringBuilder timeBuilder = new StringBuilder();
                            for (int i = 0; i < dateObjs.length(); i++) {
                                DateInfo dateInfo = new DateInfo();
                                JSONObject dateObj = dateObjs.getJSONObject(i);
                                dateInfo.dateStr = dateObj.getString("date");
                                dateInfo.timeStr = dateObj.getString("time");
                                info.mDates.add(dateInfo);
                                dateBuilder.append(dateInfo.dateStr);
                                timeBuilder.append(dateInfo.timeStr);
                                if (i != dateObjs.length()-1) {
                                    dateBuilder.append(",");
                                    timeBuilder.append(",");
                                }
                            }
                            info.releaseDate = dateBuilder.toString();//时间日期
                            info.releaseTime = timeBuilder.toString();
                        }
                        PLog.e(TAG,"info.releaseTime=" + info.releaseTime + "info.releaseDate=" + info.releaseDate);
                        info.releaseTimeExplain = product.getString("workTimeDesc");//时间说明
                        //有效期信息
                        info.releaseInfoValidity = product.getInt("expDays");
                        info.releaseInfoPastDue = product.getString("expDate");//过期时间
                        //价格信息
                        info.releaseIsPrice = product.getInt("bidMode");//价格类型
                        info.releaseMinPrice = (float) product.getDouble("minPrice");//最小价格
                        info.releaseMaxPrice = (float) product.getDouble("maxPrice");//最大价格
                        info.releasePriceUnit = product.getString("priceUnit");//单位
                        info.releasePriceExplain = product.getString("priceDesc");//价格说明
                        //奖励信息
                        info.releaseIsBounds = product.getInt("hasBonus");
                        info.releaseBounds = product.getString("bonusDesc");//奖励说明
                        //招聘人数信息
                        info.releasePersonNum = product.getInt("vacancyCount");
                        //工作量信息
                        info.releaseDoUnit = product.getString("workloadUnit");//单位
                        info.releaseMinDo = product.getInt("minWorkloadManHour");
                        info.releaseMaxDo = product.getInt("maxWorkloadManHour");
                        //年龄信息
                        info.releaseMinAge = product.getInt("requireMinAge");
                        info.releaseMaxAge = product.getInt("requireMaxAge");
                        //性别信息
                        info.releaseSexID = product.getInt("requireSex");
                        info.releaseSex = product.getString("requireSexName");//性别显示
                        //工作经验
                        info.releaseSufferID = product.getInt("requireExperience");
                        info.releaseSuffer = product.getString("requireExperienceName");
                        //教育背景id
                        info.releaseEduDegreeID = product.getInt("requireEducation");
                        //教育背景
                        info.releaseEduDegree = product.getString("requireEducationName");
                        //需要面试
                        info.releaseInterviewID = product.getInt("requireAudition");
                        // The interview requirement code is turned into its display text: 0 means
                        // no limit, 1 required, 2 not required; other codes leave releaseInterview
                        // unset.
                        if (info.releaseInterviewID == 0) {
                            info.releaseInterview = "不限";
                        } else if (info.releaseInterviewID == 1) {
                            info.releaseInterview = "需要";
                        } else if (info.releaseInterviewID == 2) {
                            info.releaseInterview = "不需要";
                        }
                        //工作资质描述
                        info.releaseAptitude = product.getString("requireQualification");
                        info.releaseOtherDemand = product.getString("requireOther");//其他要求
                        info.releaseDuty = product.getString("requireOffice");//工作职责
                        info.releaseProductState = product.getInt("status");//信息状态
                        info.releaseProduct = product.getString("statusName");//信息状态
                        info.templateType = product.getInt("templateType");//工作模版类型
                        info.isCollection = product.getBoolean("isCollected");
                        //发布者信息
                        JSONObject userObj = obj.getJSONObject("user");
                        info.releaseIcon = userObj.getString("headImg");
                        info.workGrade = (float) userObj.getDouble("creditLevel");
                        info.selfStatus = userObj.getInt("userStatus");
                        info.firmStatus = userObj.getInt("companyStatus");
                        info.lightspot = userObj.getString("oneWord");
                        // The same collapse as the worker parser: only userStatus 5 and
                        // companyStatus 4 become 1, and everything else becomes 0.
                        if (info.selfStatus == 5) {//表示是认证
                            info.selfStatus = 1;
                        } else {
                            info.selfStatus = 0;
                        }
                        if (info.firmStatus == 4) {//表示是认证
                            info.firmStatus = 1;
                        } else {
                            info.firmStatus = 0;
                        }
                        //筛选人
                        JSONObject emitObj = obj.getJSONObject("tender");
                        info.emitID = emitObj.getLong("id");
                        info.orderformID = emitObj.getLong("orderId");
                        // what 2 tells handleMessage to open the employer editor with this
                        // ReleaseInfo.
                        Message msg = new Message();
                        msg.obj = info;
                        msg.what = 2;
                        handler.sendMessage(msg);
                    } else if (state == 2){//表示重新登陆
                        if (loading != null)
                            loading.dismiss();
                        Intent successIntent = new Intent(mContent,LoginActivity.class);
                        mContent.startActivity(successIntent);
                    } else {
                        if (loading != null)
                            loading.dismiss();
                    }
                } catch (JSONException e) {
                    // On a parse failure the stack trace is logged and the dialog closed; no
                    // message reaches the handler.
                    e.printStackTrace();
                    if (loading != null)
                        loading.dismiss();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismisses the loading dialog on every outcome, including the success path, where
                // the handler also dismisses it.
                if (loading != null)
                    loading.dismiss();
            }
        });
    }
    //再次发布的数据处理
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that built the adapter and starts the editor
            // matching what, with template_code -1 and the parsed ReleaseInfo as extras; every
            // message, of any what, ends with the loading dialog being dismissed.
            if (msg.what == 2) {
                // The employer posting goes to the editor unchanged, since its fields already
                // match that form.
                mReleaseInfo = (ReleaseInfo)msg.obj;
                Intent againIntent = new Intent(mContent,ReleaseMainLerActivity.class);
                againIntent.putExtra("template_code",-1);
                againIntent.putExtra("temp_release_info",mReleaseInfo);
                mContent.startActivity(againIntent);
            } else if (msg.what == 1) {
                mReleaseInfo = (ReleaseInfo)msg.obj;
                // The worker editor expects 0/1 ints, so each show flag is converted: true becomes
                // 1 and false becomes 0, for age, sex, experience, qualification and education.
                if (mReleaseInfo.showAge) {//表示显示了年龄
                    mReleaseInfo.releaseIsAge = 1;
                } else {
                    mReleaseInfo.releaseIsAge = 0;
                }
                if (mReleaseInfo.showSex) {//表示显示了性别
                    mReleaseInfo.releaseIsSex = 1;
                } else {
                    mReleaseInfo.releaseIsSex = 0;
                }
                if (mReleaseInfo.showSuffer) {//表示显示了工作经验
                    mReleaseInfo.releaseIsSuffer = 1;
                } else {
                    mReleaseInfo.releaseIsSuffer = 0;
                }
                if (mReleaseInfo.showAptitu) {//表示显示了工作资质
                    mReleaseInfo.releaseIsAptitude = 1;
                } else {
                    mReleaseInfo.releaseIsAptitude = 0;
                }
                if (mReleaseInfo.showEdu) {//表示显示了教育背景
                    mReleaseInfo.releaseIsEduBg = 1;
                } else {
                    mReleaseInfo.releaseIsEduBg = 0;
                }
                // For worker postings the interview code reads as whether the worker can attend: 1
                // becomes "能参加面试" and 2 "不能参加面试"; any other code leaves releaseInterview
                // unchanged.
                if (mReleaseInfo.releaseInterviewID == 1) {
                    mReleaseInfo.releaseInterview = "能参加面试";
                } else if (mReleaseInfo.releaseInterviewID == 2) {
                    mReleaseInfo.releaseInterview = "不能参加面试";
                }
                Intent againIntent = new Intent(mContent, ReleaseMainLeeActivity.class);
                againIntent.putExtra("template_code", -1);
                againIntent.putExtra("temp_release_info", mReleaseInfo);
                mContent.startActivity(againIntent);
            }
            if (loading != null)
                loading.dismiss();
        }
    };

    /**
     下架产品
     @param url
     @param parmas
     @param downInfo
     */
    private void soldoutPrudoct(String url,RequestParams parmas,final ReleaseInfo downInfo) {
        // Takes a published posting off the market; on resultCode 1 the row is removed from the
        // shared list at once, with no further dialog, and resultMsg is shown only when the result
        // is neither success nor login.
        HttpUtil.post(url, parmas, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (loading != null)
                    loading.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                try {
                    // resultMsg is read before the branches, so a response without it throws, and
                    // the catch only logs, leaving the list unchanged.
                    int state = response.getInt("resultCode");
                    String msg = response.getString("resultMsg");
                    if (loading != null)
                        loading.dismiss();
                    if (state == 1) {//下架成功
                        // The row goes through ArrayList.remove(Object) with the same ReleaseInfo
                        // that was tagged on the button, then the list is redrawn.
                        mData.remove(downInfo);
                        notifyDataSetChanged();
                    } else if (state == 2) {//表示重新登陆
                        // resultCode 2 means the token is no longer accepted, so the login screen
                        // is opened and the row stays.
                        Intent successIntent = new Intent(mContent,LoginActivity.class);
                        mContent.startActivity(successIntent);
                    } else {
                        builder.setMessage(msg).setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).createDialog().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Also dismisses the loading dialog after a JSONException, since that path skips
                // the dismiss in onSuccess.
                super.onFinish();
                if (loading != null)
                    loading.dismiss();
            }

            @Override
            public void onStart() {
                // The loading dialog is shown only when the request actually starts, after the
                // confirmation dialog has been closed.
                super.onStart();
                if (loading != null)
                    loading.show();
            }
        });
    }

    /**
     提交删除请求
     @param url
     @param params
     @param delInfo
     */
    private void subDelPrudoct(String url,RequestParams params,final ReleaseInfo delInfo) {
        // Deletes a no-longer-recruiting posting on the server; on resultCode 1 it shows the
        // server's message and removes the row only when that message is acknowledged.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (loading != null)
                    loading.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                try {
                    int state = response.getInt("resultCode");
                    String msg = response.getString("resultMsg");
                    // The loading dialog is closed before any result dialog is shown, so the two
                    // never overlap.
                    if (loading != null)
                        loading.dismiss();
                    if (state == 1) {//删除成功
                        builder.setState(2).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removal waits for the OK tap, so the row stays visible until the
                                // user has read the success message.
                                mData.remove(delInfo);
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }).createDialog().show();
                    } else if (state == 2) {//表示重新登陆
                        // On resultCode 2 the login screen opens and the row stays.
                        Intent successIntent = new Intent(mContent,LoginActivity.class);
                        mContent.startActivity(successIntent);
                    } else {
                        // Any other result code shows the server's message with a single OK button
                        // and keeps the row.
                        builder.setState(2).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).createDialog().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loading != null)
                    loading.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                if (loading != null)
                    loading.show();
            }
        });
    }

    /**
     * 提交刷新
     * @param url
     * @param params
     */
    private void subRefresh(String url,RequestParams params) {
        // Asks the server to refresh a published posting; the list is never changed, and success
        // or failure is reported only by showing resultMsg in a one-button dialog.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (loading != null)
                    loading.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG,"response=" + response.toString());
                try {
                    int state = response.getInt("resultCode");
                    String msg = response.getString("resultMsg");
                    if (loading != null)
                        loading.dismiss();
                    // Success and failure show the same kind of dialog and differ only in the
                    // server's message text.
                    if (state == 1) {//刷新成功
                        builder.setState(2).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).createDialog().show();
                    } else if (state == 2) {//表示重新登陆
                        // resultCode 2 opens the login screen instead of a message.
                        Intent successIntent = new Intent(mContent,LoginActivity.class);
                        mContent.startActivity(successIntent);
                    } else {
                        builder.setState(2).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).createDialog().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismisses the loading dialog even after a JSONException, when the dismiss in
                // onSuccess was skipped.
                if (loading != null)
                    loading.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                if (loading != null)
                    loading.show();
            }
        });
    }

    /**
     * Caches the row's views after one findViewById pass so recycled rows skip repeated lookups;
     * getView stores one holder per inflated row in its tag.
     */
    public class ViewHolder {
        public LinearLayout titleLayout;
        public TextView itemTitle;
        public TextView itemTime;
        public ImageView itemRefresh;
        public ImageView itemDelete;
        public TextView itemInvite;
        public TextView itemAgain;

        public ViewHolder(View v) {
            // The ids here are the same ids onClick switches on, so renaming one in the layout
            // breaks both the lookup and the click dispatch.
            titleLayout = (LinearLayout) v.findViewById(R.id.i_release_job_item_title_layout);
            itemTitle = (TextView) v.findViewById(R.id.i_release_job_item_title);
            itemTime = (TextView) v.findViewById(R.id.i_release_job_item_time);
            itemRefresh = (ImageView) v.findViewById(R.id.i_release_job_item_refresh);
            itemDelete = (ImageView) v.findViewById(R.id.i_release_job_item_delete);
            itemInvite = (TextView) v.findViewById(R.id.i_release_job_item_invite);
            itemAgain = (TextView) v.findViewById(R.id.i_release_job_item_again_release);
        }

    }

}
