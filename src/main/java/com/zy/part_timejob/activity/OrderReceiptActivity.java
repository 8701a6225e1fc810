/*
 * Confirms receipt of an order. When the order carries a bonus, the user can either enter the
 * bonus amount for payment or decline to pay it. onCreate takes the OrderformInfo from the intent
 * and reads the login token and user id from the zayi_login preferences; the click handlers use
 * both for the receipt request. hasBounds picks the layout: 1 shows the bonus field and a decline
 * button, 2 shows a plain receipt. receiptOrder posts the receipt. On resultCode 1 a dialog offers
 * the evaluation screen and either choice closes this one; any other outcome shows a failure
 * toast.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zy.part_timejob.tools.MobileUtil;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.vo.OrderformInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderReceiptActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page name passed to MobclickAgent in both onResume and onPause so each page start pairs with
     * its page end.
     */
    private final String mPageName = "OrderfromReceiptActivity";
    private ImageView back;
    private TextView title;

    private TextView ordericon;
    private ImageView icon;
    private TextView proTitel;
    private TextView proNickname;
    private TextView proPrice;
    private LinearLayout boundsLayout;
    private EditText price;
    private TextView sub;
    private TextView subOther;
    private DisplayImageOptions options;
    private CustomerDialog.Builder mBuilder;
    private OrderformInfo mInfo;
    private String aToken;
    private SharedPreferences loginPf;
    private long userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_receipt);
        // Precondition: the intent carries an OrderformInfo under orderform_des, because initView
        // reads it at once.
        mInfo = (OrderformInfo) getIntent().getSerializableExtra("orderform_des");
        mBuilder = new CustomerDialog.Builder(this);
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        initView();

        // Read after initView because only the click handlers use the token and user id; a missing
        // entry gives an empty token or an id of 0.
        loginPf = getSharedPreferences("zayi_login", 0);
        aToken = loginPf.getString("login_atoken", "");
        userID = loginPf.getLong("login_userID", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText("收货");
        back.setOnClickListener(this);

        ordericon = (TextView) findViewById(R.id.order_receipt_state);

        icon = (ImageView) findViewById(R.id.order_receipt_pro_icon);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPix, heightPix);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        icon.setLayoutParams(params);
        icon.setCropToPadding(true);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        proTitel = (TextView) findViewById(R.id.order_receipt_pro_title);
        proNickname = (TextView) findViewById(R.id.order_receipt_pro_nickname);
        proPrice = (TextView) findViewById(R.id.order_receipt_pro_price);
        boundsLayout = (LinearLayout) findViewById(R.id.order_receipt_bounds_layout);
        price = (EditText) findViewById(R.id.order_receipt_price);
        sub = (TextView) findViewById(R.id.order_receipt_sub);
        subOther = (TextView) findViewById(R.id.order_receipt_sub_no);
        sub.setOnClickListener(this);
        subOther.setOnClickListener(this);

        // hasBounds 1 shows the bonus field and the decline button and uses the bonus texts; 2
        // uses the plain receipt texts; any other value keeps the layout's own texts and leaves
        // the submit click doing nothing.
        if (mInfo.hasBounds == 1) {
            ordericon.setText(getResources().getString(R.string.order_receipt_state_bounds));
            boundsLayout.setVisibility(View.VISIBLE);
            subOther.setVisibility(View.VISIBLE);
            sub.setText(getResources().getString(R.string.order_receipt_sub_bounds));
        } else if (mInfo.hasBounds == 2) {
            ordericon.setText(getResources().getString(R.string.order_receipt_state));
            sub.setText(getResources().getString(R.string.order_receipt_sub));
        }

        if (mInfo.orderformUrl != null && !mInfo.orderformUrl.equals("")) {
            ImageLoader.getInstance().loadImage(mInfo.orderformUrl, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    icon.setImageBitmap(PhotoUitil.toRoundBitmap(loadedImage));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        proTitel.setText(mInfo.orderformTitle);
        proNickname.setText(mInfo.orderformPartner);
        // Example: an orderformPrice of 150.0f shows as 150.0元, because joining a float to a
        // string keeps at least one decimal digit.
        proPrice.setText(mInfo.orderformPrice + "元");
    }

    @Override
    public void onClick(View v) {
        Intent payIntent = null;
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.order_receipt_sub_no:
            // Declining the bonus asks for confirmation first. Only the positive button sends the
            // receipt, with the same parameters as a receipt without a bonus.
            mBuilder.setTitle("您选择不支付奖金/提成")
                    .setMessage("本订单约定了奖金/提成，请确认对方没达到支付奖金/提成的要求").setState(1)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            receiptOrder(URLContent.ORDERFORM_RECEIPT,
                                    DataParams.getOrderReceiptParams(aToken, mInfo.orderformID, userID));
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).createDialog().show();
            break;
        case R.id.order_receipt_sub:
            if (mInfo.hasBounds == 1) {
                // Empty text, or text that MobileUtil.isFloatNum rejects once trimmed, only shows
                // the error dialog and leaves the field as typed.
                if (TextUtils.isEmpty(price.getText()) || !MobileUtil.isFloatNum(price.getText().toString().trim())) {
                    mBuilder.setTitle("").setMessage("填写的金额必须是数字").setState(2)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).createDialog().show();
                } else {
                    // A valid bonus is stored in orderformBounds and the order goes to
                    // OrderPayActivity with state 5 under the key order_pay_bounds. This activity
                    // stays open, unlike the price form, which finishes.
                    mInfo.orderformBounds = Float.parseFloat(price.getText().toString());
                    payIntent = new Intent(this,OrderPayActivity.class);
                    payIntent.putExtra("order_pay_state", 5);
                    payIntent.putExtra("order_pay_bounds", mInfo);
                    startActivity(payIntent);
                }
            } else if (mInfo.hasBounds == 2) {
                // With no bonus, the receipt is sent straight away without any confirmation.
                receiptOrder(URLContent.ORDERFORM_RECEIPT,
                        DataParams.getOrderReceiptParams(aToken, mInfo.orderformID, userID));
            }
            break;
        }
    }

    /**
     * An HTTP failure, a resultCode other than 1 and malformed JSON all end in the same toast and
     * leave the activity open, so the user can try again.
     */
    private void receiptOrder(String url, RequestParams params) {
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(OrderReceiptActivity.this, "收货失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only resultCode 1 counts as success; a missing key throws and is handled as
                    // a failure.
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 1) {
                        mBuilder.setTitle("您已完成收货！")
                                .setMessage("接下来可以给对方评价啦。您的评价可以让这里成为更诚信真实的兼职平台，对被评价人和其他雇主都非常重要！").setState(1)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The order is handed to EvaluationAddActivity under
                                        // orderfrom_evaluation, and finish stops back navigation
                                        // from reopening this receipt screen.
                                        Intent evaluaIntent =new Intent(OrderReceiptActivity.this,EvaluationAddActivity.class);
                                        evaluaIntent.putExtra("orderfrom_evaluation", mInfo);
                                        startActivity(evaluaIntent );
                                        finish();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Cancelling also closes the screen, because the receipt
                                        // request has already succeeded.
                                        finish();
                                    }
                                }).createDialog().show();
                    } else {
                        Toast.makeText(OrderReceiptActivity.this, "收货失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OrderReceiptActivity.this, "收货失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    protected void initialize() {
        mIsTop = false;
    }
}
