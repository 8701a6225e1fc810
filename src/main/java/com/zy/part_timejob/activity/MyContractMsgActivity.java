/*
 * Shows the user's contact details, received as a UserConstrInfo extra, in editable fields and
 * posts the edited values to the server. onCreate must read that extra before initView fills the
 * fields. onResume rereads the login token and user ID that the submit request sends. Tapping
 * submit counts the filled optional fields, builds a copy of the shown values and calls
 * subContractToNet. Its callback returns both to the caller through setResult on success, opens
 * the login screen on result code 2, and otherwise shows the server's message.
 */
package com.zy.part_timejob.activity;

import android.app.AlertDialog;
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
import com.zy.part_timejob.vo.UserConstrInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系方式
 */
public class MyContractMsgActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void initialize() {
		this.mIsTop = false;
	}

	/**
	 * Page name reported to the Umeng analytics page start and end calls in onResume and onPause.
	 */
	private final String mPageName = "MyConstractActivity";

	private String TAG = "MyContractMsgActivity";
	private EditText webchat;
	private Button sub;
	private ImageView back;
	private ImageView question;
	private EditText otherPhone;
	private EditText plane;
	private EditText email;
	private EditText mQQ;
	private TextView phone;
	private RelativeLayout phoneLayout;
	private CustomerDialog.Builder mBuilder;
	private LoadingDialog loading;
	private TextView title;
	/**
	 * Login preferences opened in onCreate. The token and user ID below are reread from them on
	 * every onResume, so credentials saved elsewhere, such as after LoginActivity, are picked up
	 * when this screen comes back to the front.
	 */
	private SharedPreferences loginPf;
	private long userID;
	private String aToken;
	/**
	 * Contact data passed in by the caller. It seeds the fields once in initView and is not
	 * updated by edits.
	 */
	private UserConstrInfo constrInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView and initView because initView copies its fields into the
		// views.
		constrInfo = (UserConstrInfo) getIntent().getSerializableExtra("constract_info");
		setContentView(R.layout.contract_msg);
		initView();
		mBuilder = new CustomerDialog.Builder(this);
		loading = new LoadingDialog(MyContractMsgActivity.this, "数据加载中...");
		loginPf = getSharedPreferences("zayi_login", 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Missing keys give an empty token and user ID 0, and these are sent with the request as
		// they are.
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("联系信息");
		back = (ImageView) findViewById(R.id.back);
		question = (ImageView) findViewById(R.id.contract_question);
		phone = (TextView) findViewById(R.id.contract_msg_phone);
		webchat = (EditText) findViewById(R.id.contract_msg_webchat);
		otherPhone = (EditText) findViewById(R.id.contract_msg_otherphone);
		plane = (EditText) findViewById(R.id.contract_msg_plane);
		email = (EditText) findViewById(R.id.contract_msg_email);
		mQQ = (EditText) findViewById(R.id.contract_msg_qq);
		sub = (Button) findViewById(R.id.contract_msg_sub);
		phoneLayout = (RelativeLayout) findViewById(R.id.contract_msg_phone_layout);
		phoneLayout.setVisibility(View.VISIBLE);
		// The mobile number is shown as text that cannot be edited here; tapping it opens
		// ModifyPhoneActivity instead.
		phone.setText(constrInfo.mobile);
		webchat.setText(constrInfo.wechat);
		otherPhone.setText(constrInfo.otherMobile);
		plane.setText(constrInfo.telephone);
		email.setText(constrInfo.email);
		mQQ.setText(constrInfo.tencent);
		back.setOnClickListener(this);
		phone.setOnClickListener(this);
		question.setOnClickListener(this);
		sub.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.contract_msg_phone:
			Intent modifyIntent = new Intent(this,ModifyPhoneActivity.class);
			startActivity(modifyIntent);
			break;
		case R.id.contract_question:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.contract_msg_alert)).create().show();
			break;
		case R.id.contract_msg_sub:
			// num counts how many of the four optional contacts (other phone, landline, email, QQ)
			// are filled. It starts at 4 and loses one for each empty field, so with only email
			// and QQ filled it ends at 2. WeChat and the mobile number are not counted.
			int num = 4;
			if(TextUtils.isEmpty(otherPhone.getText())){
				num --;
			}
			if(TextUtils.isEmpty(plane.getText())){
				num --;
			}
			if(TextUtils.isEmpty(email.getText())){
				num --;
			}
			if(TextUtils.isEmpty(mQQ.getText())){
				num --;
			}
			// dataInfo mirrors what is on screen and is returned to the caller on success; its
			// mobile value comes from the read-only text view.
			UserConstrInfo dataInfo = new UserConstrInfo();
			dataInfo.mobile = phone.getText().toString();
			dataInfo.wechat = webchat.getText().toString();
			dataInfo.otherMobile = otherPhone.getText().toString();
			dataInfo.telephone = plane.getText().toString();
			dataInfo.email = email.getText().toString();
			dataInfo.tencent = mQQ.getText().toString();
			// The request carries the WeChat, other phone, landline, email and QQ values but not
			// the mobile number.
			subContractToNet(URLContent.MYDATA_CONTRACT,UserParams.getEditConstract(aToken,userID,webchat.getText().toString(),otherPhone.getText().toString(), plane.getText().toString(), email.getText().toString(), mQQ.getText().toString()),num,dataInfo);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the edit and handles the JSON result; num and dataInfo are used only on success, to
	 * build the result Intent.
	 */
	private void subContractToNet(String url, RequestParams params, final int num, final UserConstrInfo dataInfo) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				if(loading != null){
					loading.show();
				}
				// Disabling submit while the request runs blocks a second submission; it is
				// re-enabled in onFailure, onSuccess and onFinish.
				sub.setEnabled(false);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(loading != null){
					loading.dismiss();
				}
				sub.setEnabled(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response="+response.toString());
				if(loading != null){
					loading.dismiss();
				}
				sub.setEnabled(true);
				int state;
				try {
					state = response.getInt("resultCode");
					String msg = response.getString("resultMsg");
					// A resultCode of 1 means the change was saved. The caller receives the count
					// and the data under result code MYCONTRACT_RESULT, so it must check for MYCONTRACT_RESULT.
					if(state == 1){
						Intent intent = new Intent(); 
		                intent.putExtra("mycontract_num", num); 
		                intent.putExtra("mycontract_result", dataInfo); 
		                setResult(ConstantUtil.MYCONTRACT_RESULT, intent); 
						finish();
					}else if(state == 2){
						// Result code 2 opens LoginActivity without finishing this screen, so
						// after logging in the user returns here and onResume reads the new token.
						Intent loginIntent = new Intent(MyContractMsgActivity.this,LoginActivity.class);
						startActivity(loginIntent);
					}else{
						// Any other result code shows the server's resultMsg in a dialog and keeps
						// the screen open for another try.
						mBuilder.setMessage(msg).setState(2)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).createDialog().show();
					}
				} catch (JSONException e) {
					// A response without resultCode or resultMsg is only logged; the screen stays
					// open with submit enabled.
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(loading != null){
					loading.dismiss();
				}
				sub.setEnabled(true);
			}
		});
	}
	
	
}
