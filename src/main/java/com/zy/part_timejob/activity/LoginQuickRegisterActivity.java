/*
 * Registers a new account for the phone number passed in the "login_quick_phone" intent extra,
 * then logs it in straight away. On creation it starts a 60-second countdown on the get-code
 * button and requests a verification code. The countdown runs on a Timer thread and passes each
 * tick to a main-thread Handler that updates the button. Submitting checks the password and code
 * fields and posts the registration; a resultCode of 1 chains into a login request with the same
 * phone and password. The login response fills the shared "zayi_login" preferences with the
 * session, then offers identity registration or closing the login pages.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.zy.part_timejob.tools.MobileUtil;
import com.zy.part_timejob.view.CustomerDialog;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginQuickRegisterActivity extends BaseActivity {

    private TextView validateBtn, title;// 获取验证码、标题
    private EditText pwd, validate, invite; // 密码、验证码、邀请码
    /**
     * Account name for all three requests (code, register, login); it is read from the intent once
     * and never edited on this screen.
     */
    private String phoneStr; // 标记电话号码
    private Button sub; // 提交
    private CheckBox hide;
    private ImageView back;

    /**
     * Passed to Umeng in both onResume and onPause, so each page start is paired with an end under
     * the same name.
     */
    private final String mPageName = "RegisterQuickActivity";
    /**
     * 验证码倒计时（秒）
     */
    private volatile int count = 60;
    /**
     * Replaced by a new Timer on every startCount call and cancelled either by the Handler when
     * the count reaches zero or in onDestroy; the volatile count above is decremented on the timer
     * thread and reset on the main thread.
     */
    private Timer timer;

    /**
     * Same preference file name as LoginQuickSubActivity uses, so both screens read and write one
     * shared login record.
     */
    private SharedPreferences loginPf;

    /**
     * One builder serves every dialog on this screen; each use sets its message, state and buttons
     * before createDialog.
     */
    private CustomerDialog.Builder mBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneStr = getIntent().getStringExtra("login_quick_phone");
        setContentView(R.layout.login_quick_register);
        mBuilder = new CustomerDialog.Builder(this);
        loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
        initView();
        // The countdown starts before the request, so the button is locked from the first frame,
        // and a code is requested without the user tapping anything.
        startCount();// 立即执行
        // 请求验证码
        getValidateFromNet(URLContent.VALIDATE_URL,
                UserParams.getValidateParams(phoneStr));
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

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Stops further ticks so no new messages are queued once the activity is gone.
            timer.cancel();
        }
        // Drops tick messages already queued, so handleMessage never touches views of a destroyed
        // activity.
        handelr.removeCallbacksAndMessages(null);
        super.onDestroy();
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
        title.setText("验证手机");
        sub = (Button) findViewById(R.id.login_quick_next);
        hide = (CheckBox) findViewById(R.id.register_pwd_hide);
        pwd = (EditText) findViewById(R.id.register_pwd);
        // The password starts in plain text, matching the checkbox being set to checked just
        // below.
        pwd.setTransformationMethod(HideReturnsTransformationMethod
                .getInstance());
        validate = (EditText) findViewById(R.id.register_phone);
        invite = (EditText) findViewById(R.id.registermain_invite);
        validateBtn = (TextView) findViewById(R.id.register_getvalidate);

        // 显示密码
        hide.setChecked(true);
        // Checked shows the password as plain text; unchecked masks it with dots.
        hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked == false) {
                    hide.setChecked(false);
                    pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());

                } else {
                    hide.setChecked(true);
                    pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
            }
        });
        // 获取验证码
        validateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button only becomes clickable again after the previous countdown reached
                // zero, so this starts a fresh 60-second lock together with a new code request.
                startCount();
                getValidateFromNet(URLContent.VALIDATE_URL,
                        UserParams.getValidateParams(phoneStr));
            }
        });
        // 提交
        sub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                subimtUserData();
            }
        });
    }

    /**
     * Password format is tested on trimmed text while emptiness is tested on the raw field. For
     * example, a valid password with an empty code goes to the second branch and a "验证码错误" dialog
     * that clears the code field. A password failing isPWDNum gets the format dialog, which clears
     * the password.
     */
    private void subimtUserData() {
        String userPWD = pwd.getText().toString().trim();
        String userValidate = validate.getText().toString().trim();
        if (MobileUtil.isPWDNum(userPWD)
                && !(TextUtils.isEmpty(pwd.getText()))
                && !(TextUtils.isEmpty(validate.getText()))) {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before the request so the result dialog is not covered.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // The invite code is sent untrimmed and may be empty.
            getNewUserFormNet(
                    URLContent.REGISTER_URL,
                    UserParams.getRegisterParams(phoneStr, userPWD,
                            userValidate, invite.getText().toString()),
                    phoneStr, userPWD);

        } else if (MobileUtil.isPWDNum(userPWD)
                && !(TextUtils.isEmpty(pwd.getText()))) {
            // Reaching this branch means the first condition failed only on the code field, so the
            // code is always empty here.
            if (TextUtils.isEmpty(validate.getText())) {
                mBuilder.setTitle("温馨提示")
                        .setMessage("验证码错误，请重新输入!")
                        .setState(2)
                        .setPositiveButton("确 定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        validate.setText("");
                                        dialog.dismiss();

                                    }
                                }).createDialog().show();
            }
        } else {
            mBuilder.setTitle("温馨提示")
                    .setMessage("密码格式，请重新输入!")
                    .setState(2)
                    .setPositiveButton("确 定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    pwd.setText("");
                                    dialog.dismiss();

                                }
                            }).createDialog().show();
        }

    }

    /**
     * Registers the user; the submit button is disabled in onStart and enabled again in onFailure,
     * onSuccess and onFinish, so a second submit cannot be sent while one is pending.
     */
    private void getNewUserFormNet(String url, RequestParams params,
                                   final String userName, final String userPWD) {
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                sub.setEnabled(true);
            }

            @Override
            public void onStart() {
                super.onStart();
                sub.setEnabled(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                int state;
                try {
                    state = response.getInt("resultCode");
                    String msg = response.getString("resultMsg");
                    // Only resultCode 1 continues to login; any other code shows the server's
                    // resultMsg as it stands.
                    if (state == 1) {
                        getLogin(URLContent.LOGIN_URL,
                                UserParams.getLoginParams(userName, userPWD));
                        // Phone and password are committed here right after the login request is
                        // issued, whatever that login returns.
                        SharedPreferences.Editor ed = loginPf.edit();
                        ed.putString("user_name", userName);
                        ed.putString("user_pwd", userPWD);
                        ed.commit();
                    } else {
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
                    sub.setEnabled(true);
                } catch (JSONException e) {
                    sub.setEnabled(true);
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                sub.setEnabled(true);
            }
        });
    }

    /**
     * Logs in with the credentials just registered and, on success, stores the session and shows
     * the completion dialog.
     */
    private void getLogin(String url, RequestParams params) {
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                int state;
                try {
                    state = response.getInt("resultCode");
                    if (state == 1) {
                        // userId, rtoken, pushToken and userStatus are all required; if any is
                        // missing, the JSONException is swallowed, so nothing is saved and no
                        // dialog appears.
                        JSONObject obj = response.getJSONObject("resultData");
                        long userID = obj.getLong("userId");
                        String aToken = obj.getString("rtoken");
                        String pushToken = obj.getString("pushToken");
                        int userState = obj.getInt("userStatus");

                        //公司状态
                        int firmState = 0;
                        // companyStatus is optional and stays 0 when the response omits it.
                        if (obj.has("companyStatus")) {
                            firmState = obj.getInt("companyStatus");
                        }

                        SharedPreferences.Editor ed = loginPf.edit();
                        ed.putLong("login_userID", userID);
                        ed.putString("login_atoken", aToken);
                        ed.putBoolean("isLogin", true);
                        ed.putInt("user_state", userState);
                        ed.putInt("firm_state", firmState);
                        ed.putString("pushToken", pushToken);
                        // commit writes synchronously, so the session is on disk before the push
                        // alias is set and the dialog opens.
                        ed.commit();
                        // The push token becomes the JPush alias with no tags; the callback
                        // ignores the result.
                        JPushInterface.setAliasAndTags(getApplicationContext(),
                                pushToken, null, mAliasCallback);
                        // Both choices close the dialog and call finishAllChildrenPage; only the
                        // first also starts IdentityActivity before that.
                        mBuilder.setState(1)
                                .setTitle("恭喜完成注册！")
                                .setMessage("完成身份信息登记，马上开始招人/找工作！")
                                .setPositiveButton("身份信息登记",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                Intent mIntent = new Intent(
                                                        LoginQuickRegisterActivity.this,
                                                        IdentityActivity.class);
                                                startActivity(mIntent);
                                                finishAllChildrenPage();
                                            }
                                        })
                                .setNegativeButton("等等再说",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                finishAllChildrenPage();

                                            }
                                        }).createDialog().show();
                    }
                } catch (JSONException e) {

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
        // Sets the inherited mIsTop flag to false for this screen.
        mIsTop = false;

    }

    /**
     * 验证码
     */
    private void getValidateFromNet(String url, RequestParams params) {
        // The response is ignored, so the countdown keeps running whether or not the code was
        // sent.
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    // 获取验证码，实现计时
    private void startCount() {

        // Resetting to 60 makes each call restart the full countdown.
        count = 60;
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                // First tick at delay 0 sends 60, then 59 each second down to 1; the tick after
                // count reaches 0 (60 seconds in) sends what 0 instead.
                if (count > 0) {
                    msg.what = 1;
                    msg.obj = count;
                } else {
                    msg.what = 0;
                }
                handelr.sendMessage(msg);
                // Decrement happens after the message is built, so the value shown is the one
                // before the decrement.
                count--;
            }
        };

        // Zero delay fires the first tick at once, then one per 1000 ms.
        timer.schedule(timerTask, 0, 1000);

    }

    /**
     * Created without a Looper argument while the activity is built on the main thread, so tick
     * messages from the Timer thread are handled on the UI thread.
     */
    Handler handelr = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Shows the seconds left after the label and blocks taps while counting.
                validateBtn.setText("重新获取" + msg.obj);
                validateBtn.setClickable(false);

            } else if (msg.what == 0) {
                // Stops the timer at zero and resets count so the next startCount or tap begins
                // again from 60.
                timer.cancel();
                count = 60;
                validateBtn.setText("重新获取");
                validateBtn.setClickable(true);
            }
        }

    };

    /**
     * Receives the result of setAliasAndTags; the result is not used.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
        }
    };
}
