/*
 * Shows the balance handed over by the account screen and the user's bound bank card, and sends a
 * withdrawal request. On creation it reads the login token and user ID. getUserBrankInfo then
 * posts for the card info and passes an AccountBindInfo to the handler, which stores it in mInfo
 * and shows the bank name with the card's last four digits. Tapping the card row opens the bind
 * screen with mInfo, and onActivityResult replaces mInfo with the card that screen returns.
 * Tapping submit posts the withdrawal: success shows a dialog that closes this screen, and
 * anything else shows a toast.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.vo.AccountBindInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我的帐户--提现页面
 * @file MyAccountCashActivity.java
 */
public class MyAccountCashActivity extends BaseActivity {
    private String TAG = "MyAccountCashActivity";
    private final String mPageName = "CashBankActivity";
    private SharedPreferences loginPf;
    private long userID;
    private String aToken;
    private TextView title;
    private ImageView back;
    private TextView brank;
    private TextView money;
    private TextView sub;

    /**
     * Holds the balance from the myaccount_price extra, or 0 if absent. It is only displayed and
     * is not an argument of the withdrawal request.
     */
    private float price;
    private CustomerDialog.Builder mBuilder;

    /**
     * Card info shared by the handler, onActivityResult and the card-row click. It is null until
     * one of the first two sets it, and the click passes whatever it holds at that moment.
     */
    private AccountBindInfo mInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        price = getIntent().getFloatExtra("myaccount_price", 0);
        setContentView(R.layout.myaccount_cash);
        loginPf = getSharedPreferences("zayi_login", 0);
        aToken = loginPf.getString("login_atoken", "");
        // If the stored token or user ID is absent, the defaults "" and 0 are still sent with both
        // requests.
        userID = loginPf.getLong("login_userID", 0);
        mBuilder = new CustomerDialog.Builder(this);
        initView();

        // 获取用户银行卡信息
        getUserBrankInfo(URLContent.ACCOUNT_BRANKUSER_URL,
                UserParams.getAccountBrankParams(aToken, userID));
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
        title.setText("提现");
        brank = (TextView)findViewById(R.id.myaccount_cash_branknum);
        money = (TextView)findViewById(R.id.myaccount_cash_money);
        sub = (TextView)findViewById(R.id.myaccount_cash_sub);
        brank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mInfo is still null if the card request has not succeeded yet, and it is passed
                // as the extra anyway.
                Intent cashIntent = new Intent(MyAccountCashActivity.this,
                        MyAccountBindActivity.class);
                cashIntent.putExtra("myaccount_bind_car", mInfo);
                // The reply is matched by result code BINDBRANK, not by this request code; see
                // onActivityResult.
                startActivityForResult(cashIntent, ConstantUtil.BINDBRANK);

            }
        });
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is built from the token and user ID only.
                cashAccount(URLContent.ACCOUNT_CASH_URL,
                        UserParams.getAccountCashParams(aToken, userID));
            }
        });
        // This is float concatenation, so 12.5 shows as 12.5元 and a whole amount such as 100 shows
        // as 100.0元.
        money.setText(price + "元");
    }

    // 绑定银行卡页面返回的银行卡信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bind screen must set result code BINDBRANK and put the card under "myaccount_bink". Any
        // other code leaves the current card text.
        if (data != null&& resultCode==ConstantUtil.BINDBRANK) {
            mInfo = (AccountBindInfo)data.getSerializableExtra("myaccount_bink");
            // Keeps the last four characters. For 12345678, length 8 gives substring(4, 8), which
            // is 5678. The number must have at least four characters.
            String brankCardId = mInfo.brankCarID.substring(mInfo.brankCarID.length() - 4,
                    mInfo.brankCarID.length());
            brank.setText(mInfo.brankName + "  尾号: " + brankCardId);
        }
    }

    @Override
    protected void initialize() {
        mIsTop = false;

    }

    // 获取用户银行卡信息
    private void getUserBrankInfo(String url, RequestParams params) {
        // Only a resultCode 1 reply updates the card. Failures, other codes and parse errors leave
        // mInfo and the card text unchanged.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                try {
                    int state = response.getInt("resultCode");
                    if (state == 1) {
                        JSONObject obj = response.getJSONObject("resultData");
                        AccountBindInfo info = new AccountBindInfo();
                        info.isBind = obj.getBoolean("isBindBankCard");
                        info.isCash = obj.getBoolean("canWithdrawCash");
                        // Card fields are read only when a card is bound. Otherwise brankCarID
                        // keeps the value AccountBindInfo starts with, and the handler's check
                        // leaves the card text as it is.
                        if (info.isBind) {
                            info.brankCarID = obj.getJSONObject("bankCard").getString("bankCardId");
                            info.brankName = obj.getJSONObject("bankCard").getString("bankName");
                            info.realName = obj.getJSONObject("bankCard").getString("userRealname");
                        }
                        Message msg = new Message();
                        msg.obj = info;
                        // Sent through the handler so that mInfo and the card text are set in
                        // handleMessage on the main thread.
                        handler.sendMessage(msg);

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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
             mInfo = (AccountBindInfo)msg.obj;
            // Shows the card only when a number is present. The substring below needs at least
            // four characters.
            if (mInfo.brankCarID != null && !mInfo.brankCarID.equals("")) {
                String brankCardId = mInfo.brankCarID.substring(mInfo.brankCarID.length() - 4,
                        mInfo.brankCarID.length());
                brank.setText(mInfo.brankName + "  尾号: " + brankCardId);
            }
        };
    };

    // 提现
    private void cashAccount(String url, RequestParams params) {
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                try {
                    int state = response.getInt("resultCode");
                    // resultCode 1 shows success. Other codes and parse errors show a failure
                    // notice, and the screen stays open.
                    if (state == 1) {
                        // Reuses the builder made in onCreate. Confirming dismisses the dialog and
                        // finishes this screen.
                        mBuilder.setTitle("").setMessage("提现成功")
                                .setState(2)
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).createDialog().show();
                    } else {
                        showCashFailed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showCashFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showCashFailed();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * Shared by the non-1 result, JSON parse error and HTTP failure paths.
     */
    private void showCashFailed() {
        Toast.makeText(MyAccountCashActivity.this, "提现失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

}
