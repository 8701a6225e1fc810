/*
 * Shows the account page of the bottom tabs. Each time it becomes visible, through onResume while
 * not hidden or through onHiddenChanged, refresh reads the saved login flag. When signed out it
 * shows the login prompt at once; otherwise it posts two requests, and their callbacks fill the
 * user line and the unread badge. isLogin is set only by showUser and showLoginOut, and it decides
 * where a tap on the header leads. The exit row posts a logout and clears the saved login data
 * only after the server answers 1 or 2.
 */
package com.zy.part_timejob.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.AboutActivity;
import com.zy.part_timejob.activity.IEmitApplyforActivity;
import com.zy.part_timejob.activity.IEmitInviteActivity;
import com.zy.part_timejob.activity.IReleaseJobActivity;
import com.zy.part_timejob.activity.IReleaseServiceActivity;
import com.zy.part_timejob.activity.LoginActivity;
import com.zy.part_timejob.activity.ModifyPwdActivity;
import com.zy.part_timejob.activity.MyAccountActivity;
import com.zy.part_timejob.activity.MyCollectionActivity;
import com.zy.part_timejob.activity.MyCreditActivity;
import com.zy.part_timejob.activity.MyDataActivity;
import com.zy.part_timejob.activity.MyMessageActivity;
import com.zy.part_timejob.activity.PushSoundActivity;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.base.BaseFragment;
import com.zy.part_timejob.vo.UserInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的：已登录时显示用户信息（MYSELF_INFO）和底部tab上的未读消息数，未登录时点头部去登录；
 * 下面各栏打开对应页面，退出登录（LOGIN_OUT_URL）清除本地的登录信息。
 */
