/*
 * Shows the amount due for one of five payment cases and pays it from the account balance or, when
 * the balance falls short, through Alipay. onCreate reads pageState from the launching Intent, and
 * initView picks the matching Serializable extra, fills the labels and calls getAccountMoney. Its
 * PayInfo reaches the main thread through handler and is stored in mInfo. The submit button does
 * nothing until mInfo is set; then onClick uses payOtherPrice to choose payBalance, a server POST,
 * or pay, which runs the Alipay PayTask on a worker thread and posts its result back to handler.
 * On success both routes show a dialog whose button opens the order details or the evaluation
 * screen, or just closes the page, depending on pageState.
 */
package com.zy.part_timejob.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.pay.alipay.AlipayPayUtil;
import com.zy.part_timejob.pay.alipay.PayResult;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.vo.EmitInviteInfo;
import com.zy.part_timejob.vo.OrderformInfo;
import com.zy.part_timejob.vo.PayInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//订单支付
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by the balance-payment response log; getAccountMoney and pay log under their
     * own fixed tags instead.
     */
    private String TAG = "OrderPayActivity";

    private ImageView back;
    private TextView title;
    private TextView alertTitle, alertHint, proTitle, nickName, proPrice, proNum, payPrice, balancePrice;
    private TextView sub;
    private CheckedTextView balancePay, aliPay, wechatPay;
    /**
     * Amounts returned by getAccountMoney; stays null until that request succeeds, and onClick
     * ignores the submit button while it is null.
     */
    private PayInfo mInfo;
    /**
     * Set only for pageState 1 and 2, read from the "order_pay_emit" extra; null in the other
     * states.
     */
    private EmitInviteInfo mEmitInfo;
    private OrderformInfo mOrderformInfo;

    /**
     * Values 1 to 5 select the source extra, the server endpoints and the labels; any other value
     * (including the default 0 when the extra is missing) fills nothing and never loads mInfo, so
     * the submit button stays inert.
     */
    private int pageState;//支付状态
    /**
     * Session store read once in onCreate; aToken and userID are copied out of it and sent with
     * every request made here.
     */
    private SharedPreferences loginPf;
    private String aToken;
    private long userID;

    /**
     * Page name reported to MobclickAgent in onResume and onPause, so the start and end events
     * pair up under the same name.
     */
    private final String mPageName = "OrderformPayActivity";
    /**
     * One builder shared by every result dialog; each use sets title, message, state and button
     * again before createDialog, so earlier settings are overwritten.
     */
    private CustomerDialog.Builder mBuilder;

    /**
     * Reads pageState before initView runs, because initView branches on it to choose which extra
     * to load and which amount request to send.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageState = getIntent().getIntExtra("order_pay_state", 0);
        setContentView(R.layout.order_pay);
        mBuilder = new CustomerDialog.Builder(this);
        loginPf = getSharedPreferences("zayi_login", Context.MODE_PRIVATE);
        // Falls back to an empty token and user id 0 when no login has been stored.
        aToken = loginPf.getString("login_atoken", "");
        userID = loginPf.getLong("login_userID", 0);
        // Starts the amount request as a side effect, so the credentials above must be loaded
        // first.
        initView();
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

    /**
     * Binds the views, then for the current pageState casts the extra to the right type, requests
     * the amounts and fills the labels; balance payment is forced on at the end.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        alertTitle = (TextView) findViewById(R.id.order_pay_alert_title);
        alertHint = (TextView) findViewById(R.id.order_pay_alert_hint);
        proTitle = (TextView) findViewById(R.id.order_pay_pro_title);
        nickName = (TextView) findViewById(R.id.order_pay_pro_nickname);
        proPrice = (TextView) findViewById(R.id.order_pay_pro_price);
        proNum = (TextView) findViewById(R.id.order_pay_pro_num);
        payPrice = (TextView) findViewById(R.id.order_pay_pro_all_price);
        balancePrice = (TextView) findViewById(R.id.order_pay_pro_balance_price);
        sub = (TextView) findViewById(R.id.order_pay_sub);
        balancePay = (CheckedTextView) findViewById(R.id.order_pay_pro_balance_pay);
        aliPay = (CheckedTextView) findViewById(R.id.order_pay_pro_alipay);
        wechatPay = (CheckedTextView) findViewById(R.id.order_pay_pro_wechat);
        // The WeChat option is hidden here and never shown again, so in practice only Alipay can
        // be picked as the third-party method.
        wechatPay.setVisibility(View.GONE);
        if (pageState == 1 || pageState == 2) {
            mEmitInfo = (EmitInviteInfo) getIntent().getSerializableExtra("order_pay_emit");
            // States 1 and 2 share the same endpoint and differ only in the third argument (2
            // versus 1); both pass 1 as result_state, so handler uses its first branch for either.
            if (pageState == 1) {
                getAccountMoney(URLContent.EMIT_PAY_MONEY, DataParams.getPayMoneyParams(aToken, mEmitInfo.emitInviteID, 2, userID), 1);
            } else {
                getAccountMoney(URLContent.EMIT_PAY_MONEY, DataParams.getPayMoneyParams(aToken, mEmitInfo.emitInviteID, 1, userID), 1);
            }
            title.setText("托管薪酬");
            alertTitle.setText(getResources().getString(R.string.order_pay_alert_title_gernal));
            alertHint.setText(getResources().getString(R.string.order_pay_alert_title_gernal_interview_hint));
            proNum.setVisibility(View.VISIBLE);
            proTitle.setText(mEmitInfo.emitInviteTitle);
            nickName.setText("对方姓名：" + mEmitInfo.emitUserName);
            proPrice.setText("单价：￥" + mEmitInfo.emitInvitePrice + mEmitInfo.emitInvitePriceUnit);
            proNum.setText("数量：" + mEmitInfo.emitJobCount + mEmitInfo.emitJobCountNum);
        } else if (pageState == 3) {
            // States 3 and 4 both read "order_pay_orderform", but 4 calls a different endpoint
            // that also sends the order price, and it hides the quantity line and labels the price
            // as the whole order amount.
            mOrderformInfo = (OrderformInfo) getIntent().getSerializableExtra("order_pay_orderform");
            getAccountMoney(URLContent.ORDERFORM_PAY_MONEY, DataParams.getPayMoneyParams(aToken, mOrderformInfo.orderformID, userID), 3);
            title.setText("托管薪酬");
            alertTitle.setText(getResources().getString(R.string.order_pay_alert_title_gernal));
            alertHint.setText(getResources().getString(R.string.order_pay_alert_title_gernal_hint));
            proNum.setVisibility(View.VISIBLE);
            proTitle.setText(mOrderformInfo.orderformTitle);
            nickName.setText("对方姓名：" + mOrderformInfo.orderformPartner);
            proPrice.setText("单价：￥" + mOrderformInfo.orderformPrice + mOrderformInfo.orderformPriceUnit);
            proNum.setText("数量：" + mOrderformInfo.orderformJobNum + mOrderformInfo.orderformJobNumUnit);
        } else if (pageState == 4) {
            mOrderformInfo = (OrderformInfo) getIntent().getSerializableExtra("order_pay_orderform");
            getAccountMoney(URLContent.ORDERFORM_PAY_MONEY_SPECIAL, DataParams.getPayMoneyParams(aToken, mOrderformInfo.orderformID, mOrderformInfo.orderformPrice, 1, userID), 4);
            title.setText("托管薪酬");
            alertTitle.setText(getResources().getString(R.string.order_pay_alert_title_special));
            alertHint.setText(getResources().getString(R.string.order_pay_alert_title_special_hint));
            proNum.setVisibility(View.GONE);
            proTitle.setText(mOrderformInfo.orderformTitle);
            nickName.setText("对方姓名：" + mOrderformInfo.orderformPartner);
            proPrice.setText("订单金额：￥" + mOrderformInfo.orderformPrice + mOrderformInfo.orderformPriceUnit);
        } else if (pageState == 5) {
            // State 5 pays a bonus or commission: the amount comes from orderformBounds rather
            // than orderformPrice, and later calls use boundsNum as the order number.
            mOrderformInfo = (OrderformInfo) getIntent().getSerializableExtra("order_pay_bounds");
            getAccountMoney(URLContent.BOUNDS_PAY_MONEY, DataParams.getPayMoneyParams(aToken, mOrderformInfo.orderformID, mOrderformInfo.orderformBounds, userID), 5);
            title.setText("付款:奖金/提成");
            alertTitle.setText(getResources().getString(R.string.order_pay_alert_title_special));
            alertHint.setText(getResources().getString(R.string.order_pay_alert_title_bounds_hint));
            proNum.setVisibility(View.GONE);
            proTitle.setText(mOrderformInfo.orderformTitle);
            nickName.setText("对方姓名：" + mOrderformInfo.orderformPartner);
            proPrice.setText("奖金/提成金额：￥" + mOrderformInfo.orderformBounds);
        }
        // Balance is always checked and cannot be unchecked, so any balance is always applied
        // first and Alipay covers only the remainder given by payOtherPrice.
        balancePay.setChecked(true);
        balancePay.setEnabled(false);

        // Only back and submit get listeners here; the Alipay and WeChat rows are made clickable
        // later by handler, and only when a third-party amount is due.
        back.setOnClickListener(this);
        sub.setOnClickListener(this);
    }

    /**
     * Overrides the base hook and clears the inherited mIsTop flag for this page.
     */
    @Override
    protected void initialize() {
        mIsTop = false;
    }

    /**
     * Handles back, selection of the third-party method and submit; the two method rows are kept
     * mutually exclusive by setting one checked and the other unchecked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.order_pay_pro_alipay:
                aliPay.setChecked(true);
                wechatPay.setChecked(false);
                break;
            case R.id.order_pay_pro_wechat:
                aliPay.setChecked(false);
                wechatPay.setChecked(true);
                break;
            // Submit chooses the route from the server's split: a positive payOtherPrice means
            // Alipay must cover part of the price, otherwise the whole price is taken from the
            // balance.
            case R.id.order_pay_sub:
                // Amounts not loaded yet (request pending or failed, or pageState outside 1 to 5),
                // so the tap is ignored.
                if (mInfo == null) {
                    break;
                }
                if (mInfo.payOtherPrice > 0) {//大于0 需要第三方支付
                    // Each state charges Alipay only when that row is checked; if it is not, the
                    // tap starts nothing. The amount sent is payOtherPrice, not the full price,
                    // e.g. total 100 with balance 30 would be charged as the server's
                    // thirdPartPrice, such as 70.
                    if (pageState == 1) {
                        if (aliPay.isChecked()) {
                            pay(mEmitInfo.orderformNum, mEmitInfo.emitInviteTitle, mEmitInfo.emitInviteTitle, mInfo.payOtherPrice, URLContent.EMIT_INVITE_ALIPAY);    //第三方支付（支付宝）
                        }
                    } else if (pageState == 2) {
                        if (aliPay.isChecked()) {
                            pay(mEmitInfo.orderformNum, mEmitInfo.emitInviteTitle, mEmitInfo.emitInviteTitle, mInfo.payOtherPrice, URLContent.EMIT_APPLY_ALIPAY);
                        }
                    } else if (pageState == 3) {
                        if (aliPay.isChecked()) {
                            pay(mOrderformInfo.orderformNum, mOrderformInfo.orderformTitle, mOrderformInfo.orderformTitle, mInfo.payOtherPrice, URLContent.ORDERFORM_ALIPAY);
                        }
                    } else if (pageState == 4) {
                        if (aliPay.isChecked()) {
                            pay(mOrderformInfo.orderformNum, mOrderformInfo.orderformTitle, mOrderformInfo.orderformTitle, mInfo.payOtherPrice, URLContent.ORDERFORM_ALIPAY_SPECIAL);
                        }
                    } else if (pageState == 5 && aliPay.isChecked()) {
                        pay(mOrderformInfo.boundsNum, mOrderformInfo.orderformTitle, mOrderformInfo.orderformTitle, mInfo.payOtherPrice, URLContent.BOUNDS_ALIPAY);
                    }
                } else {//余额支付
                    // Balance route: same endpoint family as the amount request for each state;
                    // states 1 and 2 also send the invite id, while state 5 builds its parameters
                    // from boundsNum with its own helper.
                    if (pageState == 1) {
                        payBalance(URLContent.EMIT_INVITE_BALANCE, DataParams.getPayBalanceParams(aToken, mEmitInfo.emitInviteID, mEmitInfo.orderformNum, userID));
                    } else if (pageState == 2) {
                        payBalance(URLContent.EMIT_APPLY_BALANCE, DataParams.getPayBalanceParams(aToken, mEmitInfo.emitInviteID, mEmitInfo.orderformNum, userID));
                    } else if (pageState == 3) {
                        payBalance(URLContent.ORDERFORM_BALANCE, DataParams.getPayBalanceParams(aToken, mOrderformInfo.orderformNum, userID));
                    } else if (pageState == 4) {
                        payBalance(URLContent.ORDERFORM_BALANCE_SPECIAL, DataParams.getPayBalanceParams(aToken, mOrderformInfo.orderformNum, userID));
                    } else if (pageState == 5) {
                        payBalance(URLContent.BOUNDS_BALANCE, DataParams.getPayBalanceBoundsParams(aToken, mOrderformInfo.boundsNum, userID));
                    }
                }
                break;
        }
    }

    /**
     * Posts a balance payment and drives the submit button through its states: disabled as "支付中"
     * at start, then success or failure text, with onFinish re-enabling it in every case.
     */
    private void payBalance(String url, RequestParams params) {
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                sub.setText("支付中");
                sub.setEnabled(false);
            }

            // Only resultCode 1 counts as success; it shows a success dialog whose button depends
            // on pageState. Any other code just shows the failure text, and a malformed response
            // is logged and leaves the button text unchanged.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                try {
                    int state = response.getInt("resultCode");
                    if (state == 1) {
                        sub.setText("支付成功");
                        sub.setEnabled(true);
                        // States 1 and 2 fetch the order detail for the invite through
                        // getApplyForDes, which then opens the order screen; they differ only in
                        // the detail endpoint.
                        if (pageState == 1) {
                            mBuilder.setTitle("支付成功").setMessage("接下来就可以开工啦！记得去“我的订单”收货并给对方评价！").setState(2).setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getApplyForDes(URLContent.I_INVITE_DES, DataParams.getIInviteDes(aToken, mEmitInfo.emitInviteID, widthPix, heightPix));
                                }
                            }).createDialog().show();
                        } else if (pageState == 2) {
                            mBuilder.setTitle("支付成功").setMessage("接下来就可以开工啦！记得去“我的订单”收货并给对方评价！").setState(2).setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getApplyForDes(URLContent.I_APPLYFOR_DES, DataParams.getIInviteDes(aToken, mEmitInfo.emitInviteID, widthPix, heightPix));
                                }
                            }).createDialog().show();
                        } else if (pageState == 3) {
                            // State 3 just closes the page after the dialog; states 4 and 5 open
                            // EvaluationAddActivity with the same OrderformInfo and then close
                            // this page.
                            mBuilder.setTitle("支付成功").setMessage("您可以进入“我的订单”查看对方联系方式和订单信息。").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).createDialog().show();
                        } else if (pageState == 4) {
                            mBuilder.setTitle("支付成功").setMessage("接下来别忘了给对方评价哦！").setState(2).setPositiveButton("去评价", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent evaluaIntent = new Intent(OrderPayActivity.this, EvaluationAddActivity.class);
                                    evaluaIntent.putExtra("orderfrom_evaluation", mOrderformInfo);
                                    startActivity(evaluaIntent);
                                    finish();
                                }
                            }).createDialog().show();
                        } else if (pageState == 5) {
                            mBuilder.setTitle("支付成功").setMessage("接下来别忘了给对方评价哦！").setState(2).setPositiveButton("去评价", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent evaluaIntent = new Intent(OrderPayActivity.this, EvaluationAddActivity.class);
                                    evaluaIntent.putExtra("orderfrom_evaluation", mOrderformInfo);
                                    startActivity(evaluaIntent);
                                    finish();
                                }
                            }).createDialog().show();
                        }
                    } else {
                        sub.setText("支付失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network or HTTP failure: shows the failure text and re-enables the button so the
            // user can retry.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                sub.setText("支付失败");
                sub.setEnabled(true);
            }

            // Runs after success or failure, so the button is never left disabled once a request
            // ends.
            @Override
            public void onFinish() {
                super.onFinish();
                sub.setEnabled(true);
            }
        });
    }


    /**
     * Builds and signs the Alipay order string on the calling thread, then hands it to PayTask on
     * a new worker thread; the outcome arrives later in handler under ALIPAY_RESULT, which resets
     * the button.
     */
    public void pay(long orderNum, String title, String body, float price, String urlCallback) {
        sub.setText("支付中");
        sub.setEnabled(false);
        PLog.e("支付宝", "price=" + price + "--orderNum=" + orderNum + "--title=" + title);
        // The order info and its signature come from AlipayPayUtil; urlCallback is the per-state
        // server endpoint passed in by onClick.
        String orderInfo = AlipayPayUtil.getOrderInfo(orderNum, title, body, price, urlCallback);
        String sign = AlipayPayUtil.sign(orderInfo);
        // If encoding fails, the exception is only logged and the raw signature is used in the
        // string below.
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayPayUtil.getSignType();
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread and
        // returns its result only through a Message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderPayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                // Tagged with ALIPAY_RESULT so handler keeps it apart from the amount messages 1,
                // 3, 4 and 5.
                Message msg = new Message();
                msg.what = ALIPAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created without a Looper argument during construction, so it runs on the main thread; this
     * lets the worker thread and the HTTP callback hand over results that update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Branches 1, 3 and 4 are identical: they store mInfo, show total and balance, and
            // enable method selection only when payOtherPrice is positive. For example
            // thirdPartPrice 0 disables both rows, while 12.5 attaches click listeners.
            if (msg.what == 1) {
                mInfo = (PayInfo) msg.obj;
                payPrice.setText("应付总价：￥" + mInfo.payMoney);
                balancePrice.setText("可用余额：￥" + mInfo.balancePrice);
                if (mInfo.payOtherPrice > 0) {//需要第三方支付 开启支付方式选择
                    aliPay.setOnClickListener(OrderPayActivity.this);
                    wechatPay.setOnClickListener(OrderPayActivity.this);
                } else {//不需要开启第三方支付 直接余额支付
                    aliPay.setEnabled(false);
                    wechatPay.setEnabled(false);
                }
            } else if (msg.what == 3) {
                mInfo = (PayInfo) msg.obj;
                payPrice.setText("应付总价：￥" + mInfo.payMoney);
                balancePrice.setText("可用余额：￥" + mInfo.balancePrice);
                if (mInfo.payOtherPrice > 0) {//需要第三方支付 开启支付方式选择
                    aliPay.setOnClickListener(OrderPayActivity.this);
                    wechatPay.setOnClickListener(OrderPayActivity.this);
                } else {//不需要开启第三方支付 直接余额支付
                    aliPay.setEnabled(false);
                    wechatPay.setEnabled(false);
                }
            } else if (msg.what == 4) {
                mInfo = (PayInfo) msg.obj;
                payPrice.setText("应付总价：￥" + mInfo.payMoney);
                balancePrice.setText("可用余额：￥" + mInfo.balancePrice);
                if (mInfo.payOtherPrice > 0) {//需要第三方支付 开启支付方式选择
                    aliPay.setOnClickListener(OrderPayActivity.this);
                    wechatPay.setOnClickListener(OrderPayActivity.this);
                } else {//不需要开启第三方支付 直接余额支付
                    aliPay.setEnabled(false);
                    wechatPay.setEnabled(false);
                }
            } else if (msg.what == 5) {
                mInfo = (PayInfo) msg.obj;
                payPrice.setText("应付奖金/提成：￥" + mInfo.payMoney);
                balancePrice.setText("可用余额：￥" + mInfo.balancePrice);
                if (mInfo.payOtherPrice > 0) {//需要第三方支付 开启支付方式选择
                    aliPay.setOnClickListener(OrderPayActivity.this);
                    wechatPay.setOnClickListener(OrderPayActivity.this);
                } else {//不需要开启第三方支付 直接余额支付
                    aliPay.setEnabled(false);
                    wechatPay.setEnabled(false);
                }
            } else if (msg.what == ALIPAY_RESULT) {
                // Parses the raw string returned by PayTask; the button is reset before the status
                // check, so it is usable again whatever the outcome.
                PayResult payResult = new PayResult((String) msg.obj);

                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                sub.setText("支付完成");
                sub.setEnabled(true);
                String resultInfo = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    if (pageState == 1) {
                        // The success dialogs repeat those of payBalance state by state, except
                        // state 4, whose button here reads "确定" instead of "去评价" but still opens
                        // the evaluation screen.
                        mBuilder.setTitle("支付成功").setMessage("接下来就可以开工啦！记得去“我的订单”收货并给对方评价！").setState(2).setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getApplyForDes(URLContent.I_INVITE_DES, DataParams.getIInviteDes(aToken, mEmitInfo.emitInviteID, widthPix, heightPix));
                            }
                        }).createDialog().show();
                    } else if (pageState == 2) {
                        mBuilder.setTitle("支付成功").setMessage("接下来就可以开工啦！记得去“我的订单”收货并给对方评价！").setState(2).setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getApplyForDes(URLContent.I_APPLYFOR_DES, DataParams.getIInviteDes(aToken, mEmitInfo.emitInviteID, widthPix, heightPix));
                            }
                        }).createDialog().show();
                    } else if (pageState == 3) {
                        mBuilder.setTitle("支付成功").setMessage("您可以进入“我的订单”查看对方联系方式和订单信息。").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).createDialog().show();
                    } else if (pageState == 4) {
                        mBuilder.setTitle("支付成功").setMessage("接下来别忘了给对方评价哦！").setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent evaluaIntent = new Intent(OrderPayActivity.this, EvaluationAddActivity.class);
                                evaluaIntent.putExtra("orderfrom_evaluation", mOrderformInfo);
                                startActivity(evaluaIntent);
                                finish();
                            }
                        }).createDialog().show();
                    } else if (pageState == 5) {
                        mBuilder.setTitle("支付成功").setMessage("接下来别忘了给对方评价哦！").setState(2).setPositiveButton("去评价", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent evaluaIntent = new Intent(OrderPayActivity.this, EvaluationAddActivity.class);
                                evaluaIntent.putExtra("orderfrom_evaluation", mOrderformInfo);
                                startActivity(evaluaIntent);
                                finish();
                            }
                        }).createDialog().show();
                    }


                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果还在等待支付结果确认，最终交易是否成功以服务端异步通知为准
                    if (TextUtils.equals(resultInfo, "8000")) {
                        // A pending result only shows a short toast; no dialog is opened and the
                        // page stays open.
                        Toast.makeText(OrderPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判断为支付失败
                        mBuilder.setTitle("支付失败").setMessage("").setState(2).setPositiveButton("返回支付页面在试试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).createDialog().show();
                    }
                }
            }
        }
    };

    /**
     * Message code for Alipay results, kept apart from the result_state values 1, 3, 4 and 5 used
     * by getAccountMoney.
     */
    private static final int ALIPAY_RESULT = 8888;

    /**
     * 获取账户信息
     */
    private void getAccountMoney(String url, RequestParams params, final int result_state) {
        // Posts the amount request and, on resultCode 1, converts the four JSON doubles to floats
        // in a PayInfo sent to handler under result_state. Any other code, a parse error or a
        // network failure sends nothing, so mInfo stays null.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e("getAccountMoney", "response=" + response.toString());
                try {
                    int state = response.getInt("resultCode");
                    if (state == 1) {
                        JSONObject obj = response.getJSONObject("resultData");
                        PayInfo info = new PayInfo();
                        // accountBalance is what is available, totalPrice the full amount due, and
                        // thirdPartPrice the part left for Alipay; balancePayPrice is stored but
                        // nothing in this class reads it.
                        info.balancePrice = (float) obj.getDouble("accountBalance");
                        info.payMoney = (float) obj.getDouble("totalPrice");
                        info.payBalancePric = (float) obj.getDouble("balancePayPrice");
                        info.payOtherPrice = (float) obj.getDouble("thirdPartPrice");
                        Message msg = new Message();
                        msg.obj = info;
                        msg.what = result_state;
                        // Passed through handler rather than set directly, so mInfo is written and
                        // the views are changed only inside handleMessage.
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Used after a successful state 1 or 2 payment: reads orderId from the detail response, opens
     * OrderformDesActivity with it and closes this page. On failure or any other resultCode the
     * page simply stays open.
     */
    private void getApplyForDes(String url, RequestParams params) {
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int state = response.getInt("resultCode");
                    if (state == 1) {
                        JSONObject obj = response.getJSONObject("resultData");
                        EmitInviteInfo info = new EmitInviteInfo();
                        // The EmitInviteInfo only carries the id read from orderId; it is not
                        // filled further or passed on.
                        info.orderformID = obj.getLong("orderId");
                        Intent mIntent = new Intent(OrderPayActivity.this, OrderformDesActivity.class);
                        mIntent.putExtra("orderform_Id", info.orderformID);
                        startActivity(mIntent);
                        finish();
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

}
