/*
 * Lets a logged-in user ask for a refund on the order passed in the starting Intent. The screen
 * shows the order number, title and total, and takes one of five reasons, an amount, an
 * explanation and up to three photos from the camera or gallery. A picked image comes back through
 * onActivityResult and is passed in a Handler message, which adds a thumbnail tagged with the
 * image URI. On submit each tagged URI is read again, compressed into the external cache and
 * posted with the form. A reply whose resultCode is 1 closes the screen.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.MobileUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.PopupWindowSelf;
import com.zy.part_timejob.vo.OrderformInfo;

import java.io.File;

import net.bither.util.NativeUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款
 */

public class OrderRefundActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by subRefund when it prints the server reply.
     */
    private String TAG = "OrderRefundActivity";

    //返回
    private ImageView back;
    /**
     * refundHint gets a fixed string resource in initData; title is set to the screen name in
     * initVeiw.
     */
    private TextView title, refundHint;
    // 订单号,标题，价格，电话
    private TextView orderformNum, orderformTitle, orderformPrice, callNum, cancle, sub;
    //原因-第一,第二,第三,第四,第五-按钮，输入的退款金额,其他原因,退款说明
    private CheckedTextView reasonFirst, reasonSecond, reasonThird, reasonFour, reasonFive;
    private EditText refundPrice, other, refundExplain;

    /**
     * Order being refunded, read from the Intent extra "orderfrom_refund"; initData and the submit
     * check read it without a null check, so the extra must be present.
     */
    private OrderformInfo mOrderformInfo;
    private CustomerDialog.Builder mBuilder;
    /**
     * Read from the "zayi_login" preferences with 0 as the default when no ID is stored.
     */
    private long userID; // 登陆者ID
    /**
     * Defaults to an empty string when the preference is absent; sent as-is with the refund
     * request.
     */
    private String aToken; // 登录成功后返回的用户唯一标识

    /**
     * 0 means no reason chosen yet; set to 1–5 only on submit, from whichever reason view is
     * checked.
     */
    private int reasonCode; // 退款原因代号
    /**
     * Fixed text for reasons 1–4; for reason 5 it is replaced by the "other" field's text just
     * before sending.
     */
    private String reasonValue; // 退款原因

    /**
     * Horizontal row of photo thumbnails created in initWall; its child count is the number of
     * attached photos.
     */
    private LinearLayout wallsLayout;
    private LinearLayout photoLayout;//上传照片的父布局
    private ImageView addPhoto;
    private SharedPreferences loginPf;
    private PopupWindowSelf wallPopup;
    /**
     * Side length in pixels of each square thumbnail, from a dimension resource.
     */
    private int wallsWidth;
    /**
     * Number put into the camera file name "orderRefund_<n>.jpg"; onActivityResult rebuilds the
     * same name from it, so it must not change between launching the camera and getting the
     * result.
     */
    private int wallIndex;//墙的位置
    /**
     * Request codes passed to PhotoUitil and matched again in onActivityResult.
     */
    private final int WALLS_CAMERA = 27;//拍照
    private final int WALLS_GALLERY = 28;//相册

    /**
     * Rebuilt on every submit with one slot per thumbnail.
     */
    private File[] files = null;//存储要上传的所有图片

    /**
     * Page name given to the analytics agent; onResume starts it and onPause ends it, so the two
     * stay paired.
     */
    private final String mPageName = "OrderformRefundApplyActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and the init calls because initData uses it right away.
        mOrderformInfo = (OrderformInfo) getIntent().getSerializableExtra("orderfrom_refund");
        setContentView(R.layout.order_refund);

        mBuilder = new CustomerDialog.Builder(this);
        loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
        aToken = loginPf.getString("login_atoken", "");
        userID = loginPf.getLong("login_userID", 0L);

        // Order matters: initVeiw finds the views that initData fills and that initWall attaches
        // the photo row to.
        initVeiw();
        initData();

        initWall();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(OrderRefundActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(OrderRefundActivity.this);
    }

    @Override
    protected void initialize() {
        // Sets a flag declared in the base activity.
        mIsTop = false;
    }

    private void initData() {
        // Fills the header from the order and labels the five reason views; the same reason
        // strings are sent again on submit for reasons 1–4.
        refundHint.setText(R.string.order_refund_hint_ler);
        orderformNum.setText("订单号：" + mOrderformInfo.orderformNum);
        orderformTitle.setText("标题：" + mOrderformInfo.orderformTitle);
        // The displayed total is unit price times job count, e.g. 50 × 2 shows "订单金额：100.0元". The
        // refund limit on submit is this same total.
        orderformPrice.setText("订单金额：" + (mOrderformInfo.orderformPrice * mOrderformInfo.orderformJobNum) + "元");

        reasonFirst.setText("我临时取消了订单");
        reasonSecond.setText("双方协商取消订单");
        reasonThird.setText("对方临时取消了订单");
        reasonFour.setText("对方未能较好得按订单履行工作(选此项尽可能提交证据)");
        reasonFive.setText("其他");
        // Phone number comes from a static field on MainActivity.
        callNum.setText("客服电话：" + MainActivity.customerPhone);
    }

    /**
     * Binds every view by ID and routes back, cancel, submit and all five reason views to this
     * activity's onClick.
     */
    private void initVeiw() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText("申请退款");

        refundHint = (TextView) findViewById(R.id.order_refund_hint);
        orderformNum = (TextView) findViewById(R.id.order_refund_orderform_num);
        orderformTitle = (TextView) findViewById(R.id.order_refund_pro_title);
        orderformPrice = (TextView) findViewById(R.id.order_refund_orderform_price);
        callNum = (TextView) findViewById(R.id.order_refund_call);
        cancle = (TextView) findViewById(R.id.order_refund_cancle);
        sub = (TextView) findViewById(R.id.order_refund_sub);

        reasonFirst = (CheckedTextView) findViewById(R.id.order_refund_reason_first);
        reasonSecond = (CheckedTextView) findViewById(R.id.order_refund_reason_second);
        reasonThird = (CheckedTextView) findViewById(R.id.order_refund_reason_thrid);
        reasonFour = (CheckedTextView) findViewById(R.id.order_refund_reason_fourth);
        // The fifth reason's checkable view uses the "_icon" ID, while the free-text field for
        // that reason below uses the plain ID.
        reasonFive = (CheckedTextView) findViewById(R.id.order_refund_reason_firth_icon);

        refundPrice = (EditText) findViewById(R.id.order_refund_price);
        other = (EditText) findViewById(R.id.order_refund_reason_firth);
        refundExplain = (EditText) findViewById(R.id.order_refund_explain);
        photoLayout = (LinearLayout) findViewById(R.id.rder_refund_photo_layout);

        back.setOnClickListener(this);
        cancle.setOnClickListener(this);
        sub.setOnClickListener(this);
        reasonFirst.setOnClickListener(this);
        reasonSecond.setOnClickListener(this);
        reasonThird.setOnClickListener(this);
        reasonFour.setOnClickListener(this);
        reasonFive.setOnClickListener(this);
    }

    /**
     * Builds the photo area in code: the thumbnail row first, then the add button after it inside
     * photoLayout.
     */
    private void initWall() {
        wallsWidth = this.getResources().getDimensionPixelSize(R.dimen.mydata_photo_wall_height);
        wallsLayout = new LinearLayout(this);
        LinearLayout.LayoutParams wallParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wallsLayout.setLayoutParams(wallParams);
        wallsLayout.setOrientation(LinearLayout.HORIZONTAL);
        wallsLayout.setGravity(Gravity.CENTER);
        photoLayout.addView(wallsLayout);

        addPhoto = new ImageView(this);
        addPhoto.setImageResource(R.drawable.upload_img_bg);
        LinearLayout.LayoutParams addPhotoLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addPhoto.setLayoutParams(addPhotoLP);
        photoLayout.addView(addPhoto);

        // Each tap creates a new popup with camera, gallery and cancel entries, handled by
        // wallOnClickListener.
        addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallPopup = new PopupWindowSelf(OrderRefundActivity.this, wallOnClickListener, "拍照", "从相册选择", "取消");
                wallPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * Dismisses the popup first, then starts the chosen picker; any other entry, such as cancel,
     * only closes the popup.
     */
    private View.OnClickListener wallOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            wallPopup.dismiss();
            switch (v.getId()) {
                case R.id.mypopuwindow_first://拍照
                    // The output name uses the current wallIndex; for example, the first photo is
                    // taken as orderRefund_0.jpg.
                    PhotoUitil.camera(OrderRefundActivity.this, WALLS_CAMERA, "orderRefund_" + wallIndex + ".jpg");
                    break;
                case R.id.mypopuwindow_second://从相册选择
                    PhotoUitil.gallery(OrderRefundActivity.this, WALLS_GALLERY);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles message 330 from onActivityResult: decode the picked image, shrink it for display,
     * and append a thumbnail to the photo row.
     */
    private Handler orderRefundHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 330:
                    try {
                        Uri uri = (Uri) msg.obj;
                        // Full-size bitmap from the content resolver; if loading or compressing
                        // throws, the catch below prints the error and no thumbnail is added.
                        Bitmap wallBitmap = MediaStore.Images.Media.getBitmap(OrderRefundActivity.this.getContentResolver(), uri);
                        Bitmap evaBitmap = PhotoUitil.compressImage(wallBitmap);
                        // The original is recycled once the smaller copy exists; only the
                        // compressed copy is shown.
                        wallBitmap.recycle();
                        ImageView walls = new ImageView(OrderRefundActivity.this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wallsWidth, wallsWidth);
                        walls.setLayoutParams(lp);
                        walls.setPadding(0, 0, 10, 0);
                        walls.setScaleType(ImageView.ScaleType.FIT_XY);
                        walls.setCropToPadding(true);
                        walls.setImageBitmap(evaBitmap);
                        // The URI is kept as the view tag because submit reads each image again
                        // from it rather than from the shown bitmap.
                        walls.setTag(uri);
                        wallsLayout.addView(walls);
                        // Checked after the add, so the count is the new total: 1 sets wallIndex
                        // to 1, 2 sets it to 2, and 3 hides the add button, which caps the row at
                        // three photos.
                        if (wallsLayout.getChildCount() == 0) {
                            wallIndex = 0;
                        } else if (wallsLayout.getChildCount() == 1) {
                            wallIndex = 1;
                        } else if (wallsLayout.getChildCount() == 2) {
                            wallIndex = 2;
                        } else if (wallsLayout.getChildCount() == 3) {
                            addPhoto.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case WALLS_CAMERA://拍照
                if (resultCode == RESULT_OK) {
                    // Rebuilds the camera output name from wallIndex, which the handler has not
                    // yet moved on for this photo.
                    File file = new File(getExternalCacheDir(), "orderRefund_" + wallIndex + ".jpg");
                    Uri uri = Uri.fromFile(file);
                    Message msg = new Message();
                    msg.what = 330;
                    msg.obj = uri;
                    orderRefundHandler.sendMessage(msg);
                }
                break;
            case WALLS_GALLERY://从相册选择
                if (resultCode == RESULT_OK) {
                    // For the gallery, the picked content URI comes straight from the result
                    // Intent.
                    Uri uri = data.getData();
                    Message msg = new Message();
                    msg.what = 330;
                    msg.obj = uri;
                    orderRefundHandler.sendMessage(msg);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.order_refund_reason_first:
                reasonFirst.setChecked(true);
                reasonSecond.setChecked(false);
                reasonThird.setChecked(false);
                reasonFour.setChecked(false);
                reasonFive.setChecked(false);
                break;
            case R.id.order_refund_reason_second:
                reasonFirst.setChecked(false);
                reasonSecond.setChecked(true);
                reasonThird.setChecked(false);
                reasonFour.setChecked(false);
                reasonFive.setChecked(false);
                break;
            case R.id.order_refund_reason_thrid:
                reasonFirst.setChecked(false);
                reasonSecond.setChecked(false);
                reasonThird.setChecked(true);
                reasonFour.setChecked(false);
                reasonFive.setChecked(false);
                break;
            case R.id.order_refund_reason_fourth:
                reasonFirst.setChecked(false);
                reasonSecond.setChecked(false);
                reasonThird.setChecked(false);
                reasonFour.setChecked(true);
                reasonFive.setChecked(false);
                break;
            case R.id.order_refund_reason_firth_icon:
                reasonFirst.setChecked(false);
                reasonSecond.setChecked(false);
                reasonThird.setChecked(false);
                reasonFour.setChecked(false);
                reasonFive.setChecked(true);
                break;
            case R.id.order_refund_cancle:
                finish();
                break;
            case R.id.order_refund_sub:

                // Sized to the current thumbnail count; with no photos the array is empty and the
                // request is sent without images.
                files = new File[wallsLayout.getChildCount()];

                if (wallsLayout.getChildCount() > 0) {
                    try {
                        // For each thumbnail, re-reads the tagged URI, picks a quality from
                        // PhotoUitil, and writes the compressed image to orderRefund_<i>.jpg in
                        // the external cache.
                        for (int i = 0; i < wallsLayout.getChildCount(); i++) {
                            ImageView layout = (ImageView) wallsLayout.getChildAt(i);
                            Uri fileUrl = (Uri) layout.getTag();
                            Bitmap map = PhotoUitil.decodeUri(OrderRefundActivity.this, fileUrl);
                            int quality = PhotoUitil.getBitmapQualitiy(map);
                            // Can reuse a camera file's own name, for example orderRefund_0.jpg;
                            // the image is decoded into memory before this write.
                            File firmFile = new File(getExternalCacheDir(), "orderRefund_" + i + ".jpg");
                            NativeUtil.compressBitmap(map, quality, firmFile.getAbsolutePath(), true);

                            if (map != null) {
                                map.recycle();
                            }

                            files[i] = firmFile;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The first checked view wins; if none is checked, reasonCode keeps its earlier
                // value, which starts at 0.
                if (reasonFirst.isChecked()) {
                    reasonCode = 1;
                    reasonValue = "我临时取消了订单";
                } else if (reasonSecond.isChecked()) {
                    reasonCode = 2;
                    reasonValue = "双方协商取消订单";
                } else if (reasonThird.isChecked()) {
                    reasonCode = 3;
                    reasonValue = "对方临时取消了订单";
                } else if (reasonFour.isChecked()) {
                    reasonCode = 4;
                    reasonValue = "对方未能较好得按订单履行工作(选此项尽可能提交证据)";
                } else if (reasonFive.isChecked()) {
                    // reasonValue is left unset here because reason 5 takes its text from the
                    // "other" field below.
                    reasonCode = 5;
                }

                // Submits only when the amount is a number no greater than the order amount and a
                // reason is chosen. Reason 5 also needs text in the "other" field.
                if (!TextUtils.isEmpty(refundPrice.getText())
                        && MobileUtil.isFloatNum(refundPrice.getText().toString().trim())
                        && Float.parseFloat(refundPrice.getText().toString().trim()) <= mOrderformInfo.orderformPrice * mOrderformInfo.orderformJobNum
                        && reasonCode > 0) {
                    // Reason 5 is sent only with text in the "other" field, and that text becomes
                    // the reason value.
                    if (reasonCode == 5 && !TextUtils.isEmpty(other.getText())) {
                        try {
                            reasonValue = other.getText().toString();
                            subRefund(URLContent.REFUNDS_APPLY_URL,
                                    DataParams.getOrderRefundParams(aToken, mOrderformInfo.orderformNum,
                                            Float.parseFloat(refundPrice.getText().toString().trim()), userID, reasonCode,
                                            reasonValue, refundExplain.getText().toString().trim(), files));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (reasonCode == 5 && TextUtils.isEmpty(other.getText())) {
                        // Reason 5 with an empty "other" field shows a prompt and sends nothing.
                        mBuilder.setTitle("").setMessage("请填写其他原因").setState(2)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).createDialog().show();
                    } else {
                        try {
                            // Reasons 1–4 are sent with the fixed text chosen above.
                            subRefund(URLContent.REFUNDS_APPLY_URL,
                                    DataParams.getOrderRefundParams(aToken, mOrderformInfo.orderformNum,
                                            Float.parseFloat(refundPrice.getText().toString().trim()), userID, reasonCode,
                                            reasonValue, refundExplain.getText().toString().trim(), files));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (!TextUtils.isEmpty(refundPrice.getText())
                        && MobileUtil.isFloatNum(refundPrice.getText().toString().trim())
                        && !(Float.parseFloat(refundPrice.getText().toString().trim()) > mOrderformInfo.orderformPrice * mOrderformInfo.orderformJobNum)) {
                    // Reached when the amount passes every check, so the failed condition was the
                    // reason; only 0 shows the prompt.
                    if (reasonCode == 0) {
                        mBuilder.setTitle("").setMessage("请选择退款原因！").setState(2)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).createDialog().show();
                    }
                } else {
                    // Covers an empty, non-numeric or too-large amount, all with the same prompt;
                    // for example, with a total of 100, entering 120 lands here.
                    mBuilder.setTitle("").setMessage("请填写退款金额").setState(2)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).createDialog().show();
                }

                break;
        }

    }

    /**
     * 提交退款信息
     *
     * @param url
     * @param params
     */
    private void subRefund(String url, RequestParams params) {
        // Posts the form through HttpUtil; only a JSON reply with resultCode 1 closes the screen.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Prints the whole reply under TAG before it is checked.
                PLog.e(TAG, "response=" + response.toString());
                try {
                    // Any other code, or a reply with no resultCode (JSONException), leaves the
                    // screen open with no message shown.
                    if (response.getInt("resultCode") == 1) {//申请成功
                        OrderRefundActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                // Failures and completion only pass through to the base handler, so a failed
                // request shows no message to the user.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
