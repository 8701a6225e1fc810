/*
 * Lets the user edit their name, which is a free-text surname followed by a form of address picked
 * from ConstantUtil.callStr. onCreate splits the incoming name into these two parts for display.
 * onClick checks the surname and joins the parts, and subNickNameToNet posts the joined name with
 * the token and user ID that onResume reads. A successful post hands the new name back to the
 * caller and closes the screen; any other outcome keeps the screen open.
 */
package com.zy.part_timejob.activity;

import android.app.AlertDialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的称呼
 */
public class MyNickNameActivity extends BaseActivity implements View.OnClickListener{
    protected String TAG = "MyNickNameActivity";

    private TextView title,called;
    private ImageView back;
    private RelativeLayout spinnerLayout;
    private EditText surName;
    private Button subMit;

    /**
     * nickName is the incoming name as received; surNameTemp and calledTemp are its two parts and
     * are only used to fill the views.
     */
    private String nickName,surNameTemp,calledTemp;
    private SharedPreferences loginPf;
    private String aToken;
    private long userID;
    private CustomerDialog.Builder mBuilder;
    private LoadingDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nickName = getIntent().getStringExtra("nick_name_value");

        // The last two characters are taken as the form of address and the rest as the surname, so
        // "李女士" gives "李" and "女士". The extra must be non-null and at least two characters long,
        // or substring throws and onCreate fails.
        surNameTemp = nickName.substring(0,nickName.length()-2);
        calledTemp = nickName.substring(nickName.length()-2,nickName.length());
        mBuilder = new CustomerDialog.Builder(this);
        // A single loading dialog is created here and reused for every submit.
        loading = new LoadingDialog(this,"数据上传中...");

        loginPf = getSharedPreferences("zayi_login",Context.MODE_PRIVATE);
        setContentView(R.layout.nickname);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so after LoginActivity returns, the next submit carries the
        // current token.
        aToken = loginPf.getString("login_atoken","");
        userID = loginPf.getLong("login_userID",0);
    }

    private void initView()
    {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("我的称呼");
        surName = (EditText) findViewById(R.id.nickname_surname);
        called = (TextView) findViewById(R.id.nickname_call);
        subMit = (Button) findViewById(R.id.nickname_sub);
        spinnerLayout = (RelativeLayout) findViewById(R.id.nickname_call_layout);

        surName.setText(surNameTemp);
        called.setText(calledTemp);
        back.setOnClickListener(this);
        subMit.setOnClickListener(this);
        spinnerLayout.setOnClickListener(this);
    }

    @Override
    protected void initialize()
    {
        mIsTop = false;
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.nickname_sub:
                // The trimmed surname must be 1 to 12 characters long; empty input and too-long
                // input both get the same prompt to fill in the surname.
                if(TextUtils.isEmpty(surName.getText().toString().trim())||(surName.getText().toString().trim().length()>12))
                {
                    mBuilder.setMessage("请填写姓!")
                            .setState(2)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .createDialog().show();
                }
                else
                {
                    StringBuilder builder = new StringBuilder();
                    // The surname is trimmed and the form of address is taken as displayed. For
                    // example, "王" plus "女士" gives "王女士", which is both sent to the server and
                    // kept for the result.
                    builder.append(surName.getText().toString().trim()).append(called.getText().toString());
                    subNickNameToNet(URLContent.MYSELF_NICKNAME, UserParams.getNickNameParams(aToken, userID, builder.toString()),builder.toString());
                }
                break;
            case R.id.nickname_call_layout:
                new AlertDialog.Builder(this).setTitle("选择称呼")
                        .setItems(ConstantUtil.callStr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes callStr directly, so after a pick the label holds
                                // one of its entries, replacing the suffix taken from the incoming
                                // name.
                                called.setText(ConstantUtil.callStr[which]);
                                dialog.cancel();
                            }
                        })
                        .show();
                break;
        }
    }

    private void subNickNameToNet(String url, RequestParams params, final String value)
    {
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if(loading!=null)
                {
                    loading.show();
                }
                // Submit stays disabled while a request is in flight, so a second tap cannot post
                // twice.
                subMit.setEnabled(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(loading!=null)
                {
                    loading.dismiss();
                }
                // Failure, success and onFinish each dismiss the dialog and re-enable submit, so
                // the button ends up enabled whatever the outcome.
                subMit.setEnabled(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                PLog.e(TAG, "response=" + response.toString());
                if(loading!=null)
                {
                    loading.dismiss();
                }
                subMit.setEnabled(true);
                try {
                    int state = response.getInt("resultCode");
                    // resultMsg is read before any branch. If the reply lacks it, the
                    // JSONException skips every branch, so even result code 1 neither returns the
                    // name nor closes the screen.
                    String msg = response.getString("resultMsg");
                    if (state == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("mynickname_result",value);
                        // Result code MYNICKNAME_RESULT with extra "mynickname_result" hands the new name back
                        // to the caller.
                        setResult(ConstantUtil.MYNICKNAME_RESULT,intent);
                        finish();
                    }
                    else if (state == 2) {
                        // The screen stays open with the user's input while LoginActivity runs, so
                        // the name can be submitted again once onResume has reloaded the token.
                        Intent orderformIntent = new Intent(MyNickNameActivity.this, LoginActivity.class);
                        startActivity(orderformIntent);
                    }
                    else {
                        // Any other result code shows the server's resultMsg and leaves the input
                        // in place for another try.
                        mBuilder.setMessage(msg)
                                .setState(2)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .createDialog().show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(loading!=null)
                {
                    loading.dismiss();
                }
                subMit.setEnabled(true);
            }
        });
    }
}
