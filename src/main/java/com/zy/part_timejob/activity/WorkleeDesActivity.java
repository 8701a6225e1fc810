/*
 * Shows the detail page of one freelancer listing, identified by the long extra pro_des_id.
 * onCreate reads the stored login id and token and posts a detail request. Its success callback
 * parses the JSON into a ReleaseInfo and sends it to the handler as message 11, which fills the
 * whole page and then asks for the first page of messages. Message pages come back as message 111
 * and are appended to mDataMsg, the list shared with writeMsg and onRefresh. onClick routes the
 * header and bottom buttons to collection, take-down, delete, invite, share and navigation
 * actions, and nearly all of them read mReleaseInfo, so they depend on the detail having loaded.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.ProMsgAdapter;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.tools.ShareUtil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.ListViewForScrollView;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.view.ShutDownDialog;
import com.zy.part_timejob.view.TitleModifyDialog;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshScrollView;
import com.zy.part_timejob.vo.AddressInfo;
import com.zy.part_timejob.vo.DateInfo;
import com.zy.part_timejob.vo.ProMsgInfo;
import com.zy.part_timejob.vo.ReleaseInfo;
import com.zy.part_timejob.vo.TimeInfo;
import com.zy.part_timejob.vo.UserDataInfo;
import com.zy.part_timejob.vo.UserWall;

import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自由人工作详情
 */
