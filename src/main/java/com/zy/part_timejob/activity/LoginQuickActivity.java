/*
 * Collects a phone number for the quick part-time flow and routes the user by whether the server
 * already knows it. onCreate reads the "login_page" extra that initView uses to choose the hint
 * text. The submit button validates the number before subPhone posts it to the phone-check URL. A
 * reply with resultCode 1 opens LoginQuickSubActivity when resultData.isReg is true and
 * LoginQuickRegisterActivity otherwise, passing the phone in both cases. This screen stays open
 * beneath the started activity.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zy.part_timejob.tools.MobileUtil;
import com.zy.part_timejob.view.CustomerDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *<br>功能简述: 快速兼职手机验证界面
 */
public class LoginQuickActivity extends BaseActivity {

    private ImageView back;
    private TextView title;
    private TextView hint;
    private EditText phone;
    private Button sub;
    /**
     * Caller-chosen mode from the "login_page" extra; it defaults to 0 when the extra is missing.
     */
    private int page;
    /**
     * Umeng page name, started in onResume and ended in onPause.
     */
    private final String mPageName = "LoginPhoneActivity";
    private CustomerDialog.Builder mBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_quick);

        page = getIntent().getIntExtra("login_page", 0);
        mBuilder = new CustomerDialog.Builder(LoginQuickActivity.this);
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
        title.setText("提供手机号码");
        hint = (TextView) findViewById(R.id.login_quick_title);
        phone = (EditText) findViewById(R.id.register_phone);
        sub = (Button) findViewById(R.id.login_quick_next);
        // Page 2 shows the hint addressed to future workers and page 1 the one addressed to future
        // employers. Any other value, including the default 0, keeps the layout's own text.
        if (page == 2){
            hint.setText("请留下您本人的电话号码给将来的杂役吧~");
        }else if (page == 1){
            hint.setText("请留下您本人的电话号码给将来的雇主吧~");
        }
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = phone.getText().toString().trim();
                // The format check uses the trimmed text, while the emptiness check uses the raw
                // field text.
                if (MobileUtil.isMoblieNum(userName) && !TextUtils.isEmpty(phone.getText())) {
                    subPhone(URLContent.PHONE_URL, UserParams.getValidateParams(userName), userName);
                }else if (!MobileUtil.isMoblieNum(userName) || TextUtils.isEmpty(phone.getText())){
                    mBuilder.setMessage("请填写正确手机号码!").setState(2).setPositiveButton(
                            "确 定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    phone.setText("");
                                    dialog.dismiss();
                                }
                            }).createDialog().show();
                }
            }
        });
    }

    @Override
    protected void initialize() {
        mIsTop = false;
    }

    /**
     * userPhone is final so the handler can forward it to whichever activity opens next.
     */
    private void subPhone(String url, RequestParams params, final String userPhone){
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mBuilder.setMessage("网络请求失败，请稍后重试!").setState(2).setPositiveButton(
                        "确 定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).createDialog().show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("resultCode");
                    // Any code other than 1 leaves the screen unchanged with no message.
                    if (code == 1){
                        // Throws JSONException if resultData or isReg is absent; the catch below
                        // only prints the stack trace.
                        boolean flag = response.getJSONObject("resultData").getBoolean("isReg");
                        if (flag){//已注册
                            Intent subIntent = new Intent(LoginQuickActivity.this, LoginQuickSubActivity.class);
                            subIntent.putExtra("login_quick_phone",userPhone);
                            startActivity(subIntent);
                        }else {//未注册
                            Intent subIntent = new Intent(LoginQuickActivity.this, LoginQuickRegisterActivity.class);
                            subIntent.putExtra("login_quick_phone",userPhone);
                            startActivity(subIntent);
                        }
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
