/*
 * Changes the logged-in user's password and then logs in again with it. Submit trims and checks
 * the old, new and repeated passwords, then posts the old and new passwords with the stored access
 * token. On success the new password is saved as user_pwd, and once the user confirms the dialog a
 * login request is sent with the stored user_name. That login response refreshes the stored user
 * ID, token, status flags and push token, registers the push token as the push alias and then
 * calls finishAllChildrenPage. A link opens RegisterActivity with register_state set to
 * ConstantUtil.FORGET_ACTIVITY.
 */
package com.zy.part_timejob.activity;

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

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;

	/**
	 * Shared login preferences: read for the access token and user_name, and written with the new
	 * password and the fresh login data.
	 */
	private SharedPreferences loginPf;

	private TextView title;
	private TextView forget;
	private Button submit;

	private EditText oldPwd;
	private EditText newPwd;
	private EditText againPwd;

	/**
	 * Trimmed copies taken on each submit; the success dialog's OK handler reads newStr again
	 * later to build the login request.
	 */
	private String oldStr;
	private String newStr;
	private String againStr;

	// 加载等待对话框
	private LoadingDialog loading;
	// 弹出提示框
	private CustomerDialog.Builder mBuilder;

	private String TAG = "ModifyPwdActivity";

	/**
	 * Receives the result of the push alias registration made after re-login; code 0 is logged as
	 * success, and any other code is logged with its value.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs = "Set tag and alias success";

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.modify_pwd);
		mBuilder = new CustomerDialog.Builder(this);
		loginPf = getSharedPreferences("zayi_login",
				MODE_PRIVATE);

		loading = new LoadingDialog(this, "数据上传中...");
		initView();

	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		oldPwd = (EditText) findViewById(R.id.modify_oldpwd);
		newPwd = (EditText) findViewById(R.id.modify_newpwd);
		againPwd = (EditText) findViewById(R.id.modify_again);
		forget = (TextView) findViewById(R.id.modify_forget);
		submit = (Button) findViewById(R.id.modify_subimt);

		title.setText("修改密码");
		back.setOnClickListener(this);
		forget.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}

	/**
	 * Back closes the screen, the forget link opens the registration screen with the
	 * register_state extra, and submit runs the password checks.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.modify_forget:
			Intent intent = new Intent(ModifyPwdActivity.this,
					RegisterActivity.class);
			intent.putExtra("register_state", ConstantUtil.FORGET_ACTIVITY);
			startActivity(intent);
			break;
		case R.id.modify_subimt:
			submitPwd();

			break;
		}
	}

	/**
	 * Posts the change; onStart shows the loading dialog and disables submit, and onFinish
	 * dismisses the dialog and re-enables submit after either outcome.
	 */
	private void subNewPWD(String url, RequestParams params) {

		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null) {
					loading.dismiss();
				}

				submit.setEnabled(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response.toString());
				try {
					int state = response.getInt("resultCode");
					String msg = response.getString("resultMsg");
					// resultCode 1 means the password changed; 2 sends the user to the login
					// screen; any other code shows the server's resultMsg.
					if (state == 1) {
						if (loading != null) {
							loading.dismiss();
						}
						// 记住新密码，登录页不再填入旧密码
						loginPf.edit().putString("user_pwd", newStr).commit();
						// Re-login starts only after the user taps OK. It uses the stored
						// user_name and the trimmed new password that was sent.
						mBuilder.setTitle("")
								.setMessage("您的密码已经修改成功!")
								.setState(2)
								.setPositiveButton("确 定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												getLogin(
														URLContent.LOGIN_URL,
														UserParams
																.getLoginParams(
																		loginPf.getString(
																				"user_name",
																				""),
																		newStr));
											}

										}).createDialog().show();

					} else if (state == 2) {

						if (loading != null) {
							loading.dismiss();
						}
						Intent loginIntent = new Intent(ModifyPwdActivity.this,
								LoginActivity.class);
						startActivity(loginIntent);
					} else {
						if (loading != null) {
							loading.dismiss();
						}
						mBuilder.setTitle("")
								.setMessage(msg)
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
					// Reached for every result code, so submit is usable again even before
					// onFinish runs.
					submit.setEnabled(true);
				} catch (JSONException e) {
					// A missing resultCode or resultMsg lands here and restores the screen as a
					// failure would.
					e.printStackTrace();
					if (loading != null) {
						loading.dismiss();
					}

					submit.setEnabled(true);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loading != null) {
					loading.dismiss();
				}

				submit.setEnabled(true);
			}

			@Override
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}

				submit.setEnabled(false);
			}
		});

	}

	/** 提交新密码 **/
	private void submitPwd() {
		// Every failed check shows one dialog. The branches test the old password, then the new
		// one, then the repeat; when the first test fails with both old and new valid, the repeat
		// must differ or be empty, and the last branch catches that.
		oldStr = oldPwd.getText().toString().trim();
		newStr = newPwd.getText().toString().trim();
		againStr = againPwd.getText().toString().trim();
		// Emptiness is tested on the untrimmed fields, while MobileUtil.isPWDNum and equals use
		// the trimmed strings, so "abc123 " as the repeat of "abc123" still counts as matching.
		if (MobileUtil.isPWDNum(oldStr) && MobileUtil.isPWDNum(newStr)
				&& newStr.equals(againStr) && !TextUtils.isEmpty(oldPwd.getText())
				&& !TextUtils.isEmpty(newPwd.getText()) && !TextUtils.isEmpty(againPwd.getText())) {
			// The stored access token identifies the session; if no token is stored, an empty
			// string is sent.
			String aToken = loginPf.getString("login_atoken", "");
			subNewPWD(URLContent.MODIFYPWD_URL,
					UserParams.getModifyPwdParams(aToken, oldStr, newStr));
		} else if (!MobileUtil.isPWDNum(oldStr) || TextUtils.isEmpty(oldPwd.getText())) {
			mBuilder.setTitle("温馨提示")
					.setMessage("密码格式不对，请重新输入大于5位的密码!")
					.setState(2)
					.setPositiveButton("确 定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
		} else if (!MobileUtil.isPWDNum(newStr) || TextUtils.isEmpty(newPwd.getText())) {
			mBuilder.setTitle("温馨提示")
					.setMessage("密码格式不对，请重新输入大于5位的新密码!")
					.setState(2)
					.setPositiveButton("确 定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
		} else if (!newStr.equals(againStr) || !MobileUtil.isPWDNum(againStr) || TextUtils.isEmpty(againPwd.getText())) {
			mBuilder.setTitle("温馨提示")
					.setMessage("密码格式，请重新输入!")
					.setState(2)
					.setPositiveButton("确 定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
		}
	}

	/**
	 * Re-login with the new password. No onStart is overridden here, so the loading dialog is not
	 * shown for this request, only dismissed at the end.
	 */
	private void getLogin(String url, RequestParams params) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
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
				// the login response carries tokens, so only the result code is logged
				PLog.e(TAG, "resultCode=" + response.optInt("resultCode"));
				try {
					// Only resultCode 1 changes state; any other code is logged above and
					// otherwise ignored.
					if (response.getInt("resultCode") == 1) {
						if (loading != null) {
							loading.dismiss();
						}
						JSONObject obj = response.getJSONObject("resultData");
						long userID = obj.getLong("userId");
						// The rtoken value is stored under login_atoken, the key the change
						// requests read their token from.
						String aToken = obj.getString("rtoken");
						String pushToken = obj.getString("pushToken");
						int userState = obj.getInt("userStatus");
						// companyStatus may be absent from the response, in which case firm_state
						// falls back to 0.
						int firmState = 0;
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
						ed.commit();

						// The push token becomes the push alias, null is passed for the tags, and
						// the outcome is reported to mAliasCallback.
						JPushInterface.setAliasAndTags(getApplicationContext(),
								pushToken, null, mAliasCallback);

						finishAllChildrenPage();
					}
				} catch (JSONException e) {
					// A missing field in resultData aborts before the preferences are written, so
					// no partial login is saved.
					PLog.e(TAG, "" + e.getMessage());
					if (loading != null) {
						loading.dismiss();
					}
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

}
