/*
 * Collects contact details (WeChat, backup mobile, landline, email, QQ) and acts on them according
 * to the page code in the launching intent: it posts them as a job invitation (10010), posts them
 * as a job application (10011), or returns them to the caller as a result (10012). onCreate reads
 * the intent extras before initView, which needs pageStage and constrInfo to set labels and
 * prefill the fields. onResume reloads the token and user id from the "zayi_login" preferences, so
 * the JSON builders use the values current at submit time. sub sends a built body and ties the
 * loading dialog and submit button to the request's lifecycle.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.vo.UserConstrInfo;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 该界面处理邀请者或者投简历者的联系方式
 * 
 */
public class ContractActivity extends BaseActivity implements
		View.OnClickListener{
	private ImageView back;
	private TextView title;
	private EditText webchat;
	private EditText otherPhone;
	private EditText plane;
	private EditText email;
	private EditText qq;
	private TextView phone;
	private Button cancle;
	private Button sub;
	private String TAG = "MyContractMsgActivity";
	/**
	 * Mode from the "constract_page" extra: 10010 invitation, 10011 application, 10012
	 * return-as-result; a missing extra gives 0, for which no mode-specific labels or submit
	 * action run.
	 */
	private int pageStage;
	private SharedPreferences loginPf;
	/**
	 * Filled in onResume, with an empty string when the preference is absent; sent as "rtoken" but
	 * removed from the logged copies of each body.
	 */
	private String aToken;
	private long userID;
	private TextView hint;
	private long productID;
	/**
	 * Contact details from the caller; initView reads its fields without a null check, so the
	 * launching intent must carry "constract_infos".
	 */
	private UserConstrInfo constrInfo;
	private CustomerDialog.Builder mBuilder;
	/**
	 * Sent as "id" in both the invitation and the application body.
	 */
	private long emitID;
	private long productUserId;
	private RelativeLayout phoneLayout;

	private LoadingDialog loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing long extras default to 0 and are sent as 0.
		productID = getIntent().getLongExtra("productID", 0);
		pageStage = getIntent().getIntExtra("constract_page", 0);
		constrInfo = (UserConstrInfo) getIntent().getSerializableExtra("constract_infos");
		emitID = getIntent().getLongExtra("emitID", 0);
		productUserId = getIntent().getLongExtra("productUserId", 0);
		setContentView(R.layout.contract);
		initView();
		mBuilder = new CustomerDialog.Builder(this);
		loading = new LoadingDialog(this,"数据上传中...");
		// Only opened here; the stored values are read in onResume, which runs after onCreate and
		// again on every return to this screen.
		loginPf = getSharedPreferences(
				"zayi_login", Context.MODE_PRIVATE);			
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume, so values written while this screen was hidden are used by the
		// next submit.
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		hint = (TextView) findViewById(R.id.constant_msg_hint);
		phone = (TextView) findViewById(R.id.contract_msg_phone);
		webchat = (EditText) findViewById(R.id.contract_msg_webchat);
		otherPhone = (EditText) findViewById(R.id.contract_msg_otherphone);
		plane = (EditText) findViewById(R.id.contract_msg_plane);
		email = (EditText) findViewById(R.id.contract_msg_email);
		qq = (EditText) findViewById(R.id.contract_msg_qq);
		cancle = (Button) findViewById(R.id.contract_msg_cancle);
		sub = (Button) findViewById(R.id.contract_msg_sub);
		phoneLayout = (RelativeLayout) findViewById(R.id.contract_msg_phone_layout);
		// Both posting modes show the caller's mobile read-only and reveal a cancel button; 10012
		// hides the phone row, since that number is not collected there.
		if(pageStage==10010){
			title.setText("投递工作邀请并交换联系方式");
			hint.setText(getResources().getString(R.string.job_apply_for_ler_type_hint));
			phoneLayout.setVisibility(View.VISIBLE);
			phone.setText(constrInfo.mobile);
			cancle.setVisibility(View.VISIBLE);
			cancle.setText("取消");
			sub.setText("投递邀请");
		}else if(pageStage==10011){
			title.setText("投递工作申请并交换联系方式");
			hint.setText(getResources().getString(R.string.job_apply_for_ler_type_hint));
			phoneLayout.setVisibility(View.VISIBLE);
			phone.setText(constrInfo.mobile);
			cancle.setVisibility(View.VISIBLE);
			cancle.setText("取消");
			sub.setText("投递申请");
		}else if(pageStage==10012){
			title.setText("其他联系方式");
			hint.setText(getResources().getString(R.string.job_apply_for_ler_contst_hint));
			phoneLayout.setVisibility(View.GONE);
		}
		// Prefill runs for every mode, so the editable fields always start from the caller's data.
		webchat.setText(constrInfo.wechat);
		otherPhone.setText(constrInfo.otherMobile);
		plane.setText(constrInfo.telephone);
		email.setText(constrInfo.email);
		qq.setText(constrInfo.tencent);
		back.setOnClickListener(this);
		cancle.setOnClickListener(this);
		sub.setOnClickListener(this);
	}

	@Override
	protected void initialize() {
		mIsTop=false;
	}
	/**
	 * 
	 * 投递工作申请的json数据
	 *
	 * @return 投递申请所转换的json
	 */
	private JSONObject getJsonReleaseLEE() throws Exception {
		// Builds the application body: ids from the intent, the logged-in user as applicant, the
		// caller's mobile, and the current text of the five editable fields, each marked shown.
		// Fields this screen does not collect are sent as 0 or "" with their show flags false.
		JSONObject obj = new JSONObject();
		obj.put("rtoken",aToken);
		obj.put("id", emitID);//页面接收的ID
		obj.put("productId", productID);
		obj.put("productUserId", productUserId);
		obj.put("applyUserId", userID);
		obj.put("price", 0);
		obj.put("workload", 0);
		obj.put("workTime", "");
		obj.put("expDays", 0);
		obj.put("callPhone", constrInfo.mobile);
		obj.put("weixin", webchat.getText().toString());
		obj.put("showWeixin", true);
		obj.put("backupCallPhone", otherPhone.getText().toString());
		obj.put("showBackupCallPhone", true);
		obj.put("phone", plane.getText().toString());
		obj.put("showPhone", true);
		obj.put("email", email.getText().toString());
		obj.put("showEmail", true);
		obj.put("qq", qq.getText().toString());
		obj.put("showQq", true);
		obj.put("age", 0);
		obj.put("showAge", false);
		obj.put("sex", "");
		obj.put("showSex", false);
		obj.put("education", "");
		obj.put("showEducation", false);
		obj.put("experience", "");
		obj.put("showExperience", false);
		obj.put("qualification", "");
		obj.put("showQualification", false);
		obj.put("companyName", "");
		obj.put("companyInfo", "");
		obj.put("showCompany", 0);
		obj.put("audition", 0);
		obj.put("advantage", "");
		return obj;
	}
	/**
	 * 
	 * 投递工作邀请的json数据
	 *
	 * @return json请求数据
	 */
	private JSONObject getJsonReleaseLER() throws
			Exception {
		// Same shape as the application body, but the user goes in "inviteUserId", and it adds
		// workPlace, workPlaceDesc and workDiscription while leaving out the education,
		// experience, qualification and advantage keys.
		JSONObject obj = new JSONObject();
		obj.put("rtoken",aToken);
		obj.put("id", emitID);//页面接收的ID
		obj.put("productId", productID);
		obj.put("productUserId", productUserId);
		obj.put("inviteUserId", userID);
		obj.put("price", 0);
		obj.put("workload", 0);
		obj.put("workTime", "");
		obj.put("workPlace","");
		obj.put("workPlaceDesc","");
		obj.put("expDays", 0);
		obj.put("callPhone", constrInfo.mobile);
		obj.put("weixin", webchat.getText().toString());
		obj.put("showWeixin", true);
		obj.put("backupCallPhone", otherPhone.getText().toString());
		obj.put("showBackupCallPhone", true);
		obj.put("phone", plane.getText().toString());
		obj.put("showPhone", true);
		obj.put("email", email.getText().toString());
		obj.put("showEmail", true);
		obj.put("qq", qq.getText().toString());
		obj.put("showQq", true);
		obj.put("age", 0);
		obj.put("showAge", false);
		obj.put("sex", "");
		obj.put("showSex", false);
		obj.put("companyName", "");
		obj.put("companyInfo", "");
		obj.put("showCompany", 0);
		obj.put("audition",0);
		obj.put("workDiscription", "");
		return obj;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.contract_msg_cancle:
			// Cancel closes the screen only in the two posting modes; in any other mode the tap
			// does nothing.
			if(pageStage==10010){
				finish();
			}else if(pageStage==10011){
				finish();
			}
			break;
		case R.id.contract_msg_sub:
			if (pageStage==10010) {
				try {
					// The body is built twice: once for the request entity and once as a separate
					// object whose rtoken is removed before logging. The sent body therefore keeps
					// the token while the log never sees it. Any exception from building or
					// encoding is caught below and only printed, leaving the screen as it was.
					StringEntity entityLer = new StringEntity(
							getJsonReleaseLER().toString(),"utf-8");
					//日志中不输出token
					JSONObject logLer = getJsonReleaseLER();
					logLer.remove("rtoken");
					PLog.e(TAG, "json="+logLer.toString());
					sub(URLContent.INVITE_RELEASE,entityLer);
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}else if(pageStage==10011){
				try {
					// Same two-build pattern as the invitation branch, posting to the application
					// URL instead.
					StringEntity entityLee = new StringEntity(
							getJsonReleaseLEE().toString(),"utf-8");
					//日志中不输出token
					JSONObject logLee = getJsonReleaseLEE();
					logLee.remove("rtoken");
					PLog.e(TAG, "json="+logLee.toString());
					sub(URLContent.APPLYFOR_RELEASE, entityLee);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(pageStage==10012){
				// Starts at one per field and drops by one for each empty field; for example, with
				// only WeChat and email filled, constrNum ends as 3.
				int num = 5;
				// This local shadows the field, and the mobile is not copied, so the returned
				// object carries only the five edited values, all show flags true, and the count.
				UserConstrInfo constrInfo = new UserConstrInfo();
				constrInfo.wechat = webchat.getText().toString();
				constrInfo.otherMobile = otherPhone.getText().toString();
				constrInfo.telephone = plane.getText().toString();
				constrInfo.email = email.getText().toString();
				constrInfo.tencent = qq.getText().toString();
				constrInfo.showWechat =true;
				constrInfo.showOtherMobile = true;
				constrInfo.showTeleMobile = true;
				constrInfo.showEmail = true;
				constrInfo.showTencent = true;
				//这里用于选择的联系方式计数
				if (TextUtils.isEmpty(webchat.getText())) {
					--num;
				}
				if (TextUtils.isEmpty(otherPhone.getText())) {
					--num;
				}
				if (TextUtils.isEmpty(plane.getText())) {
					--num;
				}
				if (TextUtils.isEmpty(email.getText())) {
					--num;
				}
				if (TextUtils.isEmpty(qq.getText())) {
					--num;
				}
				constrInfo.constrNum = num;
				Intent infoIntent = new Intent();
				infoIntent.putExtra("discuss_info", constrInfo);
				// The caller must look for result code DISCUSSCONTRACT_RESULT and the extra "discuss_info".
				setResult(ConstantUtil.DISCUSSCONTRACT_RESULT, infoIntent);
				// In this mode nothing is sent to the server; the caller receives the data through
				// the result intent.
				finish();	
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * 投递工作邀请或工作申请的请求方法
	 *
	 * @param url 请求的网络地址
	 * @param entity json数据
	 */
	private void sub(String url,HttpEntity entity){
		// Posts the entity through HttpUtil with a JSON handler. The submit button stays disabled
		// and the loading dialog stays up from onStart until the request ends, so another tap
		// cannot resend while the request runs.
		HttpUtil.post(this, url, entity, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				if(loading!=null){
					loading.show();
				}
				sub.setEnabled(false);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(loading!=null){
					loading.dismiss();
				}
				sub.setEnabled(true);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response = "+response);
				try {
					// A missing resultCode or resultMsg throws JSONException, which is handled
					// below by dismissing the dialog and re-enabling submit.
					int state = response.getInt("resultCode");
					String msg = response.getString("resultMsg");
					if(loading!=null){
						loading.dismiss();
					}
					// Code 1 shows the server message, and confirming it calls
					// finishAllChildrenPage. Code 2 opens LoginActivity. Any other code only
					// dismisses the loading dialog.
					if(state==1){
						sub.setEnabled(true);
						mBuilder.setMessage(msg).setState(2)
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								finishAllChildrenPage();
							}
						}).createDialog().show();
					}else if(state==2){
						Intent loginIntent = new Intent(ContractActivity.this,
								LoginActivity.class);
						startActivity(loginIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(loading!=null){
						loading.dismiss();
					}
					sub.setEnabled(true);
				}
			}
			@Override
			public void onFinish() {
				// Runs once the request ends, whether it succeeded or failed, so the button is
				// re-enabled and the dialog closed even on paths such as code 2 that skip both.
				super.onFinish();
				if(loading!=null){
					loading.dismiss();
				}
				sub.setEnabled(true);
			}
		});
	}

}
