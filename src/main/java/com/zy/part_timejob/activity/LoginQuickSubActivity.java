/*
 * Logs in an existing account whose phone number comes in the "login_quick_phone" intent extra,
 * asking only for the password. Submit checks the password format and posts a login request. A
 * resultCode of 1 writes phone, password and session fields into the shared "zayi_login"
 * preferences, sets the push token as the JPush alias and closes the login pages through a
 * main-thread Handler. A link opens RegisterActivity in forget-password mode, and a checkbox
 * toggles masking of the password.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.MobileUtil;
import com.zy.part_timejob.view.CustomerDialog;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginQuickSubActivity extends BaseActivity {

    private TextView forget, title; // 忘记密码、标题
    private Button sub; // 登录
    private CheckBox hide;
    private EditText pwd;
    private ImageView back;
    /**
     * Same file name as LoginQuickRegisterActivity uses, so a login here overwrites the record
     * written there.
     */
    private SharedPreferences loginPf;
    /**
     * 电话号码
     */
    private String phoneStr;

    /**
     * Used as the Umeng page name in onResume and onPause, pairing each page start with an end.
     */
    private final String mPageName = "LoginQuickActivity";

    /**
     * One builder reused for every dialog this screen shows.
     */
    private CustomerDialog.Builder mBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneStr = getIntent().getStringExtra("login_quick_phone");
        setContentView(R.layout.login_quick_sub);
        mBuilder = new CustomerDialog.Builder(this);
        loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);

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

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText("请登录");
        forget = (TextView) findViewById(R.id.login_forget);
        sub = (Button) findViewById(R.id.login_quick_next);
        hide = (CheckBox) findViewById(R.id.register_pwd_hide);
        pwd = (EditText) findViewById(R.id.register_pwd);
        // 显示密码
        hide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opposite of the register screen: checked masks the password, unchecked shows it
                // as plain text.
                if (hide.isChecked()) {
                    pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());

                } else {
                    pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
            }
        });
        // 跳转忘记密码
        forget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent forgetIntent = new Intent(LoginQuickSubActivity.this,
                        RegisterActivity.class);
                // The extra tells RegisterActivity to run in its forget-password mode rather than
                // registration.
                forgetIntent.putExtra("register_state", ConstantUtil.FORGET_ACTIVITY);
                startActivity(forgetIntent);
            }
        });
        // 提交数据
        sub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the register screen, the password is not trimmed, so surrounding spaces
                // are sent and stored as typed.
                if (MobileUtil.isPWDNum(pwd.getText().toString())
                        && !(TextUtils.isEmpty(pwd.getText()))) {
                    getLogin(URLContent.LOGIN_URL,
                            UserParams.getLoginParams(phoneStr, pwd.getText()
                                    .toString()), phoneStr, pwd.getText().toString());
                } else if (!MobileUtil.isPWDNum(pwd.getText().toString())
                        || TextUtils.isEmpty(pwd.getText())) {
                    mBuilder.setTitle("温馨提示")
                            .setMessage("密码格式，请重新输入!")
                            .setState(2)
                            .setPositiveButton("确 定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            dialog.dismiss();

                                        }
                                    }).createDialog().show();
                }
            }
        });
    }

    /**
     * 登录
     */
    private void getLogin(String url, RequestParams params, final String phone, final String pwd) {
        // The submit button is disabled in onStart and re-enabled in onFailure, onFinish and on a
        // JSON error, so only one login request is pending at a time.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                sub.setEnabled(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                sub.setEnabled(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                int state;
                try {
                    state = response.getInt("resultCode");
                    String msg = response.getString("resultMsg");
                    if (state == 1) {
                        // userId, rtoken, pushToken and userStatus are required; a missing one
                        // throws, and the catch only re-enables the button, so nothing is saved.
                        JSONObject obj = response.getJSONObject("resultData");
                        long userID = obj.getLong("userId");
                        String aToken = obj.getString("rtoken");
                        String pushToken = obj.getString("pushToken");
                        int userState = obj.getInt("userStatus");

                        //公司状态
                        int firmState = 0;
                        // companyStatus is optional and defaults to 0 when absent.
                        if (obj.has("companyStatus")) {
                            firmState = obj.getInt("companyStatus");
                        }

                        SharedPreferences.Editor ed = loginPf.edit();
                        // The typed phone and password are stored with the session, the same keys
                        // the register screen writes.
                        ed.putString("user_name", phone);
                        ed.putString("user_pwd", pwd);
                        ed.putLong("login_userID", userID);
                        ed.putString("login_atoken", aToken);
                        ed.putBoolean("isLogin", true);
                        ed.putInt("user_state", userState);
                        ed.putInt("firm_state", firmState);
                        ed.putString("pushToken", pushToken);
                        ed.commit();
                        // An empty message makes the Handler call finishAllChildrenPage on the
                        // main thread once the preferences are committed.
                        handler.sendMessage(new Message());
                        JPushInterface.setAliasAndTags(getApplicationContext(),
                                pushToken, null, mAliasCallback);
                    } else {
                        // Any resultCode other than 1 shows the server's resultMsg.
                        mBuilder.setMessage(msg)
                                .setState(2)
                                .setPositiveButton("确 定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                                dialog.dismiss();

                                            }
                                        }).createDialog().show();
                    }
                } catch (JSONException e) {
                    sub.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the button is always usable again;
                // super.onFinish is not called here.
                sub.setEnabled(true);
            }
        });
    }

    @Override
    protected void initialize() {
        // Sets the inherited mIsTop flag to false for this screen.
        mIsTop = false;

    }

    /**
     * Receives the result of setAliasAndTags; the result is not used.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
        }
    };

    // 登录成功后关闭登录相关页面
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            finishAllChildrenPage();
        }
    };
}
