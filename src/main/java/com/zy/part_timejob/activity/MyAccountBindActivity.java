/*
 * Binds a bank card in two chained server calls. The submit button checks the name and card
 * number, then getBrankName asks which bank issued the card. On success it shows that bank and
 * calls bindBrank with the stored token and user id. A successful bind shows a confirmation whose
 * button returns an AccountBindInfo under the key myaccount_bink and finishes; a resultCode of 2
 * opens LoginActivity instead. If the caller passes a card already bound, its fields are filled in
 * first.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.vo.AccountBindInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我的帐户--绑定银行卡页面。先按卡号查出开户银行，再绑定；成功后把卡的信息返回给提现页面
 * @file MyAccountBindActivity.java
 */
public class MyAccountBindActivity extends BaseActivity {
    private String TAG = "MyAccountBindActivity";
    /**
     * This page name is sent to MobclickAgent; onResume starts it and onPause ends it, so each
     * start has a matching end.
     */
    private final String mPageName = "BindBankActivity";
    private SharedPreferences loginPf;
    private long userID;
    private String aToken;
    private TextView title;
    private ImageView back;
    private EditText userName;
    private EditText brankNum;
    private TextView brankName;
    private Button sub;
    private CustomerDialog.Builder mBuilder;
    private LoadingDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaccount_bind);
        // The token and user id are read once here. When nobody is logged in they default to an
        // empty token and 0, and those values are sent as they are.
        loginPf = getSharedPreferences("zayi_login", 0);
        aToken = loginPf.getString("login_atoken", "");
        userID = loginPf.getLong("login_userID", 0);
        mBuilder = new CustomerDialog.Builder(this);
        // This dialog is shown only during the bind call, not during the bank lookup.
        loading = new LoadingDialog(this, "数据上传中...");
        initView();

        // 已绑定的银行卡(可能为null)
        AccountBindInfo info = (AccountBindInfo) getIntent().getSerializableExtra("myaccount_bind_car");
        // The form is prefilled only when the extra carries a card number. Its isBind flag is not
        // read here.
        if (info != null && info.brankCarID != null) {
            userName.setText(info.realName);
            brankNum.setText(info.brankCarID);
            brankName.setText(info.brankName);
        }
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
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText(ConstantUtil.MYACCOUNT_BIND_TITLE);
        userName = (EditText) findViewById(R.id.myaccount_bind_user);
        brankNum = (EditText) findViewById(R.id.myaccount_bind_branknum);
        brankName = (TextView) findViewById(R.id.myaccount_bind_brankname);
        sub = (Button) findViewById(R.id.myaccount_bind_sub);
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = userName.getText().toString().trim();
                String card = brankNum.getText().toString().trim();
                // Both values are trimmed before the checks and before sending, so spaces around
                // the name or number are dropped.
                if (name.equals("")) {
                    showMessage("请填写持卡人真实姓名");
                } else if (card.length() < 4) {
                    // The cash screen shows the last four digits of the card.
                    showMessage("请填写正确的银行卡号");
                } else {
                    // Example: a trimmed card of 6222 passes the length check and starts the
                    // lookup, while 622 stops at the dialog. The name and card are passed along,
                    // so the bind sends exactly what was checked.
                    getBrankName(URLContent.ACCOUNT_BRANKNAME_URL, UserParams.getBrankNameParams(card), name, card);
                }
            }
        });
    }

    @Override
    protected void initialize() {
        mIsTop = false;
    }

    private void showMessage(String message) {
        // The one builder is reused, so its title, message and button are set again on every call
        // before a new dialog is created.
        mBuilder.setTitle("").setMessage(message).setState(2)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).createDialog().show();
    }

    // 按卡号获取开户银行，成功后绑定
    private void getBrankName(String url, RequestParams params, final String name, final String card) {
        // This step has no failure handler or loading dialog, so a network error here shows
        // nothing and leaves the form as it was.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                try {
                    int state = response.getInt("resultCode");
                    if (state == 1) {
                        String bank = response.getJSONObject("resultData").getString("bankName");
                        // The label shows the bank before the bind starts. The same bank string
                        // goes into the bind request and into the result returned to the caller.
                        brankName.setText(bank);
                        bindBrank(URLContent.ACCOUNT_BIND_URL,
                                UserParams.getAccountBindParams(aToken, userID, name, card, bank), name, card, bank);
                    } else {
                        showMessage("无法识别该银行卡，请核对卡号");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 绑定银行卡
    private void bindBrank(String url, RequestParams params, final String name, final String card,
            final String bank) {
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (loading != null) {
                    loading.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                // The loading dialog is dismissed before parsing, so a reply that fails to parse
                // does not leave it on screen.
                if (loading != null) {
                    loading.dismiss();
                }
                try {
                    int state = response.getInt("resultCode");
                    if (state == 1) {
                        mBuilder.setTitle("").setMessage("绑定成功").setState(2)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        AccountBindInfo info = new AccountBindInfo();
                                        info.isBind = true;
                                        info.realName = name;
                                        info.brankCarID = card;
                                        info.brankName = bank;
                                        Intent mIntent = new Intent();
                                        mIntent.putExtra("myaccount_bink", info);
                                        // The result code is ConstantUtil.BINDBRANK rather than
                                        // RESULT_OK. The extra key is myaccount_bink, not the
                                        // myaccount_bind_car key read in onCreate.
                                        setResult(ConstantUtil.BINDBRANK, mIntent);
                                        finish();
                                    }
                                }).createDialog().show();
                    } else if (state == 2) {
                        // resultCode 2 opens LoginActivity and leaves this page open underneath
                        // it. Codes other than 1 and 2 show nothing.
                        Intent loginIntent = new Intent(MyAccountBindActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A failed request also closes the loading dialog opened in onStart.
                if (loading != null) {
                    loading.dismiss();
                }
            }
        });
    }
}
