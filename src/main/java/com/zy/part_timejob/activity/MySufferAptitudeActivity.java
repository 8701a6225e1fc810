/*
 * Edits one work-experience entry and its list of personal qualifications on a screen whose whole
 * layout is built in code. onCreate prepares the selectable experience options from
 * MainActivity.context, reads the entry passed as the "suffer_info" extra, builds the views in
 * initView and then fills them in initViewData. The chosen experience lives as the tag of
 * sufferED, and each qualification row in myselfLayout carries its UserAptitude as its tag. The
 * save button reads these tags, joins the rows into an array string, and posts it together with
 * the token and user ID that onResume reads from preferences. A resultCode of 1 replaces the
 * entry's qualifications with the server's list and returns the entry to the caller, 2 opens the
 * login screen, and any other code shows the server message.
 */
package com.zy.part_timejob.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.SufferAdapter;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.vo.UserAptitude;
import com.zy.part_timejob.vo.UserSufferInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySufferAptitudeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Log tag passed to PLog for the request and response traces.
	 */
	private String TAG = "MySufferAptitudeActivity";
	private View titleView;
	private ImageView back;
	/**
	 * Shows the chosen experience; its tag holds the selected UserSufferInfo, which both the save
	 * click and the success callback read back, so text and tag must always be set together.
	 */
	private TextView sufferED;
	/**
	 * Input for a new qualification; its text only reaches the server after the add button turns
	 * it into a row.
	 */
	private EditText myself;
	private LoadingDialog loading;
	/**
	 * Entry received from the caller; it is used only to seed the display in initViewData.
	 */
	private UserSufferInfo mSufferInfo;
	/**
	 * One dialog builder reused for every message dialog on this screen; each use sets its own
	 * message and button before creating a dialog.
	 */
	private CustomerDialog.Builder mBuilder;
	/**
	 * Holds one RelativeLayout per qualification, each tagged with its UserAptitude; child order
	 * is the order sent on save.
	 */
	private LinearLayout myselfLayout;
	private Button save;
	/**
	 * Options shown in the experience picker: MainActivity's list without any entry whose trimmed
	 * text is "不限".
	 */
	private ArrayList<UserSufferInfo> mData;
	/**
	 * Re-read in every onResume from the "zayi_login" preferences; defaults are an empty string
	 * and 0 when nothing is stored.
	 */
	private String aToken;
	private long userID;
	private SharedPreferences loginPf;

	/**
	 * Root vertical container built in code and set as the content view.
	 */
	private LinearLayout view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mData = new ArrayList<UserSufferInfo>();
		// Keeps the original order and drops the "不限" entries, e.g. [不限, A, B] becomes [A, B]. The
		// elements are the same objects as in MainActivity's list, not copies, and
		// MainActivity.context must already be set.
		for (int i = 0; i < MainActivity.context.mSufferData.size(); i++) {
			if (!MainActivity.context.mSufferData.get(i).suffer.trim().equals("不限")) {
				mData.add(MainActivity.context.mSufferData.get(i));
			}
		}
		// initViewData dereferences this entry, so the caller must supply the extra.
		mSufferInfo = (UserSufferInfo) getIntent().getSerializableExtra("suffer_info");
		mBuilder = new CustomerDialog.Builder(MySufferAptitudeActivity.this);
		loading = new LoadingDialog(MySufferAptitudeActivity.this, "数据上传中...");
		loginPf = getSharedPreferences("zayi_login", Context.MODE_PRIVATE);

		view = new LinearLayout(MySufferAptitudeActivity.this);
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(viewParams);
		view.setBackgroundColor(Color.parseColor("#ffffff"));
		view.setOrientation(LinearLayout.VERTICAL);
		// Must run before initViewData, which writes into sufferED and myselfLayout created here.
		initView();

		setContentView(view);
		initViewData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading here rather than in onCreate picks up a new login made on the LoginActivity
		// opened for resultCode 2 once the user comes back.
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
		// Umeng page timing under mPageName; each start here is paired with the end in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Tagging the received entry lets the user save without reopening the picker, keeping its
	 * original sufferID. A null or empty aptitudes list adds no rows.
	 */
	private void initViewData() {
		sufferED.setText(mSufferInfo.suffer);
		sufferED.setTag(mSufferInfo);
		if (mSufferInfo.aptitudes != null && mSufferInfo.aptitudes.size() > 0) {
			for (int i = 0; i < mSufferInfo.aptitudes.size(); i++) {
				addAptitude(mSufferInfo.aptitudes.get(i));
			}
		}
	}

	/**
	 * Builds title bar, then a scroll view holding one column: hint, qualification rows,
	 * experience label, experience picker, qualification label, input, add button and save button,
	 * so existing rows sit above the picker.
	 */
	private void initView() {
		titleView = this.getLayoutInflater().inflate(R.layout.common_title, null);
		view.addView(titleView);
		TextView title = (TextView) titleView.findViewById(R.id.title);
		title.setText("工作经验与个人资质");
		// Looked up through the root view, which works because the title layout was added to it on
		// the line above.
		back = (ImageView) view.findViewById(R.id.back);
		back.setOnClickListener(this);
		ScrollView sv = new ScrollView(MySufferAptitudeActivity.this);
		LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		sv.setLayoutParams(svParams);
		view.addView(sv);

		LinearLayout svLinear = new LinearLayout(MySufferAptitudeActivity.this);
		LinearLayout.LayoutParams svLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		svLinear.setLayoutParams(svLinearParams);
		svLinear.setOrientation(LinearLayout.VERTICAL);
		sv.addView(svLinear);

		TextView hint = new TextView(MySufferAptitudeActivity.this);
		LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		hintParams
				.topMargin = getResources().getDimensionPixelSize(R.dimen.suffer_aptitude_common_margin_t);
		hint.setLayoutParams(hintParams);
		hint.setGravity(Gravity.CENTER);
		hint.setTextColor(Color.parseColor("#303030"));
		hint.setTextSize(getResources().getDimensionPixelSize(R.dimen.hint_java_size));
		hint.setText(getResources().getString(R.string.suffer_aptitude_hint));
		svLinear.addView(hint);

		myselfLayout = new LinearLayout(MySufferAptitudeActivity.this);
		LinearLayout.LayoutParams myselfLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		myselfLayoutParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.suffer_aptitude_common_margin_l_r);
		myselfLayoutParams.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.suffer_aptitude_common_margin_l_r);
		myselfLayout.setLayoutParams(myselfLayoutParams);
		myselfLayout.setOrientation(LinearLayout.VERTICAL);
		svLinear.addView(myselfLayout);

		TextView sufferIcon = new TextView(MySufferAptitudeActivity.this);
		LinearLayout.LayoutParams sufferIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		sufferIconParams
				.topMargin = getResources().getDimensionPixelSize(R.dimen.suffer_aptitude_common_margin_t);
		sufferIconParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.suffer_aptitude_common_margin_l_r);
		sufferIcon.setLayoutParams(sufferIconParams);
		sufferIcon.setTextColor(Color.parseColor("#303030"));
		sufferIcon.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
		sufferIcon.setText(getResources().getString(R.string.suffer_aptitude_job_icon));
		svLinear.addView(sufferIcon);

		RelativeLayout sufferLayout = new RelativeLayout(MySufferAptitudeActivity.this);
		LinearLayout.LayoutParams sufferLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		sufferLayoutParams
				.topMargin = getResources().getDimensionPixelSize(R.dimen.suffer_aptitude_common_margin_t);
		sufferLayoutParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.suffer_aptitude_common_margin_l_r);
		sufferLayoutParams.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.suffer_aptitude_common_margin_l_r);
		sufferLayout.setLayoutParams(sufferLayoutParams);
		sufferLayout.setId(66);
		sufferLayout.setBackgroundResource(R.drawable.red_line_layout_bg);
		sufferLayout.setClickable(true);
		// Children never take focus, so a tap anywhere in the box reaches the box's own click
		// listener.
		sufferLayout.setDescendantFocusability(RelativeLayout.FOCUS_BLOCK_DESCENDANTS);
		svLinear.addView(sufferLayout);

		ImageView sufferImg = new ImageView(MySufferAptitudeActivity.this);
		sufferImg.setImageResource(R.drawable.spinner_arrows);
		RelativeLayout.LayoutParams sufferImgParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		sufferImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sufferImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		sufferImg.setLayoutParams(sufferImgParams);
		sufferImg.setId(100);
		sufferImg.setPadding(4, 0, 5, 0);
		sufferLayout.addView(sufferImg);

		sufferED = new TextView(MySufferAptitudeActivity.this);
		RelativeLayout.LayoutParams sufferEDParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		sufferEDParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		sufferEDParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		sufferEDParams
				.topMargin = getResources().getDimensionPixelSize(R.dimen.suffer_aptitude_common_padding_t_b);
		sufferEDParams.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.suffer_aptitude_common_padding_t_b);
		sufferED.setLayoutParams(sufferEDParams);
		sufferED.setId(55);
		sufferED.setTextColor(Color.parseColor("#303030"));
		sufferED.setHintTextColor(Color.parseColor("#999999"));
		sufferED.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
		sufferED.setHint(getResources().getString(R.string.suffer_aptitude_job_hint));
		sufferED.setBackground(null);
		sufferED.setPadding(10, 0, 0, getResources().getDimensionPixelSize(
				R.dimen.suffer_aptitude_common_padding_t_b));
		sufferLayout.addView(sufferED);
		// Opens a list dialog over mData; picking index which writes that option's text and object
		// into sufferED, e.g. which = 1 with [A, B] selects B.
		sufferLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MySufferAptitudeActivity.this).setTitle("选择工作经验")
						.setAdapter(new SufferAdapter(MySufferAptitudeActivity.this, mData), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								sufferED.setText(mData.get(which).suffer);
								sufferED.setTag(mData.get(which));
								dialog.cancel();
							}
						}).show();

			}

		});

		TextView myselfIcon = new TextView(MySufferAptitudeActivity.this);
		LinearLayout.LayoutParams myselfIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		myselfIconParams
				.topMargin = getResources().getDimensionPixelSize(R.dimen.suffer_aptitude_common_margin_t);
		myselfIconParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.suffer_aptitude_common_margin_l_r);
		myselfIcon.setLayoutParams(myselfIconParams);
		myselfIcon.setTextColor(Color.parseColor("#303030"));
		myselfIcon.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
		myselfIcon.setText(getResources().getString(R.string.suffer_aptitude_myself_icon));
		svLinear.addView(myselfIcon);

		// 个人资质
		myself = new EditText(MySufferAptitudeActivity.this);
		LinearLayout.LayoutParams myselfParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		myselfParams
				.topMargin = getResources().getDimensionPixelSize(R.dimen.suffer_aptitude_common_margin_t);
		myselfParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.suffer_aptitude_common_margin_l_r);
		myselfParams.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.suffer_aptitude_common_margin_l_r);
		myself.setLayoutParams(myselfParams);
		myself.setTextColor(Color.parseColor("#303030"));
		myself.setHintTextColor(Color.parseColor("#999999"));
		myself.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
		myself.setHint(getResources().getString(R.string.suffer_aptitude_myself_hint));
		myself.setBackgroundResource(R.drawable.red_line_layout_bg);
		myself.setPadding(4, getResources()
				.getDimensionPixelSize(R.dimen.suffer_aptitude_common_padding_t_b), 0, getResources()
				.getDimensionPixelSize(R.dimen.suffer_aptitude_common_padding_t_b));
		svLinear.addView(myself);

		TextView addMyself = new TextView(MySufferAptitudeActivity.this);
		LinearLayout.LayoutParams addMyselfParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addMyselfParams.topMargin = getResources().getDimensionPixelSize(R.dimen.suffer_aptitude_common_margin_t);
		addMyselfParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.eduction_bg_common_margin_l_r);
		addMyselfParams.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.eduction_bg_common_margin_l_r);
		addMyselfParams.gravity = Gravity.RIGHT;
		addMyself.setLayoutParams(addMyselfParams);
		addMyself.setMinWidth(getResources().getDimensionPixelSize(R.dimen.min_width_add));
		addMyself.setBackgroundResource(R.drawable.red_line_layout_bg);
		addMyself.setGravity(Gravity.RIGHT);
		addMyself.setPadding(getResources().getDimensionPixelSize(R.dimen.myself_t),
				getResources().getDimensionPixelSize(R.dimen.myself_t),
				getResources().getDimensionPixelSize(R.dimen.myself_t),
				getResources().getDimensionPixelSize(R.dimen.myself_t));
		addMyself.setTextColor(Color.parseColor("#f42553"));
		addMyself.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
		addMyself.setText(getResources().getString(R.string.suffer_aptitude_add_myself));
		svLinear.addView(addMyself);
		addMyself.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank input only shows the prompt dialog. Otherwise a UserAptitude with just its
				// text (no ID) is appended as the last row and the input is cleared for the next
				// entry.
				if (!TextUtils.isEmpty(myself.getText())) {
					UserAptitude aptitule = new UserAptitude();
					aptitule.userAptitude = myself.getText().toString();
					addAptitude(aptitule);
					myself.setText("");
				} else {
					mBuilder.setMessage("请填写个人资质!").setState(2)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
				}
			}

		});

		save = new Button(MySufferAptitudeActivity.this);
		LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		saveParams.topMargin = getResources().getDimensionPixelSize(R.dimen.suffer_aptitude_sub_margin_t);
		saveParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.suffer_aptitude_sub_margin_t);
		saveParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.suffer_aptitude_common_margin_l_r);
		saveParams.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.suffer_aptitude_common_margin_l_r);
		save.setLayoutParams(saveParams);
		save.setPadding(0, getResources()
				.getDimensionPixelSize(R.dimen.suffer_aptitude_common_padding_t_b), 0, getResources()
				.getDimensionPixelSize(R.dimen.suffer_aptitude_common_padding_t_b));
		save.setId(99);
		save.setGravity(Gravity.CENTER);
		save.setTextColor(Color.parseColor("#ffffff"));
		save.setBackgroundColor(Color.parseColor("#f42553"));
		save.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
		save.setText(getResources().getString(R.string.suffer_aptitude_save));
		svLinear.addView(save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires a chosen experience; the tag cast below relies on the text and tag
				// having been set together by initViewData or the picker.
				if (!TextUtils.isEmpty(sufferED.getText())) {
					UserSufferInfo info = (UserSufferInfo) sufferED.getTag();
					StringBuilder builder = new StringBuilder();
					// With no rows the builder stays empty and an empty string is sent. Two rows
					// "A" and "B" give [{skillName:"A"},{skillName:"B"}], with commas only between
					// items; a null text is written as "null" by String.valueOf.
					if (myselfLayout.getChildCount() > 0) {
						builder.append("[");
						for (int i = 0; i < myselfLayout.getChildCount(); i++) {
							View view = myselfLayout.getChildAt(i);
							UserAptitude aptitule = (UserAptitude) view.getTag();
							// escape backslashes and quotes so the text stays inside its JSON string
							builder.append("{").append("skillName:").append("\"")
									.append(String.valueOf(aptitule.userAptitude).replace("\\", "\\\\")
											.replace("\"", "\\\""))
									.append("\"").append("}");
							if (i != myselfLayout.getChildCount() - 1) {
								builder.append(",");
							}
						}
						builder.append("]");
					}
					PLog.e(TAG, "ID=" + info.sufferID + "---" + builder.toString());
					// Sends the token, user ID, the selected entry's sufferID and the
					// qualification string in one POST.
					subSufferToNet(URLContent.MYDATA_SUFFER, UserParams.getEditSufferINFO(aToken, userID,
							info.sufferID, builder.toString()));
				} else if (TextUtils.isEmpty(sufferED.getText())) {
					// Shown when sufferED is still empty, i.e. the received entry had no text and
					// nothing was picked.
					mBuilder.setMessage("请选择工作经验!").setState(2)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
				}
			}
		});
	}

	/**
	 * Posts the edit and handles the reply. The save button is disabled in onStart and re-enabled
	 * in the failure, success and finish callbacks, so it cannot start a second request while one
	 * is in flight.
	 */
	private void subSufferToNet(String url, RequestParams params) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if (loading != null)
					loading.show();
				save.setEnabled(false);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Only this failure overload is overridden; a failure reported through another
				// overload is still cleaned up in onFinish.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null)
					loading.dismiss();
				save.setEnabled(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response.toString());
				if (loading != null)
					loading.dismiss();
				save.setEnabled(true);
				try {
					// Missing "resultCode" or "resultMsg" throws JSONException, which is caught
					// below and leaves the screen open with the button enabled.
					int state = response.getInt("resultCode");
					String msg = response.getString("resultMsg");
					if (state == 1) {
						// Updates the tagged object in place. It is either the caller's entry or
						// an element of mData, which is shared with MainActivity's list, so that
						// shared object is changed too.
						UserSufferInfo userinfo = (UserSufferInfo) sufferED.getTag();
						userinfo.aptitudes = null;
						userinfo.aptitudes = new ArrayList<UserAptitude>();
						// The server's list fully replaces the local qualifications, supplying the
						// IDs and isShow flags that locally added rows lack.
						JSONArray objs = response.getJSONObject("resultData").getJSONArray("userSkillList");
						for (int i = 0; i < objs.length(); i++) {
							UserAptitude aptitude = new UserAptitude();
							JSONObject obj = objs.getJSONObject(i);
							aptitude.userAptitudeID = obj.getInt("id");
							aptitude.userAptitude = obj.getString("skillName");
							aptitude.isShowAptitude = obj.getInt("isShow");
							userinfo.aptitudes.add(aptitude);
						}
						// The updated entry, with the server's skill list, goes back in the result
						// intent before the screen closes.
						Intent intent = new Intent();
						intent.putExtra("my_suffer_result", userinfo);
						// The caller reads the updated experience from the "my_suffer_result"
						// extra under result code MYSUFFER_RESULT.
						setResult(ConstantUtil.MYSUFFER_RESULT, intent);
						finish();
					} else if (state == 2) {
						Intent orderformIntent = new Intent(MySufferAptitudeActivity.this, LoginActivity.class);
						startActivity(orderformIntent);
					} else {
						mBuilder.setMessage(msg).setState(2)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).createDialog().show();
					}
				} catch (JSONException e) {
					// A parse error is only printed; the loading dialog was already dismissed and
					// the button re-enabled above.
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loading != null)
					loading.dismiss();
				save.setEnabled(true);
			}
		});
	}

	/**
	 * Appends one removable row for the given qualification. The row's tag is what the save click
	 * reads, so a row's presence alone decides whether its text is sent; nothing reaches the
	 * server until save.
	 */
	private void addAptitude(UserAptitude aptitude) {
		final RelativeLayout placeDesLayout = new RelativeLayout(MySufferAptitudeActivity.this);
		placeDesLayout.setTag(aptitude);
		LinearLayout.LayoutParams placeDesLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		placeDesLayoutParams.topMargin = getResources().getDimensionPixelSize(
				R.dimen.release_place_assign_layout_margin_t);
		placeDesLayout.setLayoutParams(placeDesLayoutParams);
		placeDesLayout.setBackgroundResource(R.drawable.gray_line_layout_bg);
		myselfLayout.addView(placeDesLayout);

		TextView placeDes = new TextView(MySufferAptitudeActivity.this);
		placeDes.setText(aptitude.userAptitude);
		RelativeLayout.LayoutParams placeDesParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		placeDesParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		placeDesParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		placeDesParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.release_place_assign_layout_margin_t);
		placeDes.setLayoutParams(placeDesParams);
		placeDes.setId(5);
		placeDes.setTextColor(Color.parseColor("#303030"));
		placeDes.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
		placeDes.setPadding(0, getResources().getDimensionPixelSize(R.dimen.myself_t_b), 0, getResources()
				.getDimensionPixelSize(R.dimen.myself_t_b));
		placeDesLayout.addView(placeDes);

		ImageView delPlaceDesImg = new ImageView(MySufferAptitudeActivity.this);
		delPlaceDesImg.setImageResource(R.drawable.hobby_delete);
		RelativeLayout.LayoutParams delPlaceDesParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		delPlaceDesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		delPlaceDesParams.addRule(RelativeLayout.CENTER_VERTICAL);
		delPlaceDesImg.setLayoutParams(delPlaceDesParams);
		delPlaceDesImg.setId(3);
		delPlaceDesImg.setPadding(10, 10, 10, 10);
		placeDesLayout.addView(delPlaceDesImg);
		delPlaceDesImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes only the view; an aptitude from the received entry stays in its list but
				// is left out of the next save.
				myselfLayout.removeView(placeDesLayout);
			}
		});

	}

	/**
	 * Handles only the title bar's back button; the other buttons use their own anonymous
	 * listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}

	/**
	 * Page name reported to Umeng in onResume and onPause; it differs from TAG.
	 */
	private final String mPageName = "SufferAptituleActivity";
}
