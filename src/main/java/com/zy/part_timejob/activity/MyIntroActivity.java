/*
 * Edits four free-text introduction fields and posts them to the server. onCreate fills the fields
 * from the UserIntroduInfo passed as intro_info, and onResume loads the token and user ID the
 * request needs. The submit button builds a new UserIntroduInfo from the trimmed text. subIntro
 * posts it and, if the server accepts, hands that object back to the caller and closes the page.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zy.part_timejob.vo.UserIntroduInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIntroActivity extends BaseActivity implements OnClickListener {
	private ImageView back;
	private TextView title;
	private UserIntroduInfo intro;
	/**
	 * In order, these fields map to selfLightspot, selfIntrodu, selfIntroduAdvantage and
	 * selfIntroduAdvantaged.
	 */
	private EditText lightspot ,introself ,advantage ,advantaged;
	private Button button;
	private LoadingDialog loading;
	private SharedPreferences loginPf;
	private long userID;
	private String aToken;
	private CustomerDialog.Builder mBuilder;
	private String TAG = "MyIntroActivity";
	private final String mPageName = "MyIntroductActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myintro_activity);
		intro = (UserIntroduInfo) getIntent().getSerializableExtra("intro_info");
		initView();
		mBuilder = new CustomerDialog.Builder(this);
		loading = new LoadingDialog(this,"数据上传中...");
		loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on each resume, so a request sent after returning from the login screen uses the
		// values stored at that time.
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
		MobclickAgent.onPageStart(mPageName); //统计页面
	    MobclickAgent.onResume(this); //统计时长
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(this);
	}
	
	/**
	 * intro must be non-null, since every field is filled from it here.
	 */
	private void initView(){
		title = (TextView)findViewById(R.id.title);
		title.setText("个人简介");
		back = (ImageView)findViewById(R.id.back);
		lightspot = (EditText)findViewById(R.id.intro_lightspot);
		lightspot.setText(intro.selfLightspot);
		introself = (EditText)findViewById(R.id.intro_introductionself);
		introself.setText(intro.selfIntrodu);
		button = (Button)findViewById(R.id.intro_sub);
		advantage = (EditText)findViewById(R.id.intro_introductionself_advatage);
		advantage.setText(intro.selfIntroduAdvantage);
		advantaged = (EditText)findViewById(R.id.intro_introductionself_advataged);
		advantaged.setText(intro.selfIntroduAdvantaged);
		button.setOnClickListener(this);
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
		case R.id.intro_sub:
			// Each field is trimmed twice, once for the returned object and once for the request,
			// so both carry the same text. Empty fields are sent as empty strings, since nothing
			// here checks them.
			UserIntroduInfo introduInfo = new UserIntroduInfo();
			introduInfo.selfLightspot = lightspot.getText().toString().trim();
			introduInfo.selfIntrodu = introself.getText().toString().trim();
			introduInfo.selfIntroduAdvantage = advantage.getText().toString().trim();
			introduInfo.selfIntroduAdvantaged = advantaged.getText().toString().trim();
			subIntro(URLContent.MYDATA_INTRO, UserParams.getEditIntro(aToken, userID, lightspot.getText().toString().trim(), introself.getText().toString().trim(), advantage.getText().toString().trim(), advantaged.getText().toString().trim()),introduInfo);
			break;

		default:
			break;
		}		
	}


	/**
	 * 个人介绍
	 */
	private void subIntro(String url , RequestParams params ,final UserIntroduInfo introduInfo){
		// The loading dialog and the disabled submit button cover the request. Failure, success
		// and finish each undo both.
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
				button.setEnabled(false);
			};
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null) {
					loading.dismiss();
				}
				button.setEnabled(true);
			}

			public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG,"response=" + response.toString());
				if (loading != null) {
					loading.dismiss();
				}
				button.setEnabled(true);
				try {
					// Code 2 opens the login screen but keeps this page and its edits open. Other
					// codes show resultMsg in a dialog. A missing key throws JSONException, which
					// is only printed.
					int state = response.getInt("resultCode");
					String msg = response.getString("resultMsg");
					// On success the new values are handed back under result code MYINTROSELF_RESULT and key
					// myintrodu_result, then the page closes.
					if (state == 1) {//成功
						Intent intent =  new Intent();
						intent.putExtra("myintrodu_result", introduInfo);
						setResult(ConstantUtil.MYINTROSELF_RESULT, intent);
						finish();
					}else if(state == 2){//登录超时
						Intent loginIntent = new Intent(MyIntroActivity.this,LoginActivity.class);
						startActivity(loginIntent);
					}else {//其他异常失败返回
						mBuilder.setMessage(msg).setState(2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).createDialog().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Called after either outcome, so the button comes back even if a callback above did
			// not run to its end.
			@Override
			public void onFinish() {
				super.onFinish();
				if (loading != null) {
					loading.dismiss();
				}
				button.setEnabled(true);
			}
			
		});
	}
}
