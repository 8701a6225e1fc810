/*
 * Runs the phone-number sign-up screen and, when started in the forgot-password mode, the
 * password-reset screen. The mode comes from the "register_state" extra and decides the labels,
 * whether the invite field shows, which URL the form is posted to and what happens after success.
 * Asking for a code starts a 60-second countdown on a Timer thread, which posts each tick to a
 * main-thread Handler that updates the "get code" label. A successful registration saves the
 * credentials and then sends a login request. That login stores the returned user data and the
 * push alias in the "zayi_login" preferences before offering the identity step.
 */
package com.zy.part_timejob.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import android.widget.LinearLayout;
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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private ImageView back;
	private EditText mPhone;// 手机号码
	private EditText mPwd;// 密码
	private EditText mValidate;// 验证码
	private TextView mGetVatadate;// 获取验证码
	private Button mRegister;// 注册提交
	/**
	 * Log tag for every PLog call in this class, including the callbacks.
	 */
	private String TAG = "RegisterActivity";
	/**
	 * userName, userPWD and userValidate hold the trimmed input from the last submit or code
	 * request; getValidate overwrites only userName.
	 */
	private String userName;
	private String userPWD;
	private String userValidate;
	/**
	 * Set only while a countdown runs; startCount and onDestroy cancel it so that no two timers
	 * tick at once.
	 */
	private Timer timer;// 验证码请求时间
	/**
	 * Static, so it is shared by every instance of this activity; the timer thread and the
	 * main-thread handler both lock on RegisterActivity.class before touching it.
	 */
	private static int count = 60;
	// 密码隐藏控件
	private CheckBox pwdHide;
	// 按钮状态标识
	private int pageState = 0;
	// 持久化标签
	private SharedPreferences loginPf;
	// 加载框
	private LoadingDialog loading;
	// 确定取消dialog
	private CustomerDialog.Builder mBuilder;
	private TextView registerDeal;
	/**
	 * Invite-code row, shown only in register mode; its text is sent with the register request
	 * even when empty.
	 */
	private LinearLayout inviteLayout;
	private EditText mInvite;
	
	/**
	 * Page name passed to the analytics start/end calls in onResume and onPause.
	 */
	private final String mPageName = "RegisterActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before init(), because init branches on pageState; default 0 when the extra is
		// absent.
		pageState = getIntent().getIntExtra("register_state", 0);
		setContentView(R.layout.registermain);
		// Same store that the register, reset and login callbacks write to and clear.
		loginPf = getSharedPreferences("zayi_login", Context.MODE_PRIVATE);
		mBuilder = new CustomerDialog.Builder(this);
		loading = new LoadingDialog(this, "数据加载中...");
		
		// Views exist only after setContentView, so init must follow it.
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Each page start here is paired with the page end in onPause.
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
		// Stops further ticks so the timer thread posts nothing more once the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void init() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		mPhone = (EditText) findViewById(R.id.register_phone);
		mPwd = (EditText) findViewById(R.id.register_pwd);
		mValidate = (EditText) findViewById(R.id.register_validate);
		mGetVatadate = (TextView) findViewById(R.id.register_getvalidate);
		mRegister = (Button) findViewById(R.id.register_submit);
		pwdHide = (CheckBox) findViewById(R.id.register_pwd_hide);
		registerDeal = (TextView) findViewById(R.id.register_deal);
		inviteLayout = (LinearLayout) findViewById(R.id.registermain_invite_layout);
		mInvite = (EditText) findViewById(R.id.registermain_invite);
		

		// 默认为显示密码
		mPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		
		// Grey lead-in text plus the agreement title in red, rendered as HTML; tapping it opens
		// RegisterAgreementActivity.
		String deal = "<font color='#303030'>我已经阅读并同意:</font><font  color='#f42553'>";
		deal += "《杂役用户协议》</font>";
		registerDeal.setText(Html.fromHtml(deal));
		// 按钮状态不同,
		if (pageState == ConstantUtil.REGISTER_ACTIVITY) {
			// If pageState matches neither mode, both branches are skipped: the layout's default
			// texts stay and submit sends no request.
			inviteLayout.setVisibility(View.VISIBLE);
			title.setText("注册");
			mRegister.setText("提交注册");
			registerDeal.setVisibility(View.VISIBLE);
		} else if (pageState == ConstantUtil.FORGET_ACTIVITY) {
			inviteLayout.setVisibility(View.GONE);
			title.setText("找回密码");
			mRegister.setText("确认");
			registerDeal.setVisibility(View.INVISIBLE);
		}
		// OnClick
		// 获取验证码
		mGetVatadate.setOnClickListener(this);
		// 注册
		mRegister.setOnClickListener(this);
		// 返回
		back.setOnClickListener(this);
		// 注册协议
		registerDeal.setOnClickListener(this);
		// 默认显示密码
		pwdHide.setChecked(true);
		// 密码隐藏
		pwdHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text and unchecked masks it; the box starts
				// checked, matching the plain text set above.
				if (!isChecked) {
					pwdHide.setChecked(false);
					mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					pwdHide.setChecked(true);
					mPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
			}
		});
	}

	@Override
	protected void initialize() {
		// Base-class hook; this screen sets mIsTop to false.
		mIsTop = false;
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views even though the
	 * messages come from the Timer thread.
	 */
	Handler handelr = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// what 1 carries the seconds left in obj; the label stays unclickable while the
			// countdown runs.
			if (msg.what == 1) {
				mGetVatadate.setText("重新获取" + msg.obj);
				mGetVatadate.setClickable(false);
			} else if (msg.what == 0) {
				// what 0 means the count reached zero: the timer stops, the count goes back to 60
				// for the next request and the label becomes clickable again.
				timer.cancel();
				synchronized (RegisterActivity.class) {
					count = 60;
				}
				mGetVatadate.setText("重新获取");
				mGetVatadate.setClickable(true);
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.register_getvalidate:
			getValidate();
			break;
		case R.id.register_deal:
			Intent dealIntent = new Intent(this, RegisterAgreementActivity.class);
			startActivity(dealIntent);
			break;
		case R.id.register_submit:
			subimtUserData();
			break;

		default:
			break;
		}
	}

	/**
	 * 提交信息
	 */
	private void subimtUserData() {
		// Inputs are trimmed here, but the emptiness checks below read the raw fields.
		userName = mPhone.getText().toString().trim();
		userPWD = mPwd.getText().toString().trim();
		userValidate = mValidate.getText().toString().trim();
		// Sends only when phone and password pass their format checks and all three fields are
		// filled; otherwise the branches below report the first problem in the order phone,
		// password, code.
		if (MobileUtil.isMoblieNum(userName) && MobileUtil.isPWDNum(userPWD) && !TextUtils.isEmpty(mPhone.getText())
				&& !TextUtils.isEmpty(mPwd.getText()) && !TextUtils.isEmpty(mValidate.getText())) {
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the soft keyboard before the loading dialog appears.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			// 请求网络
			if (pageState == ConstantUtil.REGISTER_ACTIVITY) {
				// Register mode sends phone, password, code and invite code; a success then
				// triggers an automatic login with the same credentials.
				getNewUserFormNet(URLContent.REGISTER_URL,
						UserParams.getRegisterParams(userName, userPWD, userValidate, mInvite.getText().toString()), userName, userPWD);

			} else if (pageState == ConstantUtil.FORGET_ACTIVITY) {
				// Reset mode sends phone, new password and code.
				getNewUserFormNet(URLContent.FOEGET_URL, UserParams.getForgetPwdParams(userName, userPWD, userValidate),
						userName, userPWD);
			}

		} else if (MobileUtil.isMoblieNum(userName) && !TextUtils.isEmpty(mPhone.getText())) {
			if (MobileUtil.isPWDNum(userPWD) && !TextUtils.isEmpty(mPwd.getText())) {
				// Reached only when the code field is empty, since a filled code would have passed
				// the first branch.
				if (TextUtils.isEmpty(mValidate.getText())) {
					mBuilder.setTitle("温馨提示").setMessage("验证码错误，请重新输入!").setState(2)
							.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									mValidate.setText("");
									dialog.dismiss();
								}
							}).createDialog().show();
				}
			} else {
				// Password fails the format check or is empty; confirming clears the password
				// field.
				mBuilder.setTitle("温馨提示").setMessage("密码格式，请重新输入!").setState(2)
						.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mPwd.setText("");
								dialog.dismiss();
							}
						}).createDialog().show();
			}
		} else {
			// Phone invalid or empty; confirming clears the phone field.
			mBuilder.setTitle("温馨提示").setMessage("请输入正确手机号码!").setState(2)
					.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mPhone.setText("");
							dialog.dismiss();
						}
					}).createDialog().show();

		}
	}

	/**
	 * 获取验证码
	 */
	private void getValidate() {
		userName = mPhone.getText().toString().trim();
		if (MobileUtil.isMoblieNum(userName) && !TextUtils.isEmpty(mPhone.getText())) {
			// The countdown starts before the request is sent, so it runs whatever the server
			// answers.
			startCount();
			getValidateFromNet(URLContent.VALIDATE_URL, UserParams.getValidateParams(userName));
		} else if (!MobileUtil.isMoblieNum(userName) || TextUtils.isEmpty(mPhone.getText())) {
			// This condition is the exact negation of the one above, so it runs whenever the first
			// fails.
			mBuilder.setMessage("请填写正确手机号码!").setState(2)
					.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mPhone.setText("");
							dialog.dismiss();
						}
					}).createDialog().show();
		}
	}

	/**
	 * 提交注册信息，获取服务器数据，若注册成功，自动登录
	 */
	private void getNewUserFormNet(String url, RequestParams params, final String userName, final String userPWD) {
		// The server answers with resultCode and resultMsg; 1 means success, and any other code
		// shows resultMsg in a dialog.
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// Submit stays disabled while a request is in flight, to block double submits.
				super.onStart();
				if (loading != null)
					loading.show();
				mRegister.setEnabled(false);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loading != null)
					loading.dismiss();
				mRegister.setEnabled(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A missing resultCode or resultMsg throws JSONException, which ends in the
					// catch below.
					int state = response.getInt("resultCode");
					String msg = response.getString("resultMsg");
					if (state == 1) {
						if (pageState == ConstantUtil.REGISTER_ACTIVITY) {
							PLog.e(TAG, "response=" + response.toString());
								// Login is asynchronous, so the credentials below are saved before
								// its answer arrives.
								getLogin(URLContent.LOGIN_URL, UserParams.getLoginParams(userName, userPWD));
								SharedPreferences.Editor ed = loginPf.edit();
								ed.putString("user_name", userName);
								ed.putString("user_pwd", userPWD);
								ed.commit();
								

						} else if (pageState == ConstantUtil.FORGET_ACTIVITY) {
							// 密码发生改变则清除以前密码
							SharedPreferences.Editor ed = loginPf.edit();
							// After a reset only the stored password is removed; the stored user
							// name stays.
							ed.remove("user_pwd");
							ed.commit();
							if (loading != null)
								loading.dismiss();
							finish();
						}

					} else {
						if (loading != null)
							loading.dismiss();
						mBuilder.setMessage(msg).setState(2)
								.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).createDialog().show();
					}
					// Re-enabled here as well as in onFinish, so a result dialog leaves the button
					// usable.
					mRegister.setEnabled(true);
				} catch (JSONException e) {
					PLog.e(TAG, "" + e.getMessage());
					if (loading != null)
						loading.dismiss();
					mRegister.setEnabled(true);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Network or non-JSON failures only close the loading dialog and re-enable submit;
				// no message is shown.
				if (loading != null)
					loading.dismiss();
				mRegister.setEnabled(true);
			}
		});
	}

	/**
	 * Auto-login after registration. resultCode 1 stores the user data and shows the completion
	 * dialog; any other code only closes the loading dialog via onFinish.
	 */
	private void getLogin(String url, RequestParams params) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				if (loading != null)
					loading.dismiss();
			};

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// 不记录完整响应，其中包含登录令牌
				PLog.e(TAG, "resultCode=" + response.optInt("resultCode"));
				try {
					if (response.getInt("resultCode") == 1) {
						if (loading != null)
							loading.dismiss();
						JSONObject obj = response.getJSONObject("resultData");
						long userID = obj.getLong("userId");
						String aToken = obj.getString("rtoken");
						String pushToken = obj.getString("pushToken");
						int userState = obj.getInt("userStatus");
						int firmState=0;
						// companyStatus is optional; without it firm_state is stored as 0.
						if(obj.has("companyStatus")){
							firmState = obj.getInt("companyStatus");
						}
						
						// isLogin true plus the user id, token and states mark the user as logged
						// in for the rest of the app.
						SharedPreferences.Editor ed = loginPf.edit();
						ed.putLong("login_userID", userID);
						ed.putString("login_atoken", aToken);
						ed.putBoolean("isLogin", true);
						ed.putInt("user_state", userState);
						ed.putInt("firm_state", firmState);
						ed.putString("pushToken", pushToken);
						ed.commit();
						// 设置推送别名
						JPushInterface.setAliasAndTags(getApplicationContext(), pushToken, null, mAliasCallback);
						
						// Both buttons call finishAllChildrenPage; the first also opens
						// IdentityActivity.
						mBuilder.setState(1).setTitle("恭喜完成注册！").setMessage("完成身份信息登记，马上开始招人/找工作！")
								.setPositiveButton("身份信息登记", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Intent mIntent = new Intent(RegisterActivity.this, IdentityActivity.class);
										startActivity(mIntent);
										RegisterActivity.finishAllChildrenPage();
										dialog.dismiss();
									}
								}).setNegativeButton("等等再说", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										RegisterActivity.finishAllChildrenPage();
										dialog.dismiss();
									}
								}).createDialog().show();

					}
				} catch (JSONException e) {
					PLog.e(TAG, "" + e.getMessage());
					if (loading != null)
						loading.dismiss();
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null)
					loading.dismiss();
			};
		});
	}

	/**
	 * 获取验证码
	 */
	private void getValidateFromNet(String url, RequestParams params) {
		// The response is only logged; the countdown started in getValidate does not depend on it.
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
			};

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response.toString());
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			};
		});
	}

	/**
	 * 计时器，获取验证码
	 */
	private void startCount() {
		if (timer != null) {
			timer.cancel();
		}
		// Resets to 60 under the lock so that a new request always starts a full countdown, even
		// if an earlier one was cut short.
		synchronized (RegisterActivity.class) {
			count = 60;
		}
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				synchronized (RegisterActivity.class) {
					// Ticks run every 1000 ms from time 0: counts 60 down to 1 are shown as what
					// 1, the next tick sends what 0, and the handler then cancels the timer.
					if (count > 0) {
						msg.what = 1;
						msg.obj = count;
					} else {
						msg.what = 0;
					}

					handelr.sendMessage(msg);
					// Decremented after sending, so the first label reads 60.
					count -= 1;
				}
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
	
	// 设置推送别名监听
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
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
