/*
 * Shows the full detail of one order and offers the next step for it. On every resume it posts the
 * stored token, the user id and the order id from the launching intent to the detail endpoint. It
 * parses the JSON into an OrderformInfo and passes it in a Handler message with what 11, which
 * fills every view and labels the action buttons from userType and statusCode. Clicks then open
 * another activity with mInfo as an extra, or call one of five POST helpers that show a dialog on
 * success and open LoginActivity when resultCode is 2. mInfo, the two time-line counters and the
 * two collapse flags are state shared by the handler and onClick.
 */
package com.zy.part_timejob.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.vo.AddressInfo;
import com.zy.part_timejob.vo.DateInfo;
import com.zy.part_timejob.vo.OrderformInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so the single onClick switch below serves every control
 * registered in initView: the back arrow, the title, the avatar, both "view all" rows and the four
 * bottom controls.
 */
public class OrderformDesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag passed to PLog with each server response.
     */
    private String TAG = "OrderformDesActivity";
    //标题栏
    private TextView title;
    private ImageView back;
    private TextView orderformState;//订单状态
    private TextView orderformNum;//订单号
    private TextView orderformFinishDate;//订单完成时间
    private TextView orderformTitle;//订单标题
    private ImageView photo;//对方头像

    private ImageView gradePoint;//评分
    private TextView nickName;//买家or雇主名字
    private TextView grade;//评分分值

    private TextView allPrice;//订单总金额

    private TextView price;//单价
    private TextView priceUnit;//价格单位
    private TextView jobNum;//工作量
    private TextView jobNumUnit;//工作量单位
    private TextView bounds;//赏金
    private TextView boundsDes;//赏金说明

    private TextView phone;//订单联系人手机号
    private LinearLayout contractView;//其他联系方式

    //交/接付要求
    private TextView dateExplainLer;//交付时间说明
    private TextView dateTypeLer;//交付时间类型
    private TextView dateLer;//交付时间选项
    private TextView dateNumLer;//查看全部时间

    private TextView dateExplainLee;//工作时间说明
    private TextView dateTypeLee;//工作时间类型
    private TextView dateLee;//工作时间选项
    private TextView dateNumLee;//查看全部时间

    private LinearLayout dateSeakLer;//查看全部时间
    private LinearLayout dataSeakLee;//查看全部时间
    /**
     * Number of lines the handler last put into dateLer. Above 2 the "view all N" row is shown,
     * and onClick expands dateLer to exactly this many lines.
     */
    private int timeNumLer;
    /**
     * Line count for dateLee, built the same way as timeNumLer but for the Lee section.
     */
    private int timeNumLee;
    /**
     * True while dateLer is collapsed to two lines. onClick flips it, and each handler run sets it
     * back to true after restoring the two-line height.
     */
    private boolean timeHideLer = true;
    /**
     * Collapse flag for dateLee, kept in step with dateLee's line count the same way timeNumLer
     * and timeHideLer are for dateLer.
     */
    private boolean timeHideLee = true;

    private TextView placeExpalinLer;//地点说明
    private TextView placeLer;//交付地点
    private TextView placeExplainLee;//地点说明
    private TextView placeLee;//工作地点

    private TextView orderformHint;//订单提示信息

    private LinearLayout bottomLayout;//底部操作布局

    private TextView refund;//交易申请退款
    private Button refundDes;//交易申请退款详情
    private Button sub;
    private Button subOther;

    /**
     * Read once in onCreate from the "orderform_Id" extra; it is 0 when the extra is absent. It is
     * sent unchanged with every detail request, while the action requests use mInfo.orderformID
     * from the response instead.
     */
    private long orderformID;
    private long userID;
    /**
     * The token and userID are re-read from the "zayi_login" preferences on every resume. They are
     * sent with the detail request and with every action request built in onClick.
     */
    private String aToken;
    private SharedPreferences loginPf;

    /**
     * One builder is reused for every result dialog. Each call site sets the title, the message,
     * state 2 and a positive button again before createDialog, so the dialogs do not depend on one
     * another's settings.
     */
    private CustomerDialog.Builder mBuilder;
    /**
     * Last order delivered to the handler. Most click branches read it, so those branches need a
     * load to have reached the handler first.
     */
    private OrderformInfo mInfo;

    /**
     * Shared by every avatar load. It caches in memory and on disk, honours EXIF orientation, and
     * decodes to RGB_565, which takes two bytes per pixel instead of four.
     */
    private DisplayImageOptions options;

    /**
     * Shown in onStart of the detail request. It is dismissed on each way out: both failure
     * callbacks, the non-success result codes, the JSON error path, the deleted-order branch, or
     * the end of the handler on success.
     */
    private LoadingDialog loading;
    /**
     * Shown instead of the content when loading fails. The detail request always toggles empty,
     * scroll and bottomLayout together, as a set.
     */
    private View empty;//没有数据时显示
    private ScrollView scroll;

    /**
     * Binds the views before anything else, so the fields are set when onResume starts the first
     * request. The network load itself is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderform_des);
        orderformID = getIntent().getLongExtra("orderform_Id", 0);
        initView();

        // The loading dialog and the dialog builder are made once here and reused by every reload
        // and every action.
        loading = new LoadingDialog(this, "数据加载中...");
        mBuilder = new CustomerDialog.Builder(this);

        loginPf = getSharedPreferences("zayi_login", Context.MODE_PRIVATE);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Reloads the order on every resume, not just the first. After returning from any screen
     * started here, the view shows the server's current answer. This is why the handler resets its
     * per-load state before filling views.
     */
    @Override
    protected void onResume() {
        super.onResume();
        aToken = loginPf.getString("login_atoken", "");
        userID = loginPf.getLong("login_userID", 0);

        // DataParams builds the request body. widthPix and heightPix are inherited from
        // BaseActivity and are also used in initView to size the avatar.
        getOrderFormDes(URLContent.ORDERFORMDES_URL, DataParams.getOrderformDes(aToken, orderformID, userID, widthPix, heightPix));
        // The analytics page start is paired with the page end in onPause, and both use mPageName.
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
     * Looks up every view once and wires the click targets. Nothing here depends on the order
     * data, which arrives later through the handler.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("订单详情");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        orderformState = (TextView) findViewById(R.id.orderform_des_state);//订单状态
        orderformNum = (TextView) findViewById(R.id.orderform_des_id);//订单号
        orderformFinishDate = (TextView) findViewById(R.id.orderform_des_trade_date);//订单完成时间
        orderformTitle = (TextView) findViewById(R.id.orderform_des_title);//订单标题
        orderformTitle.setOnClickListener(this);
        photo = (ImageView) findViewById(R.id.orderform_des_photo);//对方头像
        photo.setOnClickListener(this);
        // Sizes the avatar to the inherited widthPix by heightPix and centres it horizontally
        // below the title, with a top margin from a dimension resource. Setting new LayoutParams
        // replaces any rules that came from the layout file.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPix, heightPix);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.orderform_des_margin_t);
        params.addRule(RelativeLayout.BELOW, orderformTitle.getId());
        photo.setLayoutParams(params);
        // FIT_XY stretches the rounded bitmap set later to fill that box exactly, ignoring its
        // aspect ratio.
        photo.setCropToPadding(true);
        photo.setScaleType(ImageView.ScaleType.FIT_XY);

        gradePoint = (ImageView) findViewById(R.id.orderform_des_start);//评分
        nickName = (TextView) findViewById(R.id.orderform_des_called);//买家or雇主名字
        grade = (TextView) findViewById(R.id.orderform_des_grade);//评分分值

        allPrice = (TextView) findViewById(R.id.orderform_des_all_money);//订单总金额

        price = (TextView) findViewById(R.id.orderform_des_single_money);//单价
        priceUnit = (TextView) findViewById(R.id.orderform_des_single_money_unit);//价格单位
        jobNum = (TextView) findViewById(R.id.orderform_des_job_count);//工作量
        jobNumUnit = (TextView) findViewById(R.id.orderform_des_job_count_unit);//工作量单位
        bounds = (TextView) findViewById(R.id.orderform_des_bound);//赏金
        boundsDes = (TextView) findViewById(R.id.orderform_des_bound_hint);//赏金说明

        phone = (TextView) findViewById(R.id.orderform_des_mobile);//订单联系人手机号
        contractView = (LinearLayout) findViewById(R.id.orderform_des_contract_layout);//其他联系方式

        //交/接付要求
        dateExplainLer = (TextView) findViewById(R.id.orderform_des_time_ler_des);//交付时间说明
        dateTypeLer = (TextView) findViewById(R.id.orderform_des_time_ler_type);//交付时间类型
        dateLer = (TextView) findViewById(R.id.orderform_des_time_ler);//交付时间选项
        dateNumLer = (TextView) findViewById(R.id.orderform_des_time_ler_seak_num);//查看全部时间

        dateExplainLee = (TextView) findViewById(R.id.orderform_des_time_lee_des);//工作时间说明
        dateTypeLee = (TextView) findViewById(R.id.orderform_des_time_lee_type);//工作时间类型
        dateLee = (TextView) findViewById(R.id.orderform_des_time_lee);//工作时间选项
        dateNumLee = (TextView) findViewById(R.id.orderform_des_time_lee_seak_num);//查看全部时间

        dateSeakLer = (LinearLayout) findViewById(R.id.orderform_des_time_ler_seak);//查看全部时间
        dataSeakLee = (LinearLayout) findViewById(R.id.orderform_des_time_lee_seak);//查看全部时间
        dateSeakLer.setOnClickListener(this);
        dataSeakLee.setOnClickListener(this);

        placeExpalinLer = (TextView) findViewById(R.id.orderform_des_place_ler_des);//地点说明
        placeLer = (TextView) findViewById(R.id.orderform_des_place_ler);//交付地点
        placeExplainLee = (TextView) findViewById(R.id.orderform_des_place_lee_des);//地点说明
        placeLee = (TextView) findViewById(R.id.orderform_des_place_lee);//工作地点

        orderformHint = (TextView) findViewById(R.id.orderform_des_inform);//订单提示信息

        refund = (TextView) findViewById(R.id.orderform_des_sub_refund);//交易申请退款
        sub = (Button) findViewById(R.id.orderform_des_sub);
        subOther = (Button) findViewById(R.id.orderform_des_paymoney);
        refundDes = (Button) findViewById(R.id.orderform_des_refund_des);
        refund.setOnClickListener(this);
        sub.setOnClickListener(this);
        subOther.setOnClickListener(this);
        refundDes.setOnClickListener(this);

        empty = findViewById(R.id.empty);
        scroll = (ScrollView) findViewById(R.id.orderform_scroll);

        bottomLayout = (LinearLayout) findViewById(R.id.orderform_save_layout);
    }

    /**
     * Overrides the BaseActivity hook. All it does is set the inherited mIsTop flag to false.
     */
    @Override
    protected void initialize() {
        mIsTop = false;
    }

    /**
     * Posts the detail request and switches the three panels. On any failure the empty view is
     * shown and the scroll content and bottom bar are hidden. On a normal result the reverse
     * happens before the handler fills the content.
     */
    private void getOrderFormDes(String url, RequestParams params) {
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog appears as the request starts and blocks the screen until one
                // of the paths below dismisses it.
                if (loading != null)
                    loading.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (loading != null)
                    loading.dismiss();
                // Both onFailure overloads do the same thing. The library reports an error through
                // the JSON overload when the error body parses as a JSON object, and through the
                // String overload otherwise.
                empty.setVisibility(View.VISIBLE);
                scroll.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (loading != null)
                    loading.dismiss();
                empty.setVisibility(View.VISIBLE);
                scroll.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Logs the whole response before parsing, so a malformed reply can be inspected
                // even when it ends in the catch block.
                PLog.e(TAG, "response=" + response.toString());
                try {
                    OrderformInfo info;
                    // resultCode leads to three outcomes. A value of 1 parses and shows the order,
                    // 2 opens LoginActivity, and any other value shows the empty view.
                    int state = response.getInt("resultCode");
                    if (state == 1) {
                        JSONObject obj = response.getJSONObject("resultData");
                        info = new OrderformInfo();
                        // Every key except autoPickupTime is read with a getX call. That call
                        // throws JSONException when the key is missing or cannot be converted. Any
                        // such miss lands in the catch below and shows the empty view, never a
                        // half-filled order.
                        info.orderformID = obj.getLong("id");
                        info.orderformNum = obj.getLong("outTradeNo");
                        info.productID = obj.getLong("productId");
                        info.productType = obj.getInt("productType");
                        info.orderformTime = obj.getLong("lastModTime");
                        info.userType = obj.getInt("userOrderType");
                        info.orderformUserID = obj.getLong("userId");
                        info.orderformUrl = obj.getString("headimg");
                        info.isCannel = obj.getBoolean("cancel");

                        // autoPickupTime is the only optional key. Without it, orderformPayTime is
                        // not assigned here, and the state-7 button label later concatenates
                        // whatever the field holds.
                        if (obj.has("autoPickupTime"))
                            info.orderformPayTime = obj.getString("autoPickupTime");
                        info.boundsNum = obj.getLong("bonusOutTradeNo");
                        info.hasBounds = obj.getInt("hasBonus");

                        info.orderformTitle = obj.getString("productTitle");
                        // getDouble is narrowed to float. Price, credit and bonus are all kept as
                        // floats and printed with Java's float formatting.
                        info.orderformPrice = (float) obj.getDouble("price");
                        info.orderformPriceUnit = obj.getString("priceUnit");
                        info.orderformPartner = obj.getString("nickname");

                        info.orderformState = obj.getString("statusName");
                        info.orderformStateID = obj.getInt("statusCode");
                        info.orderformTradeTime = obj.getString("time");
                        info.grade = (float) obj.getDouble("credit");

                        info.orderformPhone = obj.getString("callPhone");
                        info.orderformWechat = obj.getString("weixin");
                        info.orderformOtherPhone = obj.getString("backupCallPhone");
                        info.orderformTelphone = obj.getString("phone");
                        info.orderformEmail = obj.getString("email");
                        info.orderformQQ = obj.getString("qq");

                        info.orderformJobNum = obj.getInt("workload");
                        info.orderformJobNumUnit = obj.getString("workloadUnit");
                        info.orderformBounds = (float) obj.getDouble("bonus");
                        info.orderformBoundDes = obj.getString("bonusDesc");

                        // Keys at the top level are the order's own values and fill the fields
                        // ending in Emit. The nested product object fills the fields ending in
                        // Pro. The handler shows one set in the Ler section and the other in the
                        // Lee section, depending on productType.
                        info.orderformDateExplainEmit = obj.getString("workTimeDesc");
                        info.orderformDateEmit = obj.getString("workTime");
                        info.orderformPlaceExplainEmit = obj.getString("workPlaceDesc");
                        info.orderformPlaceEmit = obj.getString("workPlace");
                        JSONObject proObj = obj.getJSONObject("product");
                        info.orderformDateExplainPro = proObj.getString("workTimeDesc");
                        info.orderformDateTypePro = proObj.getInt("workTimeType");
                        // workDateTime must be present but may be empty. Each entry needs both a
                        // date and a time string, or the whole parse fails.
                        JSONArray dateObjs = proObj.getJSONArray("workDateTime");
                        // The list is always created, even for an empty array, so the handler can
                        // loop over it without a null check.
                        info.orderformDatePro = new ArrayList<>();
                        if (dateObjs.length() > 0) {
                            DateInfo dateInfo;
                            JSONObject dateObj;
                            for (int i = 0; i < dateObjs.length(); i++) {
                                dateInfo = new DateInfo();
                                dateObj = dateObjs.getJSONObject(i);
                                dateInfo.dateStr = dateObj.getString("date");
                                dateInfo.timeStr = dateObj.getString("time");
                                info.orderformDatePro.add(dateInfo);
                            }
                        }
                        info.orderformPlaceExplainPro = proObj.getString("workPlaceDesc");
                        // Same pattern for places. Every entry must carry the city and district
                        // codes and names, a street address, and numeric lat and lng values.
                        JSONArray workplaces = proObj.getJSONArray("workPlaceList");
                        info.orderformPlacePro = new ArrayList<>();
                        if (workplaces.length() > 0) {
                            AddressInfo address;
                            JSONObject workplace;
                            for (int i = 0; i < workplaces.length(); i++) {
                                address = new AddressInfo();
                                workplace = workplaces.getJSONObject(i);
                                address.cityID = workplace.getString("cityCode");
                                address.city = workplace.getString("cityName");
                                address.areaID = workplace.getString("districtCode");
                                address.area = workplace.getString("districtName");
                                address.street = workplace.getString("address");
                                address.lat = workplace.getDouble("lat");
                                address.lon = workplace.getDouble("lng");
                                info.orderformPlacePro.add(address);
                            }
                        }

                        // The refund object is required. Its refundId is later compared with 0 to
                        // decide whether the refund-record button appears in states 2 and 10.
                        JSONObject refundObj = obj.getJSONObject("refund");
                        info.refundID = refundObj.getLong("refundId");
                        info.refundResult = refundObj.getInt("refundResult");

                        // statusCode 12 is handled here instead of in the handler. The loading
                        // dialog is dismissed and a one-button dialog reports the order as
                        // deleted. Its button finishes the activity, so no views are filled for
                        // such an order.
                        if (info.orderformStateID != 12) {
                            empty.setVisibility(View.GONE);
                            scroll.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            // The parsed info goes to the handler as msg.obj with what set to 11.
                            // The handler fills views only for that code and also dismisses the
                            // loading dialog, which is why this branch does not.
                            Message msg = new Message();
                            msg.what = 11;
                            msg.obj = info;
                            handler.sendMessage(msg);
                        } else {
                            if (loading != null)
                                loading.dismiss();
                            mBuilder.setTitle("该订单已删除！")
                                    .setMessage("")
                                    .setState(2)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    })
                                    .createDialog()
                                    .show();
                        }
                    } else if (state == 2) {
                        if (loading != null)
                            loading.dismiss();
                        // A resultCode of 2 only opens LoginActivity. This screen stays underneath
                        // and reloads in onResume when the user comes back to it.
                        Intent orderformIntent = new Intent(OrderformDesActivity.this, LoginActivity.class);
                        startActivity(orderformIntent);
                    } else {
                        if (loading != null)
                            loading.dismiss();
                        empty.setVisibility(View.VISIBLE);
                        scroll.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loading != null)
                        loading.dismiss();
                    empty.setVisibility(View.VISIBLE);
                    scroll.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private final String mPageName = "OrderformDesAcityivty";
    /**
     * Created as an instance field while the activity is constructed, so the default constructor
     * binds it to the main thread's looper. All the view updates below therefore run on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                mInfo = (OrderformInfo) msg.obj;
                timeNumLer = timeNumLee = 0;//每次onResume都重新加载：时间计数归零，联系方式清空
                // A time list left expanded by the previous load is shrunk back to two lines
                // before both flags are set to hidden. The toggle state then matches the view
                // again once the counts are rebuilt below.
                if (!timeHideLer)
                    dateLer.setLines(2);
                if (!timeHideLee)
                    dateLee.setLines(2);
                timeHideLer = timeHideLee = true;
                // Without this, each resume would append another copy of every optional contact
                // row.
                contractView.removeAllViews();
                orderformState.setText(mInfo.orderformState);
                orderformNum.setText(mInfo.orderformNum + "");
                orderformFinishDate.setText(mInfo.orderformTradeTime);

                // The hint text depends on both userType and statusCode. States with no dedicated
                // hint hide orderformHint.
                if (mInfo.userType == 2) {
                    if (mInfo.orderformStateID == 1) {
                        orderformHint.setText(getResources().getString(R.string.orderform_des_connecting_lee));
                    } else if (mInfo.orderformStateID == 3) {
                        orderformHint.setText(getResources().getString(R.string.orderform_des_interviewing_lee));
                    } else if (mInfo.orderformStateID == 4) {
                        orderformHint.setText(getResources().getString(R.string.orderform_des_interviewed_lee));
                    } else if (mInfo.orderformStateID == 5) {
                        // In state 5, isCannel chooses between two hint strings for userType 2.
                        // The same flag later decides whether the refund-and-cancel button is
                        // offered.
                        if (mInfo.isCannel) {
                            orderformHint.setText(getResources().getString(R.string.orderform_des_deliver_lee));
                        } else {
                            orderformHint.setText(getResources().getString(R.string.orderform_des_delivering_lee));
                        }
                    } else if (mInfo.orderformStateID == 7) {
                        orderformHint.setText(getResources().getString(R.string.orderform_des_delivered_lee));
                    } else if (mInfo.orderformStateID == 8) {
                        orderformHint.setText(getResources().getString(R.string.orderform_des_refunding_lee));
                    } else {
                        orderformHint.setVisibility(View.GONE);
                    }
                } else if (mInfo.userType == 1) {
                    if (mInfo.orderformStateID == 1) {
                        orderformHint.setText(getResources().getString(R.string.orderform_des_connecting_ler));
                    } else if (mInfo.orderformStateID == 3) {
                        orderformHint.setText(getResources().getString(R.string.orderform_des_interview_ler));
                    } else if (mInfo.orderformStateID == 4) {
                        orderformHint.setText(getResources().getString(R.string.orderform_des_receipt_ler));
                    } else {
                        // For userType 1, every state other than 1, 3 and 4 hides the hint. Only
                        // state 6 also shows the refund link; the others hide it.
                        if (mInfo.orderformStateID == 6) {
                            refund.setVisibility(View.VISIBLE);
                        } else {
                            refund.setVisibility(View.GONE);
                        }
                        orderformHint.setVisibility(View.GONE);
                    }
                }

                orderformTitle.setText(mInfo.orderformTitle);
                // The avatar is fetched only when a URL is present. The bitmap is rounded by
                // PhotoUitil before display. On failure or cancellation the listener does nothing,
                // so the ImageView keeps its previous image.
                if (mInfo.orderformUrl != null && !mInfo.orderformUrl.equals("")) {
                    ImageLoader.getInstance().loadImage(mInfo.orderformUrl, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            photo.setImageBitmap(PhotoUitil.toRoundBitmap(bitmap));
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }

                nickName.setText(mInfo.orderformPartner);
                // The raw credit value is printed as a float, for example 4.5 gives "4.5", next to
                // the star image chosen below.
                grade.setText(mInfo.grade + "");
                // Maps credit onto eleven star drawables in half-point steps. A value of 0 gives
                // sart_actor1, and each half point up to 4 moves one image higher; for example 2.3
                // falls in (2, 2.5] and gives sart_actor6. Values above 4 and below 5 give
                // sart_actor10, and exactly 5 gives sart_actor11. A value outside 0 to 5 leaves
                // the image unchanged.
                if (mInfo.grade == 0) {
                    gradePoint.setImageResource(R.drawable.sart_actor1);
                } else if (mInfo.grade > 0 && mInfo.grade <= 0.5) {
                    gradePoint.setImageResource(R.drawable.sart_actor2);
                } else if (mInfo.grade > 0.5 && mInfo.grade <= 1) {
                    gradePoint.setImageResource(R.drawable.sart_actor3);
                } else if (mInfo.grade > 1 && mInfo.grade <= 1.5) {
                    gradePoint.setImageResource(R.drawable.sart_actor4);
                } else if (mInfo.grade > 1.5 && mInfo.grade <= 2) {
                    gradePoint.setImageResource(R.drawable.sart_actor5);
                } else if (mInfo.grade > 2 && mInfo.grade <= 2.5) {
                    gradePoint.setImageResource(R.drawable.sart_actor6);
                } else if (mInfo.grade > 2.5 && mInfo.grade <= 3) {
                    gradePoint.setImageResource(R.drawable.sart_actor7);
                } else if (mInfo.grade > 3 && mInfo.grade <= 3.5) {
                    gradePoint.setImageResource(R.drawable.sart_actor8);
                } else if (mInfo.grade > 3.5 && mInfo.grade <= 4) {
                    gradePoint.setImageResource(R.drawable.sart_actor9);
                } else if (mInfo.grade > 4 && mInfo.grade < 5) {
                    gradePoint.setImageResource(R.drawable.sart_actor10);
                } else if (mInfo.grade == 5) {
                    gradePoint.setImageResource(R.drawable.sart_actor11);
                }

                // A zero price shows the "待协商" placeholder for both the total and the unit price.
                // Otherwise the total is price times workload; for example 15.5 times 4 gives
                // "￥62.0". A zero workload with a non-zero price gives a total of "￥0.0".
                if (mInfo.orderformPrice == 0) {
                    allPrice.setText("待协商");
                    price.setText("待协商");
                    priceUnit.setText("");
                } else {
                    allPrice.setText("￥" + mInfo.orderformPrice * mInfo.orderformJobNum);
                    price.setText("￥" + mInfo.orderformPrice);
                    priceUnit.setText(mInfo.orderformPriceUnit);
                }
                // The workload uses the same placeholder when it is 0 and then leaves its unit
                // blank.
                if (mInfo.orderformJobNum == 0) {
                    jobNum.setText("待协商");
                    jobNumUnit.setText("");
                } else {
                    jobNum.setText(mInfo.orderformJobNum + "");
                    jobNumUnit.setText(mInfo.orderformJobNumUnit);
                }
                // A zero bonus shows "无" and hides the description. A non-zero bonus with an empty
                // description also hides it.
                if (mInfo.orderformBounds == 0) {
                    bounds.setText("无");
                    boundsDes.setVisibility(View.GONE);
                } else {
                    bounds.setText("￥" + mInfo.orderformBounds);
                    if (mInfo.orderformBoundDes != null && !mInfo.orderformBoundDes.equals("")) {
                        boundsDes.setText(mInfo.orderformBoundDes);
                    } else {
                        boundsDes.setVisibility(View.GONE);
                    }
                }

                // The main contact phone is always shown. The other contact details become extra
                // rows further down.
                phone.setText(mInfo.orderformPhone);

                // For productType 2, the Ler section shows the product's description, time type,
                // date list and places. The Lee section shows the order's own time description and
                // comma-separated times, and fixed place text.
                if (mInfo.productType == 2) {
                    if (mInfo.orderformDateExplainPro != null && !mInfo.orderformDateExplainPro.equals("")) {
                        dateExplainLer.setText(mInfo.orderformDateExplainPro);
                    } else {
                        dateExplainLer.setVisibility(View.GONE);
                    }
                    // Only time types 2 and 3 have a heading. Any other value hides dateTypeLer.
                    if (mInfo.orderformDateTypePro == 2) {
                        dateTypeLer.setText("以下时间灵活可选");
                    } else if (mInfo.orderformDateTypePro == 3) {
                        dateTypeLer.setText("必须在以下的时间完成工作");
                    } else {
                        dateTypeLer.setVisibility(View.GONE);
                    }
                    String[] date;
                    StringBuilder builder = new StringBuilder();
                    // Each workDateTime entry may hold several dates joined by "+". Each date
                    // becomes its own line, followed by "的" and the entry's time when that is
                    // non-empty, and adds one to timeNumLer. An entry with dateStr "a+b" and
                    // timeStr "t" yields the lines "a的t" and "b的t" and adds 2 to the count.
                    for (int i = 0; i < mInfo.orderformDatePro.size(); i++) {
                        date = mInfo.orderformDatePro.get(i).dateStr.split("\\+");
                        for (int j = 0; j < date.length; j++) {
                            timeNumLer++;
                            builder.append(date[j]);
                            if (mInfo.orderformDatePro.get(i).timeStr != null && !mInfo.orderformDatePro.get(i).timeStr.equals("")) {
                                builder.append("的").append(mInfo.orderformDatePro.get(i).timeStr);
                            }
                            // Every line here ends with a newline, the last one included, unlike
                            // the comma-split lists further down.
                            builder.append("\n");
                        }
                    }
                    dateLer.setText(builder.toString());
                    // More than two lines shows the "view all N" row, and onClick then switches
                    // dateLer between 2 lines and timeNumLer lines. Two or fewer hides that row.
                    if (timeNumLer > 2) {
                        dateSeakLer.setVisibility(View.VISIBLE);
                        dateNumLer.setText("查看全部" + timeNumLer + "个工作时间");
                    } else {
                        dateSeakLer.setVisibility(View.GONE);
                    }

                    if (mInfo.orderformPlaceExplainPro != null && !mInfo.orderformPlaceExplainPro.equals("")) {
                        placeExpalinLer.setText(mInfo.orderformPlaceExplainPro);
                        placeExpalinLer.setVisibility(View.VISIBLE);
                    } else {
                        placeExpalinLer.setVisibility(View.GONE);
                    }
                    // Each place is city, area and street concatenated with no separator, one
                    // place per line and no trailing newline. An empty list shows "工作地点不限"
                    // instead.
                    if (mInfo.orderformPlacePro.size() > 0) {
                        StringBuilder placeBuilder = new StringBuilder();
                        for (int i = 0; i < mInfo.orderformPlacePro.size(); i++) {
                            placeBuilder.append(mInfo.orderformPlacePro.get(i).city)
                                    .append(mInfo.orderformPlacePro.get(i).area)
                                    .append(mInfo.orderformPlacePro.get(i).street);
                            if (i != mInfo.orderformPlacePro.size() - 1) {
                                placeBuilder.append("\n");
                            }
                        }
                        placeLer.setText(placeBuilder.toString());
                    } else {
                        placeLer.setText("工作地点不限");
                    }

                    if (mInfo.orderformDateExplainEmit != null && !mInfo.orderformDateExplainEmit.equals("")) {
                        dateExplainLee.setText(mInfo.orderformDateExplainEmit);
                    } else {
                        dateExplainLee.setVisibility(View.GONE);
                    }
                    dateTypeLee.setVisibility(View.GONE);
                    String[] timeTemp;
                    StringBuilder timeBuilder;
                    // workTime is split on commas. The number of parts becomes timeNumLee, and the
                    // parts are joined by newlines without a trailing one. For example "x,y,z"
                    // gives three lines and a count of 3, which shows the "view all" row. When
                    // workTime is null or empty, timeNumLee stays at the 0 set by the reset above.
                    if (mInfo.orderformDateEmit != null && !mInfo.orderformDateEmit.equals("")) {
                        timeBuilder = new StringBuilder();
                        timeTemp = mInfo.orderformDateEmit.split(",");
                        timeNumLee = timeTemp.length;
                        for (int i = 0; i < timeTemp.length; i++) {
                            timeBuilder.append(timeTemp[i]);
                            if (i != timeTemp.length - 1) {
                                timeBuilder.append("\n");
                            }
                        }
                        dateLee.setText(timeBuilder.toString());
                    }
                    if (timeNumLee > 2) {
                        dataSeakLee.setVisibility(View.VISIBLE);
                        dateNumLee.setText("查看全部" + timeNumLee + "个工作时间");
                    } else {
                        dataSeakLee.setVisibility(View.GONE);
                    }
                    // For this product type the Lee place is always the fixed text "接受买家地址要求",
                    // with no description.
                    placeExplainLee.setVisibility(View.GONE);
                    placeLee.setText("接受买家地址要求");
                } else if (mInfo.productType == 1) {
                    if (mInfo.orderformDateExplainEmit != null && !mInfo.orderformDateExplainEmit.equals("")) {
                        dateExplainLer.setText(mInfo.orderformDateExplainEmit);
                    } else {
                        dateExplainLer.setVisibility(View.GONE);
                    }
                    dateTypeLer.setVisibility(View.GONE);
                    if (mInfo.orderformDateEmit != null && !mInfo.orderformDateEmit.equals("")) {
                        StringBuilder timeBuilder = new StringBuilder();
                        String[] timeTemp = mInfo.orderformDateEmit.split(",");
                        // Counts and joins the comma-split times exactly as in the Lee branch
                        // above, but into dateLer and timeNumLer.
                        timeNumLer = timeTemp.length;
                        for (int i = 0; i < timeTemp.length; i++) {
                            timeBuilder.append(timeTemp[i]);
                            if (i != timeTemp.length - 1) {
                                timeBuilder.append("\n");
                            }
                        }
                        dateLer.setText(timeBuilder.toString());
                    }
                    if (timeNumLer > 2) {
                        dateSeakLer.setVisibility(View.VISIBLE);
                        dateNumLer.setText("查看全部" + timeNumLer + "个工作时间");
                    } else {
                        dateSeakLer.setVisibility(View.GONE);
                    }

                    if (mInfo.orderformPlaceExplainEmit != null && !mInfo.orderformPlaceExplainEmit.equals("")) {
                        placeExpalinLer.setText(mInfo.orderformPlaceExplainEmit);
                    } else {
                        placeExpalinLer.setVisibility(View.GONE);
                    }
                    if (mInfo.orderformPlaceEmit != null && !mInfo.orderformPlaceEmit.equals("")) {
                        placeLer.setText(mInfo.orderformPlaceEmit);
                    } else {
                        // An empty workPlace hides placeLer altogether instead of showing a
                        // placeholder.
                        placeLer.setVisibility(View.GONE);
                    }

                    if (mInfo.orderformDateExplainPro != null && !mInfo.orderformDateExplainPro.equals("")) {
                        dateExplainLee.setText(mInfo.orderformDateExplainPro);
                    } else {
                        dateExplainLee.setVisibility(View.GONE);
                    }
                    if (mInfo.orderformDateTypePro == 2) {
                        dateTypeLee.setText("以下时间灵活可选");
                    } else if (mInfo.orderformDateTypePro == 3) {
                        dateTypeLee.setText("必须在以下的时间完成工作");
                    } else {
                        dateTypeLee.setVisibility(View.GONE);
                    }
                    String[] date;
                    StringBuilder builder = new StringBuilder();
                    // Builds the product date lines the same way as for productType 2, but counts
                    // them in timeNumLee and writes them to dateLee.
                    for (int i = 0; i < mInfo.orderformDatePro.size(); i++) {
                        date = mInfo.orderformDatePro.get(i).dateStr.split("\\+");
                        for (int j = 0; j < date.length; j++) {
                            timeNumLee++;
                            builder.append(date[j]);
                            if (mInfo.orderformDatePro.get(i).timeStr != null && !mInfo.orderformDatePro.get(i).timeStr.equals("")) {
                                builder.append("的").append(mInfo.orderformDatePro.get(i).timeStr);
                            }
                            builder.append("\n");
                        }
                    }
                    dateLee.setText(builder.toString());
                    if (timeNumLee > 2) {
                        dataSeakLee.setVisibility(View.VISIBLE);
                        dateNumLee.setText("查看全部" + timeNumLee + "个工作时间");
                    } else {
                        dataSeakLee.setVisibility(View.GONE);
                    }
                    if (mInfo.orderformPlaceExplainPro != null && !mInfo.orderformPlaceExplainPro.equals("")) {
                        placeExplainLee.setText(mInfo.orderformPlaceExplainPro);
                        placeExplainLee.setVisibility(View.VISIBLE);
                    } else {
                        placeExplainLee.setVisibility(View.GONE);
                    }
                    // For productType 1 only the Lee place description is shown. The Lee place
                    // text itself is hidden.
                    placeLee.setVisibility(View.GONE);
                }

                // The optional contact rows are appended in the order of the checks below, each
                // only when its value is non-empty. contractView was emptied at the top of this
                // run.
                if (mInfo.orderformWechat != null && !mInfo.orderformWechat.equals("")) {
                    addContractView("微信号", mInfo.orderformWechat);
                }
                if (mInfo.orderformOtherPhone != null && !mInfo.orderformOtherPhone.equals("")) {
                    addContractView("备用手机号", mInfo.orderformOtherPhone);
                }
                if (mInfo.orderformTelphone != null && !mInfo.orderformTelphone.equals("")) {
                    addContractView("座机", mInfo.orderformTelphone);
                }
                if (mInfo.orderformEmail != null && !mInfo.orderformEmail.equals("")) {
                    addContractView("邮箱", mInfo.orderformEmail);
                }
                if (mInfo.orderformQQ != null && !mInfo.orderformQQ.equals("")) {
                    addContractView("QQ", mInfo.orderformQQ);
                }
            }
            // 订单状态
            if (mInfo.userType == 2) {//我是乐子，我申请的
                if (mInfo.orderformStateID == 1) {
                    sub.setText("撤销订单");
                    subOther.setVisibility(View.GONE);
                } else if (mInfo.orderformStateID == 2) {
                    if (mInfo.refundID > 0) {
                        refundDes.setVisibility(View.VISIBLE);
                    } else {
                        refundDes.setVisibility(View.GONE);
                    }
                    sub.setText("评价");
                    subOther.setVisibility(View.GONE);
                } else if (mInfo.orderformStateID == 3) {
                    sub.setText("提醒对方确认面试结果");
                    subOther.setVisibility(View.GONE);
                } else if (mInfo.orderformStateID == 4) {
                    sub.setText("提醒雇主付款");
                    subOther.setVisibility(View.GONE);
                } else if (mInfo.orderformStateID == 5) {
                    // When isCannel is true, the refund-and-cancel choice appears next to the ship
                    // action. Otherwise only ship is offered.
                    if (mInfo.isCannel) {
                        subOther.setVisibility(View.VISIBLE);
                        sub.setText("发货");
                        subOther.setText("退款并取消订单");
                    } else {
                        subOther.setVisibility(View.GONE);
                        sub.setText("发货");
                    }
                } else if (mInfo.orderformStateID == 7) {
                    subOther.setVisibility(View.GONE);
                    // The state-7 label embeds orderformPayTime. Clicking it triggers nothing,
                    // because onClick has an empty branch for this state.
                    sub.setText("将于" + mInfo.orderformPayTime + "后收款");
                } else if (mInfo.orderformStateID == 8) {
                    sub.setText("查看退款要求");
                    subOther.setVisibility(View.GONE);
                } else if (mInfo.orderformStateID == 9) {
                    sub.setText("删除此订单记录");
                    subOther.setVisibility(View.GONE);
                } else if (mInfo.orderformStateID == 10) {
                    if (mInfo.refundID > 0) {
                        refundDes.setVisibility(View.VISIBLE);
                    } else {
                        refundDes.setVisibility(View.GONE);
                    }
                    sub.setText("删除此订单记录");
                    subOther.setVisibility(View.GONE);
                } else if (mInfo.orderformStateID == 11) {
                    sub.setText("删除此订单记录");
                    subOther.setVisibility(View.GONE);
                }
            } else if (mInfo.userType == 1) {//我是乐哥，我订购的
                if (mInfo.orderformStateID == 1) {
                    subOther.setVisibility(View.VISIBLE);
                    sub.setText("成交并付款");
                    subOther.setText("撤销订单");
                } else if (mInfo.orderformStateID == 2) {
                    if (mInfo.refundID > 0) {
                        refundDes.setVisibility(View.VISIBLE);
                    } else {
                        refundDes.setVisibility(View.GONE);
                    }
                    sub.setText("评价");
                    subOther.setVisibility(View.GONE);
                } else if (mInfo.orderformStateID == 3) {
                    subOther.setVisibility(View.VISIBLE);
                    sub.setText("通过面试");
                    subOther.setText("未通过面试");
                } else if (mInfo.orderformStateID == 4) {
                    sub.setText("确认雇用并付款");
                    subOther.setVisibility(View.GONE);
                } else if (mInfo.orderformStateID == 6) {
                    sub.setText("收货");
                    subOther.setVisibility(View.GONE);
                } else if (mInfo.orderformStateID == 8) {
                    sub.setText("查看退款状态");
                    subOther.setVisibility(View.GONE);
                } else if (mInfo.orderformStateID == 9) {
                    sub.setText("删除此订单记录");
                    subOther.setVisibility(View.GONE);
                } else if (mInfo.orderformStateID == 10) {
                    if (mInfo.refundID > 0) {
                        refundDes.setVisibility(View.VISIBLE);
                    } else {
                        refundDes.setVisibility(View.GONE);
                    }
                    sub.setText("删除此订单记录");
                    subOther.setVisibility(View.GONE);
                } else if (mInfo.orderformStateID == 11) {
                    sub.setText("删除此订单记录");
                    subOther.setVisibility(View.GONE);
                }
            }
            // Dismissed last, after every view is filled. The success path of getOrderFormDes
            // leaves this step to the handler.
            if (loading != null)
                loading.dismiss();
        }
    };

    /**
     * Routes each click by view id. Apart from back and the two time toggles, every branch reads
     * mInfo. Actions either start another activity with mInfo as an extra, or post through one of
     * the helper methods below.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.orderform_des_title:
                // Opens the product's own detail page with productID. The target screen depends on
                // productType, and any other type does nothing.
                if (mInfo.productType == 1) {
                    intent = new Intent(this, WorkleeDesActivity.class);
                    intent.putExtra("pro_des_id", mInfo.productID);
                    startActivity(intent);
                } else if (mInfo.productType == 2) {
                    intent = new Intent(this, WorklerDesActivity.class);
                    intent.putExtra("pro_des_id", mInfo.productID);
                    startActivity(intent);
                }
                break;
            case R.id.orderform_des_photo:
                // Opens the profile of the other party to the order, using orderformUserID from
                // the response.
                intent = new Intent(this, SelfPageActivity.class);
                intent.putExtra("self_ID", mInfo.orderformUserID);
                startActivity(intent);
                break;
            case R.id.orderform_des_sub_refund:
                intent = new Intent(this, OrderRefundActivity.class);
                intent.putExtra("orderfrom_refund", mInfo);
                startActivity(intent);
                break;
            case R.id.orderform_des_time_ler_seak:
                // Does nothing for two or fewer lines. Otherwise it toggles: for example, with 5
                // lines the first tap sets dateLer to 5 lines and the label to "收起", and the next
                // tap returns it to 2 lines with the "view all 5" label.
                if (timeNumLer > 2) {
                    if (timeHideLer) {
                        timeHideLer = false;
                        dateLer.setLines(timeNumLer);
                        dateNumLer.setText("收起");
                    } else {
                        timeHideLer = true;
                        dateLer.setLines(2);
                        dateNumLer.setText("查看全部" + timeNumLer + "个工作时间");
                    }
                }
                break;
            case R.id.orderform_des_time_lee_seak:
                if (timeNumLee > 2) {
                    if (timeHideLee) {
                        timeHideLee = false;
                        dateLee.setLines(timeNumLee);
                        dateNumLee.setText("收起");
                    } else {
                        timeHideLee = true;
                        dateLee.setLines(2);
                        dateNumLee.setText("查看全部" + timeNumLee + "个工作时间");
                    }
                }
                break;
            case R.id.orderform_des_refund_des:
                intent = new Intent(this, OrderRefundRecordActivity.class);
                intent.putExtra("orderfrom_refundDes", mInfo);
                startActivity(intent);
                break;
            // Each branch performs the action whose label the handler set for the same userType
            // and statusCode.
            case R.id.orderform_des_sub:
                if (mInfo.userType == 2) {//乐子
                    if (mInfo.orderformStateID == 1) {
                        removeOrderform(URLContent.ORDERFORMDES_REMOVE_URL, DataParams.removeOrderfromParams(aToken, mInfo.orderformID, userID));//撤销订单
                    } else if (mInfo.orderformStateID == 2) {//评价
                        intent = new Intent(this, EvaluationAddActivity.class);
                        intent.putExtra("orderfrom_evaluation", mInfo);
                        startActivity(intent);
                    } else if (mInfo.orderformStateID == 3) {//提醒对方确认面试结果
                        // Both reminders send orderformNum, the trade number, not the order id.
                        // They pass 3 for the interview-result reminder and 2 for the payment
                        // reminder.
                        remindOrderform(URLContent.ORDERFORM_REMIND_URL, DataParams.getOrderRemindParams(aToken, 3, mInfo.orderformNum, userID));
                    } else if (mInfo.orderformStateID == 4) {//提醒雇主付款
                        remindOrderform(URLContent.ORDERFORM_REMIND_URL, DataParams.getOrderRemindParams(aToken, 2, mInfo.orderformNum, userID));
                    } else if (mInfo.orderformStateID == 5) {//发货
                        deliverOrderform(URLContent.ORDERFORM_DELIVER, DataParams.getOrderDeliverParams(aToken, mInfo.orderformID, userID));
                    } else if (mInfo.orderformStateID == 7) {//等待自动收款，无操作
                    } else if (mInfo.orderformStateID == 8) {//查看退款要求
                        intent = new Intent(this, OrderRefundDesActivity.class);
                        intent.putExtra("orderfrom_refundDes", mInfo);
                        startActivity(intent);
                    } else if (mInfo.orderformStateID == 9) {//删除订单记录
                        // States 9, 10 and 11 all call the same delete request.
                        delOrderform(URLContent.ORDERFORMDES_DEL_URL, DataParams.delOrderfromParams(aToken, mInfo.orderformID, userID));
                    } else if (mInfo.orderformStateID == 10) {//删除订单记录
                        delOrderform(URLContent.ORDERFORMDES_DEL_URL, DataParams.delOrderfromParams(aToken, mInfo.orderformID, userID));
                    } else if (mInfo.orderformStateID == 11) {//删除订单记录
                        delOrderform(URLContent.ORDERFORMDES_DEL_URL, DataParams.delOrderfromParams(aToken, mInfo.orderformID, userID));
                    }
                } else if (mInfo.userType == 1) {//乐哥
                    // In state 1 the main button opens OrderInputActivity with the order; the
                    // withdraw choice is on subOther.
                    if (mInfo.orderformStateID == 1) {//成交并付款
                        intent = new Intent(this, OrderInputActivity.class);
                        intent.putExtra("order_pay_orderform", mInfo);
                        startActivity(intent);
                    } else if (mInfo.orderformStateID == 2) {//评价
                        intent = new Intent(this, EvaluationAddActivity.class);
                        intent.putExtra("orderfrom_evaluation", mInfo);
                        startActivity(intent);
                    } else if (mInfo.orderformStateID == 3) {//通过面试
                        isInterviewOrderform(URLContent.ORDERFORMDES_INTERVIEW_PASS_URL, DataParams.isInterViewOrderfromParams(aToken, mInfo.orderformID, userID));
                    } else if (mInfo.orderformStateID == 4) {//确认雇用并付款
                        // Payment after hiring opens OrderPayActivity with order_pay_state 3 as
                        // well as the order itself.
                        intent = new Intent(this, OrderPayActivity.class);
                        intent.putExtra("order_pay_state", 3);
                        intent.putExtra("order_pay_orderform", mInfo);
                        startActivity(intent);
                    } else if (mInfo.orderformStateID == 6) {//收货
                        intent = new Intent(this, OrderReceiptActivity.class);
                        intent.putExtra("orderform_des", mInfo);
                        startActivity(intent);
                    } else if (mInfo.orderformStateID == 8) {//查看退款状态
                        intent = new Intent(this, OrderRefundDesActivity.class);
                        intent.putExtra("orderfrom_refundDes", mInfo);
                        startActivity(intent);
                    } else if (mInfo.orderformStateID == 9) {//删除订单记录
                        delOrderform(URLContent.ORDERFORMDES_DEL_URL, DataParams.delOrderfromParams(aToken, mInfo.orderformID, userID));
                    } else if (mInfo.orderformStateID == 10) {//删除订单记录
                        delOrderform(URLContent.ORDERFORMDES_DEL_URL, DataParams.delOrderfromParams(aToken, mInfo.orderformID, userID));
                    } else if (mInfo.orderformStateID == 11) {//删除订单记录
                        delOrderform(URLContent.ORDERFORMDES_DEL_URL, DataParams.delOrderfromParams(aToken, mInfo.orderformID, userID));
                    }
                }
                break;
            // The second button acts only where the handler made it visible. For userType 2 that
            // is state 5 with isCannel true. For userType 1 it is state 1, which withdraws, and
            // state 3, which reports the interview as not passed.
            case R.id.orderform_des_paymoney:
                if (mInfo.userType == 2) {//乐子
                    if (mInfo.orderformStateID == 5) {
                        if (mInfo.isCannel) {
                            removeOrderform(URLContent.ORDERFORMDES_REMOVE_URL, DataParams.removeOrderfromParams(aToken, mInfo.orderformID, userID));//退款并取消订单
                        }
                    }
                } else if (mInfo.userType == 1) {//乐哥
                    if (mInfo.orderformStateID == 1) {//撤销订单
                        removeOrderform(URLContent.ORDERFORMDES_REMOVE_URL, DataParams.removeOrderfromParams(aToken, mInfo.orderformID, userID));
                    } else if (mInfo.orderformStateID == 3) {//未通过面试
                        isInterviewOrderform(URLContent.ORDERFORMDES_INTERVIEW_NOPASS_URL, DataParams.isInterViewOrderfromParams(aToken, mInfo.orderformID, userID));
                    }
                }

                break;
        }
    }

    /**
     * Posts a reminder. resultCode 1 shows a confirmation whose button only closes the dialog, so
     * this screen stays open. 2 opens LoginActivity. Other codes and network failures show
     * nothing, and a JSON error is only printed. No loading dialog is shown for this request.
     */
    private void remindOrderform(String url, RequestParams parmas) {
        HttpUtil.post(url, parmas, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response" + response.toString());
                int state;
                try {
                    state = response.getInt("resultCode");

                    if (state == 1) {
                        mBuilder.setTitle("提醒成功")
                                .setMessage("")
                                .setState(2)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .createDialog()
                                .show();
                    } else if (state == 2) {
                        Intent orderformIntent = new Intent(OrderformDesActivity.this, LoginActivity.class);
                        startActivity(orderformIntent);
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

    /**
     * Posts the ship action. On resultCode 1 a dialog explains the next step and its button
     * finishes this activity. 2 opens LoginActivity, and anything else produces no feedback.
     */
    private void deliverOrderform(String url, RequestParams parmas) {
        HttpUtil.post(url, parmas, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response" + response.toString());
                int state;
                try {
                    state = response.getInt("resultCode");

                    if (state == 1) {
                        mBuilder.setTitle("请联系雇主收货。\n如果发货后10天雇主还未响应，报酬将直接打入您的账户")
                                .setMessage("")
                                .setState(2)
                                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        OrderformDesActivity.this.finish();
                                    }
                                })
                                .createDialog()
                                .show();
                    } else if (state == 2) {
                        Intent orderformIntent = new Intent(OrderformDesActivity.this, LoginActivity.class);
                        startActivity(orderformIntent);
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

    /**
     * Shared by the interview pass and fail endpoints, which differ only in URL. resultMsg is read
     * before the code is checked, so a response without it lands in the catch even when resultCode
     * is 1. On success the dialog shows that server message and then finishes the activity.
     */
    private void isInterviewOrderform(String url, RequestParams parmas) {
        HttpUtil.post(url, parmas, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response" + response.toString());
                int state;
                try {
                    state = response.getInt("resultCode");
                    String msg = response.getString("resultMsg");
                    if (state == 1) {
                        mBuilder.setTitle("")
                                .setMessage(msg)
                                .setState(2)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        OrderformDesActivity.this.finish();
                                    }
                                })
                                .createDialog()
                                .show();
                    } else if (state == 2) {
                        Intent orderformIntent = new Intent(OrderformDesActivity.this, LoginActivity.class);
                        startActivity(orderformIntent);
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

    /**
     * Posts the delete request for states 9 to 11. On success a fixed confirmation is shown and
     * its button finishes the activity. On failure nothing is shown.
     */
    private void delOrderform(String url, RequestParams params) {
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response" + response.toString());
                int state;
                try {
                    state = response.getInt("resultCode");
                    if (state == 1) {
                        mBuilder.setTitle("")
                                .setMessage("该订单已删除成功！")
                                .setState(2)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        OrderformDesActivity.this.finish();
                                    }
                                })
                                .createDialog()
                                .show();
                    } else if (state == 2) {
                        Intent orderformIntent = new Intent(OrderformDesActivity.this, LoginActivity.class);
                        startActivity(orderformIntent);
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

    /**
     * Used for both roles' withdraw action and for refund-and-cancel. On success the dialog says
     * the order is withdrawn and points to the history list, and its button finishes the activity.
     */
    private void removeOrderform(String url, RequestParams params) {
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response" + response.toString());
                int state;
                try {
                    state = response.getInt("resultCode");
                    if (state == 1) {
                        mBuilder.setTitle("订单已撤销。\n您可以在“历史订单”中查看或删除")
                                .setMessage("")
                                .setState(2)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        OrderformDesActivity.this.finish();
                                    }
                                })
                                .createDialog()
                                .show();
                    } else if (state == 2) {
                        Intent orderformIntent = new Intent(OrderformDesActivity.this, LoginActivity.class);
                        startActivity(orderformIntent);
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

    /**
     * Appends one contact row to contractView. The row has a grey label on the left, the value in
     * a darker grey on the right, and a light divider under the label. The handler empties
     * contractView before calling this, so rows never pile up across reloads.
     */
    private void addContractView(String leftTxt, String txt) {
        RelativeLayout contractLayout = new RelativeLayout(this);
        // LinearLayout params are used because the row's parent is the LinearLayout contractView.
        // The row fills the width and wraps its height.
        LayoutParams contractLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contractLayout.setLayoutParams(contractLayoutParams);
        contractView.addView(contractLayout);

        TextView itemIcon = new TextView(this);
        RelativeLayout.LayoutParams itemIconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        itemIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        itemIconParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.i_release_job_sort_margin_l_r);
        itemIcon.setLayoutParams(itemIconParams);
        itemIcon.setText(leftTxt);
        // The id is needed only as the anchor for the divider's BELOW rule. RelativeLayout
        // resolves it among this row's own children, so every row can reuse the same value.
        itemIcon.setId(12);
        itemIcon.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
        itemIcon.setTextColor(Color.parseColor("#999999"));
        itemIcon.setPaddingRelative(0, getResources().getDimensionPixelSize(R.dimen.i_release_job_padding_t_b),
                0, getResources().getDimensionPixelSize(R.dimen.i_release_job_padding_t_b));
        contractLayout.addView(itemIcon);

        TextView itemValue = new TextView(this);
        RelativeLayout.LayoutParams itemValueParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The value is pinned to the right edge with the same side margin the label uses on the
        // left, so both line up with the page edges.
        itemValueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        itemValueParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        itemValueParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.i_release_job_sort_margin_l_r);
        itemValue.setLayoutParams(itemValueParams);
        itemValue.setText(txt);
        itemValue.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
        itemValue.setTextColor(Color.parseColor("#303030"));
        itemValue.setPaddingRelative(0, getResources().getDimensionPixelSize(R.dimen.i_release_job_padding_t_b),
                0, getResources().getDimensionPixelSize(R.dimen.i_release_job_padding_t_b));
        contractLayout.addView(itemValue);

        // The divider's height comes from line_height. Its side margins reuse the vertical padding
        // dimension, not the label margins.
        View line = new View(this);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.line_height));
        lineParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.i_release_job_padding_t_b);
        lineParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.i_release_job_padding_t_b);
        lineParams.addRule(RelativeLayout.BELOW, itemIcon.getId());
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.parseColor("#c8c8c8"));
        contractLayout.addView(line);
    }
}
