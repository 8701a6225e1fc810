/*
 * Signs a user in with a phone number and password and keeps the result in a private preferences
 * store. onCreate builds the dialog builder, loading dialog and preferences, and initView routes
 * every tap to onClick. Sign-in runs goLogin, which validates both fields and either shows a
 * warning dialog or calls getLogin to post the credentials. On success, the response handler saves
 * the phone, password, user id, token, states and push token into the same preferences that
 * onResume reads to prefill the fields. It then sets the push token as the JPush alias and closes
 * the screen.
 */
package com.zy.part_timejob.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 功能描述：登录界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "LoginActivity";
    private TextView title;
    private ImageView back;
    private EditText phoneED, pwdED;
    private Button signInBtn, registerBtn;
    private TextView forgetPwd;
    private String phoneStr, pwdStr;
    /**
     * Umeng page name; onResume starts it and onPause ends it, so each visible period is tracked
     * as one page view.
     */
    private final String mPageName = "LoginActvity";
    private LoadingDialog loading;
    private CustomerDialog.Builder mBuilder;
    /**
     * Written only by the login success handler and read in onResume. It is the single place that
     * login state leaves this screen.
     */
    private SharedPreferences loginPf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mBuilder = new CustomerDialog.Builder(LoginActivity.this);
        loading = new LoadingDialog(LoginActivity.this, "数据加载中...");
        // Created in onCreate so it is ready before the first onResume reads it.
        loginPf = getSharedPreferences("zayi_login", Context.MODE_PRIVATE);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from RegisterActivity refreshes the fields. Before
        // any successful login the "" defaults leave both fields empty.
        phoneED.setText(loginPf.getString("user_name", ""));
        pwdED.setText(loginPf.getString("user_pwd", ""));
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    private void goLogin() {
        // Trimmed values are what gets validated, sent and later stored, so " 13800000000 " is
        // handled as "13800000000".
        phoneStr = phoneED.getText().toString().trim();
        pwdStr = pwdED.getText().toString().trim();
        // The isEmpty checks look at the raw, untrimmed field text, while the format checks look
        // at the trimmed strings.
        if (MobileUtil.isMoblieNum(phoneStr) && MobileUtil.isPWDNum(pwdStr) &&
                !TextUtils.isEmpty(phoneED.getText()) && !TextUtils.isEmpty(pwdED.getText())) {
            // The same phone and password are passed again so the response handler can store
            // exactly what was sent.
            getLogin(URLContent.LOGIN_URL, UserParams.getLoginParams(phoneStr, pwdStr), phoneStr, pwdStr);
        } else if (MobileUtil.isMoblieNum(phoneStr) && !TextUtils.isEmpty(phoneED.getText())) {
            if (!MobileUtil.isPWDNum(pwdStr) || TextUtils.isEmpty(pwdED.getText())) {
                mBuilder.setTitle("温馨提示").setMessage("密码格式，请重新输入!").setState(2).setPositiveButton(
                        "确 定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the password field is cleared, so the accepted phone number
                                // stays for the next try.
                                pwdED.setText("");
                                dialog.dismiss();
                            }
                        }).createDialog().show();
            }
        } else {
            // The phone is checked first, so when both fields are bad only the phone message
            // appears and only the phone field is cleared.
            mBuilder.setTitle("温馨提示").setMessage("请输入正确手机号码!").setState(2).setPositiveButton(
                    "确 定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            phoneED.setText("");
                            dialog.dismiss();
                        }
                    }).createDialog().show();
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the layout set there.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        phoneED = (EditText) findViewById(R.id.login_phone);
        pwdED = (EditText) findViewById(R.id.login_pwd);
        signInBtn = (Button) findViewById(R.id.login_signIn);
        registerBtn = (Button) findViewById(R.id.login_register);
        forgetPwd = (TextView) findViewById(R.id.login_forget);
        title.setText("登录");
        signInBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        mIsTop = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login_signIn:
                goLogin();
                break;
            case R.id.login_register:
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                // Register and forgot-password open the same RegisterActivity. The
                // "register_state" extra tells it which mode to show.
                registerIntent.putExtra("register_state", ConstantUtil.REGISTER_ACTIVITY);
                startActivity(registerIntent);
                break;
            case R.id.login_forget:
                Intent forgetIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                forgetIntent.putExtra("register_state", ConstantUtil.FORGET_ACTIVITY);
                startActivity(forgetIntent);
                break;
        }
    }

    /**
     * phone and pwd are final so the anonymous handler can capture them for storing on success.
     */
    private void getLogin(String url, RequestParams params, final String phone, final String pwd) {
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (loading != null) {
                    loading.show();
                }
                signInBtn.setText("登陆中...");
                signInBtn.setEnabled(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (loading != null) {
                    loading.dismiss();
                }
                signInBtn.setText("登陆");
                signInBtn.setEnabled(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "resultCode=" + response.optInt("resultCode"));
                try {
                    // getInt and getString throw JSONException when a key is missing, which skips
                    // straight to the catch block.
                    int state = response.getInt("resultCode");
                    String msg = response.getString("resultMsg");
                    // Only resultCode 1 counts as success; any other code shows the server's
                    // resultMsg in a dialog.
                    if (state == 1) {
                        JSONObject obj = response.getJSONObject("resultData");
                        long userID = obj.getLong("userId");
                        String aToken = obj.getString("rtoken");
                        String pushToken = obj.getString("pushToken");
                        int userState = obj.getInt("userStatus");
                        // companyStatus is optional in the response; when absent, firm_state is
                        // stored as 0.
                        int firmState = 0;
                        if (obj.has("companyStatus")) {
                            firmState = obj.getInt("companyStatus");
                        }
                        SharedPreferences.Editor ed = loginPf.edit();
                        ed.putString("user_name", phone);
                        ed.putString("user_pwd", pwd);
                        ed.putLong("login_userID", userID);
                        ed.putString("login_atoken", aToken);
                        ed.putBoolean("isLogin", true);
                        ed.putInt("user_state", userState);
                        ed.putInt("firm_state", firmState);
                        ed.putString("pushToken", pushToken);
                        // commit writes synchronously, so isLogin and the token are on disk before
                        // finish() returns to the previous screen.
                        ed.commit();
                        // The push token becomes the device alias and tags are passed as null. The
                        // outcome arrives later in mAliasCallback.
                        JPushInterface.setAliasAndTags(getApplicationContext(), pushToken, null, mAliasCallback);
                        if (loading != null) {
                            loading.dismiss();
                        }
                        finish();
                    } else {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        mBuilder.setMessage(msg).setState(2).setPositiveButton(
                                "确 定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).createDialog().show();
                    }
                    // Runs after both the success and the server-error branch, restoring the label
                    // and re-enabling sign-in.
                    signInBtn.setText("登陆");
                    signInBtn.setEnabled(true);
                } catch (JSONException e) {
                    // On a malformed response the error is only logged. onFinish then still
                    // restores the label and button.
                    PLog.e(TAG, "" + e.getMessage());
                    if (loading != null) {
                        loading.dismiss();
                    }
                    signInBtn.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loading != null) {
                    loading.dismiss();
                }
                signInBtn.setText("登陆");
                signInBtn.setEnabled(true);
            }
        });
    }

    /**
     * 别名的回调
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            // Code 0 means the alias was set; any other code is logged with its value and not
            // retried.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    PLog.e(TAG, logs);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    PLog.e(TAG, logs);
            }
        }
    };
}