public class WorkleeDesActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
    private String TAG = WorkleeDesActivity.this.getClass().getSimpleName();
    /**
     * proID comes from the launching intent and is 0 when the extra is missing. userID is the
     * stored login id, read again in onResume, and is compared with the listing owner to choose
     * between the owner buttons and the visitor buttons.
     */
    private long proID, userID;
    private SharedPreferences loginPf;
    /**
     * money shows the formatted price. applyFor and applyForOther are the two bottom action
     * buttons, and their text and visibility are set in the handler from ownership and listing
     * status. timeArray holds the expanded list of work dates, and seakMoreTime toggles it between
     * 4 lines and all lines.
     */
    private TextView money, desTitle, nickName, grade, firmCheck, selfCheck, lightSpot, selfDes, year, sex, jobSuffer, eduDoctor, atitule,
            firmName, firmDes, jobPlaceDes, noLimiti, timeDes, timeArrayhint, timeArray, timeMoreNum, altoghterTime, interview,
            validity, seeKindInfo, applyFor, applyForOther, likePro, writeMsg, mRelesePro, mPriceExplain;
    private HorizontalScrollView likeScroll;
    /**
     * These dialog builders are created once and reused. Every click sets the title, message,
     * state and buttons again before calling createDialog, so a builder can keep settings from an
     * earlier use unless they are overwritten.
     */
    private CustomerDialog.Builder mBuilder;
    private ShutDownDialog.Builder mShutDownBuidler;
    private TitleModifyDialog.Builder writeMsgBilder;
    private ImageView back, share, collect, photo, point;
    private ProMsgAdapter msgAdapter;
    private RelativeLayout userLayout, sexLayout, yearLayout, jobSufferLayout, eduDoctorLayout, atituleLayout, mTop;
    private View hideView, empty;
    /**
     * One progress dialog serves the detail, invite, take-down and delete requests. The delete
     * branch of onClick replaces it with a dialog showing a different text, and every later
     * request shows that replacement.
     */
    private LoadingDialog loading;
    /**
     * Stays null until the handler processes message 11. Click branches that dereference it assume
     * the detail has already loaded.
     */
    private ReleaseInfo mReleaseInfo;
    /**
     * The list owned by msgAdapter. Message 111 appends each fetched page to the end and writeMsg
     * puts a newly posted message at the front, so the adapter sees both changes through the same
     * list.
     */
    private LinkedList<ProMsgInfo> mDataMsg;
    /**
     * True while timeArray is collapsed to 4 lines. The see-more click flips it and changes the
     * line count and label with it.
     */
    private boolean timeHide = true;
    private LinearLayout seakMap, seakMoreTime, bottomLinear, wallScroll, likeLayout;
    private UMSocialService mController;
    private PullToRefreshScrollView mScrollView;
    /**
     * Empty when no token is stored. Actions that need a login check it after trimming and show a
     * login prompt or open the login screen if it is blank.
     */
    private String aToken;
    /**
     * Taken from queryTime in the last message-list response and passed back by onRefresh as a
     * request parameter for the next page.
     */
    private long sysTime;
    private MapView mMapView;
    private ListViewForScrollView msgListView;
    /**
     * The inner ScrollView of the pull-to-refresh wrapper. The map's touch listener toggles its
     * interception, and message 111 scrolls it back to the top.
     */
    private ScrollView scrollView;
    private BaiduMap mBaiduMap;
    private DisplayImageOptions options;
    /**
     * Starts at 1, so every page of messages scrolls the page back to the top. onRefresh sets it
     * to 2 for good, so later pages keep the reader's position.
     */
    private int scrollStateNum = 1;
    /**
     * Incremented once for every single date produced when the work-time list is built. More than
     * 4 shows the see-more toggle, and the toggle uses the count as the expanded line count.
     */
    private int timeNum;
    /**
     * Page name passed to MobclickAgent in onResume and onPause to mark the start and end of the
     * page view.
     */
    private final String mPageName = "ProductLeeActivity";

    /**
     * The order of these steps matters. The map SDK is initialized with the application context
     * before setContentView inflates the layout that holds the MapView. initView must run before
     * mMapView.getMap because it assigns mMapView. The detail request goes out last, after the
     * stored login values are read, so it carries the current user id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.worklee_des);
        // When the extra is absent the default 0 is used, and the detail request is still sent
        // with it.
        proID = getIntent().getLongExtra("pro_des_id", 0);
        loading = new LoadingDialog(this, "数据加载中...");
        mBuilder = new CustomerDialog.Builder(this);
        mShutDownBuidler = new ShutDownDialog.Builder(this);
        writeMsgBilder = new TitleModifyDialog.Builder(this);
        // These private preferences hold the login id and token, and also the user_state,
        // user_name, firm_name and firm_des values that other methods of this class read.
        loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
        // Images are cached in memory and on disk, EXIF orientation is applied, and RGB_565
        // decodes each pixel into 2 bytes instead of the 4 that ARGB_8888 uses. The same options
        // serve the header, the avatars and the photo wall.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        initView();

        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//普通地图
        // Starts the map at zoom level 10. Markers are added later, and the camera is not moved to
        // them here.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(10));
        // The first child of the MapView is the view that receives touches on the map surface, so
        // the touch listener goes on that child.
        View v = mMapView.getChildAt(0);//地图所在的子View
        scrollView = mScrollView.getRefreshableView();
        mScrollView.setOnRefreshListener(this);
        // While a finger is down on the map the outer ScrollView is told not to intercept, so a
        // drag pans the map instead of scrolling the page. On ACTION_UP interception is allowed
        // again. Returning false lets the map still handle every event.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 当手指离开屏幕的时候，允许ScrollView截断TouchEvent
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    // 当手指触上屏幕的时候，ScrollView不截断TouchEvent，由地图处理
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // Gets the share service instance. Its platforms and content are only configured once
        // message 11 brings the share URL.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        userID = loginPf.getLong("login_userID", 0);
        aToken = loginPf.getString("login_atoken", "");
        // widthPix, heightPix, widthBgPix and heightBgPix are inherited from BaseActivity. They
        // are the same sizes that initView applies to the avatar and to the header background.
        getListDes(URLContent.PRO_LIST_DES, DataParams.getRequestListDes(proID, userID, widthPix, heightPix, widthBgPix, heightBgPix));
    }

    /**
     * 设置地图上的点
     */
    private void overlyMap(ArrayList<AddressInfo> mAddresses) {
        // Each address becomes one marker at its lat/lon. mList grows in step with the loop, so
        // mList.get(i) is always the point just added for address i.
        ArrayList<LatLng> mList = new ArrayList<>();
        for (int i = 0; i < mAddresses.size(); i++) {
            mList.add(new LatLng(mAddresses.get(i).lat, mAddresses.get(i).lon));
            //定义Maker坐标点 构建MarkerOption，用于在地图上添加Marker
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            OverlayOptions option = new MarkerOptions().position(mList.get(i)).icon(bitmap);
            mBaiduMap.addOverlay(option);
        }
    }

    /**
     * Releases the map view and the share listeners. mMapView is set to null afterwards, which is
     * why the handler checks it for null before touching the map.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        mController.getConfig().cleanListeners();
    }

    /**
     * Reads the login id and token again, so after the user returns from a login screen started
     * here, the click handlers and later requests use the new values. The map lifecycle and the
     * analytics page start are forwarded here as well.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        userID = loginPf.getLong("login_userID", 0);
        aToken = loginPf.getString("login_atoken", "");
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    /**
     * Forwards pause to the map view and ends the analytics page view that onResume started.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }


    /**
     * 获取列表详情信息
     */
    private void getListDes(String url, RequestParams params) {
        // Posts the detail request. On resultCode 1 the whole resultData object is parsed into a
        // ReleaseInfo and sent to the handler as message 11, and the handler dismisses the loading
        // dialog. Any other result code, an HTTP failure, or a JSONException from a missing or
        // mistyped key shows the empty view and hides the content and the bottom bar. getString,
        // getInt and the other getters throw on absent keys, so every field read here must be
        // present in the response.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog is shown when the request starts and stays up until the
                // handler finishes filling the page or an error path dismisses it.
                if (loading != null) {
                    loading.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (loading != null) {
                    loading.dismiss();
                }
                // On failure the empty view replaces the scroll content, and the bottom buttons
                // are hidden so no action can run on a listing that never loaded.
                empty.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.GONE);
                bottomLinear.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response);
                try {
                    // Only 1 counts as success. Every other code falls through to the same empty
                    // state as an HTTP failure.
                    int state = response.getInt("resultCode");
                    if (state == 1) {
                        ReleaseInfo info = new ReleaseInfo();
                        JSONObject obj = response.getJSONObject("resultData");

                        JSONObject product = obj.getJSONObject("product");
                        // productImg becomes the header background loaded in the handler.
                        info.userTopUrl = product.getString("productImg");
                        //所属大类ID
                        info.releaseClassicID = product.getInt("parentCategoryId");
                        //所属大类
                        info.releaseClassic = product.getString("parentCategoryName");
                        //二级分类
                        info.releaseSenClassicID = product.getInt("categoryId");
                        info.releaseSenClassic = product.getString("categoryName");
                        //二级分类标签
                        info.releaseSenClassicTYPE = product.getInt("categoryTypeCode");
                        // The owner's id is compared with the login userID in the handler and in
                        // onClick to choose owner or visitor actions.
                        info.releaseUserID = product.getInt("userId");
                        info.releaseTitle = product.getString("title");
                        info.releaser = product.getString("releaseUserNickname");
                        //是否有公司信息
                        info.releaseIsFirm = product.getInt("companyFlag");
                        //公司名字
                        info.releaseFirmName = product.getString("companyName");
                        //公司简介
                        info.releaseFirmDes = product.getString("companyInfo");
                        //工作地点要求类型
                        info.releaseIsPlace = product.getInt("workPlaceType");
                        //地点
                        JSONArray workplaces = product.getJSONArray("workPlaceList");
                        // The address list is always created, even when it stays empty.
                        // releasePlace is only assigned when at least one workplace exists, and
                        // otherwise keeps the default from ReleaseInfo.
                        info.mAddresses = new ArrayList<AddressInfo>();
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
                                // Each address is serialized as
                                // city+cityID+area+areaID+street+lat+lon, and addresses are joined
                                // by commas. Two workplaces give
                                // "c1+id1+a1+aid1+s1+lat1+lon1,c2+id2+a2+aid2+s2+lat2+lon2".
                                builder.append(address.city).append("+").append(address.cityID).append("+").append(address.area).append("+")
                                        .append(address.areaID).append("+").append(address.street)
                                        .append("+").append(address.lat).append("+").append(address.lon);
                                // The comma goes only between items, so the last address has no
                                // trailing separator.
                                if (i != workplaces.length() - 1) {
                                    builder.append(",");
                                }
                            }
                            info.releasePlace = builder.toString();
                        }

                        //地点说明
                        info.releasePlaceExpain = product.getString("workPlaceDesc");
                        //2=弹性时间，3=限定时间
                        info.releaseIsTime = product.getInt("workTimeType");
                        // Every workDateTime entry holds one date string and one time string.
                        // releaseDate and releaseTime are kept as parallel comma-joined strings,
                        // so the n-th date and the n-th time belong together. Later the handler
                        // splits each date on "+", so one entry can carry several dates that share
                        // one time.
                        JSONArray dateObjs = product.getJSONArray("workDateTime");
                        info.mDates = new ArrayList<DateInfo>();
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
                                if (i != dateObjs.length() - 1) {
                                    dateBuilder.append(",");
                                    timeBuilder.append(",");
                                }
                            }
                            info.releaseDate = dateBuilder.toString();
                            info.releaseTime = timeBuilder.toString();
                        }
                        //说明
                        info.releaseTimeExplain = product.getString("workTimeDesc");
                        // expDays is kept as a number for the invite JSON, and expDate is shown as
                        // text in the validity line.
                        info.releaseInfoValidity = product.getInt("expDays");
                        info.releaseInfoPastDue = product.getString("expDate");
                        //报价方式
                        info.releaseIsPrice = product.getInt("bidMode");
                        // Prices are narrowed from double to float. The handler concatenates them
                        // into text, so a whole price shows with a trailing ".0", for example 50
                        // becomes "50.0".
                        info.releaseMinPrice = (float) product.getDouble("minPrice");
                        info.releaseMaxPrice = (float) product.getDouble("maxPrice");
                        //价格单位
                        info.releasePriceUnit = product.getString("priceUnit");
                        info.releasePriceExplain = product.getString("priceDesc");
                        info.releaseDoUnit = product.getString("workloadUnit");
                        // The minimum workload goes into the invite JSON, and the maximum is what
                        // the page shows as total workload.
                        info.releaseMinDo = product.getInt("minWorkloadManHour");
                        info.releaseMaxDo = product.getInt("maxWorkloadManHour");
                        info.releaseInterviewID = product.getInt("requireAudition");
                        info.releaseProductState = product.getInt("status");
                        info.releaseProduct = product.getString("statusName");
                        info.releaseResume = product.getString("introduction");
                        // Both the thumbnail and the full image URL are stored for each wall
                        // photo, but the page loads only the full-size URL.
                        info.mWalls = new ArrayList<UserWall>();
                        JSONArray walls = product.getJSONArray("imgList");
                        for (int i = 0; i < walls.length(); i++) {
                            JSONObject wall = walls.getJSONObject(i);
                            UserWall userWall = new UserWall();
                            userWall.wallUrl = wall.getString("thumbnailImg");
                            userWall.wallBigUrl = wall.getString("img");
                            info.mWalls.add(userWall);
                        }
                        // These flags decide in the handler whether the age, sex, experience,
                        // education and qualification rows appear.
                        info.showSex = product.getBoolean("showSex");
                        info.showAge = product.getBoolean("showAge");
                        info.showSuffer = product.getBoolean("showExp");
                        info.showEdu = product.getBoolean("showEdu");
                        info.showAptitu = product.getBoolean("showQualification");
                        info.templateType = product.getInt("templateType");
                        // Sets the collect icon and tag when the page loads. After that, clicks
                        // keep the tag as the local source of truth.
                        info.isCollection = product.getBoolean("isCollected");

                        JSONObject userObj = obj.getJSONObject("user");
                        info.releaseIcon = userObj.getString("headImg");
                        PLog.e(TAG, "info.releaseIcon=" + info.releaseIcon);
                        //信用等级积分
                        info.workGrade = (float) userObj.getDouble("creditLevel");
                        info.selfStatus = userObj.getInt("userStatus");
                        info.firmStatus = userObj.getInt("companyStatus");
                        info.lightspot = userObj.getString("oneWord");
                        info.releaseAge = userObj.getInt("age");
                        info.releaseSexID = userObj.getInt("sex");
                        // Only sex codes 1 and 2 get a label. Any other value leaves releaseSex at
                        // its default, and the sex row then shows that default.
                        if (info.releaseSexID == 1) {
                            info.releaseSex = "男";
                        } else if (info.releaseSexID == 2) {
                            info.releaseSex = "女";
                        }
                        //经验
                        info.releaseSuffer = userObj.getString("experienceName");
                        //教育背景
                        JSONArray edus = userObj.getJSONArray("education");
                        // Each education entry becomes "school-degree", or just the degree when
                        // the school is empty, and the entries are joined by newlines. Entries
                        // (S1, D1) and ("", D2) give "S1-D1\nD2".
                        StringBuilder eduBuilder = new StringBuilder();
                        for (int i = 0; i < edus.length(); i++) {
                            JSONObject eduObj = edus.getJSONObject(i);
                            String degreeStr = eduObj.getString("name");
                            String schoolStr = eduObj.getString("school");
                            // getString returns a non-null string for a present key, so in
                            // practice the empty-string test decides which format is used.
                            if (schoolStr == null || schoolStr.equals("")) {
                                eduBuilder.append(degreeStr);
                            } else {
                                eduBuilder.append(schoolStr).append("-").append(degreeStr);
                            }
                            if (i != edus.length() - 1) {
                                eduBuilder.append("\n");
                            }
                        }
                        info.releaseEduBg = eduBuilder.toString();
                        //资质
                        JSONArray apptitules = userObj.getJSONArray("qualification");
                        // Qualification names are joined by newlines with no trailing newline. An
                        // empty array leaves an empty string, which the handler shows as "无".
                        StringBuilder apptitulesBuilder = new StringBuilder();
                        for (int i = 0; i < apptitules.length(); i++) {
                            JSONObject apptituleObj = apptitules.getJSONObject(i);
                            String apptitutlStr = apptituleObj.getString("name");
                            apptitulesBuilder.append(apptitutlStr);
                            if (i != apptitules.length() - 1) {
                                apptitulesBuilder.append("\n");
                            }
                        }
                        info.releaseAptitude = apptitulesBuilder.toString();
                        //个人认证状态转换为显示标记
                        if (info.selfStatus == 5) {
                            info.selfStatus = 1;
                        } else {
                            info.selfStatus = 0;
                        }
                        //企业认证状态转换为显示标记
                        if (info.firmStatus == 4) {
                            info.firmStatus = 1;
                        } else {
                            info.firmStatus = 0;
                        }

                        // emitID and orderformID come from the tender object. A nonzero emitID
                        // switches the visitor button to the already-invited text. A nonzero
                        // orderformID makes the category-2 button open the order instead of
                        // posting a new invite.
                        JSONObject emitObj = obj.getJSONObject("tender");
                        info.emitID = emitObj.getLong("id");
                        info.orderformID = emitObj.getLong("orderId");
                        // userBrowseCount can be larger than the list that follows. The handler
                        // draws one avatar for every list entry and adds an ellipsis cell when the
                        // count is above 6.
                        JSONObject likedParentObj = obj.getJSONObject("productBrowse");
                        info.mUserCount = likedParentObj.getInt("userBrowseCount");
                        JSONArray likedObjs = likedParentObj.getJSONArray("productBrowseList");
                        info.mUser = new ArrayList<>();
                        for (int i = 0; i < likedObjs.length(); i++) {
                            JSONObject likedObj = likedObjs.getJSONObject(i);
                            UserDataInfo userDataInfo = new UserDataInfo();
                            userDataInfo.selfID = likedObj.getLong("userId");
                            userDataInfo.selfIconUrl = likedObj.getString("headimg");
                            info.mUser.add(userDataInfo);
                        }
                        // shareUrl is used both as the link in the share configuration and as the
                        // shared content URL.
                        info.shareUrl = obj.getString("shareUrl");

                        // The parsed object goes to the handler as message 11, so all view updates
                        // for the detail happen in handleMessage.
                        Message msg = new Message();
                        msg.what = 11;
                        msg.obj = info;
                        handler.sendMessage(msg);
                    } else {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        empty.setVisibility(View.VISIBLE);
                        mScrollView.setVisibility(View.GONE);
                        bottomLinear.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    empty.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.GONE);
                    bottomLinear.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Handles two message kinds on the looper of the thread that built the activity. Message 11
     * carries a parsed ReleaseInfo and fills the whole page. Message 111 carries a page of
     * messages to append to the list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //详情
            if (msg.what == 11) {
                empty.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                bottomLinear.setVisibility(View.VISIBLE);
                mReleaseInfo = (ReleaseInfo) msg.obj;
                // The tag mirrors the collected state as a Boolean, and the collect click reads
                // and flips it.
                collect.setTag(mReleaseInfo.isCollection);
                if (mReleaseInfo.isCollection) {
                    collect.setImageResource(R.drawable.collect_sel);
                } else {
                    collect.setImageResource(R.drawable.collect_nor);
                }

                //友盟分享,设置微信，朋友圈，QQ的分享的图片及跳转的连接
                ShareUtil.configPlatforms(mController, WorkleeDesActivity.this, mReleaseInfo.shareUrl);
                //设置分享的内容和图片
                ShareUtil.setShareContent(mController, WorkleeDesActivity.this, mReleaseInfo.shareUrl, mReleaseInfo.releaseIcon, mReleaseInfo.releaseTitle, mReleaseInfo.releaseResume);


                // A new list and adapter are created for each detail load. The first request
                // passes 0, 0 and 6 in the positions where onRefresh later passes sysTime, the
                // adapter count and 10.
                mDataMsg = new LinkedList<ProMsgInfo>();
                msgAdapter = new ProMsgAdapter(WorkleeDesActivity.this, mDataMsg, widthPix, mReleaseInfo.releaseUserID);
                msgListView.setAdapter(msgAdapter);
                getMsgList(URLContent.PRO_MSG_URL, DataParams.getProMsgListParams(aToken, proID, 0, 0, 6));

                // The default header drawable is shown while the image loads and stays when
                // loading fails. A loaded bitmap replaces it as the header background. When the
                // URL is empty, nothing is requested and the layout's own background stays.
                if (mReleaseInfo.userTopUrl != null && !mReleaseInfo.userTopUrl.equals("")) {
                    ImageLoader.getInstance().loadImage(mReleaseInfo.userTopUrl, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            mTop.setBackgroundResource(R.drawable.pro_top);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            mTop.setBackgroundResource(R.drawable.pro_top);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            mTop.setBackground(new BitmapDrawable(loadedImage));
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }

                // The listing id and template type are written into mReleaseInfo because the
                // object is passed on to other screens and used to build the invite and delete
                // requests.
                mReleaseInfo.releaseID = proID;

                //发布模板类型
                mReleaseInfo.releaseType = 1;

                //1:一口价,2:价格区间,3:价格待协商
                if (mReleaseInfo.releaseIsPrice == 1) {
                    // Fixed price shows the minimum with the unit. For mode 2, min 50, max 80 and
                    // unit u, the text is "￥50.0-80.0u". Any mode other than 1, 2 or 3 leaves the
                    // text as the layout sets it.
                    money.setText("￥" + mReleaseInfo.releaseMinPrice + (mReleaseInfo.releasePriceUnit));
                } else if (mReleaseInfo.releaseIsPrice == 2) {
                    money.setText("￥" + mReleaseInfo.releaseMinPrice + "-" + mReleaseInfo.releaseMaxPrice + (mReleaseInfo.releasePriceUnit));
                } else if (mReleaseInfo.releaseIsPrice == 3) {
                    money.setText("价格待协商");
                }

                desTitle.setText(mReleaseInfo.releaseTitle);
                nickName.setText(mReleaseInfo.releaser);
                if (mReleaseInfo.releaseIcon != null && !mReleaseInfo.releaseIcon.equals("")) {
                    ImageLoader.getInstance().loadImage(mReleaseInfo.releaseIcon, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            photo.setImageBitmap(PhotoUitil.toRoundBitmap(loadedImage));
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                }

                // Maps the score to one of eleven star images in half-point steps. A score of
                // exactly 0 gives sart_actor1, 2.3 falls in (2, 2.5] and gives sart_actor6,
                // anything above 4 and below 5 gives sart_actor10, and exactly 5 gives
                // sart_actor11. Scores below 0 or above 5 leave the image unchanged.
                if (mReleaseInfo.workGrade == 0) {
                    point.setImageResource(R.drawable.sart_actor1);
                } else if (mReleaseInfo.workGrade > 0 && mReleaseInfo.workGrade <= 0.5) {
                    point.setImageResource(R.drawable.sart_actor2);
                } else if (mReleaseInfo.workGrade > 0.5 && mReleaseInfo.workGrade <= 1) {
                    point.setImageResource(R.drawable.sart_actor3);
                } else if (mReleaseInfo.workGrade > 1 && mReleaseInfo.workGrade <= 1.5) {
                    point.setImageResource(R.drawable.sart_actor4);
                } else if (mReleaseInfo.workGrade > 1.5 && mReleaseInfo.workGrade <= 2) {
                    point.setImageResource(R.drawable.sart_actor5);
                } else if (mReleaseInfo.workGrade > 2 && mReleaseInfo.workGrade <= 2.5) {
                    point.setImageResource(R.drawable.sart_actor6);
                } else if (mReleaseInfo.workGrade > 2.5 && mReleaseInfo.workGrade <= 3) {
                    point.setImageResource(R.drawable.sart_actor7);
                } else if (mReleaseInfo.workGrade > 3 && mReleaseInfo.workGrade <= 3.5) {
                    point.setImageResource(R.drawable.sart_actor8);
                } else if (mReleaseInfo.workGrade > 3.5 && mReleaseInfo.workGrade <= 4) {
                    point.setImageResource(R.drawable.sart_actor9);
                } else if (mReleaseInfo.workGrade > 4 && mReleaseInfo.workGrade < 5) {
                    point.setImageResource(R.drawable.sart_actor10);
                } else if (mReleaseInfo.workGrade == 5) {
                    point.setImageResource(R.drawable.sart_actor11);
                }
                // Concatenating with an empty string formats the float, so a score of 4 shows as
                // "4.0".
                grade.setText("" + mReleaseInfo.workGrade);
                if (mReleaseInfo.firmStatus == 1) {
                    firmCheck.setVisibility(View.VISIBLE);
                } else {
                    firmCheck.setVisibility(View.GONE);
                }
                if (mReleaseInfo.selfStatus == 1) {
                    selfCheck.setVisibility(View.VISIBLE);
                } else {
                    selfCheck.setVisibility(View.GONE);
                }
                // hideView is made visible only when both badges are shown, and it is never hidden
                // in this method.
                if (mReleaseInfo.firmStatus == 1 && mReleaseInfo.selfStatus == 1) {
                    hideView.setVisibility(View.VISIBLE);
                }
                // lightSpot shows the second-level category name, not the user's oneWord text,
                // which is parsed but not displayed here.
                lightSpot.setText(mReleaseInfo.releaseSenClassic);


                if (mReleaseInfo.releaseResume != null && !mReleaseInfo.releaseResume.equals("")) {
                    selfDes.setText(mReleaseInfo.releaseResume);
                } else {
                    selfDes.setText("无");
                }
                mPriceExplain.setText(mReleaseInfo.releasePriceExplain);
                // Besides hiding or filling each row, the show flags are copied into 1/0 fields on
                // mReleaseInfo, which travels to the editor and the invite screen through intents.
                if (mReleaseInfo.showAge) {
                    year.setText(mReleaseInfo.releaseAge + "岁");
                    mReleaseInfo.releaseIsAge = 1;
                } else {
                    yearLayout.setVisibility(View.GONE);
                    mReleaseInfo.releaseIsAge = 0;
                }
                if (mReleaseInfo.showSex) {
                    sex.setText(mReleaseInfo.releaseSex);
                    mReleaseInfo.releaseIsSex = 1;
                } else {
                    sexLayout.setVisibility(View.GONE);
                    mReleaseInfo.releaseIsSex = 0;
                }
                if (mReleaseInfo.showSuffer) {
                    jobSuffer.setText(mReleaseInfo.releaseSuffer);
                    mReleaseInfo.releaseIsSuffer = 1;
                } else {
                    jobSufferLayout.setVisibility(View.GONE);
                    mReleaseInfo.releaseIsSuffer = 0;
                }
                if (mReleaseInfo.showAptitu) {
                    if (mReleaseInfo.releaseAptitude != null && !mReleaseInfo.releaseAptitude.equals("")) {
                        atitule.setText(mReleaseInfo.releaseAptitude);
                    } else {
                        atitule.setText("无");
                    }
                    mReleaseInfo.releaseIsAptitude = 1;
                } else {
                    atituleLayout.setVisibility(View.GONE);
                    mReleaseInfo.releaseIsAptitude = 0;
                }
                if (mReleaseInfo.showEdu) {
                    eduDoctor.setText(mReleaseInfo.releaseEduBg);
                    mReleaseInfo.releaseIsEduBg = 1;
                } else {
                    eduDoctorLayout.setVisibility(View.GONE);
                    mReleaseInfo.releaseIsEduBg = 0;
                }
                // Company name and company description are shown only when not empty and are
                // hidden otherwise.
                if (mReleaseInfo.releaseFirmName != null && !mReleaseInfo.releaseFirmName.equals("")) {
                    firmName.setVisibility(View.VISIBLE);
                    firmName.setText(mReleaseInfo.releaseFirmName);
                } else {
                    firmName.setVisibility(View.GONE);
                }
                if (mReleaseInfo.releaseFirmDes != null && !mReleaseInfo.releaseFirmDes.equals("")) {
                    firmDes.setVisibility(View.VISIBLE);
                    firmDes.setText(mReleaseInfo.releaseFirmDes);
                } else {
                    firmDes.setVisibility(View.GONE);
                }
                if (mReleaseInfo.releasePlaceExpain != null && !mReleaseInfo.releasePlaceExpain.equals("")) {
                    jobPlaceDes.setText(mReleaseInfo.releasePlaceExpain);
                    jobPlaceDes.setVisibility(View.VISIBLE);
                } else {
                    jobPlaceDes.setVisibility(View.GONE);
                }
                // Place type 1 shows the map with one marker per address and lists each address as
                // city, area and street run together, one per line. Type 2 hides the map and shows
                // the unlimited text. Any other type changes none of these views.
                if (mReleaseInfo.releaseIsPlace == 1) {
                    noLimiti.setVisibility(View.VISIBLE);
                    // onDestroy sets mMapView to null, so this check keeps a late message from
                    // touching the released map.
                    if (mMapView != null) {
                        mMapView.setVisibility(View.VISIBLE);
                        if (mReleaseInfo.mAddresses != null && mReleaseInfo.mAddresses.size() > 0) {
                            //mapview定位标记
                            overlyMap(mReleaseInfo.mAddresses);
                        }
                        seakMap.setVisibility(View.VISIBLE);
                    }
                    StringBuilder placeBuilder = new StringBuilder();
                    // mAddresses is always created during parsing, so this loop runs zero times
                    // when there are no workplaces and leaves the text empty.
                    for (int i = 0; i < mReleaseInfo.mAddresses.size(); i++) {
                        placeBuilder.append(mReleaseInfo.mAddresses.get(i).city).append(mReleaseInfo.mAddresses.get(i).area).append(mReleaseInfo.mAddresses.get(i).street);
                        if (i != mReleaseInfo.mAddresses.size() - 1) {
                            placeBuilder.append("\n");
                        }
                    }
                    noLimiti.setText(placeBuilder.toString());

                } else if (mReleaseInfo.releaseIsPlace == 2) {
                    noLimiti.setVisibility(View.VISIBLE);
                    if (mMapView != null) {
                        mMapView.setVisibility(View.GONE);
                    }
                    seakMap.setVisibility(View.GONE);
                    noLimiti.setText("工作地点不限");
                }
                if (mReleaseInfo.releaseTimeExplain != null && !mReleaseInfo.releaseTimeExplain.equals("")) {
                    timeDes.setText(mReleaseInfo.releaseTimeExplain);
                } else {
                    timeDes.setText("");
                }

                // Types 2 and 3 only change the hint text, and the list itself is built below. Any
                // other type hides the hint, the list and the see-more toggle.
                if (mReleaseInfo.releaseIsTime == 2) {
                    timeArrayhint.setText("以下时间灵活可选");
                } else if (mReleaseInfo.releaseIsTime == 3) {
                    timeArrayhint.setText("必须在以下的时间完成工作");
                } else {
                    timeArrayhint.setVisibility(View.GONE);
                    timeArray.setVisibility(View.GONE);
                    seakMoreTime.setVisibility(View.GONE);
                }

                if (mReleaseInfo.releaseIsTime == 2 || mReleaseInfo.releaseIsTime == 3) {
                    StringBuilder builder = new StringBuilder();
                    // mTimes is only built for time types 2 and 3. For other types it stays unset,
                    // and the invite JSON then sends an empty workTime.
                    mReleaseInfo.mTimes = new ArrayList<TimeInfo>();
                    for (int i = 0; i < mReleaseInfo.mDates.size(); i++) {
                        // Every date entry is split on "+", and each piece becomes its own line
                        // and its own TimeInfo sharing that entry's time. For dateStr "d1+d2" and
                        // timeStr "t", the text becomes "d1的t\nd2的t\n", timeNum grows by 2 and two
                        // TimeInfo objects are added. An empty time gives the bare date and an
                        // empty timeStr.
                        String[] date = mReleaseInfo.mDates.get(i).dateStr.split("\\+");
                        for (int j = 0; j < date.length; j++) {
                            timeNum++;
                            TimeInfo timeInfo = new TimeInfo();
                            timeInfo.dateStr = date[j];
                            builder.append(date[j]);
                            if (mReleaseInfo.mDates.get(i).timeStr != null && !mReleaseInfo.mDates.get(i).timeStr.equals("")) {
                                builder.append("的").append(mReleaseInfo.mDates.get(i).timeStr);
                                timeInfo.timeStr = mReleaseInfo.mDates.get(i).timeStr;
                            } else {
                                timeInfo.timeStr = "";
                            }
                            builder.append("\n");
                            mReleaseInfo.mTimes.add(timeInfo);
                        }
                    }
                    timeArray.setText(builder.toString());
                    // More than 4 dates shows the toggle with the full count. With 7 dates the
                    // label reads "查看全部7个工作时间".
                    if (timeNum > 4) {
                        seakMoreTime.setVisibility(View.VISIBLE);
                        timeMoreNum.setText("查看全部" + timeNum + "个工作时间");
                    } else {
                        seakMoreTime.setVisibility(View.GONE);
                    }
                }
                // A maximum workload of 0 shows the negotiable text. Otherwise the number is
                // joined to its unit, so 8 and "h" show "8h".
                if (mReleaseInfo.releaseMaxDo == 0) {
                    altoghterTime.setText("待协商");
                } else {
                    altoghterTime.setText(mReleaseInfo.releaseMaxDo + mReleaseInfo.releaseDoUnit);
                }

                //是否能参加面试 1:可以,2:不可以
                if (mReleaseInfo.releaseInterviewID == 1) {
                    interview.setText("能参加面试");
                    mReleaseInfo.releaseInterview = "能参加面试";
                } else if (mReleaseInfo.releaseInterviewID == 2) {
                    interview.setText("不能参加面试");
                    mReleaseInfo.releaseInterview = "不能参加面试";
                }

                if (mReleaseInfo.mWalls == null || mReleaseInfo.mWalls.size() == 0) {
                    wallScroll.setVisibility(View.GONE);
                } else {
                    // Each wall photo gets a full-width ImageView whose height is the screen width
                    // plus a random 30 to 39 pixels: Math.random()*10 lies in [0, 10), plus 30,
                    // cast to int. On a 1080-pixel-wide screen each height is 1110 to 1119, with a
                    // top margin of 10.
                    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
                    for (int i = 0; i < mReleaseInfo.mWalls.size(); i++) {
                        final ImageView addPhoto = new ImageView(WorkleeDesActivity.this);
                        int height = mDisplayMetrics.widthPixels + (int) ((Math.random() * 10) + 30);
                        LinearLayout.LayoutParams addPhotoLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                        addPhotoLP.topMargin = 10;
                        addPhoto.setLayoutParams(addPhotoLP);
                        // The views are added in list order before their images arrive. Each
                        // listener captures its own final ImageView, so a bitmap that finishes
                        // late still lands in the right slot.
                        wallScroll.addView(addPhoto);
                        ImageLoader.getInstance().loadImage(mReleaseInfo.mWalls.get(i).wallBigUrl, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                addPhoto.setBackground(new BitmapDrawable(loadedImage));
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
                    }
                }

                // Shows the server's expiry date text rather than the day count.
                validity.setText("该信息将在" + mReleaseInfo.releaseInfoPastDue + "后失效");
                // For the owner: status 1 offers take-down or edit, status 2 or 3 offers
                // copy-and-republish and permanent delete, and status 4 hides both buttons. For a
                // visitor, only status 1 shows the button, and its text depends on the category
                // type and on whether emitID is nonzero.
                if (userID == mReleaseInfo.releaseUserID) {
                    if (mReleaseInfo.releaseProductState == 1) {
                        applyFor.setText("下架或修改");
                    } else if (mReleaseInfo.releaseProductState == 2 || mReleaseInfo.releaseProductState == 3) {
                        applyForOther.setVisibility(View.VISIBLE);
                        applyFor.setText("复制并发布");
                        applyForOther.setText("彻底删除");
                    } else if (mReleaseInfo.releaseProductState == 4) {
                        applyFor.setVisibility(View.GONE);
                        applyForOther.setVisibility(View.GONE);
                    }
                } else {
                    if (mReleaseInfo.releaseProductState == 1) {
                        applyFor.setVisibility(View.VISIBLE);
                        if (mReleaseInfo.releaseSenClassicTYPE == 2) {
                            if (mReleaseInfo.emitID != 0) {
                                applyFor.setText("我已邀请过此人");
                            } else if (mReleaseInfo.emitID == 0) {
                                applyFor.setText("获取TA的联系方式");
                            }
                        } else if (mReleaseInfo.releaseSenClassicTYPE == 1) {//task
                            if (mReleaseInfo.emitID != 0) {
                                applyFor.setText("我已邀请过此人");
                            } else if (mReleaseInfo.emitID == 0) {
                                applyFor.setText("填写工作/任务邀请");
                            }
                        }
                    } else {
                        applyFor.setVisibility(View.GONE);
                        applyForOther.setVisibility(View.GONE);
                    }
                }

                if (mReleaseInfo.mUserCount > 0) {
                    likePro.setVisibility(View.VISIBLE);
                    likeScroll.setVisibility(View.VISIBLE);
                    likePro.setText(mReleaseInfo.mUserCount + "人对这条发布感兴趣");
                    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

                    // Avatar cells are square. Their side is the screen width minus twice the
                    // horizontal margin dimension, minus 60, divided by 7 with integer division. A
                    // 1080-pixel screen with a 30-pixel margin gives (1080-60-60)/7 = 137.
                    int viewSize = (mDisplayMetrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.workler_margin_l_r) * 2 - 60) / 7;

                    // One avatar is added for every entry the server returned, and each is drawn
                    // round once its bitmap loads.
                    for (int i = 0; i < mReleaseInfo.mUser.size(); i++) {
                        final ImageView likedImage = new ImageView(WorkleeDesActivity.this);
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(viewSize, viewSize);
                        imageParams.rightMargin = 10;
                        likedImage.setLayoutParams(imageParams);
                        ImageLoader.getInstance().loadImage(mReleaseInfo.mUser.get(i).selfIconUrl, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                likedImage.setImageBitmap(PhotoUitil.toRoundBitmap(loadedImage));
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                        likeLayout.addView(likedImage);
                    }

                    // When more than 6 users are counted, a grey ellipsis cell the same size as an
                    // avatar is added after all avatars.
                    if (mReleaseInfo.mUserCount > 6) {
                        TextView tx = new TextView(WorkleeDesActivity.this);
                        LinearLayout.LayoutParams txParams = new LinearLayout.LayoutParams(viewSize, viewSize);
                        tx.setLayoutParams(txParams);
                        tx.setGravity(Gravity.CENTER);
                        tx.setText("...");
                        tx.setTextColor(Color.parseColor("#999999"));
                        likeLayout.addView(tx);
                    }
                } else {
                    likePro.setVisibility(View.GONE);
                    likeScroll.setVisibility(View.GONE);
                }

                // The loading dialog shown by getListDes is dismissed only here on the success
                // path, after the whole page is filled.
                if (loading != null) {
                    loading.dismiss();
                }
                //留言
            } else if (msg.what == 111) {
                // Clearing the incoming list after addAll leaves mDataMsg untouched, because
                // addAll already copied the elements into it. Completing the refresh here ends the
                // pull gesture that onRefresh started.
                LinkedList<ProMsgInfo> dataValue = (LinkedList<ProMsgInfo>) msg.obj;
                mDataMsg.addAll(dataValue);
                msgAdapter.notifyDataSetChanged();
                mScrollView.onRefreshComplete();
                dataValue.clear();
                if (scrollStateNum == 1) {
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        }
    };

    /**
     * 初始化
     */
    private void initView() {
        // Hides the title bar and makes share and collect visible. The collect tag starts as
        // false, so a tap before the detail loads is treated as not collected.
        findViewById(R.id.title).setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        share = (ImageView) findViewById(R.id.share);
        collect = (ImageView) findViewById(R.id.collect);
        collect.setTag(false);
        share.setVisibility(View.VISIBLE);
        collect.setVisibility(View.VISIBLE);
        mTop = (RelativeLayout) findViewById(R.id.work_des_top);
        userLayout = (RelativeLayout) findViewById(R.id.work_des_self_layout);
        money = (TextView) findViewById(R.id.work_des_price);
        desTitle = (TextView) findViewById(R.id.work_des_titile);
        nickName = (TextView) findViewById(R.id.work_des_user_call);
        grade = (TextView) findViewById(R.id.work_des_grade);
        photo = (ImageView) findViewById(R.id.work_des_photo);
        // The avatar gets the widthPix by heightPix size inherited from BaseActivity, centered at
        // the top, and FIT_XY stretches the round bitmap to fill it.
        RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(widthPix, heightPix);
        photoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        photoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        photoParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.workler_margin_t_b);
        photo.setLayoutParams(photoParams);
        photo.setCropToPadding(true);
        photo.setScaleType(ImageView.ScaleType.FIT_XY);

        point = (ImageView) findViewById(R.id.work_des_star);
        firmCheck = (TextView) findViewById(R.id.work_des_firm_check);
        selfCheck = (TextView) findViewById(R.id.work_des_self_check);
        hideView = findViewById(R.id.work_des_check);
        lightSpot = (TextView) findViewById(R.id.work_des_light);
        selfDes = (TextView) findViewById(R.id.work_des_self_des);
        year = (TextView) findViewById(R.id.work_des_year);
        sex = (TextView) findViewById(R.id.work_des_sex);
        jobSuffer = (TextView) findViewById(R.id.work_des_job_suffer);
        eduDoctor = (TextView) findViewById(R.id.worklee_des_edu_doc);
        atitule = (TextView) findViewById(R.id.work_des_aptitude);
        yearLayout = (RelativeLayout) findViewById(R.id.work_des_year_layout);
        sexLayout = (RelativeLayout) findViewById(R.id.work_des_sex_layout);
        jobSufferLayout = (RelativeLayout) findViewById(R.id.work_des_job_suffer_layout);
        eduDoctorLayout = (RelativeLayout) findViewById(R.id.work_des_edu_layout);
        atituleLayout = (RelativeLayout) findViewById(R.id.work_des_aptitude_layout);
        firmName = (TextView) findViewById(R.id.worklee_des_firm_icon);
        firmDes = (TextView) findViewById(R.id.worklee_des_firm_des);
        jobPlaceDes = (TextView) findViewById(R.id.worklee_des_worked_palce_des);
        noLimiti = (TextView) findViewById(R.id.work_des_no_limit);
        mMapView = (MapView) findViewById(R.id.work_des_little_map);
        seakMap = (LinearLayout) findViewById(R.id.work_des_see_map_layout);
        timeDes = (TextView) findViewById(R.id.worklee_des_time_des);
        timeArrayhint = (TextView) findViewById(R.id.work_des_time_array_hit);
        timeArray = (TextView) findViewById(R.id.work_des_time_array);
        timeMoreNum = (TextView) findViewById(R.id.work_des_see_more_time);
        seakMoreTime = (LinearLayout) findViewById(R.id.work_des_see_more_time_layout);
        altoghterTime = (TextView) findViewById(R.id.worklee_des_control);
        interview = (TextView) findViewById(R.id.worklee_des_interview);
        wallScroll = (LinearLayout) findViewById(R.id.worklee_des_photo_layout);
        validity = (TextView) findViewById(R.id.work_des_validity);
        seeKindInfo = (TextView) findViewById(R.id.work_des_seak_more);
        applyFor = (TextView) findViewById(R.id.work_des_apply_for_one);
        applyForOther = (TextView) findViewById(R.id.work_des_apply_for_other);

        empty = findViewById(R.id.empty);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.workler_scroll);
        bottomLinear = (LinearLayout) findViewById(R.id.work_des_apply_forlayout);
        likePro = (TextView) findViewById(R.id.work_des_liked);
        likeScroll = (HorizontalScrollView) findViewById(R.id.worklee_des_liked_scroll);
        likeLayout = (LinearLayout) findViewById(R.id.worklee_des_liked_wall);
        writeMsg = (TextView) findViewById(R.id.work_des_messaged);
        msgListView = (ListViewForScrollView) findViewById(R.id.work_des_messages);
        mRelesePro = (TextView) findViewById(R.id.work_des_release_pro);
        mPriceExplain = (TextView) findViewById(R.id.work_des_price_exlain);

        back.setOnClickListener(this);
        share.setOnClickListener(this);
        collect.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        seakMoreTime.setOnClickListener(this);
        seakMap.setOnClickListener(this);
        seeKindInfo.setOnClickListener(this);
        applyFor.setOnClickListener(this);
        applyForOther.setOnClickListener(this);
        writeMsg.setOnClickListener(this);
        mRelesePro.setOnClickListener(this);
        //设置父布局大小  background size
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightBgPix);
        mTop.setLayoutParams(params);
    }

    @Override
    protected void initialize() {
        mIsTop = false;
    }

    /**
     * Hands activity results to the share SSO handler registered for the request code, so that a
     * platform authorization started by the share panel can complete. Results with no matching
     * handler are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Most branches below read mReleaseInfo or msgAdapter, which are only set once the detail
        // has loaded.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.collect:
                // Collecting needs a stored token. The tag and icon flip immediately, before the
                // server answers; modifyCollection shows a toast or redirects to login, and flips
                // them back if the request fails.
                if (aToken != null && !aToken.trim().equals("")) {
                    if ((boolean) collect.getTag()) {//正常选中状态,点击以后取消收藏
                        modifyCollection(URLContent.DEL_COLLECTION, DataParams.getAddCollection(aToken, userID, proID), true);
                        collect.setTag(false);
                        collect.setImageResource(R.drawable.collect_nor);
                    } else {//非正常收藏状态
                        modifyCollection(URLContent.ADD_COLLECTION, DataParams.getAddCollection(aToken, userID, proID), false);
                        collect.setTag(true);
                        collect.setImageResource(R.drawable.collect_sel);
                    }
                } else {
                    // With no token the icon is left unchanged, and the dialog offers a way to the
                    // login screen.
                    mBuilder.setState(1).setMessage("如果您想要进行收藏,请先登录!").setPositiveButton("登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent loginIntent = new Intent(WorkleeDesActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).createDialog().show();
                }
                break;
            case R.id.share:
                // The platform list is set again on each tap, right before the share panel opens.
                mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
                mController.openShare(this, false);
                break;
            case R.id.work_des_apply_for_one:
                // The owner's button either opens the take-down dialog (status 1) or reopens the
                // editor with this listing as a template (status 2 or 3). Other statuses do
                // nothing.
                if (userID == mReleaseInfo.releaseUserID) {
                    if (mReleaseInfo.releaseProductState == 1) {//下架或修改
                        mShutDownBuidler.setTitle("建议您在无需继续找雇主时下架")
                                .setMessage("下架将使收到而未处理的工作邀请失效，但不影响已经成交的订单。")
                                .setPositiveButton("下架", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Plain take-down posts the request and, on success,
                                        // returns RELEASE_DOWNED_RESULT and closes this screen.
                                        soldoutPrudoct(URLContent.RELEASE_SOLDOUT, DataParams.getSoldOutParams(aToken, proID));
                                    }
                                })
                                .setNeutralButton("下架并修改(再次发布)", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        soldoutPrudoctForRelease(URLContent.RELEASE_SOLDOUT, DataParams.getSoldOutParams(aToken, proID));
                                    }
                                })
                                .setNegativeButton("不下架", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .createDialog().show();
                    } else if (mReleaseInfo.releaseProductState == 2 || mReleaseInfo.releaseProductState == 3) {//再次编辑，复制并发布
                        //work
                        Intent againIntent = new Intent(WorkleeDesActivity.this, ReleaseMainLeeActivity.class);
                        //模板code
                        againIntent.putExtra("template_code", -1);
                        // The editor receives the whole listing, and template code -1 tells it to
                        // start from this listing instead of a blank template.
                        againIntent.putExtra("temp_release_info", mReleaseInfo);
                        startActivity(againIntent);
                    }
                } else {
                    if (userID != mReleaseInfo.releaseUserID) {
                        //投标
                        if (aToken != null && !aToken.trim().equals("")) {
                            // Visitor actions only run while the listing has status 1, and other
                            // statuses ignore the tap.
                            if (mReleaseInfo.releaseProductState == 1) {
                                if (mReleaseInfo.releaseSenClassicTYPE == 1) {//工作类型
                                    //待查看
                                    if (mReleaseInfo.emitID != 0) {
                                        // An existing invitation opens its detail screen with the
                                        // emit id and mode 3 instead of creating another one.
                                        Intent leeEmitIntent = new Intent(WorkleeDesActivity.this, IEmitInviteDesActivity.class);
                                        leeEmitIntent.putExtra("emit_id", mReleaseInfo.emitID);
                                        leeEmitIntent.putExtra("i_receive_invite_des", 3);
                                        startActivity(leeEmitIntent);
                                    } else if (mReleaseInfo.emitID == 0) {
                                        //邀请达人
                                        //只有状态正常才能填写
                                        if (loginPf.getInt("user_state", 0) > 1) {
                                            Intent lerIntent = new Intent(WorkleeDesActivity.this, JobApplyForActivity.class);
                                            lerIntent.putExtra("job_apply_Info", mReleaseInfo);
                                            startActivity(lerIntent);
                                        } else {
                                            mBuilder.setTitle("您还没有登记个人信息!").setState(2).setMessage("为保障双方诚信可靠，完成登记后\n方可发出工作邀请。")
                                                    .setPositiveButton("现在去登记信息", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            Intent mIntent = new Intent(WorkleeDesActivity.this, IdentityActivity.class);
                                                            startActivity(mIntent);
                                                        }
                                                    }).createDialog().show();
                                        }
                                    }
                                } else if (mReleaseInfo.releaseSenClassicTYPE == 2) {//达人类型
                                    //待查看
                                    if (mReleaseInfo.orderformID != 0) {
                                        //orderform
                                        Intent lerEmitIntent = new Intent(WorkleeDesActivity.this, OrderformDesActivity.class);
                                        lerEmitIntent.putExtra("orderform_Id", mReleaseInfo.orderformID);
                                        startActivity(lerEmitIntent);
                                    } else if (mReleaseInfo.emitID == 0) {
                                        //达人确认工单,邀请达人
                                        //只有状态正常才能填写
                                        if (loginPf.getInt("user_state", 0) > 1) {
                                            //Post 方式提交到后台产生一个工单
                                            try {
                                                // The JSON body is sent as a UTF-8 string entity. An
                                                // exception while building or encoding it is only
                                                // logged, so the tap then has no visible effect.
                                                StringEntity entityLer = new StringEntity(getJsonReleaseLER().toString(), "utf-8");
                                                sub(URLContent.INVITE_RELEASE, entityLer);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            mBuilder.setTitle("您还没有登记个人信息!").setState(2).setMessage("为保障双方诚信可靠，完成登记后\n方可发出工作邀请。")
                                                    .setPositiveButton("现在去登记信息", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            Intent mIntent = new Intent(WorkleeDesActivity.this, IdentityActivity.class);
                                                            startActivity(mIntent);
                                                        }
                                                    }).createDialog().show();
                                        }
                                    }
                                }
                            }
                        } else {
                            // With no token the visitor is offered the quick-login screen here,
                            // while the other login prompts in this class open LoginActivity.
                            mBuilder.setState(1).setMessage("如果您想要进行投标,请先登录!").setPositiveButton("登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent loginIntent = new Intent(WorkleeDesActivity.this, LoginQuickActivity.class);
                                    startActivity(loginIntent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).createDialog().show();
                        }
                    }
                }
                break;
            case R.id.work_des_release_pro:
                // Publishing a similar listing needs a token and a user_state greater than 1. It
                // opens the editor with template code 3 and the second-level category id, and
                // without a token it goes straight to login.
                if (aToken != null && !aToken.trim().equals("")) {
                    int userState = loginPf.getInt("user_state", 0);
                    if (userState > 1) {
                        Intent releaseLeeIntent = new Intent(WorkleeDesActivity.this, ReleaseMainLeeActivity.class);
                        //模板code
                        releaseLeeIntent.putExtra("template_code", 3);
                        //发布类似的二级分类
                        releaseLeeIntent.putExtra("classic_code", mReleaseInfo.releaseSenClassicID);
                        startActivity(releaseLeeIntent);
                    } else {
                        mBuilder.setTitle("").setMessage("您还没进行身份登记，为保证体验安全可靠，请完成登记后发布")
                                .setState(2)
                                .setPositiveButton("现在去登记", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent identityIntent = new Intent(WorkleeDesActivity.this, IdentityActivity.class);
                                        identityIntent.putExtra("identity_page", ConstantUtil.IDENTITY_ACTIVITY);
                                        startActivity(identityIntent);
                                    }
                                }).createDialog().show();
                    }
                } else {
                    Intent loginIntent = new Intent(WorkleeDesActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.work_des_self_layout:
                //个人主页
                Intent leeIntent = new Intent(WorkleeDesActivity.this, SelfPageActivity.class);
                // Opens the profile of the listing's owner, not of the current user.
                leeIntent.putExtra("self_ID", mReleaseInfo.releaseUserID);
                startActivity(leeIntent);
                break;
            case R.id.work_des_see_map_layout:
                Intent seemapIntent = new Intent(WorkleeDesActivity.this, SeeBigMapActivity.class);
                // The map screen receives the whole listing, including mAddresses, and draws its
                // own markers from it.
                seemapIntent.putExtra("seek_map", mReleaseInfo);
                startActivity(seemapIntent);
                break;
            case R.id.work_des_see_more_time_layout:
                // The toggle only acts when there are more than 4 dates. With timeNum 7 the first
                // tap expands timeArray to 7 lines and shows "收起", and the second tap returns it
                // to 4 lines and the count label.
                if (timeNum > 4) {
                    if (timeHide) {
                        timeHide = false;
                        timeArray.setLines(timeNum);
                        timeMoreNum.setText("收起");
                    } else {
                        timeHide = true;
                        timeArray.setLines(4);
                        timeMoreNum.setText("查看全部" + timeNum + "个工作时间");
                    }
                }
                break;
            case R.id.work_des_seak_more:
                Intent mIntent = new Intent(WorkleeDesActivity.this, WorkingActivity.class);
                mIntent.putExtra("category_id", mReleaseInfo.releaseClassicID);
                startActivity(mIntent);
                break;
            case R.id.work_des_messaged:
                // A new handler is made for each tap. It receives the entered text as msg.obj from
                // the input dialog through setResults. Text that is not blank and has more than 3
                // characters is posted; shorter text shows the minimum-length dialog. The length
                // test counts the untrimmed text, so "ab  " passes.
                Handler writeMsgHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        String messageStr = (String) msg.obj;
                        if (messageStr != null && !messageStr.trim().equals("") && messageStr.length() > 3) {
                            writeMsg(URLContent.PRO_MSG_URL_ADD
                                    , DataParams.getAddProMsgParams(aToken, proID, userID, messageStr), messageStr);
                        } else {
                            mBuilder.setTitle("请输入大于4个字的留言").setMessage("").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).createDialog().show();
                        }
                    }
                };
                writeMsgBilder.setMessage("").setMessageHint("请填写留言内容！").setResults(writeMsgHandler).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).createDialog().show();
                break;
            case R.id.work_des_apply_for_other:
                // Permanent delete is offered only to the owner and only for status 2 or 3. The
                // loading dialog is replaced with an upload message before the request starts.
                if (userID == mReleaseInfo.releaseUserID) {
                    //delete
                    loading = new LoadingDialog(this, "数据上传中...");
                    if (mReleaseInfo.releaseProductState == 2 || mReleaseInfo.releaseProductState == 3) {
                        subDelPrudoct(URLContent.I_RELEASE_DEL, DataParams.getDelProcuctParams(aToken, mReleaseInfo.releaseID));
                    }
                }
                break;
        }
    }

    /**
     * Posts the invitation JSON. onStart disables applyFor so the button cannot fire again while
     * the request runs, and onFinish always dismisses the dialog and enables it again, whatever
     * the outcome.
     */
    private void sub(String url, HttpEntity entity) {
        HttpUtil.post(this, url, entity, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (loading != null) {
                    loading.show();
                }
                applyFor.setEnabled(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (loading != null) {
                    loading.dismiss();
                }
                applyFor.setEnabled(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response = " + response);
                try {
                    int state = response.getInt("resultCode");
                    if (loading != null) {
                        loading.dismiss();
                    }
                    if (state == 1) {
                        // Storing the new order id means the next tap on the category-2 button
                        // opens the order detail instead of posting a second invitation.
                        mReleaseInfo.orderformID = response.getJSONObject("resultData").getLong("orderId");
                        applyFor.setEnabled(true);
                        applyFor.setText("我已邀请过此人");
                        mBuilder.setTitle("邀请成功").setMessage("请去订单查看查看对方联系方\n式，并联系确定交易细节").setState(1)
                                .setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent orderformIntent = new Intent(WorkleeDesActivity.this, OrderformDesActivity.class);
                                        orderformIntent.putExtra("orderform_Id", mReleaseInfo.orderformID);
                                        startActivity(orderformIntent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).createDialog().show();
                    } else if (state == 2) {
                        Intent loginIntent = new Intent(WorkleeDesActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loading != null) {
                        loading.dismiss();
                    }
                    applyFor.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loading != null) {
                    loading.dismiss();
                }
                applyFor.setEnabled(true);
            }
        });
    }

    /**
     * 达人发布工作生成工单
     *
     * @return json
     * @throws Exception
     */
    private JSONObject getJsonReleaseLER() throws Exception {
        // Builds the invitation body from the listing and the stored login data. It sends the
        // minimum price and minimum workload, the current user as inviter, and the expanded work
        // times. Most contact fields are sent empty with their show flags set. The call phone
        // comes from user_name and the company fields come from firm_name and firm_des in the
        // login preferences.
        JSONObject obj = new JSONObject();
        obj.put("rtoken", aToken);
        obj.put("id", mReleaseInfo.emitID);
        obj.put("productId", mReleaseInfo.releaseID);
        obj.put("productUserId", mReleaseInfo.releaseUserID);
        obj.put("inviteUserId", userID);
        obj.put("price", mReleaseInfo.releaseMinPrice);
        obj.put("workload", mReleaseInfo.releaseMinDo);
        if (mReleaseInfo.mTimes != null && mReleaseInfo.mTimes.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mReleaseInfo.mTimes.size(); i++) {
                // Each time becomes "date  time", with two spaces, and the times are joined by
                // commas. TimeInfo (d1, t1) and (d2, "") give "d1  t1,d2  ".
                builder.append(mReleaseInfo.mTimes.get(i).dateStr)
                        .append("  ").append(mReleaseInfo.mTimes.get(i).timeStr);
                if (i != mReleaseInfo.mTimes.size() - 1) {
                    builder.append(",");
                }
            }
            obj.put("workTime", builder.toString());
        } else {
            obj.put("workTime", "");
        }
        obj.put("workTimeDesc", mReleaseInfo.releaseTimeExplain);
        // workPlace gets the place explanation text, and workPlaceDesc is sent empty.
        obj.put("workPlace", mReleaseInfo.releasePlaceExpain);
        obj.put("workPlaceDesc", "");
        obj.put("expDays", mReleaseInfo.releaseInfoValidity);
        obj.put("callPhone", loginPf.getString("user_name", ""));
        obj.put("weixin", "");
        obj.put("showWeixin", true);
        obj.put("backupCallPhone", "");
        obj.put("showBackupCallPhone", true);
        obj.put("phone", "");
        obj.put("showPhone", true);
        obj.put("email", "");
        obj.put("showEmail", true);
        obj.put("qq", "");
        obj.put("showQq", true);
        obj.put("age", 0);
        obj.put("showAge", false);
        obj.put("sex", "");
        obj.put("showSex", false);
        obj.put("companyName", loginPf.getString("firm_name", ""));
        obj.put("companyInfo", loginPf.getString("firm_des", ""));
        obj.put("showCompany", 0);
        obj.put("audition", 2);
        obj.put("workDiscription", "");
        return obj;
    }


    /**
     * 彻底删除商品信息
     *
     * @param url    url
     * @param params 请求参数
     */
    private void subDelPrudoct(String url, RequestParams params) {
        // Deletes the listing permanently. The loading dialog shows at start and is dismissed on
        // both failure and success. On code 1 a dialog shows the server message, and its button
        // returns RELEASE_DELETED_RESULT with the listing and closes this screen. Code 2 opens
        // login, and any other code shows the server message. resultMsg is read before the code is
        // checked, so a response without it only logs the exception.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                if (loading != null) {
                    loading.dismiss();
                }
                try {
                    int state = response.getInt("resultCode");
                    String msg = response.getString("resultMsg");
                    if (state == 1) {
                        mBuilder.setState(2).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent mIntent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("release_info_result", mReleaseInfo);
                                mIntent.putExtras(bundle);
                                // Result code RELEASE_DELETED_RESULT hands the deleted listing back to the calling
                                // screen before this one closes.
                                WorkleeDesActivity.this.setResult(ConstantUtil.RELEASE_DELETED_RESULT, mIntent);
                                WorkleeDesActivity.this.finish();
                            }
                        }).createDialog().show();
                    } else if (state == 2) {
                        Intent loginIntent = new Intent(WorkleeDesActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        mBuilder.setState(2).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
            }

            @Override
            public void onStart() {
                super.onStart();
                if (loading != null) {
                    loading.show();
                }
            }
        });
    }


    /**
     * 下架商品
     *
     * @param url     网络地址
     * @param parmas  请求参数
     */
    private void soldoutPrudoct(String url, RequestParams parmas) {
        // Takes the listing down. On code 1 it returns the listing with RELEASE_DOWNED_RESULT and
        // closes this screen at once, without a confirmation dialog. Code 2 opens login, and any
        // other code only dismisses the dialog.
        HttpUtil.post(url, parmas, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                if (loading != null) {
                    loading.dismiss();
                }
                try {
                    int state = response.getInt("resultCode");
                    if (state == 1) {
                        Intent mIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("release_info_result", mReleaseInfo);
                        mIntent.putExtras(bundle);
                        // Result code RELEASE_DOWNED_RESULT hands the listing, now taken off, back to the calling
                        // screen.
                        WorkleeDesActivity.this.setResult(ConstantUtil.RELEASE_DOWNED_RESULT, mIntent);
                        WorkleeDesActivity.this.finish();
                    } else if (state == 2) {
                        Intent loginIntent = new Intent(WorkleeDesActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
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
                if (loading != null) {
                    loading.show();
                }
            }
        });
    }


    /**
     * 下架商品并再次发布
     *
     * @param url    网络地址
     * @param parmas 请求参数
     */
    private void soldoutPrudoctForRelease(String url, RequestParams parmas) {
        HttpUtil.post(url, parmas, new JsonHttpResponseHandler() {
            // Takes the listing down and then opens the editor with the same listing, so the user
            // can publish it again. Failure and non-1 codes leave this screen open, and code 2
            // opens login.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                if (loading != null) {
                    loading.dismiss();
                }
                try {
                    int state = response.getInt("resultCode");
                    if (state == 1) {
                        //work
                        Intent againIntent = new Intent(WorkleeDesActivity.this, ReleaseMainLeeActivity.class);
                        //模板code
                        againIntent.putExtra("template_code", -1);
                        againIntent.putExtra("temp_release_info", mReleaseInfo);
                        againIntent.putExtra("release_info_result", mReleaseInfo);
                        // The same intent is both the result (RELEASE_DOWNED_RESULT) for the caller and the launch
                        // of the editor, which receives the old listing as a template through
                        // template_code -1.
                        WorkleeDesActivity.this.setResult(ConstantUtil.RELEASE_DOWNED_RESULT, againIntent);
                        startActivity(againIntent);
                        WorkleeDesActivity.this.finish();
                    } else if (state == 2) {
                        Intent loginIntent = new Intent(WorkleeDesActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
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
                if (loading != null) {
                    loading.show();
                }
            }
        });
    }

    /**
     * 收藏,取消收藏
     *
     * @param url   地址
     * @param parmas 请求参数
     */
    private void modifyCollection(String url, RequestParams parmas, final boolean flag) {
        // flag is the collected state before the tap: true means the request removes the
        // collection. onClick has already flipped the tag and icon, so a failure or any code other
        // than 1 sets them back to flag. For example, when flag is true the icon turns to
        // collect_nor on tap and goes back to collect_sel if the server answers 0.
        HttpUtil.post(url, parmas, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                collect.setTag(flag);
                collect.setImageResource(flag ? R.drawable.collect_sel : R.drawable.collect_nor);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                try {
                    int state = response.getInt("resultCode");
                    if (state == 1) {
                        if (flag) {
                            // The literal 1 passed as the duration equals Toast.LENGTH_LONG.
                            Toast.makeText(WorkleeDesActivity.this, "取消收藏", 1).show();
                        } else {
                            Toast.makeText(WorkleeDesActivity.this, "收藏成功", 1).show();
                        }
                    } else {
                        collect.setTag(flag);
                        collect.setImageResource(flag ? R.drawable.collect_sel : R.drawable.collect_nor);
                    }
                    // This check is separate from the one above, so code 2 both restores the icon
                    // and opens login.
                    if (state == 2) {
                        Intent loginIntent = new Intent(WorkleeDesActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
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

    /**
     * 获取留言列表
     *
     * @param url    URL地址
     * @param params 请求参数
     */
    private void getMsgList(String url, RequestParams params) {
        // Fetches a page of messages. Every path ends the pull-to-refresh gesture: failures, non-1
        // codes and empty pages complete it here, and a non-empty page completes it in the
        // handler's message 111. queryTime is read before the code is checked, so it updates
        // sysTime whenever the key is present.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mScrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                try {
                    int state = response.getInt("resultCode");
                    sysTime = response.getLong("queryTime");
                    if (state == 1) {
                        JSONArray objs = response.getJSONArray("resultData");
                        LinkedList<ProMsgInfo> mValues = new LinkedList<ProMsgInfo>();
                        for (int i = 0; i < objs.length(); i++) {
                            ProMsgInfo info = new ProMsgInfo();
                            JSONObject obj = objs.getJSONObject(i);
                            info.proID = proID;
                            // Each message keeps its id, the asker's id, avatar, nickname and
                            // question, along with the reply text, which may be empty.
                            info.ID = obj.getLong("id");
                            info.replierID = obj.getLong("askUserId");
                            info.replyIcon = obj.getString("askUserHeadimg");
                            info.replyName = obj.getString("askNickname");
                            info.replyMsg = obj.getString("askContent");
                            info.repliedMsg = obj.getString("replyContent");
                            mValues.add(info);
                        }
                        if (mValues.size() > 0) {
                            Message msg = new Message();
                            msg.what = 111;
                            msg.obj = mValues;
                            handler.sendMessage(msg);
                        } else {
                            mScrollView.onRefreshComplete();
                        }
                    } else {
                        mScrollView.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 写留言
     *
     * @param url 地址
     * @param parmas 请求参数
     */
    private void writeMsg(String url, RequestParams parmas, final String msgStr) {
        // Posts a new message. On code 1 it builds the entry from the server's ask id, avatar and
        // nickname plus the text the user typed, puts it at the front of mDataMsg and refreshes
        // the list. The reply text is left unset, code 2 opens login, and a failure shows nothing.
        HttpUtil.post(url, parmas, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                try {
                    int state = response.getInt("resultCode");
                    if (state == 1) {
                        // The literal 0 passed as the duration equals Toast.LENGTH_SHORT.
                        Toast.makeText(WorkleeDesActivity.this, "留言成功!", 0).show();
                        JSONObject obj = response.getJSONObject("resultData");
                        ProMsgInfo proMsgInfo = new ProMsgInfo();
                        proMsgInfo.proID = proID;
                        proMsgInfo.ID = obj.getLong("askId");
                        proMsgInfo.replierID = userID;
                        proMsgInfo.replyIcon = obj.getString("askUserHeadimg");
                        proMsgInfo.replyName = obj.getString("askNickname");
                        proMsgInfo.replyMsg = msgStr;
                        mDataMsg.addFirst(proMsgInfo);
                        msgAdapter.notifyDataSetChanged();
                    } else if (state == 2) {
                        Intent loginIntent = new Intent(WorkleeDesActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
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
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The pull gesture asks for 10 more messages, passing the number already shown and the
        // sysTime from the last page. Setting scrollStateNum to 2 keeps the new page from
        // scrolling the view back to the top.
        int count = msgAdapter.getCount();
        scrollStateNum = 2;
        getMsgList(URLContent.PRO_MSG_URL, DataParams.getProMsgListParams(aToken, proID, sysTime, count, 10));
    }
}
