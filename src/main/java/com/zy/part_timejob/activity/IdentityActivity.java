/*
 * Shows a user's personal identity registration and company verification status, and lets the user
 * submit name, ID number, gender and birth date. onCreate reads the mode from the intent and the
 * token and user ID from the "zayi_login" preferences, then posts a status request. A resultCode 1
 * reply is parsed into a UserCheckInfo and passed through identityHandler, which fills the fields
 * and sets texts, colors and enabled rows for each selfState and firmState. Typing an 18-character
 * ID number fills birth date and gender. mSex's tag (1 or 2) is the gender value that gets
 * submitted. After a submit succeeds, identity mode records state 2 and opens a success screen,
 * while basic-info mode returns the edited data to its caller.
 */
package com.zy.part_timejob.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zy.part_timejob.vo.UserBasicInfo;
import com.zy.part_timejob.vo.UserCheckInfo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * loading is created in onCreate only in identity mode and is replaced on every submit. The fetch
 * callbacks therefore show a dialog in basic-info mode only if a submit has already created one.
 */
public class IdentityActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "IdentityActivity";
	private TextView title, vip, checkIDCard, companyState, mIDCardState,
			mIDCardHint, mCheckIDCardHit, mFirmHint;
	private EditText mName, mIDCardNO;
	private TextView mSex, mDate;
	private ImageView back,hintAlert;
	private Button submit;
	private RelativeLayout uploadingIDCard, checkCompany;
	private String aToken;
	private long userID;
	private int activityPage;
	private LinearLayout identityCheckLayout;
	private UserCheckInfo mInfo;
	private LoadingDialog loading;
	private SharedPreferences loginPf;
	private final String mPageName = "IDCardActivity";
	/**
	 * One builder serves both validation dialogs in submitMyselfInfos, and each call sets title,
	 * message and button on it again.
	 */
	private CustomerDialog.Builder mBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView, which branches on this mode.
		// 注册后打开本页的调用者不传identity_page，按身份认证页面(3)处理
		activityPage = this.getIntent().getIntExtra("identity_page", ConstantUtil.IDENTITY_ACTIVITY);
		setContentView(R.layout.identity);
		// In basic-info mode initView fills the fields from the "basic_info" extra, but the fetch
		// started below later overwrites them with server data.
		initView();
		mBuilder = new CustomerDialog.Builder(this);
		loginPf = getSharedPreferences("zayi_login", Context.MODE_PRIVATE);
		aToken = loginPf.getString("login_atoken", "");
		// A missing token or user ID reads as "" and 0, and the request below is still sent with
		// those values.
		userID = loginPf.getLong("login_userID", 0);

		if (activityPage == ConstantUtil.IDENTITY_ACTIVITY) {
			loading = new LoadingDialog(this, "数据加载中...");
		}
		// The reply arrives asynchronously and is applied in identityHandler.
		getIdentityInfoToNet(URLContent.IDENTITY_GET,
				UserParams.getIdentityInfoParams(aToken, userID));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading on every resume means any token or user ID stored while another screen was
		// open is used by the next request.
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
		// Paired with onPageEnd and onPause in onPause, so each visible period is reported once.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Branches on resultCode, not requestCode: CHECK_IDCARD_INFO and CHECK_FIRM_INFO must be what the child
			// activities set. Without returned data no state change is shown.
			if (resultCode == ConstantUtil.CHECK_IDCARD_INFO) {
				// Same in-progress look as server state 2 or 4, and the upload row is disabled so
				// it cannot be opened twice.
				checkIDCard.setTextColor(Color.parseColor("#7f7f7f"));
				identityCheckLayout.setVisibility(View.VISIBLE);
				checkIDCard.setText("个人身份信息核实  (认证中 )");
				submit.setVisibility(View.GONE);
				uploadingIDCard.setEnabled(false);
			} else if (resultCode == ConstantUtil.CHECK_FIRM_INFO) {
				// Disabling the row blocks reopening the firm check while it is in progress,
				// matching firmState 2 in the handler.
				checkCompany.setEnabled(false);
				companyState.setTextColor(Color.parseColor("#7f7f7f"));
				companyState.setText("企业身份信息核实  (认证中)");

			}
		}

	}

	/**
	 * Binds views, sets the title per mode and attaches click and text listeners. Basic-info mode
	 * requires a "basic_info" extra whose sex is non-null, because sex.equals is called on it.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		vip = (TextView) findViewById(R.id.identity_vip);
		back = (ImageView) findViewById(R.id.back);
		mIDCardState = (TextView) findViewById(R.id.identity_ID_state);
		checkIDCard = (TextView) findViewById(R.id.identity_IDCart_check_state);
		companyState = (TextView) findViewById(R.id.identity_company_state);
		mIDCardHint = (TextView) findViewById(R.id.identity_ID_finished_hint);
		mCheckIDCardHit = (TextView) findViewById(R.id.identity_IDCart_checked_hint);
		mFirmHint = (TextView) findViewById(R.id.identity_company_finished_hint);
		mName = (EditText) findViewById(R.id.identity_name);
		mIDCardNO = (EditText) findViewById(R.id.identity_IDCard);
		mSex = (TextView) findViewById(R.id.identity_sex);
		mDate = (TextView) findViewById(R.id.identity_date);
		submit = (Button) findViewById(R.id.identity_person_sub);

		identityCheckLayout = (LinearLayout) findViewById(R.id.identity_check_layout);
		uploadingIDCard = (RelativeLayout) findViewById(R.id.identity_upload_IDCart_layout);
		checkCompany = (RelativeLayout) findViewById(R.id.identity_check_company_layout);
		hintAlert = (ImageView) findViewById(R.id.identity_company_alert);

		if (activityPage == ConstantUtil.IDENTITY_ACTIVITY) {
			title.setText("身份认证");
			vip.setVisibility(View.VISIBLE);
		} else if (activityPage == ConstantUtil.MYSELFINFO_ACTIVITY) {
			UserBasicInfo basicInfo = (UserBasicInfo) this.getIntent()
					.getSerializableExtra("basic_info");
			title.setText("身份认证");
			vip.setVisibility(View.VISIBLE);
			mName.setText(basicInfo.realName);
			mIDCardNO.setText(basicInfo.IDCard);
			mSex.setText(basicInfo.sex);
			// "男" gives tag 1 and any other text gives 2, matching the codes used in
			// identityHandler and the watcher.
			if (basicInfo.sex.equals("男")) {
				mSex.setTag(1);
			} else {
				mSex.setTag(2);
			}
			mDate.setText(basicInfo.birthDay);
		}
		vip.setOnClickListener(this);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		uploadingIDCard.setOnClickListener(this);
		checkCompany.setOnClickListener(this);
		hintAlert.setOnClickListener(this);

		mIDCardNO.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only input of exactly 18 characters triggers the fill, so shorter input leaves
				// date and gender as they are.
				if (s.length() == 18) {
					// digits 7-14 of the ID number hold the birth date
					String dateStr = s.subSequence(6, 14).toString();
					// Example: characters "19900101" parse to a date and show as "1990-01-01". The
					// default lenient parsing rolls an out-of-range month or day over instead of
					// throwing.
					SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
					try {
						Date date = sf.parse(dateStr);
						SimpleDateFormat tt = new SimpleDateFormat("yyyy-MM-dd");
						String d = tt.format(date);
						mDate.setText(d);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// digit 17 is odd for male, even for female. A letter there leaves the
					// gender as it was.
					try {
						Integer genderDigit = Integer.parseInt(s
								.subSequence(16, 17).toString());
						// Example: a '3' gives 3 % 2 == 1, so 男 with tag 1; a '4' gives 女 with tag
						// 2.
						if (genderDigit % 2 == 1) {

							mSex.setText("男");
							mSex.setTag(1);
						} else {
							mSex.setText("女");
							mSex.setTag(2);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}

	/**
	 * Posts the status request. resultCode 1 is parsed and handed to identityHandler, 2 opens the
	 * login screen, and any other code only closes the dialog. Dismiss is repeated in several
	 * callbacks, and onFinish closes it in every case.
	 */
	private void getIdentityInfoToNet(String url, RequestParams params) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null) {
					loading.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response = " + response.toString());
				int state;
				try {
					state = response.getInt("resultCode");
					if (state == 1) {
						UserCheckInfo info = new UserCheckInfo();
						JSONObject obj = response.getJSONObject("resultData");

						// Every key read with get* here must be present. A missing one throws
						// JSONException, which only closes the dialog, so the screen shows no
						// status.
						JSONObject userJson = obj.getJSONObject("userStatus");
						PLog.e(TAG, "用户状态" + userJson.getInt("code"));
						info.selfState = userJson.getInt("code");
						info.selfStateName = userJson.getString("name1");
						info.selfCheckName = userJson.getString("name2");

						JSONObject firmJson = obj.getJSONObject("companyStatus");
						info.firmState = firmJson.getInt("code");
						info.firmStateName = firmJson.getString("name");

						info.firmName = obj.getString("compName");
						JSONObject identityJosn = obj
								.getJSONObject("perVerified");
						// The getJSONObject call above already requires "perVerified" to be an
						// object. An empty one leaves name, card, sex and birthday at
						// UserCheckInfo's initial values.
						if (obj.optJSONObject("perVerified").length() != 0) {
							info.realName = identityJosn.getString("realName");
							info.cardID = identityJosn.getString("cardId");
							info.sex = identityJosn.getInt("gender");
							info.birthDay = identityJosn.getString("birthday");
						}
						if (loading != null) {
							loading.dismiss();
						}
						// The no-argument Handler is created with the activity on its thread's
						// looper, so the view updates in handleMessage run there.
						Message msg = new Message();
						msg.obj = info;
						identityHandler.sendMessage(msg);
					} else if (state == 2) {
						if (loading != null) {
							loading.dismiss();
						}
						// This screen stays open under the login screen.
						Intent loginIntent = new Intent(IdentityActivity.this,
								LoginActivity.class);
						startActivity(loginIntent);
					}
				} catch (JSONException e) {
					if (loading != null) {
						loading.dismiss();
					}
					e.printStackTrace();

				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loading != null) {
					loading.dismiss();
				}
			}
		});
	}

	/**
	 * Applies a fetched UserCheckInfo to the screen and stores selfState as "user_state".
	 * selfState 1 to 5 and firmState 1 to 4 each choose colors, hints and which rows stay usable.
	 * Other values leave those views as they are.
	 */
	private Handler identityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mInfo = (UserCheckInfo) msg.obj;
			mName.setText(mInfo.realName);
			// Setting the ID text fires the watcher, which may set date and sex. The lines below
			// then overwrite them with the server values, except sex when it is neither 1 nor 2.
			mIDCardNO.setText(mInfo.cardID);
			if (mInfo.sex == 1) {
				mSex.setText("男");
				mSex.setTag(1);
			} else if (mInfo.sex == 2) {
				mSex.setText("女");
				mSex.setTag(2);
			}
			mDate.setText(mInfo.birthDay);
			SharedPreferences.Editor ed = loginPf.edit();
			ed.putInt("user_state", mInfo.selfState);
			ed.commit();
			StringBuilder regBuilder = new StringBuilder();
			regBuilder.append("个人身份信息登记  (").append(mInfo.selfStateName)
					.append(")");

			StringBuilder checkBuilder = new StringBuilder();
			checkBuilder.append("个人身份信息核实  (").append(mInfo.selfCheckName)
					.append(")");
			// State 1: both lines grey, and submit is shown with its layout label. The check
			// section is not made visible here.
			if (mInfo.selfState == 1) {

				mIDCardState.setTextColor(Color.parseColor("#7f7f7f"));
				checkIDCard.setTextColor(Color.parseColor("#7f7f7f"));

				mIDCardState.setText(regBuilder.toString());
				checkIDCard.setText(checkBuilder.toString());
				submit.setVisibility(View.VISIBLE);

				mIDCardHint.setText(getResources().getString(
						R.string.identity_ID_finish_hint));
				mCheckIDCardHit.setText(getResources().getString(
						R.string.identity_IDCart_checked_hint));
			} else if (mInfo.selfState == 2) {
				identityCheckLayout.setVisibility(View.VISIBLE);
				mIDCardState.setTextColor(Color.parseColor("#f42553"));
				checkIDCard.setTextColor(Color.parseColor("#7f7f7f"));
				submit.setText("修改");
				submit.setVisibility(View.VISIBLE);

				mIDCardState.setText(regBuilder.toString());
				checkIDCard.setText(checkBuilder.toString());

				mIDCardHint.setText(getResources().getString(
						R.string.identity_ID_finished_hint));
				mCheckIDCardHit.setText(getResources().getString(
						R.string.identity_IDCart_checked_hint));
			} else if (mInfo.selfState == 3) {
				identityCheckLayout.setVisibility(View.VISIBLE);
				mIDCardState.setTextColor(Color.parseColor("#f42553"));
				checkIDCard.setTextColor(Color.parseColor("#7f7f7f"));
				mIDCardState.setText(regBuilder.toString());
				checkIDCard.setText(checkBuilder.toString());
				mName.setEnabled(false);
				mIDCardNO.setEnabled(false);
				submit.setVisibility(View.GONE);
				uploadingIDCard.setEnabled(false);
				mIDCardHint.setText(getResources().getString(
						R.string.identity_ID_finished_hint));
				mCheckIDCardHit.setText(getResources().getString(
						R.string.identity_IDCart_checked_hint));

			} else if (mInfo.selfState == 4) {
				identityCheckLayout.setVisibility(View.VISIBLE);
				mIDCardState.setTextColor(Color.parseColor("#f42553"));
				checkIDCard.setTextColor(Color.parseColor("#7f7f7f"));
				submit.setVisibility(View.VISIBLE);

				mIDCardState.setText(regBuilder.toString());
				checkIDCard.setText(checkBuilder.toString());

				mIDCardHint.setText(getResources().getString(
						R.string.identity_ID_finished_hint));
				mCheckIDCardHit.setText(getResources().getString(
						R.string.identity_IDCart_checked_hint));
			} else if (mInfo.selfState == 5) {
				identityCheckLayout.setVisibility(View.VISIBLE);
				mIDCardState.setTextColor(Color.parseColor("#f42553"));
				checkIDCard.setTextColor(Color.parseColor("#f42553"));
				mIDCardState.setText(regBuilder.toString());
				checkIDCard.setText(checkBuilder.toString());

				mIDCardHint.setText(getResources().getString(
						R.string.identity_ID_finished_hint));
				mCheckIDCardHit.setText(getResources().getString(
						R.string.identity_IDCart_checked_success_hint));
				mName.setEnabled(false);
				mIDCardNO.setEnabled(false);
				submit.setVisibility(View.GONE);
				uploadingIDCard.setVisibility(View.GONE);
			}
			StringBuilder stateBuilder = new StringBuilder();
			stateBuilder.append("企业身份信息核实  (").append(mInfo.firmStateName)
					.append(")");

			// States 1 and 3 look the same. State 2 also disables the company row, and state 4
			// hides it.
			if (mInfo.firmState == 1) {
				companyState.setTextColor(Color.parseColor("#7f7f7f"));
				companyState.setText(stateBuilder.toString());
				mFirmHint.setText(getResources().getString(
						R.string.identity_company_finish_hint));
			} else if (mInfo.firmState == 2) {
				checkCompany.setEnabled(false);
				companyState.setTextColor(Color.parseColor("#7f7f7f"));
				companyState.setText(stateBuilder.toString());
				mFirmHint.setText(getResources().getString(
						R.string.identity_company_finish_hint));

			} else if (mInfo.firmState == 3) {
				companyState.setTextColor(Color.parseColor("#7f7f7f"));
				companyState.setText(stateBuilder.toString());
				mFirmHint.setText(getResources().getString(
						R.string.identity_company_finish_hint));

			} else if (mInfo.firmState == 4) {
				companyState.setTextColor(Color.parseColor("#f42553"));
				companyState.setText(stateBuilder.toString());
				StringBuilder hintBuilder = new StringBuilder();
				// The hint is the fixed text, then the company name, then the suffix text.
				hintBuilder
						.append(getResources().getString(
								R.string.identity_company_finished_hint_fixed))
						.append(mInfo.firmName)
						.append(getResources().getString(
								R.string.identity_company_finished_hint_suffix));
				mFirmHint.setText(hintBuilder.toString());
				checkCompany.setVisibility(View.GONE);

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.identity_vip:
			// Nothing happens when customerPhone is null. ACTION_DIAL only opens the dialer with
			// the number filled in.
			String mobile = MainActivity.customerPhone;
			if (mobile != null) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + mobile));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.identity_person_sub:

			// The new dialog is shown in onStart of the request, so a submit that fails validation
			// creates it without showing it.
			loading = new LoadingDialog(this, "数据上传中...");
			submitMyselfInfos();

			break;
		case R.id.identity_upload_IDCart_layout:
			Intent uploadIntent = new Intent(IdentityActivity.this,
					IDCardUploadActivity.class);
			// The upload screen is expected to answer with result code CHECK_IDCARD_INFO, handled in
			// onActivityResult.
			startActivityForResult(uploadIntent, ConstantUtil.CHECK_IDCARD_INFO);
			break;
		case R.id.identity_company_alert:
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(
					getResources().getString(
							R.string.identity_company_alert_hint)).create()
					.show();
			break;
		case R.id.identity_check_company_layout:
			Intent companyIntent = new Intent(IdentityActivity.this,
					FirmCheckedActivity.class);
			companyIntent.putExtra("company_page",
					ConstantUtil.COMPANY_CHECK_ACTIVITY);
			// The firm check screen is expected to answer with result code CHECK_FIRM_INFO.
			startActivityForResult(companyIntent, ConstantUtil.CHECK_FIRM_INFO);
			break;
		}
	}

	/**
	 * Checks run in order: a valid form is sent, otherwise an empty name is reported, otherwise a
	 * bad ID number. Sex is the mSex tag and may be null if nothing has set it. Birth date is
	 * whatever mDate shows and is not re-derived from the ID number here.
	 */
	private void submitMyselfInfos() {
		String nameStr = mName.getText().toString().trim();
		String IDCardStr = mIDCardNO.getText().toString().trim();
		Integer sex = (Integer) mSex.getTag();
		String birthDay = mDate.getText().toString().trim();
		PLog.e(TAG, "sex=" + sex + "--birthDay" + birthDay);

		// The name check uses the untrimmed text, so spaces alone pass while the trimmed nameStr
		// is what gets sent. The length check counts the trimmed ID.
		if (!TextUtils.isEmpty(mName.getText())
				&& !TextUtils.isEmpty(mIDCardNO.getText())
				&& IDCardStr.trim().length() == 18) {

			subIdentityToNet(URLContent.IDENTITY_ADD,
					UserParams.getIdentityAddParams(aToken, userID, nameStr,
							IDCardStr, sex, birthDay));

		} else if (TextUtils.isEmpty(mName.getText())) {

			mBuilder.setTitle("温馨提示").setMessage("请填写您的真实姓名!")
					.setState(2)
					.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clears the name field when the prompt is confirmed.
							mName.setText("");
							dialog.dismiss();
						}
					}).createDialog().show();

		} else if (TextUtils.isEmpty(mIDCardNO.getText())
				|| IDCardStr.trim().length() != 18) {
			mBuilder.setTitle("温馨提示").setMessage("请输入正确的身份证号码!")
			.setState(2)
			.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).createDialog().show();

		}
	}

	/**
	 * Posts the registration. Submit is disabled in onStart and re-enabled on success, JSON error,
	 * failure and finish, so a second tap cannot send a duplicate while one is pending.
	 */
	private void subIdentityToNet(String url, RequestParams params) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
				submit.setEnabled(false);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "登记response=" + response.toString());
				try {
					int state = response.getInt("resultCode");
					if (loading != null) {
						loading.dismiss();
					}
					submit.setEnabled(true);
					// Code 1 in identity mode updates the screen and opens the success screen. In
					// basic-info mode it returns the data and closes.
					if (state == 1) {
						identityCheckLayout.setVisibility(View.VISIBLE);
						if (activityPage == ConstantUtil.IDENTITY_ACTIVITY) {
							SharedPreferences.Editor ed = loginPf.edit();
							// Stores 2 locally, the value a later status fetch uses for
							// "registered".
							ed.putInt("user_state", 2);
							ed.commit();
							mIDCardState.setTextColor(Color
									.parseColor("#f42553"));
							mIDCardState.setText("个人身份信息登记( 已登记 )");
							mIDCardHint
									.setText(getResources()
											.getString(
													R.string.identity_ID_finished_hint));
							Intent successIntent = new Intent(
									IdentityActivity.this,
									IdentitySuccessActivity.class);
							startActivity(successIntent);
						} else if (activityPage == ConstantUtil.MYSELFINFO_ACTIVITY) {
							Intent userIntent = new Intent();

							UserBasicInfo basicInfo = new UserBasicInfo();
							basicInfo.realName = mName.getText().toString();
							basicInfo.IDCard = mIDCardNO.getText().toString();
							// Sex goes back as the displayed text, not the numeric tag.
							basicInfo.sex = mSex.getText().toString();
							try {
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd");
								Date date = new Date();
								Date mydate = format.parse(mDate.getText()
										.toString());
								// Example: 7304 elapsed days plus 1 gives 7305, and 7305 / 365 =
								// 20.0137 formats as "20.01", which floors to "20". Rounding to
								// two places first means 19.996 becomes "20.00" and counts as 20.
								long day = (date.getTime() - mydate.getTime())
										/ (1000 * 60 * 60 * 24) + 1;
								DecimalFormat df = new DecimalFormat("#.00");
								String year = df.format(day / 365.0f);
								basicInfo.year = new StringBuilder().append(
										(int) Math.floor(Double
												.parseDouble(year))).toString();
							} catch (ParseException e) {
								e.printStackTrace();
							}

							userIntent.putExtra("basic_infos", basicInfo);
							// The caller receives code MYBASIINFO_RESULT with the edited data under
							// "basic_infos". year stays unset if the date text does not parse.
							setResult(ConstantUtil.MYBASIINFO_RESULT, userIntent);
							finish();

						}
					} else if (state == 0) {
						Intent successIntent = new Intent(
								IdentityActivity.this,
								IdentityFailActivity.class);
						startActivity(successIntent);
					} else if (state == 2) {
						Intent loginIntent = new Intent(IdentityActivity.this,
								LoginActivity.class);
						startActivity(loginIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loading != null) {
						loading.dismiss();
					}
					submit.setEnabled(true);

				}

			}

			// This overload receives a text body. onFinish below still closes the dialog and
			// re-enables submit after any failure.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if (loading != null) {
					loading.dismiss();
				}
				submit.setEnabled(true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loading != null) {
					loading.dismiss();
				}
				submit.setEnabled(true);
			}
		});
	}

}
