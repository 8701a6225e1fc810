/*
 * Lets a logged-in user move the account to a new phone number. The old number is read from the
 * "zayi_login" preferences and shown read-only. Tapping the code button checks the new number,
 * starts a 60-second countdown on a Timer and posts a code request. Submit checks the password,
 * the new number and the code before posting the change with the stored access token. The timer
 * thread never touches views: it posts messages to a main-thread Handler, which relabels the code
 * button and stops the timer. A successful change stores the new number as user_name and opens the
 * login screen.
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

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.MobileUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;

	private SharedPreferences loginPf;

	private TextView title;
	private Button sub;
	private TextView validateBtn;

	private EditText oldPhone;
	private EditText pwd;
	private EditText newPhone;
	private EditText validate;
	private CheckBox pwdIsHide;

	private String pwdStr;
	private String newPhoneStr;
	private String validateStr;

	/**
	 * Created anew by each startCount call; cancelled by the handler when the countdown reaches
	 * zero, and again in onDestroy.
	 */
	private Timer timer;

	/**
	 * Seconds left before the code button works again; the countdown also resets to 60 when it
	 * ends.
	 */
	private volatile int count = 60;
	// 加载等待对话框
	private LoadingDialog loading;
	// 弹出提示框
	private CustomerDialog.Builder mBuilder;

	private String TAG = "ModifyPhoneActivity";

	// 获取验证码后对时间字体处理
	Handler handelr = new Handler() {
		// Runs on the main thread because the Handler was built there, so the view changes below
		// are allowed even though the messages come from the Timer thread. what 1 carries the
		// seconds left and keeps the button unclickable; what 0 ends the countdown.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				validateBtn.setText("重新获取" + msg.obj);
				validateBtn.setClickable(false);
			} else if (msg.what == 0) {
				// Cancelling here stops further ticks after zero is reached, and count is put back
				// to 60 so the next countdown starts full.
				timer.cancel();
				count = 60;
				validateBtn.setText("重新获取");
				validateBtn.setClickable(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.modify_phone);
		mBuilder = new CustomerDialog.Builder(this);
		loading = new LoadingDialog(this, "数据加载中...");
		// This preference file holds the login name shown as the old number and the access token
		// used by the submit request, and it is updated when the change succeeds.
		loginPf = getSharedPreferences("zayi_login",
				MODE_PRIVATE);
		initView();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Drops tick messages still queued from the timer, so none reaches the handler after the
		// views are gone.
		handelr.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {

		title = (TextView) findViewById(R.id.title);
		title.setText("修改绑定手机");
		back = (ImageView) findViewById(R.id.back);
		oldPhone = (EditText) findViewById(R.id.modify_phone_old);
		// The current number comes from the stored login name; the field is disabled because only
		// the new number can be edited.
		oldPhone.setText(loginPf.getString("user_name", ""));
		oldPhone.setEnabled(false);
		pwd = (EditText) findViewById(R.id.modify_phone_pwd);
		newPhone = (EditText) findViewById(R.id.modify_phone_new);
		validate = (EditText) findViewById(R.id.modify_phone_validate);
		sub = (Button) findViewById(R.id.modify_phone_submit);
		validateBtn = (TextView) findViewById(R.id.modify_phone_getvalidate);
		pwdIsHide = (CheckBox) findViewById(R.id.modify_phone_pwd_hide);

		back.setOnClickListener(this);
		validateBtn.setOnClickListener(this);
		pwdIsHide.setOnClickListener(this);
		sub.setOnClickListener(this);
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
		case R.id.modify_phone_pwd_hide:
			// 根据复选框状态控制显示和隐藏密码
			if (pwdIsHide.isChecked()) {
				// A checked box masks the password, and an unchecked box shows it as plain text.
				pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());

			} else {
				pwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			}
			break;
		case R.id.modify_phone_getvalidate:
			getValidate();
			break;
		case R.id.modify_phone_submit:
			modifyPhoneNum();
			break;
		}
	}

	/** 提交 **/
	private void modifyPhoneNum() {
		// Fields are trimmed for sending, but the emptiness checks below use the raw text, so
		// input of only spaces passes TextUtils.isEmpty and must then pass the MobileUtil checks
		// on the trimmed string.
		pwdStr = pwd.getText().toString().trim();
		newPhoneStr = newPhone.getText().toString().trim();
		validateStr = validate.getText().toString().trim();
		// The branches are ordered password, new number, code. If this test fails, exactly one
		// later branch matches, because reaching the code branch means password and number both
		// passed, which leaves only an empty code. The code is only checked for presence here;
		// whether it is correct is left to the server.
		if (MobileUtil.isMoblieNum(newPhoneStr)
				&& MobileUtil.isPWDNum(pwdStr) && !TextUtils.isEmpty(pwd.getText())
				&& !TextUtils.isEmpty(newPhone.getText()) && !TextUtils.isEmpty(validate.getText())) {
			// The request carries the stored access token, the password, the new number and the
			// code. The number is also passed on separately so the success handler saves the value
			// that was sent, even if a later code request overwrites the newPhoneStr field.
			subNewPhone(URLContent.MODIFYPHONE_URL,
					UserParams.getModifyPhoneParams(
							loginPf.getString("login_atoken", ""), pwdStr,
							newPhoneStr, validateStr), newPhoneStr);
		} else if (!MobileUtil.isPWDNum(pwdStr) || TextUtils.isEmpty(pwd.getText())) {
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
		} else if (!MobileUtil.isMoblieNum(newPhoneStr) || TextUtils.isEmpty(newPhone.getText())) {
			mBuilder.setTitle("温馨提示")
					.setMessage("请输入正确手机号码!")
					.setState(2)
					.setPositiveButton("确 定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									newPhone.setText("");
									dialog.dismiss();
								}
							}).createDialog().show();
		} else if (TextUtils.isEmpty(validate.getText())) {
			// 判断验证码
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
	}

	private void subNewPhone(String url, RequestParams params,
			final String phoneStr) {
		// onStart shows the loading dialog and disables submit so the change cannot be sent twice;
		// onFinish undoes both after success or failure.
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null) {
					loading.dismiss();
				}
				sub.setEnabled(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response.toString());
				try {
					int state = response.getInt("resultCode");
					final String msg = response.getString("resultMsg");
					// resultCode 1 is success: the new number replaces user_name so the login
					// screen uses it. Code 2 also leads to the login screen but saves nothing; any
					// other code shows the server's resultMsg.
					if (state == 1) {
						SharedPreferences.Editor ed = loginPf.edit();
						ed.putString("user_name", phoneStr);
						ed.commit();
						Intent loginIntent = new Intent(ModifyPhoneActivity.this,
								LoginActivity.class);
						startActivity(loginIntent);
					} else if (state == 2) {
						if (loading != null) {
							loading.dismiss();
						}
						Intent loginIntent = new Intent(ModifyPhoneActivity.this,
								LoginActivity.class);
						startActivity(loginIntent);
					} else {
						if (loading != null) {
							loading.dismiss();
						}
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
					// A response without resultCode or resultMsg ends here, and the dialog is
					// dismissed and submit re-enabled just as onFinish would do.
					e.printStackTrace();
					if (loading != null) {
						loading.dismiss();
					}
					sub.setEnabled(true);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loading != null) {
					loading.dismiss();
				}
				sub.setEnabled(true);
			}

			@Override
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
				sub.setEnabled(false);
			}
		});
	}

	/**
	 * The new number must pass MobileUtil.isMoblieNum before a code is requested. The countdown
	 * starts before the request is sent, so the button is locked for the full countdown whatever
	 * the request's outcome.
	 */
	private void getValidate() {
		newPhoneStr = newPhone.getText().toString().trim();
		if (MobileUtil.isMoblieNum(newPhoneStr)) {
			startCount();
			getValidateFromNet(URLContent.VALIDATE_URL,
					UserParams.getValidateParams(newPhoneStr));
		} else if (!MobileUtil.isMoblieNum(newPhoneStr)) {
			// The invalid number is cleared when the user confirms the dialog.
			mBuilder.setMessage("请填写正确手机号码!")
					.setState(2)
					.setPositiveButton("确 定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									newPhone.setText("");
									dialog.dismiss();
								}
							}).createDialog().show();
		}
	}

	/**
	 * The first tick fires at once and then every 1000 ms. Starting from 60, the button shows 60,
	 * 59 and so on down to 1 over 59 seconds; the tick at 60 seconds finds count 0 and sends what
	 * 0, which stops the timer. count is decremented after the send, so each message carries the
	 * value before the decrement.
	 */
	private void startCount() {
		count = 60;
		timer = new Timer();

		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				if (count > 0) {
					msg.what = 1;
					msg.obj = count;
				} else {
					msg.what = 0;
				}
				handelr.sendMessage(msg);
				count = count - 1;
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * The code request's result is only logged; a failure is silent and does not stop the
	 * countdown.
	 */
	private void getValidateFromNet(final String url, RequestParams params) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response.toString());
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
}
