/*
 * Runs the form on which a user answers a posted job, either as an application (releaseType 2,
 * title 工作申请) or as an invitation (releaseType 1, title 工作邀请). The posting arrives as the
 * ReleaseInfo extra "job_apply_Info". onCreate reads the login token and user id from the
 * "zayi_login" preferences and starts two requests whose replies write the profile and the
 * company-verification state back into those same preferences. It then builds the role's layout
 * and fills defaults from the posting's minimum price and workload. Tapping a row either flips a
 * share switch or opens a child screen with startActivityForResult, and onActivityResult folds
 * each returned value into the fields that are later serialized. On submit the text and work time
 * are checked, a JSON body is built by getJsonReleaseLEE or getJsonReleaseLER, and sub posts it
 * and shows the outcome.
 */
package com.zy.part_timejob.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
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
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.view.PopupWindowValidity;
import com.zy.part_timejob.vo.ReleaseInfo;
import com.zy.part_timejob.vo.UserAptitude;
import com.zy.part_timejob.vo.UserBasicInfo;
import com.zy.part_timejob.vo.UserConstrInfo;
import com.zy.part_timejob.vo.UserDataInfo;
import com.zy.part_timejob.vo.UserEduInfo;
import com.zy.part_timejob.vo.UserFirmInfo;
import com.zy.part_timejob.vo.UserSufferInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobApplyForActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag for the PLog calls; it holds the simple class name.
	 */
	private String TAG = JobApplyForActivity.class.getSimpleName();

	/**
	 * 判断使用哪个布局文件
	 */
	private ReleaseInfo mInfo;

	/**
	 * One builder shared by the screen's custom dialogs; each caller chains its message, state and
	 * positive button onto it and then calls createDialog().show().
	 */
	private CustomerDialog.Builder mBuilder;

	/**
	 * 登陆信息
	 */
	private SharedPreferences loginPf;
	/**
	 * Session token sent as "rtoken". It is read from "zayi_login" in onCreate and again in
	 * onResume, so a value stored while this screen was paused is used by the next submit.
	 */
	private String aToken;
	/**
	 * Current user's id, 0 when nothing is stored; used by both startup requests and sent as
	 * applyUserId (type 2) or inviteUserId (type 1).
	 */
	private long userID;

	/**
	 * 加载提示框
	 */
	private LoadingDialog loading;

	/**
	 * 共享的引导帮助
	 */
	private SharedPreferences mPreference;
	/**
	 * Full-screen guide overlay, shown on the first visit for each role; tapping it stores the
	 * seen flag and hides it.
	 */
	private LinearLayout mView;
	/**
	 * Guide flags read from the "help_world" preferences: the first for releaseType 2 (key
	 * "help_emit_lee"), the second for releaseType 1 (key "help_emit_ler"). False means that
	 * role's overlay is still shown.
	 */
	private boolean isEmitLeeFirst;
	private boolean isEmitLerFirst;

	// 控件
	/**
	 * 其他申请头部标题和提示
	 */
	private TextView title;
	private ImageView back;
	private TextView hint;

	/**
	 * 我的出价
	 */
	private TextView bidIcon, bid;
	/**
	 * Row that opens DiscussPriceActivity with the current bid.
	 */
	private RelativeLayout bidLayout;

	/**
	 * 有效期
	 */
	private TextView validityIcon, validity;
	/**
	 * Row that opens the validity popup; the chosen day count is kept in the tag of validity, not
	 * in its label.
	 */
	private RelativeLayout validityLayout;

	/**
	 * 接受面试申请设置
	 */
	private TextView interviewIcon, interview;
	/**
	 * Interview row used only when releaseType is 2; its tag (1 or 2) is sent as "audition".
	 */
	private RelativeLayout interviewLayout;

	/**
	 * 接受面试邀请的设置
	 */
	private TextView interviewIconLer, interviewLer;
	/**
	 * Interview row used only when releaseType is 1; its tag defaults to 2 in initData and is sent
	 * as "audition".
	 */
	private RelativeLayout interviewLayoutLer;

	/**
	 * 完善资料图标和链接
	 */
	private TextView perfectDataIcon, perfectData;

	/**
	 * 联系方式
	 */
	private TextView mobile, intro;
	/**
	 * intro shows the count of extra contact entries, taken from the stored constr_num or from the
	 * contact screen's constrNum.
	 */
	private RelativeLayout mobileLayout, introLayout;

	/**
	 * 个人信息设置
	 */
	private TextView year, sex, firmInfo;

	/**
	 * 工作优势
	 */
	private TextView goodness;
	/**
	 * Free text that must hold at least 10 characters before submit; sent as "advantage" for
	 * releaseType 2 and as "workDiscription" for releaseType 1.
	 */
	private EditText goodnessEd;

	/**
	 * 设置个人信息的开关
	 */
	private CheckedTextView yearToggle, sexToggle, firmInfoToggle;

	/**
	 * 雇主需求中的信息
	 */
	// 雇主投放信息，内容
	private TextView offerUnit, offerTime, jobSuffer, eduDoc, aptitutle;
	/**
	 * The offerUnit, offerTime, jobSuffer, eduDegree and aptitutle layouts are looked up only when
	 * releaseType is 2 and stay null otherwise; the firmInfo, sex and year layouts are looked up
	 * for both roles.
	 */
	private RelativeLayout offerUnitLayout, offerTimeLayout, firmInfoLayout,
			jobSufferLayout, sexLayout, yearLayout, eduDegreeLayout,
			aptitutleLayout;
	/**
	 * Share switches for experience, education and skills; only the type 2 JSON sends their state.
	 */
	private CheckedTextView jobSufferToggle, eduDegreeToggle, aptitutleToggle;

	/**
	 * 劳动方需求中的信息
	 */
	// 劳动方需求信息，内容
	private TextView needUnit, needTime, needPlace;
	/**
	 * Looked up only when releaseType is 1; they stay null for type 2.
	 */
	private RelativeLayout needUnitLayout, needTimeLayout, needPlaceLayout;

	/**
	 * 已经设置的出价
	 */
	private float price;

	/**
	 * 工作单元、工作单元数量
	 */
	private int jobnum;
	
	/**
	 * 工作时间数据
	 */
	private int dateIsCheck;// 是否拖框选择
	/**
	 * dateResult, timeResult, dateIsCheck and allChecks are handed back to DiscussDateActivity
	 * each time it opens and are replaced from its result.
	 */
	private String dateResult = "";// 工作时间日期
	private String timeResult = "";// 日期对应的时间信息
	private String allChecks = "";// 日期返回的所有数据
	/**
	 * dateInfoResult is sent as "workTime", and submit refuses to post while it is null or empty.
	 */
	private String dateInfoResult = "";// xxxx年xx月 的 xx号 xx点到xx点
	private String dateInfoExplainResult = "";// xxxxxxxxxxxx
	/**
	 * Starts as the posting's place text for releaseType 1 and is sent as "workPlace".
	 */
	private String placeResult = "";// 工作地点结果

	/**
	 * 统计页面所用的页面名称
	 */
	private final String mPageName = "BIDActivity";

	/**
	 * 订单总价
	 */
	private TextView allPrice;
	/**
	 * 确认提交
	 */
	private TextView sub;

	/**
	 * 联系方式信息
	 */
	private UserConstrInfo constrInfo;

	/**
	 * 分享开关只在第一次显示时打开，之后保留用户的选择
	 */
	private boolean isResumed;

	/**
	 * Order matters here. initView must assign mView and the other views before the guide check
	 * and initData use them. The two requests started earlier only touch views later, through
	 * preferences or through handler message 2.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取点击过来的详情信息
		mInfo = (ReleaseInfo) getIntent().getSerializableExtra(
				"job_apply_Info");

		setContentView(R.layout.job_apply_for);
		mBuilder = new CustomerDialog.Builder(JobApplyForActivity.this);
		// One loading dialog reused for every submit in sub.
		loading = new LoadingDialog(JobApplyForActivity.this, "数据上传中...");

		loginPf = getSharedPreferences("zayi_login", Context.MODE_PRIVATE);
		// A missing token reads as the empty string and a missing id as 0; neither case stops the
		// requests below.
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);

		// 联系方式先取已存储的资料
		loadStoredConstrInfo();

		// 查找信息
		getMyData(URLContent.MYDATA_MAIN,
				UserParams.getMyDataParams(aToken, userID, widthPix, heightPix,
						widthPix, heightPix));
		// 获取企业认证状态信息
		getCheckedState(URLContent.RELEASE_COUNT,
				DataParams.getReleaseCount(userID));

		// 初始化控件
		initView();

		// 判断是雇主还是劳动方的引导图
		mPreference = getSharedPreferences("help_world", Context.MODE_PRIVATE);
		// mView is assigned in initView, so this check has to stay after it; a releaseType other
		// than 1 or 2 shows no overlay.
		if (mInfo.releaseType == 2) {
			isEmitLeeFirst = mPreference.getBoolean("help_emit_lee", false);
			if (!isEmitLeeFirst) {
				mView.setVisibility(View.VISIBLE);
				mView.setBackgroundResource(R.drawable.emit_lee);
			}
		} else if (mInfo.releaseType == 1) {
			isEmitLerFirst = mPreference.getBoolean("help_emit_ler", false);
			if (!isEmitLerFirst) {
				mView.setVisibility(View.VISIBLE);
				mView.setBackgroundResource(R.drawable.emit_ler);
			}
		}

		// initData writes into views found by initView, so it runs last.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-read on every resume, so a login stored while the screen was paused (for example
		// after LoginActivity) is used by the next request.
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);

		// 手机号
		mobile.setText(loginPf.getString("user_name", ""));

		// Each profile field stored non-empty is shown and, on the first resume only, its share
		// switch is turned on; later resumes (back from a child screen) keep the user's choice. An
		// empty field only disables the switch. Handler message 2 repeats this after the profile loads.
		if (!loginPf.getString("age", "").equals("")) {
			year.setText(loginPf.getString("age", "") + "岁");
			yearToggle.setChecked(yearToggle.isChecked() || !isResumed);
			yearToggle.setEnabled(true);
		} else {
			yearToggle.setEnabled(false);
		}

		if (!loginPf.getString("sex", "").equals("")
				&& loginPf.getString("sex", "") != null) {
			sex.setText(loginPf.getString("sex", ""));
			sexToggle.setChecked(sexToggle.isChecked() || !isResumed);
			sexToggle.setEnabled(true);
		} else {
			sexToggle.setEnabled(false);
		}

		if (!loginPf.getString("firm_name", "").equals("")
				&& loginPf.getString("firm_name", "") != null) {
			firmInfo.setText(loginPf.getString("firm_name", ""));
			firmInfoToggle.setChecked(firmInfoToggle.isChecked() || !isResumed);
			firmInfoToggle.setEnabled(true);
		} else {
			firmInfoToggle.setEnabled(false);
		}

		if (!loginPf.getString("suffer", "").equals("")
				&& loginPf.getString("suffer", "") != null) {
			jobSuffer.setText(loginPf.getString("suffer", ""));
			jobSufferToggle.setChecked(jobSufferToggle.isChecked() || !isResumed);
			jobSufferToggle.setEnabled(true);
		} else {
			jobSufferToggle.setEnabled(false);
		}

		if (!loginPf.getString("edu_values", "").equals("")
				&& loginPf.getString("edu_values", "") != null) {
			eduDoc.setText(loginPf.getString("edu_values", ""));
			eduDegreeToggle.setChecked(eduDegreeToggle.isChecked() || !isResumed);
			eduDegreeToggle.setEnabled(true);
		} else {
			eduDegreeToggle.setEnabled(false);
		}

		if (!loginPf.getString("aptitule_values", "").equals("")
				&& loginPf.getString("aptitule_values", "") != null) {
			aptitutle.setText(loginPf.getString("aptitule_values", ""));
			aptitutleToggle.setChecked(aptitutleToggle.isChecked() || !isResumed);
			aptitutleToggle.setEnabled(true);
		} else {
			aptitutleToggle.setEnabled(false);;
		}

		// Set only after all six blocks, so that on the first resume each of them still sees
		// isResumed as false.
		isResumed = true;

		// Analytics page and session tracking under mPageName, paired with the calls in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	/**
	 * Ends the analytics page and session that onResume started.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * 从已存储的资料生成联系方式信息，显示开关全部关闭
	 */
	private void loadStoredConstrInfo() {
		// A new object is built each time, so when this runs again from handler message 2 any show
		// flags chosen on the contact screen are dropped.
		constrInfo = new UserConstrInfo();
		constrInfo.wechat = loginPf.getString("wechat", "");
		constrInfo.otherMobile = loginPf.getString("otherMobile", "");
		constrInfo.telephone = loginPf.getString("telephone", "");
		constrInfo.email = loginPf.getString("email", "");
		constrInfo.tencent = loginPf.getString("tencent", "");
		// All show flags start false; only the main phone goes out unconditionally until the
		// contact screen returns a new UserConstrInfo.
		constrInfo.showWechat = false;
		constrInfo.showOtherMobile = false;
		constrInfo.showTeleMobile = false;
		constrInfo.showEmail = false;
		constrInfo.showTencent = false;
	}

	/**
	 * 初始化数据信息
	 */
	private void initData() {
		// 默认设置为最低价
		price = mInfo.releaseMinPrice;
		// price is a float, so the label shows a decimal; a minimum of 50 displays as "50.0元".
		bid.setText(new StringBuilder().append(price).append("元"));
		// 默认设置为90天
		validity.setText("90天");
		// The tag, not the label, is what submit sends as expDays; handler message 1 replaces
		// both.
		validity.setTag(90);
		// 把最小化的数据显示出来，用户权衡合理的程度自己选择
		if (mInfo.releaseType == 2) {
			// 工作单元和≥工作单元数量信息
			jobnum = mInfo.releaseMinDo;
			offerUnit.setText(new StringBuilder().append(jobnum).append(
					mInfo.releaseDoUnit).toString());
			// Only interview IDs 1 and 2 set a tag; any other value leaves interview without one.
			if (mInfo.releaseInterviewID == 1) {
				interview.setText("能参加面试");
				interview.setTag(1);
			} else if (mInfo.releaseInterviewID == 2) {
				interview.setText("不能参加面试");
				interview.setTag(2);
			}
			// The starting total is the posting's minimum price times its minimum workload, so 50
			// and 3 give a total of 150; later results recompute it as price * jobnum.
			allPrice.setText("您的总报价：￥"
					+ (mInfo.releaseMinPrice * mInfo.releaseMinDo));
		} else if (mInfo.releaseType == 1) {
			// 工作单元和≥工作单元数量信息
			jobnum = mInfo.releaseMinDo;
			needUnit.setText(new StringBuilder().append(jobnum).append(
					mInfo.releaseDoUnit).toString());
			// Invitations default to no interview (tag 2); the row can change this only once
			// company verification is recorded.
			interviewLer.setText("不要求面试");
			interviewLer.setTag(2);
			// The posting's own place text is the default workPlace until DiscussPlaceActivity
			// returns another.
			placeResult = mInfo.releasePlaceExpain;
			needPlace.setText("已选择");
			allPrice.setText("您的总出价：￥"
					+ (mInfo.releaseMinPrice * mInfo.releaseMinDo));
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// 查找控件
		// 引导图
		mView = (LinearLayout) findViewById(R.id.emit_lee_ler);
		// 头部和提示
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		hint = (TextView) findViewById(R.id.job_apply_for_hint);

		// 我的报价
		bidIcon = (TextView) findViewById(R.id.job_apply_for_bid_icon);
		bid = (TextView) findViewById(R.id.job_apply_for_bid);

		// 联系方式
		mobile = (TextView) findViewById(R.id.job_apply_for_mobile);
		intro = (TextView) findViewById(R.id.job_apply_for_more_intro);

		// 有效期
		validity = (TextView) findViewById(R.id.job_apply_for_validity);
		validityIcon = (TextView) findViewById(R.id.job_apply_for_validity_icon);

		// 接受面试
		interview = (TextView) findViewById(R.id.job_apply_for_interview);
		interviewLer = (TextView) findViewById(R.id.job_apply_for_interview_ler);
		interviewIcon = (TextView) findViewById(R.id.job_apply_for_interview_icon);
		interviewIconLer = (TextView) findViewById(R.id.job_apply_for_interview_icon_ler);

		// 完善资料
		perfectDataIcon = (TextView) findViewById(R.id.job_apply_for_perfect_data_icon);
		perfectData = (TextView) findViewById(R.id.job_apply_for_perfect_data);

		// 选择是否需要查看
		year = (TextView) findViewById(R.id.job_apply_for_year);
		sex = (TextView) findViewById(R.id.job_apply_for_sex);
		firmInfo = (TextView) findViewById(R.id.job_apply_for_firm_info);
		goodness = (TextView) findViewById(R.id.job_apply_for_goodness_icon);

		// 提交按钮和订单总价
		sub = (TextView) findViewById(R.id.job_apply_for_sub);
		allPrice = (TextView) findViewById(R.id.job_apply_for_allprice);

		// 雇主投放
		offerUnit = (TextView) findViewById(R.id.job_apply_for_offer_unit);
		offerTime = (TextView) findViewById(R.id.job_apply_for_offer_time);
		jobSuffer = (TextView) findViewById(R.id.job_apply_for_job_suffer);
		eduDoc = (TextView) findViewById(R.id.job_apply_for_edu_doc);
		aptitutle = (TextView) findViewById(R.id.job_apply_for_aptitutle);

		// 劳动方需求
		needUnit = (TextView) findViewById(R.id.job_apply_for_need_unit);
		needTime = (TextView) findViewById(R.id.job_apply_for_need_time);
		needPlace = (TextView) findViewById(R.id.job_apply_for_need_place);

		// 工作优势
		goodnessEd = (EditText) findViewById(R.id.job_apply_for_goodness);

		// 开关和按钮
		// 个人信息
		yearToggle = (CheckedTextView) findViewById(R.id.job_apply_for_year_off);
		sexToggle = (CheckedTextView) findViewById(R.id.job_apply_for_sex_off);
		firmInfoToggle = (CheckedTextView) findViewById(R.id.job_apply_for_firm_info_off);
		// 雇主需求
		jobSufferToggle = (CheckedTextView) findViewById(R.id.job_apply_for_job_suffer_off);
		eduDegreeToggle = (CheckedTextView) findViewById(R.id.job_apply_for_edu_degree_off);
		aptitutleToggle = (CheckedTextView) findViewById(R.id.job_apply_for_aptitutle_off);

		// Relative布局
		bidLayout = (RelativeLayout) findViewById(R.id.job_apply_for_bid_layout);
		mobileLayout = (RelativeLayout) findViewById(R.id.job_apply_for_mobile_layout);
		introLayout = (RelativeLayout) findViewById(R.id.job_apply_for_more_intro_layout);
		validityLayout = (RelativeLayout) findViewById(R.id.job_apply_for_validity_layout);
		interviewLayout = (RelativeLayout) findViewById(R.id.job_apply_for_interview_layout);
		interviewLayoutLer = (RelativeLayout) findViewById(R.id.job_apply_for_interview_layout_ler);
		yearLayout = (RelativeLayout) findViewById(R.id.job_apply_for_year_layout);
		sexLayout = (RelativeLayout) findViewById(R.id.job_apply_for_sex_layout);
		firmInfoLayout = (RelativeLayout) findViewById(R.id.job_apply_for_firm_info_layout);

		// Role-specific rows are shown and wired only in their branch; rows for the other role are
		// never looked up and keep whatever the layout file gives them.
		if (mInfo.releaseType == 2) {
			title.setText("工作申请");
			hint.setText(getResources()
					.getString(R.string.job_apply_for_lee_hint));

			bidIcon.setText(getResources().getString(
					R.string.job_apply_for_bid_icon_lee));

			// 雇主需求中的控件查找
			offerUnitLayout = (RelativeLayout) findViewById(R.id.job_apply_for_offer_unit_layout);
			offerTimeLayout = (RelativeLayout) findViewById(R.id.job_apply_for_offer_time_layout);
			jobSufferLayout = (RelativeLayout) findViewById(R.id.job_apply_for_job_suffer_layout);
			eduDegreeLayout = (RelativeLayout) findViewById(R.id.job_apply_for_edu_degree_layout);
			aptitutleLayout = (RelativeLayout) findViewById(R.id.job_apply_for_aptitutle_layout);
			offerUnitLayout.setVisibility(View.VISIBLE);
			offerTimeLayout.setVisibility(View.VISIBLE);
			jobSufferLayout.setVisibility(View.VISIBLE);
			eduDegreeLayout.setVisibility(View.VISIBLE);
			aptitutleLayout.setVisibility(View.VISIBLE);

			// 接受面试的设置
			interviewLayout.setVisibility(View.VISIBLE);
			// Only one of the two interview rows is visible per role, though both get a click
			// listener below; a GONE row receives no taps.
			interviewLayoutLer.setVisibility(View.GONE);
			interviewIcon.setText(getResources().getString(
					R.string.job_apply_for_interview_icon));
			// 完善资料
			perfectDataIcon.setText(getResources().getString(
					R.string.job_apply_for_perfect_data_icon));
			// 我的优势
			goodness.setText(getResources().getString(
					R.string.job_apply_for_goodness_icon));
			goodnessEd.setBackgroundResource(R.drawable.red_line_layout_bg);
			goodnessEd.setHint(getResources().getString(
					R.string.job_apply_for_goodness));
			offerUnitLayout.setOnClickListener(this);
			offerTimeLayout.setOnClickListener(this);
			jobSufferLayout.setOnClickListener(this);
			eduDegreeLayout.setOnClickListener(this);
			aptitutleLayout.setOnClickListener(this);

			// 提交按钮
			sub.setText(getResources().getString(R.string.job_apply_for_sub));
		} else if (mInfo.releaseType == 1) {
			title.setText("工作邀请");
			hint.setText(getResources()
					.getString(R.string.job_apply_for_ler_hint));

			// 替换有效期的图标
			validityIcon.setText(getResources().getString(
					R.string.job_apply_for_validity_icon_ler));

			// 劳动方需求中的控件查找
			needUnitLayout = (RelativeLayout) findViewById(R.id.job_apply_for_need_unit_layout);
			needTimeLayout = (RelativeLayout) findViewById(R.id.job_apply_for_need_time_layout);
			needPlaceLayout = (RelativeLayout) findViewById(R.id.job_apply_for_need_place_layout);
			needUnitLayout.setVisibility(View.VISIBLE);
			needTimeLayout.setVisibility(View.VISIBLE);
			needPlaceLayout.setVisibility(View.VISIBLE);

			// 接受面试的设置
			interviewLayout.setVisibility(View.GONE);
			interviewLayoutLer.setVisibility(View.VISIBLE);
			interviewIconLer.setText(getResources().getString(
					R.string.job_apply_for_ler_interview_icon));
			// 完善资料
			perfectDataIcon.setText(getResources().getString(
					R.string.job_apply_for_perfect_data_ler_icon));
			// 我的优势
			goodness.setText(getResources().getString(
					R.string.job_apply_for_goodness_ler_icon));
			goodnessEd.setBackgroundResource(R.drawable.red_line_layout_bg);
			goodnessEd.setHint(getResources().getString(
					R.string.job_apply_for_goodness_ler));
			needUnitLayout.setOnClickListener(this);
			needTimeLayout.setOnClickListener(this);
			needPlaceLayout.setOnClickListener(this);

			// 提交按钮
			sub.setText(getResources().getString(R.string.job_apply_for_sub_ler));
		}

		// 设置按钮的点击事件
		mView.setOnClickListener(this);

		back.setOnClickListener(this);

		// Shared rows are wired for both roles after the role branches.
		bidLayout.setOnClickListener(this);
		mobileLayout.setOnClickListener(this);
		introLayout.setOnClickListener(this);
		validityLayout.setOnClickListener(this);
		interviewLayout.setOnClickListener(this);
		interviewLayoutLer.setOnClickListener(this);
		perfectData.setOnClickListener(this);
		yearLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		firmInfoLayout.setOnClickListener(this);
		sub.setOnClickListener(this);

	}

	/**
	 * Dispatches on the tapped view's id. Rows either flip a share switch in place or open a child
	 * screen with a request code. The child's answer comes back through onActivityResult, which
	 * branches on the result code, not on the request code.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.job_apply_for_bid_layout:
			Intent bidIntent = new Intent(this, DiscussPriceActivity.class);
			bidIntent.putExtra("bid_price_info", mInfo);
			bidIntent.putExtra("bid_price_result", price);
			// DiscussPriceActivity receives the posting and the current bid. It must return DISCUSSPRICE_RESULT
			// with "discuss_price".
			startActivityForResult(bidIntent, ConstantUtil.DISCUSSPRICE_RESULT);
			break;
		case R.id.job_apply_for_mobile_layout:
			// The number on this row comes from the "user_name" preference, which onResume reads
			// again when the screen comes back from ModifyPhoneActivity.
			mBuilder.setMessage("本号码是您的注册手机号码,如需修改，需要重新绑定 新的手机号码。")
					.setState(1)
					.setPositiveButton("重新绑定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent mPhoneIntent = new Intent(
											JobApplyForActivity.this,
											ModifyPhoneActivity.class);
									startActivity(mPhoneIntent);
								}
							})
					.setNegativeButton("不修改",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
			break;
		case R.id.job_apply_for_more_intro_layout:
			Intent contractIntent = new Intent(this, ContractActivity.class);
			contractIntent
					.putExtra("constract_page", 10012);
			// The contact screen gets the current constrInfo and must return DISCUSSCONTRACT_RESULT with
			// "discuss_info".
			contractIntent.putExtra("constract_infos", constrInfo);
			startActivityForResult(contractIntent, ConstantUtil.DISCUSSCONTRACT_RESULT);
			break;
		case R.id.job_apply_for_validity_layout:
			// The popup reports the choice through handler message 1, with the label in obj and
			// the day count in arg1.
			PopupWindowValidity validity = new PopupWindowValidity(this,
					ConstantUtil.VALIDIYY_DATE, handler);
			validity.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.job_apply_for_interview_layout:
			// Tapping never changes the label. When the posting's interview ID is 2, the OK button
			// keeps tag 2; otherwise the tap sets tag 1.
			if (mInfo.releaseInterviewID == 2) {
				mBuilder.setMessage("雇主设置不需要参加面试")
						.setState(2)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										interview.setTag(2);
									}
								}).createDialog().show();
			} else {
				interview.setTag(1);
			}
			break;
		case R.id.job_apply_for_interview_layout_ler:
			// firm_state is written by the getCheckedState reply at startup and reads as 0 when
			// that reply has not been stored.
			int firmStateLer = loginPf.getInt("firm_state", 0);
			// 企业认证通过（状态为4）才能设置面试；
			// 劳动方如果设置不能参加面试，显示提示，提交的也必须是“不能参加面试”
			if (firmStateLer == 4) {
				if (mInfo.releaseInterviewID != 2) {
					AlertDialog.Builder interviewBuilderLer = new AlertDialog.Builder(
							this);
					interviewBuilderLer
							.setTitle("面试")
							.setItems(ConstantUtil.IS_INTERVIEW,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int j) {
											interviewLer
													.setText(ConstantUtil.IS_INTERVIEW[j]);
											// The chosen item sets the tag: "要求面试" maps to 1, and
											// any other item maps to 2.
											if (ConstantUtil.IS_INTERVIEW[j]
													.equals("要求面试")) {
												interviewLer.setTag(1);
											} else {
												interviewLer.setTag(2);
											}
											dialog.cancel();
										}
									}).show();
				} else {
					mBuilder.setTitle("")
							.setMessage("劳动方设置不能参加面试")
							.setState(2)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											interviewLer.setTag(2);
											dialog.dismiss();
										}
									}).createDialog().show();
				}
			} else {
				// Without verification the tag is forced to 2 before the prompt, so cancelling
				// still leaves the invitation without an interview requirement.
				interviewLer.setTag(2);
				mBuilder.setTitle("")
						.setMessage("您还没有核实企业身份认证，请核实企业身份认证信息！")
						.setState(1)
						.setPositiveButton("去认证",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent companyIntent = new Intent(
												JobApplyForActivity.this,
												FirmCheckedActivity.class);
										companyIntent
												.putExtra(
														"company_page",
														ConstantUtil.COMPANY_CHECK_ACTIVITY);
										startActivityForResult(companyIntent,
												ConstantUtil.CHECK_FIRM_INFO);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).createDialog().show();
			}
			break;
		// The three personal rows only flip their share switch; the switch state is read when the
		// JSON is built.
		case R.id.job_apply_for_year_layout:
			if (!yearToggle.isChecked()) {
				yearToggle.setChecked(true);
			} else {
				yearToggle.setChecked(false);
			}
			break;
		case R.id.job_apply_for_sex_layout:
			if (!sexToggle.isChecked()) {
				sexToggle.setChecked(true);
			} else {
				sexToggle.setChecked(false);
			}
			break;
		case R.id.job_apply_for_firm_info_layout:
			if (!firmInfoToggle.isChecked()) {
				firmInfoToggle.setChecked(true);
			} else {
				firmInfoToggle.setChecked(false);
			}
			break;
		case R.id.job_apply_for_offer_unit_layout:
		case R.id.job_apply_for_need_unit_layout:
			Intent offerIntent = new Intent(this, DiscussJobNumActivity.class);
			offerIntent.putExtra("offer_jobnum_info", mInfo);
			// Both roles' unit rows open the same workload screen. It must return DISCUSSJOBTIME_RESULT with
			// "discuss_jobnum".
			offerIntent.putExtra("offer_jobnum_value", jobnum);
			startActivityForResult(offerIntent, ConstantUtil.DISCUSSJOBTIME_RESULT);
			break;
		// Requirement switches for experience, education and skills, which exist only for
		// releaseType 2.
		case R.id.job_apply_for_job_suffer_layout:
			if (!jobSufferToggle.isChecked()) {
				jobSufferToggle.setChecked(true);
			} else {
				jobSufferToggle.setChecked(false);
			}
			break;
		case R.id.job_apply_for_edu_degree_layout:
			if (!eduDegreeToggle.isChecked()) {
				eduDegreeToggle.setChecked(true);
			} else {
				eduDegreeToggle.setChecked(false);
			}
			break;
		case R.id.job_apply_for_aptitutle_layout:
			if (!aptitutleToggle.isChecked()) {
				aptitutleToggle.setChecked(true);
			} else {
				aptitutleToggle.setChecked(false);
			}
			break;
		case R.id.job_apply_for_offer_time_layout:
			// Time modes 2 and 3 open the date picker with the previous selection. Any other mode
			// shows the posting's time text and adopts it as dateInfoResult, which by itself
			// passes submit's time check when that text is not empty.
			if (mInfo.releaseIsTime == 2 || mInfo.releaseIsTime == 3) {
				Intent offerTimeIntent = new Intent(this,
						DiscussDateActivity.class);
				offerTimeIntent.putExtra("offer_jobdate_info", mInfo);
				offerTimeIntent.putExtra("offer_jobdate_info_date", dateResult);
				offerTimeIntent.putExtra("offer_jobdate_info_time", timeResult);
				offerTimeIntent.putExtra("offer_jobdate_info_ischeck",
						dateIsCheck);
				offerTimeIntent.putExtra("offer_jobdate_info_all", allChecks);
				offerTimeIntent.putExtra("offer_jobdate_info_explain",
						dateInfoExplainResult);
				startActivityForResult(offerTimeIntent, ConstantUtil.DISCUSSDATE_RESULT);
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(JobApplyForActivity.this);
				alert.setMessage(mInfo.releaseTimeExplain).create().show();
				dateInfoResult = mInfo.releaseTimeExplain;
				offerTime.setText("和雇主协商");
			}
			break;
		// Invitations always open the date picker, whatever releaseIsTime holds.
		case R.id.job_apply_for_need_time_layout:
			Intent needTimeIntent = new Intent(this,
					DiscussDateActivity.class);
			needTimeIntent.putExtra("offer_jobdate_info", mInfo);
			needTimeIntent.putExtra("offer_jobdate_info_date", dateResult);
			needTimeIntent.putExtra("offer_jobdate_info_time", timeResult);
			needTimeIntent.putExtra("offer_jobdate_info_ischeck",
					dateIsCheck);
			needTimeIntent.putExtra("offer_jobdate_info_all", allChecks);
			needTimeIntent.putExtra("offer_jobdate_info_explain",
					dateInfoExplainResult);
			startActivityForResult(needTimeIntent, ConstantUtil.DISCUSSDATE_RESULT);
			break;
		case R.id.job_apply_for_need_place_layout:
			Intent needPlaceInteng = new Intent(JobApplyForActivity.this,
					DiscussPlaceActivity.class);
			// The place screen gets the posting's place text and the current choice. It must
			// return DISCUSSPLACE_RESULT with "discuss_place_result".
			needPlaceInteng.putExtra("offer_palce_info_values",
					mInfo.releasePlaceExpain);
			needPlaceInteng.putExtra("offer_palce_info_result", placeResult);
			startActivityForResult(needPlaceInteng, ConstantUtil.DISCUSSPLACE_RESULT);
			break;
		case R.id.job_apply_for_perfect_data:
			// When this screen comes back, onResume refreshes the profile fields and switches from
			// the preferences.
			Intent perferIntent = new Intent(this, MyDataActivity.class);
			startActivity(perferIntent);
			break;
		case R.id.job_apply_for_sub:
			// The checks run in order. Text under 10 characters prompts for text whatever the
			// time. Otherwise a null or empty dateInfoResult prompts for the time. Only then is
			// the JSON built and posted. For example, 12 characters with no time chosen shows
			// "请选择工作时间".
			if (mInfo.releaseType == 1) {
				if (!TextUtils.isEmpty(goodnessEd.getText())
						&& goodnessEd.getText().length() >= 10
						&& dateInfoResult != null
						&& !dateInfoResult.equals("")) {
					// An exception while building the JSON or the UTF-8 entity shows a retry
					// message, and nothing is posted.
					try {
						StringEntity entityLer = new StringEntity(
								getJsonReleaseLER().toString(), "utf-8");
						sub(URLContent.INVITE_RELEASE, entityLer);
					} catch (Exception e1) {
						e1.printStackTrace();
						mBuilder.setTitle("").setMessage("提交失败，请稍后重试")
								.setState(2)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).createDialog().show();
					}
				} else if (!TextUtils.isEmpty(goodnessEd.getText())
						&& goodnessEd.getText().length() >= 10) {
					mBuilder.setTitle("").setMessage("请选择工作时间")
							.setState(2)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
				} else {
					mBuilder.setTitle("")
							.setMessage("请填写您提供的工作机会，并且字数大于10")
							.setState(2)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
				}
			} else if (mInfo.releaseType == 2) {
				// Same checks as for invitations, but the application body goes to
				// APPLYFOR_RELEASE.
				if (!TextUtils.isEmpty(goodnessEd.getText())
						&& goodnessEd.getText().length() >= 10
						&& dateInfoResult != null
						&& !dateInfoResult.equals("")) {
					try {
						StringEntity entityLee = new StringEntity(
								getJsonReleaseLEE().toString(), "utf-8");
						sub(URLContent.APPLYFOR_RELEASE, entityLee);
					} catch (Exception e1) {
						e1.printStackTrace();
						mBuilder.setTitle("").setMessage("提交失败，请稍后重试")
								.setState(2)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).createDialog().show();
					}
				} else if (!TextUtils.isEmpty(goodnessEd.getText())
						&& goodnessEd.getText().length() >= 10) {
					mBuilder.setTitle("").setMessage("请选择工作时间")
							.setState(2)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
				} else {
					mBuilder.setTitle("")
							.setMessage("请填写我的优势，并且字数大于10")
							.setState(2)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
				}
			}
			break;
		case R.id.emit_lee_ler:
			// Stores the seen flag for the current role so onCreate skips the overlay next time;
			// commit writes synchronously before the overlay hides.
			SharedPreferences.Editor ed = mPreference.edit();
			if (mInfo.releaseType == 2) {
				ed.putBoolean("help_emit_lee", true);
			} else if (mInfo.releaseType == 1) {
				ed.putBoolean("help_emit_ler", true);
			}
			ed.commit();
			mView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initialize() {
		// Clears the mIsTop flag inherited from BaseActivity.
		mIsTop = false;
	}

	/**
	 * A null data Intent, as when a child screen closes without setting a result, changes nothing.
	 * The branch is chosen by resultCode alone, so each child screen must finish with its own
	 * result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bund = data.getExtras();
			if (resultCode == ConstantUtil.DISCUSSPRICE_RESULT) {
				// A new price recomputes the total with the current jobnum; 12.5 and 4 give 50.0.
				price = bund.getFloat("discuss_price");
				bid.setText(new StringBuilder().append(price).append("元"));
				if (mInfo.releaseType == 1) {
					allPrice.setText("您的总出价：￥" + (price * jobnum));
				} else if (mInfo.releaseType == 2) {
					allPrice.setText("您的总报价：￥" + (price * jobnum));
				}
			} else if (resultCode == ConstantUtil.DISCUSSJOBTIME_RESULT) {
				// A new workload updates the unit label for the current role and the total with
				// the current price.
				jobnum = bund.getInt("discuss_jobnum");
				if (mInfo.releaseType == 1) {
					needUnit.setText(new StringBuilder().append(jobnum).append(
							mInfo.releaseDoUnit).toString());
					allPrice.setText("您的总出价：￥" + (price * jobnum));
				} else if (mInfo.releaseType == 2) {
					offerUnit.setText(new StringBuilder().append(jobnum)
							.append(mInfo.releaseDoUnit).toString());
					allPrice.setText("您的总报价：￥" + (price * jobnum));
				}
			} else if (resultCode == ConstantUtil.DISCUSSDATE_RESULT) {
				dateIsCheck = bund.getInt("discuss_date_isCheck");
				allChecks = bund.getString("discuss_date_allCheck");
				dateResult = bund.getString("discuss_date_result_date");
				timeResult = bund.getString("discuss_date_result_time");
				dateInfoExplainResult = bund
						.getString("discuss_date_explain_result");
				// With no structured dates, the picker's ready-made text "discuss_date_result" is
				// used as is.
				if (dateResult == null || dateResult.trim().equals("")) {
					dateInfoResult = bund.getString("discuss_date_result");
				} else {
					StringBuilder dateInfoBuilder = new StringBuilder();
					String[] agileDateTemp;
					String[] agileDatas;
					String[] agileTimeTemp = null;
					// dateResult holds comma-separated groups, and the dates inside a group are
					// joined by "+". timeResult holds one time per group. For example, dateResult
					// "d1+d2,d3" with timeResult "t1,t2" builds "d1 的 t1,d2 的 t1,d3 的 t2". With an
					// empty timeResult it builds "d1,d2,d3".
					agileDateTemp = dateResult.split(",");
					// 时间为空的情况
					// 时间不为空，时间的长度应该和日期的长度一样
					if (timeResult != null && !timeResult.equals("")) {
						// Limit -1 keeps trailing empty entries, so "t1," yields two slots and
						// index i still lines up with the i-th date group; an empty slot adds no
						// time text.
						agileTimeTemp = timeResult.split(",", -1);
					}
					for (int i = 0; i < agileDateTemp.length; i++) {
						agileDatas = agileDateTemp[i].split("\\+");
						for (int j = 0; j < agileDatas.length; j++) {
							dateInfoBuilder.append(agileDatas[j]);
							if (agileTimeTemp != null && agileTimeTemp.length>0 && agileTimeTemp[i] != null
									&& !agileTimeTemp[i].trim().equals("")) {
								dateInfoBuilder.append(" 的 ").append(
										agileTimeTemp[i]);
							}
							// A comma follows every date except the last date of the last group.
							if (j != agileDatas.length - 1 || i != agileDateTemp.length - 1) {
								dateInfoBuilder.append(",");
							}
						}
					}
					dateInfoResult = dateInfoBuilder.toString();
				}
				PLog.e(TAG, "dateInfoResult=" + dateInfoResult);
				// Both labels are set, though only one role's time row is made visible.
				offerTime.setText(dateInfoResult);
				needTime.setText(dateInfoResult);
			} else if (resultCode == ConstantUtil.DISCUSSPLACE_RESULT) {
				placeResult = bund.getString("discuss_place_result");
				// The label only says that a choice exists; the full text stays in placeResult for
				// the JSON.
				needPlace.setText("已选择");
			} else if (resultCode == ConstantUtil.DISCUSSCONTRACT_RESULT) {
				// Replaces the contact info and its show flags as a whole; handler message 2 can
				// later rebuild it from preferences with all flags off.
				constrInfo = (UserConstrInfo) bund
						.getSerializable("discuss_info");
				PLog.e(TAG, "xxx=" + constrInfo.constrNum);
				intro.setText(constrInfo.constrNum + "");
			}
		}
	}

	/**
	 * 提交数据到网络服务器
	 * 
	 * @param url
	 *            整个URL
	 * @param entity
	 *            StringEntity的数据对象
	 */
	private void sub(String url, HttpEntity entity) {
		HttpUtil.post(this, url, entity, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The same loading dialog is shown at start and dismissed on failure, on success
				// and on finish, so it closes whatever the outcome.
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
				PLog.e(TAG, "response = " + response);
				if (loading != null) {
					loading.dismiss();
				}
				int state;
				try {
					state = response.getInt("resultCode");
					// resultCode 1 means the post was accepted; the dialog text depends on the
					// role, and its OK button calls finishAllChildrenPage.
					if (state == 1) {
						String dialogTitle = "";
						String dialogMessage = "";
						// Only the title and message differ by role; a releaseType other than 1 or
						// 2 shows the dialog with empty text.
						if (mInfo.releaseType == 1) {
							dialogTitle = "投出邀请成功！";
							dialogMessage = "1.如您的邀请被确认选中，您就会收到系统消息，请到“我发出的邀请 ”支付您的托管薪酬到平台。"
									+ "\n2.托管薪酬成功之后会为您生成新订单并 推送系统消息，您可以在“订单”中获取对方联系方式并积极联系交易 对方完成线下交易。";
						} else if (mInfo.releaseType == 2) {
							dialogTitle = "投出申请成功！";
							dialogMessage = "1.如果该申请被雇主选中，说明雇主已经托管支付了您的薪酬。"
									+ "\n2.选中 后系统会为双方生成订单并推送系统消息，请随时关注。"
									+ "\n3.您可以在“ 订单”中查看雇主的联系方式并积极联系雇主完成线下交易。";
						}
						mBuilder.setTitle(dialogTitle)
								.setMessage(dialogMessage)
								.setState(2)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finishAllChildrenPage();
											}
										}).createDialog().show();
					} else if (state == 2) {
						Intent loginIntent = new Intent(
								JobApplyForActivity.this, LoginActivity.class);
						startActivity(loginIntent);
					}
				} catch (JSONException e) {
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
	 * 接受Handler传过来的参数
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from PopupWindowValidity: obj is the label and arg1 the day count,
			// which is later cast back to Integer as expDays.
			if (msg.what == 1) {
				validity.setText((String) msg.obj);
				// 存储一个接口可识别的标识--tag
				validity.setTag(msg.arg1);
			} else if (msg.what == 2) {
				// Message 2 follows getMyData's commit. Unlike onResume, it forces on the switch
				// of every filled field, which overrides choices the user made before the reply
				// arrived.
				if (!loginPf.getString("age", "").equals("")) {
					year.setText(loginPf.getString("age", "") + "岁");
					yearToggle.setChecked(true);
					yearToggle.setEnabled(true);
				} else {
					yearToggle.setEnabled(false);
				}

				if (!loginPf.getString("sex", "").equals("")
						&& loginPf.getString("sex", "") != null) {
					sex.setText(loginPf.getString("sex", ""));
					sexToggle.setChecked(true);
					sexToggle.setEnabled(true);
				} else {
					sexToggle.setEnabled(false);
				}

				if (!loginPf.getString("firm_name", "").equals("")
						&& loginPf.getString("firm_name", "") != null) {
					firmInfo.setText(loginPf.getString("firm_name", ""));
					firmInfoToggle.setChecked(true);
					firmInfoToggle.setEnabled(true);
				} else {
					firmInfoToggle.setEnabled(false);
				}

				if (!loginPf.getString("suffer", "").equals("")
						&& loginPf.getString("suffer", "") != null) {
					jobSuffer.setText(loginPf.getString("suffer", ""));
					jobSufferToggle.setChecked(true);
					jobSufferToggle.setEnabled(true);
				} else {
					jobSufferToggle.setEnabled(false);
				}

				if (!loginPf.getString("edu_values", "").equals("")
						&& loginPf.getString("edu_values", "") != null) {
					eduDoc.setText(loginPf.getString("edu_values", ""));
					eduDegreeToggle.setChecked(true);
					eduDegreeToggle.setEnabled(true);
				} else {
					eduDegreeToggle.setEnabled(false);
				}

				if (!loginPf.getString("aptitule_values", "").equals("")
						&& loginPf.getString("aptitule_values", "") != null) {
					aptitutle.setText(loginPf.getString("aptitule_values", ""));
					aptitutleToggle.setChecked(true);
					aptitutleToggle.setEnabled(true);
				} else {
					aptitutleToggle.setEnabled(false);;
				}

				// Rebuilds constrInfo from the contact fields just stored, with all show flags
				// off, and shows the stored count of extra contact entries.
				loadStoredConstrInfo();
				intro.setText(loginPf.getInt("constr_num", 0) + "");
			}
		}
	};

	/**
	 * LEE的请求数据参数
	 * 
	 * @return JSONObject
	 * @throws Exception
	 */
	private JSONObject getJsonReleaseLEE() throws Exception {
		// Builds the application body from the state the form has collected; any exception thrown
		// here reaches the catch in onClick, which shows the retry message.
		JSONObject obj = new JSONObject();
		obj.put("rtoken", aToken);// String 令牌
		obj.put("id", mInfo.emitID);// String 邀请ID
		obj.put("productId", mInfo.releaseID);// String 发布ID
		obj.put("productUserId", mInfo.releaseUserID);// String 发布者ID
		obj.put("applyUserId", userID);// String 申请者ID
		obj.put("price", price);// float 价格
		obj.put("workload", jobnum);// Int 工作量
		obj.put("workTime", dateInfoResult);// String 工作时间
		obj.put("workTimeDesc", dateInfoExplainResult);// String 工作时间描述
		// Unboxes the tag set by initData (90) or by handler message 1.
		obj.put("expDays", (Integer) validity.getTag());// Int 有效期

		// The main phone is always sent; each other contact method carries its own show flag from
		// constrInfo.
		obj.put("callPhone", mobile.getText().toString());// String 联系手机号

		// constrInfo is first built from the stored profile in onCreate, then replaced by handler
		// message 2 (after the profile loads) or a 10005 result from the contact screen.
		obj.put("weixin", constrInfo.wechat);// String 微信号
		obj.put("showWeixin", constrInfo.showWechat);// boolean 显示微信

		obj.put("backupCallPhone", constrInfo.otherMobile);// String 备用手机号备用号码
		obj.put("showBackupCallPhone", constrInfo.showOtherMobile);// boolean
		// 显示备用号码

		obj.put("phone", constrInfo.telephone);// String 固定电话
		obj.put("showPhone", constrInfo.showTeleMobile);// boolean 显示固定电话
		obj.put("email", constrInfo.email);// String 邮箱
		obj.put("showEmail", constrInfo.showEmail);// boolean 显示邮箱
		// String 联系QQ
		obj.put("qq", constrInfo.tencent);
		// boolean 显示联系QQ
		obj.put("showQq", constrInfo.showTencent);

		// 个人条件
		obj.put("age", loginPf.getString("age", "0"));// String 年龄
		// Profile values are read from preferences, not from the labels, and a missing age goes
		// out as "0". The switches are sent as booleans, while showCompany below uses 1 for shown
		// and 2 for hidden.
		obj.put("showAge", yearToggle.isChecked());// boolean 显示年龄

		obj.put("sex", loginPf.getString("sex", ""));// String 性别
		obj.put("showSex", sexToggle.isChecked());// boolean 显示性别

		obj.put("education", loginPf.getString("edu_values", ""));// String
		// 学历
		obj.put("showEducation", eduDegreeToggle.isChecked());// boolean
		// 显示学历

		obj.put("experience", loginPf.getString("suffer", ""));// string
		// 工作经验
		obj.put("showExperience", jobSufferToggle.isChecked());// boolean
		// 显示工作经验

		obj.put("qualification", loginPf.getString("aptitule_values", ""));// string
		// 技能资质
		obj.put("showQualification", aptitutleToggle.isChecked());// boolean
		// 显示技能资质

		obj.put("companyName", loginPf.getString("firm_name", ""));// string
		// 公司名称
		obj.put("companyInfo", loginPf.getString("firm_des", ""));// string
		// 公司简介
		if (firmInfoToggle.isChecked()) {
			obj.put("showCompany", 1);
		} else {
			obj.put("showCompany", 2);
		}

		// 接受面试
		obj.put("audition", (Integer) interview.getTag());// int 1能参加面试，2不能参加 面试
		// 工作优势
		obj.put("advantage", goodnessEd.getText().toString());
		return obj;
	}

	/**
	 * LER的发送数据参数
	 * 
	 * @return JSONObject
	 * @throws Exception
	 */
	private JSONObject getJsonReleaseLER() throws Exception {
		// Same shape as the application body, but with inviteUserId instead of applyUserId, the
		// work place added, and no education, experience or skill fields.
		JSONObject obj = new JSONObject();
		obj.put("rtoken", aToken);// String 令牌
		obj.put("id", mInfo.emitID);// String 邀请ID
		obj.put("productId", mInfo.releaseID);// String 发布ID
		obj.put("productUserId", mInfo.releaseUserID);// String 发布者ID
		obj.put("inviteUserId", userID);// String 邀请者ID
		obj.put("price", price);// float 价格
		obj.put("workload", jobnum);// Int 工作量
		obj.put("workTime", dateInfoResult);// String 工作时间
		obj.put("workTimeDesc", dateInfoExplainResult);// String 工作时间描述
		// workPlaceDesc is always sent empty; placeResult carries the whole place text.
		obj.put("workPlace", placeResult);// String 工作地点
		obj.put("workPlaceDesc", "");// String 工作地点描述
		obj.put("expDays", (Integer) validity.getTag());// Int 有效期

		obj.put("callPhone", mobile.getText().toString());// String 联系手机号

		obj.put("weixin", constrInfo.wechat);// String 微信号
		obj.put("showWeixin", constrInfo.showWechat);// boolean 显示微信

		obj.put("backupCallPhone", constrInfo.otherMobile);// String 备用手机号备用号码
		obj.put("showBackupCallPhone", constrInfo.showOtherMobile);// boolean
		// 显示备用号码

		obj.put("phone", constrInfo.telephone);// String 固定电话
		obj.put("showPhone", constrInfo.showTeleMobile);// boolean 显示固定电话
		obj.put("email", constrInfo.email);// String 邮箱
		obj.put("showEmail", constrInfo.showEmail);// boolean 显示邮箱
		// String 联系QQ
		obj.put("qq", constrInfo.tencent);
		// boolean 显示联系QQ
		obj.put("showQq", constrInfo.showTencent);

		// 个人条件
		obj.put("age", loginPf.getString("age", "0"));// String 年龄
		obj.put("showAge", yearToggle.isChecked());// boolean 显示年龄

		obj.put("sex", loginPf.getString("sex", ""));// String 性别
		obj.put("showSex", sexToggle.isChecked());// boolean 显示性别

		// 企业信息
		obj.put("companyName", loginPf.getString("firm_name", ""));// string
		// 公司名称
		obj.put("companyInfo", loginPf.getString("firm_des", ""));// string
		// 公司简介
		if (firmInfoToggle.isChecked()) {
			obj.put("showCompany", 1);
		} else {
			obj.put("showCompany", 2);
		}

		// 面试要求
		obj.put("audition", (Integer) interviewLer.getTag());// int 1要求面试，2不要求面试
		// 工作描述
		obj.put("workDiscription", goodnessEd.getText().toString());
		return obj;
	}

	/**
	 * 查询个人信息
	 * 
	 * @param url
	 * @param params
	 */
	private void getMyData(String url, RequestParams params) {
		// The reply is parsed only on success with resultCode 1; failures and other codes leave
		// the stored profile and the form unchanged.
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
				PLog.e(TAG, response.toString());
				int state;
				try {
					state = response.getInt("resultCode");
					// Every key below is read with a throwing getter, so one missing key aborts
					// the parse before anything is stored or message 2 is sent.
					if (state == 0x01) {
						JSONObject obj = response.getJSONObject("resultData");
						UserDataInfo dataInfo = new UserDataInfo();
						// 个人认证信息
						JSONObject basicObj = obj
								.getJSONObject("personalVerifiedInfo");
						dataInfo.basic = new UserBasicInfo();
						dataInfo.basic.year = basicObj.getString("age");
						dataInfo.basic.sex = basicObj.getString("gender");
						// 联系方式
						JSONObject constrObj = obj
								.getJSONObject("contactInfo");
						dataInfo.constr = new UserConstrInfo();
						dataInfo.constr.mobile = constrObj
								.getString("phoneNumber");
						dataInfo.constr.wechat = constrObj
								.getString("wechatNumber");
						dataInfo.constr.otherMobile = constrObj
								.getString("backUpPhoneNumber");
						dataInfo.constr.telephone = constrObj
								.getString("homePhoneNumber");
						dataInfo.constr.email = constrObj.getString("email");
						dataInfo.constr.tencent = constrObj
								.getString("qqNumber");
						// "more" is the count of extra contact entries, stored as constr_num and
						// shown in intro.
						dataInfo.constantNum = constrObj.getInt("more");
						// 企业信息
						JSONObject firmObj = obj.getJSONObject("companyInfo");
						dataInfo.firm = new UserFirmInfo();
						dataInfo.firm.firmName = firmObj
								.getString("companyName");
						dataInfo.firm.firmDes = firmObj
								.getString("companyDescription");
						// 学历信息
						JSONArray eduObjs = obj.getJSONObject("educationInfo")
								.getJSONArray("educationViewList");
						dataInfo.edus = null;
						dataInfo.edus = new ArrayList<UserEduInfo>();
						StringBuilder eduValues = new StringBuilder();
						StringBuilder eduIDs = new StringBuilder();
						// Degrees are joined by newlines, with "degree-school" when a school is
						// present, and ids are joined by "+". For example (D1, S1, id 3) and (D2,
						// no school, id 7) give "D1-S1\nD2" and "3+7".
						for (int i = 0; i < eduObjs.length(); i++) {
							JSONObject eduObj = eduObjs.getJSONObject(i);
							UserEduInfo eduInfo = new UserEduInfo();
							eduInfo.eduSchool = eduObj.getString("school");
							eduInfo.eduDegree = eduObj.getString("eduName");
							eduInfo.eduDegreeID = eduObj.getInt("eduCode");
							eduInfo.isShowEdu = eduObj.getInt("isShow");
							eduInfo.eduID = eduObj.getInt("id");
							dataInfo.edus.add(eduInfo);

							// 有学校时显示为“学历-学校”
							if (eduInfo.eduSchool != null
									&& !eduInfo.eduSchool.equals("")) {
								eduValues.append(eduInfo.eduDegree).append("-")
										.append(eduInfo.eduSchool);
							} else {
								eduValues.append(eduInfo.eduDegree);
							}
							eduIDs.append(eduInfo.eduID);
							if (i != eduObjs.length() - 1) {
								eduValues.append("\n");
								eduIDs.append("+");
							}
						}
						// 工作经验和技能资质
						JSONObject sufferObj = obj
								.getJSONObject("jobExpAndSkillInfo");
						dataInfo.sufferInfo = new UserSufferInfo();
						dataInfo.sufferInfo.isShowSuffer = sufferObj
								.getInt("showJobExp");
						dataInfo.sufferInfo.sufferID = sufferObj
								.getInt("jobExpCode");
						dataInfo.sufferInfo.suffer = sufferObj
								.getString("jobExp");
						JSONArray aptitudeObjs = sufferObj
								.getJSONArray("userSkillList");
						dataInfo.sufferInfo.aptitudes = null;
						dataInfo.sufferInfo.aptitudes = new ArrayList<UserAptitude>();
						StringBuilder apValues = new StringBuilder();
						StringBuilder apIDs = new StringBuilder();
						// Skill names and ids use the same joining, without a school part.
						for (int i = 0; i < aptitudeObjs.length(); i++) {
							JSONObject aptitudeObj = aptitudeObjs
									.getJSONObject(i);
							UserAptitude aptitudeInfo = new UserAptitude();
							aptitudeInfo.userAptitudeID = aptitudeObj
									.getInt("id");
							aptitudeInfo.isShowAptitude = aptitudeObj
									.getInt("isShow");
							aptitudeInfo.userAptitude = aptitudeObj
									.getString("skillName");
							dataInfo.sufferInfo.aptitudes.add(aptitudeInfo);

							apValues.append(aptitudeInfo.userAptitude);
							apIDs.append(aptitudeInfo.userAptitudeID);
							if (i != aptitudeObjs.length() - 1) {
								apValues.append("\n");
								apIDs.append("+");
							}
						}
						// 存储帐号信息
						SharedPreferences.Editor et = loginPf.edit();
						et.putString("age", dataInfo.basic.year);
						et.putString("sex", dataInfo.basic.sex);
						// sex_ID is 1 for "男" and 2 for "女" after trimming; any other value leaves
						// the stored sex_ID as it was.
						if (dataInfo.basic.sex.trim().equals("男")) {
							et.putInt("sex_ID", 1);
						} else if (dataInfo.basic.sex.trim().equals("女")) {
							et.putInt("sex_ID", 2);
						}
						et.putString("firm_name",
								dataInfo.firm.firmName);
						et.putString("firm_des",
								dataInfo.firm.firmDes);
						// 学历
						et.putString("edu_values", eduValues.toString());
						et.putString("edu_IDs", eduIDs.toString());
						// 工作经验
						et.putString("suffer",
								dataInfo.sufferInfo.suffer);
						et.putInt("suffer_ID", dataInfo.sufferInfo.sufferID);
						// 技能资质
						et.putString("aptitule_values",
								apValues.toString());
						et.putString("aptitule_IDs", apIDs.toString());
						// 联系方式
						et.putString("wechat", dataInfo.constr.wechat);
						et.putString("otherMobile",
								dataInfo.constr.otherMobile);
						et.putString("telephone", dataInfo.constr.telephone);
						et.putString("email", dataInfo.constr.email);
						et.putString("tencent", dataInfo.constr.tencent);
						et.putInt("constr_num", dataInfo.constantNum);
						// Everything is committed before message 2 is posted, because the handler
						// reads these values back from preferences.
						et.commit();

						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * 获取认证状态
	 * 
	 * @param url
	 * @param params
	 */
	private void getCheckedState(String url, RequestParams params) {
		// Fetches the company verification status and stores its code as firm_state; the
		// invitation interview row treats 4 as verified.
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
				try {
					int state = response.getInt("resultCode");
					if (state == 0x01) {
						JSONObject obj = response.getJSONObject("resultData");
						JSONObject statusObj = obj
								.getJSONObject("companyStatus");
						int firmstates = statusObj.getInt("code");

						SharedPreferences.Editor ed = loginPf.edit();
						ed.putInt("firm_state", firmstates);
						ed.commit();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

}
