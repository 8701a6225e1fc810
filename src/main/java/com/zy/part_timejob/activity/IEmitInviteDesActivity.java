/*
 * Shows the details of one application or invitation the current user sent, and lets them act on
 * it. The intent extra read into pageStage picks the mode: 3 for an invitation, 4 for an
 * application. onCreate binds the views and sets the labels for that mode, then posts a detail
 * request. On success, parseDes builds an EmitInviteInfo and passes it through the handler, which
 * fills the views and sets the action buttons from the status code. onClick reads the same
 * mEmitInfo to send a withdraw or delete request or to open another screen, so it depends on the
 * data having loaded first; after a withdraw or delete succeeds, the activity returns the updated
 * info with result code 10008 and finishes.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.vo.EmitInviteInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IEmitInviteDesActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used as the log tag by all three response handlers in this class.
	 */
	private String TAG = "IReceiveInviteDesActivity";
	/**
	 * Page name sent to MobclickAgent in onResume and onPause, so the two calls always pair with
	 * the same name.
	 */
	private final String mPageName = "IEmitDesActivity";
	private LoadingDialog loading;
	private CustomerDialog.Builder mBuilder;
	private SharedPreferences loginPf;
	private String aToken;

	/**
	 * Comes from the "i_receive_invite_des" extra and defaults to 0; 3 means invitation and 4
	 * means application. Any other value sends no request and leaves the mode-specific labels
	 * unset.
	 */
	private int pageStage;
	private ImageView back;
	/**
	 * Comes from the "emit_id" extra and defaults to 0. It is sent with every request and copied
	 * into mEmitInfo.emitInviteID once data arrives.
	 */
	private long emitID;
	private TextView title;
	private TextView desTitle;
	private ImageView photo;
	private TextView allPrice;
	private TextView nickname;
	private ImageView gradeStar;
	private TextView grade;
	private TextView offerIcon;
	private TextView offer;
	private TextView offerUnit;

	private TextView jobCountIcon;
	private TextView jobCount;
	private TextView jobCountUnit;
	private TextView jobTimeIcon;
	private TextView jobTime;
	private TextView desState;
	private LinearLayout placeLayout;
	private TextView jobPlaceIcon;
	private TextView jobPlace;
	private TextView interview;
	private TextView year;
	private RelativeLayout yearLayout;
	private TextView sex;
	private RelativeLayout sexLayout;
	private TextView firmName;
	private RelativeLayout firmLayout;
	private TextView firmDes;
	private RelativeLayout sufferLayout;
	private TextView suffer;
	private RelativeLayout eduLayout;
	private TextView eduDegree;
	private RelativeLayout aptituleLayout;
	private TextView aptitutle;
	private TextView vantageIcon;
	private TextView vatage;
	private LinearLayout contractView;
	private TextView validate;
	private Button sub;
	private Button subOthrer;
	private View empty;
	private ScrollView scrollView;
	private LinearLayout bottomLinear;

	/**
	 * Stays null until the handler receives a parsed result. onClick and both confirmation dialogs
	 * read it, and the dialogs change it before returning it to the caller.
	 */
	private EmitInviteInfo mEmitInfo;
	/**
	 * Caches in memory and on disk and honours EXIF orientation; RGB_565 uses two bytes per pixel
	 * instead of four.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_receive_invite_des);
		pageStage = getIntent().getIntExtra("i_receive_invite_des", 0);
		emitID = getIntent().getLongExtra("emit_id", 0l);

		// Each response handler shows and dismisses this field in onStart and its callbacks.
		// onClick swaps in a dialog with the upload text before it sends a request.
		loading = new LoadingDialog(this, "数据加载中...");
		mBuilder = new CustomerDialog.Builder(this);
		loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
		// Read once here, and passed to every request this screen makes.
		aToken = loginPf.getString("login_atoken", "");

		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// initView must run before initData and before the request, because both of them, and the
		// request callbacks, write to the views it looks up.
		initView();
		initData();
		// The request carries widthPix and heightPix, the same values initView uses to size the
		// photo.
		if (pageStage == 4) {
			getApplyForDes(URLContent.I_APPLYFOR_DES,
					DataParams.getIApplyforDes(aToken, emitID, widthPix, heightPix), pageStage);
		} else if (pageStage == 3) {
			getApplyForDes(URLContent.I_INVITE_DES,
					DataParams.getIInviteDes(aToken, emitID, widthPix, heightPix), pageStage);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(IEmitInviteDesActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(IEmitInviteDesActivity.this);
	}

	/**
	 * 申请/邀请详情(I_APPLYFOR_DES/I_INVITE_DES)的resultData，收到的申请/邀请详情也用它
	 */
	static EmitInviteInfo parseDes(JSONObject obj, int pageState) throws JSONException {
		EmitInviteInfo info = new EmitInviteInfo();
		info.emitProductID = obj.getLong("productId");
		info.emitProductUserID = obj.getLong("productUserId");
		info.emitInviteTitle = obj.getString("productTitle");
		info.emitInviteURL = obj.getString("productUserHeadimg");
		// The JSON double is narrowed to float, and the handler later compares it exactly against
		// 0f.
		info.emitInvitePrice = (float) obj.getDouble("price");
		info.emitInvitePriceUnit = obj.getString("priceUnit");
		info.emitUserName = obj.getString("productUserNickname");
		info.emitInviteState = obj.getInt("statusCode");
		info.emitInviteStateName = obj.getString("statusName");
		info.emitGrade = (float) obj.getDouble("productUserCredit");
		info.emitJobCount = obj.getInt("workload");
		info.emitJobCountNum = obj.getString("workloadUnit");
		info.emitJobTime = obj.getString("worktime");
		if (pageState == 3) {
			info.emitPlace = obj.getString("workPlace");
			info.emitPlaceDes = obj.getString("workPlaceDesc");
			// For invitations the advantage text comes from "workDesc"; for applications the block
			// at stage 4 fills the same field from "advantage".
			info.emitJobAdvantage = obj.getString("workDesc");

		}
		info.emitInterview = obj.getInt("auditionCode");
		info.emitInterviewName = obj.getString("auditionName");
		info.emitAge = obj.getString("age");
		info.emitShowAge = obj.getBoolean("showAge");
		info.emitSex = obj.getString("sex");
		info.emitShowSex = obj.getBoolean("showSex");
		if (pageState == 4) {
			info.emitSuffer = obj.getString("experience");
			info.emitShowSuffer = obj.getBoolean("showExperience");
			info.emitEdu = obj.getString("education");
			info.emitShowEdu = obj.getBoolean("showEducation");
			info.emitAptitule = obj.getString("qualification");
			info.emitShowAptitule = obj.getBoolean("showQualification");
			info.emitJobAdvantage = obj.getString("advantage");
		}
		info.emitFirmName = obj.getString("companyName");
		info.emitFirmDes = obj.getString("companyInfo");
		info.emitShowFirm = obj.getInt("showCompany");
		info.emitVantage = obj.getString("expDate");
		info.isPay = obj.getBoolean("requiredPay");
		info.orderformNum = obj.getLong("outTradeNo");
		info.orderformID = obj.getLong("orderId");
		if (pageState == 3) {
			info.emitPhone = obj.getString("inviteCallPhone");
			info.emitWechat = obj.getString("inviteWeixin");
			info.emitOtherPhone = obj.getString("inviteBackupCallPhone");
			info.emitTelphone = obj.getString("invitePhone");
			info.emitEmail = obj.getString("inviteEmail");
			info.emitQQ = obj.getString("inviteQq");
			info.emitShowWechat = obj.getBoolean("inviteShowWeixin");
			info.emitShowOtherPhone = obj.getBoolean("inviteShowBackupCallPhone");
			info.emitShowTelphone = obj.getBoolean("inviteShowPhone");
			info.emitShowEmail = obj.getBoolean("inviteShowEmail");
			info.emitShowQQ = obj.getBoolean("inviteShowQQ");
		} else if (pageState == 4) {
			info.emitPhone = obj.getString("applyCallPhone");
			info.emitWechat = obj.getString("applyWeixin");
			info.emitOtherPhone = obj.getString("applyBackupCallPhone");
			info.emitTelphone = obj.getString("applyPhone");
			info.emitEmail = obj.getString("applyEmail");
			info.emitQQ = obj.getString("applyQq");
			info.emitShowWechat = obj.getBoolean("applyShowWeixin");
			info.emitShowOtherPhone = obj.getBoolean("applyShowBackupCallPhone");
			info.emitShowTelphone = obj.getBoolean("applyShowPhone");
			info.emitShowEmail = obj.getBoolean("applyShowEmail");
			info.emitShowQQ = obj.getBoolean("applyShowQQ");
		}
		return info;
	}

	// 获取数据
	private void getApplyForDes(String url, RequestParams params, final int pageState) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null) {
					loading.dismiss();
				}
				// A network or HTTP failure hides the content and the bottom buttons and shows the
				// empty view.
				empty.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				bottomLinear.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response.toString());
				JSONObject obj;
				try {
					int state = response.getInt("resultCode");
					if (state == 1) {
						obj = response.getJSONObject("resultData");
						EmitInviteInfo info = parseDes(obj, pageState);
						empty.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
						bottomLinear.setVisibility(View.VISIBLE);
						// The parsed info travels in msg.obj. The loading dialog stays visible
						// until handleMessage has filled every view.
						Message msg = new Message();
						msg.obj = info;
						handler.sendMessage(msg);
					} else {
						if (loading != null) {
							loading.dismiss();
						}
						// This screen stays open under the login screen; it is not finished.
						if (state == 2) {
							Intent loginIntent = new Intent(IEmitInviteDesActivity.this, LoginActivity.class);
							startActivity(loginIntent);
						}
					}
				} catch (JSONException e) {
					// This also catches a parse failure inside parseDes, which gets the same
					// empty-view treatment as a network failure.
					if (loading != null) {
						loading.dismiss();
					}
					empty.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
					bottomLinear.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	// 初始化数据
	private void initData() {
		if (pageStage == 4) {
			title.setText("申请详情");
			sufferLayout.setVisibility(View.VISIBLE);
			eduLayout.setVisibility(View.VISIBLE);
			aptituleLayout.setVisibility(View.VISIBLE);

			offerIcon.setText(getResources().getString(R.string.i_receive_invite_des_offer_icon_lee));
			jobCountIcon.setText(getResources().getString(R.string.i_receive_invite_des_jobcount_icon_lee));
			jobTimeIcon.setText(getResources().getString(R.string.i_receive_invite_des_doing_time_icon_lee));
			vantageIcon.setText(getResources().getString(R.string.i_receive_invite_des_advantage_icon_lee));
		} else if (pageStage == 3) {
			title.setText("邀请详情");
			placeLayout.setVisibility(View.VISIBLE);
			offerIcon.setText(getResources().getString(R.string.i_receive_invite_des_offer_icon_ler));
			jobCountIcon.setText(getResources().getString(R.string.i_receive_invite_des_jobcount_icon_ler));
			jobTimeIcon.setText(getResources().getString(R.string.i_receive_invite_des_doing_time_icon_ler));
			vantageIcon.setText(getResources().getString(R.string.i_receive_invite_des_advantage_icon_ler));
		}
	}

	// 动态添加联系方式
	/**
	 * 
	 * 方法名：addContractView 功能：创建联系方式的布局 参数：icon 联系方式名称 参数：value 联系方式值
	 */
	private void addContractView(String icon, String value) {
		RelativeLayout contractLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams contractLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contractLayout.setLayoutParams(contractLayoutParams);
		contractView.addView(contractLayout);

		TextView itemIcon = new TextView(this);
		RelativeLayout.LayoutParams itemIconParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		itemIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		itemIconParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.i_release_job_sort_margin_l_r);
		itemIcon.setLayoutParams(itemIconParams);
		itemIcon.setText(icon);
		// The label needs an id so the divider can be placed BELOW it. RelativeLayout rules only
		// look at siblings, so reusing 12 in every row causes no clash between rows.
		itemIcon.setId(12);
		itemIcon.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
		itemIcon.setTextColor(Color.parseColor("#7f7f7f"));
		itemIcon.setPaddingRelative(0, getResources().getDimensionPixelSize(R.dimen.i_release_job_padding_t_b), 0,
				getResources().getDimensionPixelSize(R.dimen.i_release_job_padding_t_b));
		contractLayout.addView(itemIcon);

		TextView itemValue = new TextView(this);
		RelativeLayout.LayoutParams itemValueParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemValueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		itemValueParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		itemValueParams.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.i_release_job_sort_margin_l_r);
		itemValue.setLayoutParams(itemValueParams);
		itemValue.setText(value);
		itemValue.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
		itemValue.setTextColor(Color.parseColor("#7f7f7f"));
		itemValue.setPaddingRelative(0, getResources().getDimensionPixelSize(R.dimen.i_release_job_padding_t_b), 0,
				getResources().getDimensionPixelSize(R.dimen.i_release_job_padding_t_b));
		contractLayout.addView(itemValue);

		View line = new View(this);
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.line_height));
		lineParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.i_release_job_padding_t_b);
		lineParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.i_release_job_padding_t_b);
		// The divider's position depends on the label's id set above, so it must be added after
		// setId.
		lineParams.addRule(RelativeLayout.BELOW, itemIcon.getId());
		line.setLayoutParams(lineParams);
		line.setBackgroundColor(Color.parseColor("#c8c8c8"));
		contractLayout.addView(line);
	}

	/**
	 * Looks up every view the handler and onClick use. It sizes the photo to widthPix by
	 * heightPix, centred under the title, with FIT_XY scaling, and registers this activity as the
	 * click listener for the clickable views.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		desTitle = (TextView) findViewById(R.id.i_receive_invite_des_title);
		desTitle.setOnClickListener(IEmitInviteDesActivity.this);

		photo = (ImageView) findViewById(R.id.i_receive_invite_des_photo);
		photo.setOnClickListener(IEmitInviteDesActivity.this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPix, heightPix);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = getResources().getDimensionPixelSize(R.dimen.i_release_job_lab_padding_t_b);
		params.addRule(RelativeLayout.BELOW, desTitle.getId());
		photo.setLayoutParams(params);
		photo.setCropToPadding(true);
		photo.setScaleType(ImageView.ScaleType.FIT_XY);
		allPrice = (TextView) findViewById(R.id.i_receive_invite_des_allprice);

		nickname = (TextView) findViewById(R.id.i_receive_invite_des_called);
		gradeStar = (ImageView) findViewById(R.id.i_receive_invite_des_start);
		grade = (TextView) findViewById(R.id.i_receive_invite_des_grade);
		desState = (TextView) findViewById(R.id.i_receive_invite_des_state);

		offerIcon = (TextView) findViewById(R.id.i_receive_invite_des_offer_icon);
		offer = (TextView) findViewById(R.id.i_receive_invite_des_offer);
		offerUnit = (TextView) findViewById(R.id.i_receive_invite_des_offer_unit);

		jobCountIcon = (TextView) findViewById(R.id.i_receive_invite_des_jobcount_icon);
		jobCount = (TextView) findViewById(R.id.i_receive_invite_des_jobcount);
		jobCountUnit = (TextView) findViewById(R.id.i_receive_invite_des_jobcount_mount);

		jobTimeIcon = (TextView) findViewById(R.id.i_receive_invite_des_doing_time_icon);
		jobTime = (TextView) findViewById(R.id.i_receive_invite_des_doing_time);

		placeLayout = (LinearLayout) findViewById(R.id.i_receive_invite_des_worked_palce_layout);
		jobPlaceIcon = (TextView) findViewById(R.id.i_receive_invite_des_worked_palce_icon);
		jobPlace = (TextView) findViewById(R.id.i_receive_invite_des_worked_palce);

		interview = (TextView) findViewById(R.id.i_receive_invite_des_invited);
		year = (TextView) findViewById(R.id.i_receive_invite_des_year);
		sex = (TextView) findViewById(R.id.i_receive_invite_des_sex);
		yearLayout = (RelativeLayout) findViewById(R.id.i_receive_invite_des_year_layout);
		sexLayout = (RelativeLayout) findViewById(R.id.i_receive_invite_des_sex_layout);

		firmLayout = (RelativeLayout) findViewById(R.id.job_apply_for_firm_info_layout);

		sufferLayout = (RelativeLayout) findViewById(R.id.i_receive_invite_des_suffer_layout);
		suffer = (TextView) findViewById(R.id.i_receive_invite_des_suffer);

		eduLayout = (RelativeLayout) findViewById(R.id.i_receive_invite_des_edu_degree_layout);
		eduDegree = (TextView) findViewById(R.id.i_receive_invite_des_edu_doc);

		aptituleLayout = (RelativeLayout) findViewById(R.id.i_receive_invite_des_aptitutle_layout);
		aptitutle = (TextView) findViewById(R.id.i_receive_invite_des_aptitule);

		firmName = (TextView) findViewById(R.id.i_receive_invite_des_firm_name);
		firmDes = (TextView) findViewById(R.id.i_receive_invite_des_firm_des);

		vantageIcon = (TextView) findViewById(R.id.i_receive_invite_des_advantage_icon);
		vatage = (TextView) findViewById(R.id.i_receive_invite_des_advantage);
		contractView = (LinearLayout) findViewById(R.id.i_receive_invite_des_contract_layout);
		validate = (TextView) findViewById(R.id.i_receive_invite_des_validity_time);

		sub = (Button) findViewById(R.id.i_receive_invite_des_sub);
		subOthrer = (Button) findViewById(R.id.i_receive_invite_des_paymoney);
		empty = findViewById(R.id.empty);
		scrollView = (ScrollView) findViewById(R.id.i_receive_invite_des_scroll);
		bottomLinear = (LinearLayout) findViewById(R.id.i_receive_invite_des_save_layout);
		back.setOnClickListener(IEmitInviteDesActivity.this);
		jobPlaceIcon.setOnClickListener(IEmitInviteDesActivity.this);
		sub.setOnClickListener(IEmitInviteDesActivity.this);
		subOthrer.setOnClickListener(IEmitInviteDesActivity.this);
	}

	@Override
	protected void initialize() {
		// Overrides the BaseActivity hook by clearing the inherited mIsTop flag.
		mIsTop = false;
	}

	// Handler 实现显示画面数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mEmitInfo = (EmitInviteInfo) msg.obj;
			mEmitInfo.emitInviteID = emitID;
			desTitle.setText(mEmitInfo.emitInviteTitle);
			// The image loads asynchronously, and only a successful load changes the photo, to a
			// version rounded by PhotoUitil. A failure or cancellation leaves whatever the layout
			// shows.
			if (mEmitInfo.emitInviteURL != null && !mEmitInfo.emitInviteURL.equals("")) {
				ImageLoader.getInstance().loadImage(mEmitInfo.emitInviteURL, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						photo.setImageBitmap(PhotoUitil.toRoundBitmap(arg2));
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
			}
			nickname.setText(mEmitInfo.emitUserName);
			grade.setText(mEmitInfo.emitGrade + "");
			// Maps the credit to eleven star images: exactly 0 gives actor1, each following
			// half-point step moves to the next image up to (3.5, 4], then (4, 5) gives actor10
			// and exactly 5 gives actor11. For example, 2.3 falls in (2.0, 2.5] and gives
			// sart_actor6. A value below 0 or above 5 keeps the layout's image.
			if (mEmitInfo.emitGrade == 0f) {
				gradeStar.setImageResource(R.drawable.sart_actor1);
			} else if (mEmitInfo.emitGrade > 0f && mEmitInfo.emitGrade <= 0.5) {
				gradeStar.setImageResource(R.drawable.sart_actor2);
			} else if (mEmitInfo.emitGrade > 0.5 && mEmitInfo.emitGrade <= 1.0f) {
				gradeStar.setImageResource(R.drawable.sart_actor3);
			} else if (mEmitInfo.emitGrade > 1.0f && mEmitInfo.emitGrade <= 1.5) {
				gradeStar.setImageResource(R.drawable.sart_actor4);
			} else if (mEmitInfo.emitGrade > 1.5 && mEmitInfo.emitGrade <= 2.0f) {
				gradeStar.setImageResource(R.drawable.sart_actor5);
			} else if (mEmitInfo.emitGrade > 2.0f && mEmitInfo.emitGrade <= 2.5) {
				gradeStar.setImageResource(R.drawable.sart_actor6);
			} else if (mEmitInfo.emitGrade > 2.5 && mEmitInfo.emitGrade <= 3.0f) {
				gradeStar.setImageResource(R.drawable.sart_actor7);
			} else if (mEmitInfo.emitGrade > 3.0f && mEmitInfo.emitGrade <= 3.5) {
				gradeStar.setImageResource(R.drawable.sart_actor8);
			} else if (mEmitInfo.emitGrade > 3.5 && mEmitInfo.emitGrade <= 4) {
				gradeStar.setImageResource(R.drawable.sart_actor9);
			} else if (mEmitInfo.emitGrade > 4 && mEmitInfo.emitGrade < 5) {
				gradeStar.setImageResource(R.drawable.sart_actor10);
			} else if (mEmitInfo.emitGrade == 5.0f) {
				gradeStar.setImageResource(R.drawable.sart_actor11);
			}
			desState.setText(mEmitInfo.emitInviteStateName);

			// The total is price times workload; for example 50.0 × 3 shows "总价：150.0元". If either
			// value is zero, the text shows 待协商 instead.
			if (mEmitInfo.emitInvitePrice == 0f || mEmitInfo.emitJobCount == 0) {
				allPrice.setText("总价：" + "待协商");
			} else {
				allPrice.setText("总价：" + (mEmitInfo.emitInvitePrice * mEmitInfo.emitJobCount) + "元");
			}

			if (mEmitInfo.emitInvitePrice != 0.0f) {
				// Float concatenation keeps the decimal, so a price of 50 is shown as "￥50.0".
				offer.setText("￥" + mEmitInfo.emitInvitePrice);
				offerUnit.setText(mEmitInfo.emitInvitePriceUnit);
			} else {
				offer.setText("待协商");
			}

			if (mEmitInfo.emitJobCount != 0) {
				jobCount.setText(mEmitInfo.emitJobCount + "");
				jobCountUnit.setText(mEmitInfo.emitJobCountNum);
			} else {
				jobCount.setText("待协商");
			}

			if (mEmitInfo.emitJobTime != null && !mEmitInfo.emitJobTime.equals("")) {
				StringBuilder timeBuilder = new StringBuilder();
				// The work time is a comma-separated list, shown one item per line: "a,b" becomes
				// "a\nb". String.split drops trailing empty items, so "a," shows just "a".
				String[] timeTemp = mEmitInfo.emitJobTime.split(",");
				for (int i = 0; i < timeTemp.length; i++) {
					timeBuilder.append(timeTemp[i]);
					if (i != timeTemp.length - 1) {
						timeBuilder.append("\n");
					}
				}
				jobTime.setText(timeBuilder.toString());
			} else {
				jobTime.setText("待协商");
			}

			// Invitations show the place list, split by commas the same way as the work time.
			// Every other stage takes the else branch and hides the experience, education and
			// qualification rows when their value is empty.
			if (pageStage == 3) {
				if (mEmitInfo.emitPlace != null && !mEmitInfo.emitPlace.equals("")) {
					StringBuilder placeBuilder = new StringBuilder();
					String[] placeTemp = mEmitInfo.emitPlace.split(",");
					for (int j = 0; j < placeTemp.length; j++) {
						placeBuilder.append(placeTemp[j]);
						if (j != placeTemp.length - 1) {
							placeBuilder.append("\n");
						}
					}
					jobPlace.setText(placeBuilder.toString());
				} else {
					jobPlace.setText("待协商");
				}
			} else {
				if (mEmitInfo.emitSuffer != null && !mEmitInfo.emitSuffer.equals("")) {
					suffer.setText(mEmitInfo.emitSuffer);
				} else {
					sufferLayout.setVisibility(View.GONE);
				}

				if (mEmitInfo.emitEdu != null && !mEmitInfo.emitEdu.equals("")) {
					eduDegree.setText(mEmitInfo.emitEdu);
				} else {
					eduLayout.setVisibility(View.GONE);
				}

				if (mEmitInfo.emitAptitule != null && !mEmitInfo.emitAptitule.equals("")) {
					aptitutle.setText(mEmitInfo.emitAptitule);
				} else {
					aptituleLayout.setVisibility(View.GONE);
				}
			}
			interview.setText(mEmitInfo.emitInterviewName);
			if (mEmitInfo.emitAge != null && !mEmitInfo.emitAge.equals("")) {
				// The age string gets the 岁 suffix; an empty or missing age hides the whole row.
				year.setText(mEmitInfo.emitAge + "岁");
			} else {
				yearLayout.setVisibility(View.GONE);
			}
			if (mEmitInfo.emitSex != null && !mEmitInfo.emitSex.equals("")) {
				sex.setText(mEmitInfo.emitSex);
			} else {
				sexLayout.setVisibility(View.GONE);
			}
			// Without a company name the whole company block is hidden. With a name, only the
			// description is hidden when it is empty.
			if (mEmitInfo.emitFirmName != null && !mEmitInfo.emitFirmName.equals("")) {
				firmName.setText(mEmitInfo.emitFirmName);
				if (mEmitInfo.emitFirmDes != null && !mEmitInfo.emitFirmDes.equals("")) {
					firmDes.setText(mEmitInfo.emitFirmDes);
				} else {
					firmDes.setVisibility(View.GONE);
				}
			} else {
				firmLayout.setVisibility(View.GONE);
			}
			if (mEmitInfo.emitJobAdvantage != null && !mEmitInfo.emitJobAdvantage.equals("")) {
				vatage.setText(mEmitInfo.emitJobAdvantage);
			} else {
				vatage.setVisibility(View.GONE);
			}
			// The status code decides the main button. 1 means pending and shows an expiry notice
			// with a withdraw label. For 2, only invitations get the payment notice and label. 3
			// opens the order, 4 and 6 mean delete, and 5 means auto-returned, which also shows
			// the second button for delete. Any other code keeps the layout's button text. onClick
			// uses the same mapping.
			if (mEmitInfo.emitInviteState == 1) {
				validate.setText("该信息将于" + mEmitInfo.emitVantage + "时后失效");
				if (pageStage == 4) {
					sub.setText("撤销申请");
				} else if (pageStage == 3) {
					sub.setText("撤销邀请");
				}
			} else if (mEmitInfo.emitInviteState == 2) {
				if (pageStage == 3) {
					validate.setText("请您在" + mEmitInfo.emitVantage + "前完成预付" + "\n" + "为保障兼职权益，请预付酬金。超过付款期的邀请将作废");
					sub.setText("付款并成交");
				}
			} else if (mEmitInfo.emitInviteState == 3) {
				sub.setText("查看订单");
			} else if (mEmitInfo.emitInviteState == 4 || mEmitInfo.emitInviteState == 6) {
				sub.setText("删除");
			} else if (mEmitInfo.emitInviteState == 5) {
				validate.setText("发布消息被修改,此邀请被自动退回。您可以尝试再次发出邀请。");
				subOthrer.setVisibility(View.VISIBLE);
				sub.setText("重新申请");
				subOthrer.setText("删除");
			}

			// Contact rows are added in a fixed order (phone, WeChat, backup phone, landline,
			// email, QQ), and only for non-empty values.
			if (mEmitInfo.emitPhone != null && !mEmitInfo.emitPhone.equals("")) {
				addContractView("我的手机号", mEmitInfo.emitPhone);
			}
			if (mEmitInfo.emitWechat != null && !mEmitInfo.emitWechat.equals("")) {
				addContractView("我的微信号", mEmitInfo.emitWechat);
			}
			if (mEmitInfo.emitOtherPhone != null && !mEmitInfo.emitOtherPhone.equals("")) {
				addContractView("我的备用手机号", mEmitInfo.emitOtherPhone);
			}
			if (mEmitInfo.emitTelphone != null && !mEmitInfo.emitTelphone.equals("")) {
				addContractView("我的座机", mEmitInfo.emitTelphone);
			}
			if (mEmitInfo.emitEmail != null && !mEmitInfo.emitEmail.equals("")) {
				addContractView("我的邮箱", mEmitInfo.emitEmail);
			}
			if (mEmitInfo.emitQQ != null && !mEmitInfo.emitQQ.equals("")) {
				addContractView("我的QQ", mEmitInfo.emitQQ);
			}
			// Dismissed last, so the loading dialog covers the whole time the views are being
			// filled.
			if (loading != null) {
				loading.dismiss();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The title opens the related posting's detail: WorkleeDesActivity for invitations and
		// WorklerDesActivity for applications, both keyed by the product id.
		case R.id.i_receive_invite_des_title:// 职位详情
			Intent desIntent;
			if (pageStage == 3) {
				desIntent = new Intent(this, WorkleeDesActivity.class);
				desIntent.putExtra("pro_des_id", mEmitInfo.emitProductID);
				startActivity(desIntent);
			} else if (pageStage == 4) {
				desIntent = new Intent(this, WorklerDesActivity.class);
				desIntent.putExtra("pro_des_id", mEmitInfo.emitProductID);
				startActivity(desIntent);
			}
			break;
		case R.id.i_receive_invite_des_photo:// 个人主页
			Intent selfIntent = new Intent(this, SelfPageActivity.class);
			selfIntent.putExtra("self_ID", mEmitInfo.emitProductUserID);
			startActivity(selfIntent);
			break;
		case R.id.i_receive_invite_des_sub:// 撤销/付款并成交/查看订单/删除/重新申请
			// Replaces the loading dialog so the next request shows the upload text. It is
			// replaced even when the branch below only opens another screen; in that case it is
			// never shown.
			loading = new LoadingDialog(this, "数据上传中...");
			// For both withdraw and delete, getActionEmit receives 2 for an invitation and 1 for
			// an application.
			if (mEmitInfo.emitInviteState == 1) {// 撤销
				if (pageStage == 3) {// 邀请
					subComeBackEmit(URLContent.COMEBACK_EMIT, DataParams.getActionEmit(aToken, emitID, 2));
				} else if (pageStage == 4) {// 申请
					subComeBackEmit(URLContent.COMEBACK_EMIT, DataParams.getActionEmit(aToken, emitID, 1));

				}
			} else if (mEmitInfo.emitInviteState == 4 || mEmitInfo.emitInviteState == 6) {// 删除
				if (pageStage == 3) {// 邀请
					subDelEmit(URLContent.DEL_EMIT, DataParams.getActionEmit(aToken, emitID, 2));
				} else if (pageStage == 4) {// 申请
					subDelEmit(URLContent.DEL_EMIT, DataParams.getActionEmit(aToken, emitID, 1));
				}
			} else if (mEmitInfo.emitInviteState == 5) {// 重新申请
				if (pageStage == 3) {
					Intent leeIntent = new Intent(this, WorkleeDesActivity.class);
					leeIntent.putExtra("pro_des_id", mEmitInfo.emitProductID);
					startActivity(leeIntent);
				} else if (pageStage == 4) {
					Intent lerIntent = new Intent(this, WorklerDesActivity.class);
					lerIntent.putExtra("pro_des_id", mEmitInfo.emitProductID);
					startActivity(lerIntent);
				}
			} else if (mEmitInfo.emitInviteState == 3) {// 查看订单
				Intent mIntent = new Intent(this, OrderformDesActivity.class);
				mIntent.putExtra("orderform_Id", mEmitInfo.orderformID);
				startActivity(mIntent);
			} else if (mEmitInfo.emitInviteState == 2) {// 付款
				// The whole info object goes into the intent, so EmitInviteInfo has to be
				// Serializable or Parcelable for putExtra to accept it.
				Intent payIntent = new Intent(this, OrderPayActivity.class);
				payIntent.putExtra("order_pay_state", 1);
				payIntent.putExtra("order_pay_emit", mEmitInfo);
				startActivity(payIntent);
			}
			break;
		// The second button only acts on status 5, the only status for which the handler makes it
		// visible.
		case R.id.i_receive_invite_des_paymoney:// 删除
			loading = new LoadingDialog(this, "数据上传中...");
			if (mEmitInfo.emitInviteState == 5) {
				if (pageStage == 3) {// 邀请
					subDelEmit(URLContent.DEL_EMIT, DataParams.getActionEmit(aToken, emitID, 2));
				} else if (pageStage == 4) {// 申请
					subDelEmit(URLContent.DEL_EMIT, DataParams.getActionEmit(aToken, emitID, 1));
				}
			}

			break;
		default:
			break;
		}
	}

	// 删除投标
	private void subDelEmit(String ulr, RequestParams params) {
		HttpUtil.post(ulr, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (loading != null) {
					loading.dismiss();
				}
				try {
					PLog.e(TAG, "response=" + response.toString());
					int state = response.getInt("resultCode");
					if (state == 1) {
						mBuilder.setMessage("删除投标成功。").setState(2)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent();
										// Status 10 tells the caller, through the result, that
										// this item was deleted. The caller receives it with
										// result code 10008 under "emit_info_result".
										mEmitInfo.emitInviteState = 10;
										intent.putExtra("emit_info_result", mEmitInfo);
										setResult(10008, intent);
										finish();
									}
								}).createDialog().show();
					} else if (state == 2) {
						Intent loginIntent = new Intent(IEmitInviteDesActivity.this, LoginActivity.class);
						startActivity(loginIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null) {
					loading.dismiss();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

	// 撤销投标
	private void subComeBackEmit(String ulr, RequestParams params) {
		HttpUtil.post(ulr, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (loading != null) {
					loading.dismiss();
				}
				try {
					PLog.e(TAG, "response=" + response.toString());
					int state = response.getInt("resultCode");
					if (state == 1) {
						mBuilder.setMessage("撤销投标成功。").setState(2)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent();
										// Marks the item as withdrawn with status 6 and its
										// display name. If this screen is opened again, the
										// handler treats status 6 as deletable.
										mEmitInfo.emitInviteState = 6;
										mEmitInfo.emitInviteStateName = "已撤销";
										intent.putExtra("emit_info_result", mEmitInfo);
										setResult(10008, intent);
										finish();
									}
								}).createDialog().show();
					} else if (state == 2) {
						Intent loginIntent = new Intent(IEmitInviteDesActivity.this, LoginActivity.class);
						startActivity(loginIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (loading != null) {
					loading.dismiss();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
}