public class MyselfFragment extends BaseFragment implements OnClickListener {
	private String TAG = "MyselfFragment";
	/**
	 * Name reported to MobclickAgent; onResume and onPause open and close the page under it.
	 */
	private String mPageName = "MyselfFragment";
	// 各栏和它打开的页面
	private static final int[] ROWS = { R.id.myself_data, R.id.myself_account, R.id.myself_credit,
			R.id.myself_message, R.id.myself_collection, R.id.myself_invite, R.id.myself_applyfor,
			R.id.myself_release_job, R.id.myself_release_service, R.id.myself_modify_pwd, R.id.myself_push,
			R.id.myself_about };
	/**
	 * Matched to ROWS by index: a tap on ROWS[i] opens PAGES[i], so both arrays must keep the same
	 * order and length.
	 */
	private static final Class<?>[] PAGES = { MyDataActivity.class, MyAccountActivity.class,
			MyCreditActivity.class, MyMessageActivity.class, MyCollectionActivity.class,
			IEmitInviteActivity.class, IEmitApplyforActivity.class, IReleaseJobActivity.class,
			IReleaseServiceActivity.class, ModifyPwdActivity.class, PushSoundActivity.class, AboutActivity.class };
	private SharedPreferences loginPf;
	private ImageView icon;
	private TextView nickName, info, exit, messageCount;
	/**
	 * Starts false and turns true only when a MYSELF_INFO reply succeeds, so a header tap made
	 * before that reply opens LoginActivity.
	 */
	private boolean isLogin;
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.myself_fragment, container, false);
		loginPf = getActivity().getSharedPreferences("zayi_login", Context.MODE_PRIVATE);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		icon = (ImageView) v.findViewById(R.id.myself_icon);
		nickName = (TextView) v.findViewById(R.id.myself_nickname);
		info = (TextView) v.findViewById(R.id.myself_info);
		exit = (TextView) v.findViewById(R.id.myself_exit);
		// The badge is looked up in the host activity rather than in this fragment's layout, since
		// it sits on the bottom tab.
		messageCount = (TextView) getActivity().findViewById(R.id.message_count);
		v.findViewById(R.id.myself_head).setOnClickListener(this);
		exit.setOnClickListener(this);
		for (int row : ROWS) {
			v.findViewById(row).setOnClickListener(this);
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 登录、退出可能发生在别的页面，每次显示都重新读取
		if (!isHidden()) {
			refresh();
		}
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing a hidden fragment does not call onResume, so the data is reloaded here as well.
		if (!hidden) {
			refresh();
		}
	}

	private void refresh() {
		if (!loginPf.getBoolean("isLogin", false)) {
			showLoginOut();
			return;
		}
		String aToken = loginPf.getString("login_atoken", "");
		long userID = loginPf.getLong("login_userID", 0);
		getMyselfInfo(UserParams.getMyselfInfoParams(aToken, userID, widthPix, heightPix));
		getNoReadCount(UserParams.getMessageNoReadParams(aToken, userID));
	}

	// 未登录：头部提示登录，隐藏退出和未读数
	private void showLoginOut() {
		isLogin = false;
		icon.setImageResource(R.drawable.ic_launcher);
		nickName.setText("登录/注册");
		info.setText("");
		exit.setVisibility(View.GONE);
		messageCount.setVisibility(View.GONE);
	}

	private void showUser(UserInfo user) {
		isLogin = true;
		nickName.setText(user.userNickName);
		// Credit and bonus are doubles. Example: a credit of 95 and a bonus of 20 show as the
		// phone, then 信用95.0, then 悬赏20.0元, each part separated by two spaces.
		info.setText(user.userIDName + "  信用" + user.userCredit + "  悬赏" + user.userData + "元");
		// org.json returns the text "null" for a JSON null. That value and an empty URL both leave
		// the icon as it was.
		if (!TextUtils.isEmpty(user.userIconUrl) && !user.userIconUrl.equals("null")) {
			ImageLoader.getInstance().displayImage(user.userIconUrl, icon, options);
		}
		exit.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.myself_head) {
			startActivity(new Intent(getActivity(), isLogin ? MyDataActivity.class : LoginActivity.class));
		} else if (v.getId() == R.id.myself_exit) {
			// The token is sent as stored; the views change only after the server replies.
			loginOut(UserParams.getLoginOutParams(loginPf.getString("login_atoken", "")));
		}
		// This loop also runs after the checks above. The header and exit ids are not in ROWS, so
		// they open nothing more.
		for (int i = 0; i < ROWS.length; i++) {
			if (v.getId() == ROWS[i]) {
				startActivity(new Intent(getActivity(), PAGES[i]));
			}
		}
	}

	// 用户信息，登录失效（2）时显示未登录
	private void getMyselfInfo(RequestParams params) {
		HttpUtil.post(URLContent.MYSELF_INFO, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int state = response.getInt("resultCode");
					if (state == 1) {
						JSONObject obj = response.getJSONObject("resultData");
						UserInfo user = new UserInfo();
						user.userNickName = obj.getString("nickName");
						user.userIconUrl = obj.getString("hurl");
						user.userIDName = obj.getString("callPhone");
						user.userCredit = obj.getDouble("creditScore");
						user.userData = obj.getDouble("bonus");
						showUser(user);
					} else if (state == 2) {
						showLoginOut();
					}
				} catch (JSONException e) {
					PLog.e(TAG, "" + e.getMessage());
				}
			}
		});
	}

	// 未读消息数，显示在底部“我的”tab上
	private void getNoReadCount(RequestParams params) {
		HttpUtil.post(URLContent.NO_READ_MESSAFE, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getInt("resultCode") == 1) {
						int count = response.getJSONObject("resultData").getInt("count");
						messageCount.setText(String.valueOf(count));
						// A count of 0 hides the badge instead of showing 0.
						messageCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
					}
				} catch (JSONException e) {
					PLog.e(TAG, "" + e.getMessage());
				}
			}
		});
	}

	// 退出登录：服务器上的令牌作废（2表示已经失效），本地登录信息清除
	private void loginOut(RequestParams params) {
		HttpUtil.post(URLContent.LOGIN_OUT_URL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int state = response.getInt("resultCode");
					// Any other code, or a request that fails, keeps the user signed in locally.
					if (state == 1 || state == 2) {
						SharedPreferences.Editor ed = loginPf.edit();
						ed.putBoolean("isLogin", false);
						ed.remove("login_atoken");
						ed.remove("login_userID");
						ed.remove("user_state");
						ed.remove("firm_state");
						ed.remove("pushToken");
						// commit writes synchronously, so the next refresh already reads isLogin
						// as false.
						ed.commit();
						showLoginOut();
					}
				} catch (JSONException e) {
					PLog.e(TAG, "" + e.getMessage());
				}
			}
		});
	}
}
