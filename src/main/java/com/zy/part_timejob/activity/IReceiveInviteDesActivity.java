package com.zy.part_timejob.activity;

import android.app.AlertDialog;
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
import android.widget.EditText;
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
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.vo.EmitInviteInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的申请/邀请详情，由"i_receive_invite_des"决定：3为收到的邀请，4为收到的申请；"emit_id"为投标ID。
 * 待回复(状态1)时可以接受邀请/选择申请人(CHOOSE_EMIT_INVITE/CHOOSE_EMIT_APPLY)或拒绝(RESUFE_EMIT)；
 * 选择了申请人后(申请的状态2)由我付款成交；已成交(状态3)可查看订单。
 * 操作成功后以结果码10009返回"i_emit_info"，带着服务器回复的状态和名称：状态4表示已拒绝(列表中移除)，
 * 已接受/已选择时为2(待成交)或3(已成交，订单已生成)(更新状态)。
 */
public class IReceiveInviteDesActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "IReceiveInviteDesActivity";
	private final String mPageName = "ReceiveDesActivity";
	private LoadingDialog loading;
	private CustomerDialog.Builder mBuilder;
	private SharedPreferences loginPf;
	private String aToken;

	private int pageStage;
	private ImageView back;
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
	private Button refuse;
	private View empty;
	private ScrollView scrollView;
	private LinearLayout bottomLinear;

	private EmitInviteInfo mEmitInfo;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_receive_invite_des);
		pageStage = getIntent().getIntExtra("i_receive_invite_des", 0);
		emitID = getIntent().getLongExtra("emit_id", 0l);

		loading = new LoadingDialog(this, "数据加载中...");
		mBuilder = new CustomerDialog.Builder(this);
		loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
		aToken = loginPf.getString("login_atoken", "");

		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		initView();
		initData();
		if (pageStage == 4) {
			getReceiveDes(URLContent.I_APPLYFOR_DES,
					DataParams.getIApplyforDes(aToken, emitID, widthPix, heightPix), pageStage);
		} else if (pageStage == 3) {
			getReceiveDes(URLContent.I_INVITE_DES,
					DataParams.getIInviteDes(aToken, emitID, widthPix, heightPix), pageStage);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(IReceiveInviteDesActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(IReceiveInviteDesActivity.this);
	}

	// 获取数据(与我发出的申请/邀请详情同一接口、同样的返回)
	private void getReceiveDes(String url, RequestParams params, final int pageState) {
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
						EmitInviteInfo info = IEmitInviteDesActivity.parseDes(obj, pageState);
						empty.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
						bottomLinear.setVisibility(View.VISIBLE);
						Message msg = new Message();
						msg.obj = info;
						handler.sendMessage(msg);
					} else {
						if (loading != null) {
							loading.dismiss();
						}
						if (state == 2) {
							Intent loginIntent = new Intent(IReceiveInviteDesActivity.this, LoginActivity.class);
							startActivity(loginIntent);
						}
					}
				} catch (JSONException e) {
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
		lineParams.addRule(RelativeLayout.BELOW, itemIcon.getId());
		line.setLayoutParams(lineParams);
		line.setBackgroundColor(Color.parseColor("#c8c8c8"));
		contractLayout.addView(line);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		desTitle = (TextView) findViewById(R.id.i_receive_invite_des_title);
		desTitle.setOnClickListener(IReceiveInviteDesActivity.this);

		photo = (ImageView) findViewById(R.id.i_receive_invite_des_photo);
		photo.setOnClickListener(IReceiveInviteDesActivity.this);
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
		refuse = (Button) findViewById(R.id.i_receive_invite_des_paymoney);
		// 拒绝按钮只在待回复时显示
		refuse.setVisibility(View.GONE);
		empty = findViewById(R.id.empty);
		scrollView = (ScrollView) findViewById(R.id.i_receive_invite_des_scroll);
		bottomLinear = (LinearLayout) findViewById(R.id.i_receive_invite_des_save_layout);
		back.setOnClickListener(IReceiveInviteDesActivity.this);
		sub.setOnClickListener(IReceiveInviteDesActivity.this);
		refuse.setOnClickListener(IReceiveInviteDesActivity.this);
	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}

	// Handler 实现显示画面数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mEmitInfo = (EmitInviteInfo) msg.obj;
			// 返回的数据中没有投标ID，用传入的ID；返回给列表时按ID匹配
			mEmitInfo.emitInviteID = emitID;
			desTitle.setText(mEmitInfo.emitInviteTitle);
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

			if (mEmitInfo.emitInvitePrice == 0f || mEmitInfo.emitJobCount == 0) {
				allPrice.setText("总价：" + "待协商");
			} else {
				allPrice.setText("总价：" + (mEmitInfo.emitInvitePrice * mEmitInfo.emitJobCount) + "元");
			}

			if (mEmitInfo.emitInvitePrice != 0.0f) {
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

			// 多个时间用逗号分隔，每个一行显示
			if (mEmitInfo.emitJobTime != null && !mEmitInfo.emitJobTime.equals("")) {
				jobTime.setText(mEmitInfo.emitJobTime.replace(",", "\n"));
			} else {
				jobTime.setText("待协商");
			}

			if (pageStage == 3) {
				if (mEmitInfo.emitPlace != null && !mEmitInfo.emitPlace.equals("")) {
					jobPlace.setText(mEmitInfo.emitPlace.replace(",", "\n"));
				} else {
					jobPlace.setText("待协商");
				}
			} else {
				// 对方选择公开的经验、学历和资质才显示
				if (mEmitInfo.emitShowSuffer && mEmitInfo.emitSuffer != null && !mEmitInfo.emitSuffer.equals("")) {
					suffer.setText(mEmitInfo.emitSuffer);
				} else {
					sufferLayout.setVisibility(View.GONE);
				}

				if (mEmitInfo.emitShowEdu && mEmitInfo.emitEdu != null && !mEmitInfo.emitEdu.equals("")) {
					eduDegree.setText(mEmitInfo.emitEdu);
				} else {
					eduLayout.setVisibility(View.GONE);
				}

				if (mEmitInfo.emitShowAptitule && mEmitInfo.emitAptitule != null && !mEmitInfo.emitAptitule.equals("")) {
					aptitutle.setText(mEmitInfo.emitAptitule);
				} else {
					aptituleLayout.setVisibility(View.GONE);
				}
			}
			interview.setText(mEmitInfo.emitInterviewName);
			// 对方选择公开的年龄、性别和企业信息才显示
			if (mEmitInfo.emitShowAge && mEmitInfo.emitAge != null && !mEmitInfo.emitAge.equals("")) {
				year.setText(mEmitInfo.emitAge + "岁");
			} else {
				yearLayout.setVisibility(View.GONE);
			}
			if (mEmitInfo.emitShowSex && mEmitInfo.emitSex != null && !mEmitInfo.emitSex.equals("")) {
				sex.setText(mEmitInfo.emitSex);
			} else {
				sexLayout.setVisibility(View.GONE);
			}
			if (mEmitInfo.emitShowFirm == 1 && mEmitInfo.emitFirmName != null && !mEmitInfo.emitFirmName.equals("")) {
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
			// 按状态设置按钮，onClick中按同样的状态处理：1 接受/选择或拒绝，2 (申请)付款并成交，3 查看订单
			if (mEmitInfo.emitInviteState == 1) {
				validate.setText("该信息将于" + mEmitInfo.emitVantage + "时后失效");
				if (pageStage == 4) {
					sub.setText("选择TA");
					refuse.setText("拒绝申请");
				} else if (pageStage == 3) {
					sub.setText("接受邀请");
					refuse.setText("拒绝邀请");
				}
				refuse.setVisibility(View.VISIBLE);
			} else if (mEmitInfo.emitInviteState == 2) {
				if (pageStage == 4) {
					validate.setText("请您在" + mEmitInfo.emitVantage + "前完成预付" + "\n" + "为保障兼职权益，请预付酬金。超过付款期的申请将作废");
					sub.setText("付款并成交");
				} else {
					validate.setText("等待对方在" + mEmitInfo.emitVantage + "前完成预付");
					sub.setVisibility(View.GONE);
				}
			} else if (mEmitInfo.emitInviteState == 3) {
				sub.setText("查看订单");
			} else {
				sub.setVisibility(View.GONE);
			}

			// 对方的联系方式：手机号总是显示，其他的按对方的公开设置显示
			if (mEmitInfo.emitPhone != null && !mEmitInfo.emitPhone.equals("")) {
				addContractView("对方的手机号", mEmitInfo.emitPhone);
			}
			if (mEmitInfo.emitShowWechat && mEmitInfo.emitWechat != null && !mEmitInfo.emitWechat.equals("")) {
				addContractView("对方的微信号", mEmitInfo.emitWechat);
			}
			if (mEmitInfo.emitShowOtherPhone && mEmitInfo.emitOtherPhone != null && !mEmitInfo.emitOtherPhone.equals("")) {
				addContractView("对方的备用手机号", mEmitInfo.emitOtherPhone);
			}
			if (mEmitInfo.emitShowTelphone && mEmitInfo.emitTelphone != null && !mEmitInfo.emitTelphone.equals("")) {
				addContractView("对方的座机", mEmitInfo.emitTelphone);
			}
			if (mEmitInfo.emitShowEmail && mEmitInfo.emitEmail != null && !mEmitInfo.emitEmail.equals("")) {
				addContractView("对方的邮箱", mEmitInfo.emitEmail);
			}
			if (mEmitInfo.emitShowQQ && mEmitInfo.emitQQ != null && !mEmitInfo.emitQQ.equals("")) {
				addContractView("对方的QQ", mEmitInfo.emitQQ);
			}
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
		case R.id.i_receive_invite_des_sub:// 接受邀请/选择TA/付款并成交/查看订单
			if (mEmitInfo.emitInviteState == 1) {
				loading = new LoadingDialog(this, "数据上传中...");
				if (pageStage == 3) {// 邀请
					subEmitAction(URLContent.CHOOSE_EMIT_INVITE, DataParams.getChooseEmit(aToken, emitID), "接受邀请成功。");
				} else if (pageStage == 4) {// 申请
					subEmitAction(URLContent.CHOOSE_EMIT_APPLY, DataParams.getChooseEmit(aToken, emitID), "选择成功。");
				}
			} else if (mEmitInfo.emitInviteState == 2 && pageStage == 4) {// 付款
				Intent payIntent = new Intent(this, OrderPayActivity.class);
				payIntent.putExtra("order_pay_state", 2);
				payIntent.putExtra("order_pay_emit", mEmitInfo);
				startActivity(payIntent);
			} else if (mEmitInfo.emitInviteState == 3) {// 查看订单
				Intent mIntent = new Intent(this, OrderformDesActivity.class);
				mIntent.putExtra("orderform_Id", mEmitInfo.orderformID);
				startActivity(mIntent);
			}
			break;
		case R.id.i_receive_invite_des_paymoney:// 拒绝
			final EditText reasonEdit = new EditText(this);
			reasonEdit.setHint("请填写拒绝的理由");
			new AlertDialog.Builder(this).setTitle(refuse.getText().toString()).setView(reasonEdit)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							loading = new LoadingDialog(IReceiveInviteDesActivity.this, "数据上传中...");
							// 类型：邀请为2，申请为1
							int type = pageStage == 3 ? 2 : 1;
							subEmitAction(URLContent.RESUFE_EMIT,
									DataParams.getActionEmitRefuse(aToken, emitID, type, reasonEdit.getText().toString()),
									"已拒绝。");
						}
					}).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}
	}

	// 接受邀请/选择申请人，或拒绝：成功后带着服务器给的新状态返回
	private void subEmitAction(String ulr, RequestParams params, final String message) {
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
						final JSONObject tender = response.getJSONObject("resultData");
						mBuilder.setMessage(message).setState(2)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent();
										mEmitInfo.emitInviteState = tender.optInt("statusCode");
										mEmitInfo.emitInviteStateName = tender.optString("statusName");
										intent.putExtra("i_emit_info", mEmitInfo);
										setResult(ConstantUtil.EMIT_ACCEPT_RESULT, intent);
										finish();
									}
								}).createDialog().show();
					} else if (state == 2) {
						Intent loginIntent = new Intent(IReceiveInviteDesActivity.this, LoginActivity.class);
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
