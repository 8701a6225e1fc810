/*
 * Builds, entirely in code, a screen for editing a list of education entries, each a degree and a
 * school. Degree choices come from MainActivity.context.mEduDegreeInfoData after filtering.
 * Starting rows come from the "edu_info" intent extra. The add action turns the picked degree and
 * the typed school into a row inside singleLayout. Each row carries its UserEduInfo as its view
 * tag, and save serializes those tags into an array string and posts it through HttpUtil. On a
 * successful reply the server's list is parsed and handed back to the caller through setResult
 * before the activity finishes.
 */
package com.zy.part_timejob.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.EduDegreeAdapter;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.LoadingDialog;
import com.zy.part_timejob.vo.UserEduInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @用途 教育背景
 */
public class MyEductionBGActivity extends BaseActivity implements OnClickListener {

	/**
	 * Root vertical layout. onCreate builds it, initView fills it, and it is then set as the
	 * content view.
	 */
	private LinearLayout view;
	private View titleView;

	private ImageView back;

	/**
	 * The school input. Its text is read only when the add action creates a row.
	 */
	private EditText school;
	/**
	 * Degree selector. Its text shows the picked degree name, and its tag holds the picked
	 * UserEduInfo taken from mData.
	 */
	private TextView edEleve;
	private Button save;
	/**
	 * Holds one child view per added entry, each tagged with its UserEduInfo. Save reads only
	 * these children, so they are the data the screen submits.
	 */
	private LinearLayout singleLayout;

	/**
	 * Area placed below the hint. It holds singleLayout followed by the degree and school inputs.
	 */
	private LinearLayout contentLayout;
	private String TAG = "MyEductionBGActivity";
	/**
	 * One dialog builder shared by every message dialog here. Each use sets its message and button
	 * again before creating the dialog.
	 */
	private CustomerDialog.Builder mBuilder;

	/**
	 * Preferences file "zayi_login", read in onResume for the token and user ID.
	 */
	private SharedPreferences loginPf;

	private LoadingDialog loading;

	/**
	 * Reloaded from preferences on every resume, so a login done in LoginActivity is picked up on
	 * return. A missing token gives "" and a missing user ID gives 0.
	 */
	private String aToken;
	private long userID;

	/**
	 * Entries passed in by the caller; null when the intent has no "edu_info" extra.
	 */
	private ArrayList<UserEduInfo> mEdus;

	/**
	 * Options shown in the degree picker. The picker's `which` index points into this list.
	 */
	private ArrayList<UserEduInfo> mData;

	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private final String mPageName = "EduActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mData = new ArrayList<UserEduInfo>();
		// Copies the shared degree list, skipping entries whose trimmed name is "全部" or "学历不限".
		// For example, [全部, 本科, 学历不限] becomes [本科]. A null or empty source leaves mData empty, and
		// the picker then has nothing to show.
		if (MainActivity.context.mEduDegreeInfoData != null
				&& MainActivity.context.mEduDegreeInfoData.size() > 0) {
			for (int i = 0; i < MainActivity.context.mEduDegreeInfoData.size(); i++) {
				if(!MainActivity.context.mEduDegreeInfoData.get(i).eduDegree.trim().equals("全部")
					&&!MainActivity.context.mEduDegreeInfoData.get(i).eduDegree.trim().equals("学历不限")){
				mData.add(MainActivity.context.mEduDegreeInfoData.get(i));
			}
			}
		}
		// Unchecked cast of the serializable extra; a missing extra yields null, which the check
		// below handles.
		mEdus = (ArrayList<UserEduInfo>) getIntent().getSerializableExtra(
				"edu_info");
		mBuilder = new CustomerDialog.Builder(this);
		loading = new LoadingDialog(this, "数据上传中...");
		loginPf = getSharedPreferences("zayi_login", MODE_PRIVATE);
		view = new LinearLayout(this);
		LayoutParams viewParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		view.setLayoutParams(viewParams);
		view.setBackgroundColor(Color.parseColor("#ffffff"));
		view.setOrientation(LinearLayout.VERTICAL);
		// initView must run before initViewData, because addEdu appends to singleLayout, which is
		// only created inside initView through addEduView.
		initView();
		setContentView(view);
		// Prefills rows only when the caller passed at least one entry.
		if (mEdus != null && mEdus.size() > 0) {
			initViewData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read here rather than in onCreate, so every request after a resume uses the current
		// stored login.
		aToken = loginPf.getString("login_atoken", "");
		userID = loginPf.getLong("login_userID", 0);
		// Page tracking start; it is paired with the end call in onPause.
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
	 * Adds one row per caller entry, in list order. Each row keeps the caller's own object as its
	 * tag.
	 */
	private void initViewData() {
		for (int i = 0; i < mEdus.size(); i++) {
			addEdu(mEdus.get(i));
		}
	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}

	private void initView() {
		// The title bar is inflated into view, which is why the back button is then looked up
		// through view.
		titleView = getLayoutInflater().inflate(R.layout.common_title, null);
		view.addView(titleView);
		TextView title = (TextView) titleView.findViewById(R.id.title);
		title.setText("教育背景");
		back = (ImageView) view.findViewById(R.id.back);
		back.setOnClickListener(this);
		ScrollView sv = new ScrollView(this);
		LayoutParams svParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		sv.setLayoutParams(svParams);
		view.addView(sv);
		{
			LinearLayout svLinear = new LinearLayout(this);
			LayoutParams svLinearParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			svLinear.setLayoutParams(svLinearParams);
			svLinear.setOrientation(LinearLayout.VERTICAL);
			sv.addView(svLinear);
			{
				RelativeLayout re = new RelativeLayout(this);
				LayoutParams reParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				re.setLayoutParams(reParams);
				svLinear.addView(re);
				TextView hint = new TextView(this);
				RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				hintParams.topMargin = getResources()
						.getDimensionPixelSize(
								R.dimen.eduction_bg_common_margin_t);
				hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// The ID must be set before hint.getId() is read for contentLayout's BELOW rule.
				// contentLayout gets its ID the same way before fixLayout is placed below it.
				hint.setId(100);
				hint.setLayoutParams(hintParams);
				hint.setGravity(Gravity.CENTER);
				hint.setTextColor(Color.parseColor("#303030"));
				hint.setTextSize(getResources().getDimensionPixelSize(
						R.dimen.hint_java_size));
				hint.setText(getResources().getString(
						R.string.eduction_bg_hint));
				re.addView(hint);
				{
					contentLayout = new LinearLayout(this);
					RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					contentLayoutParams.addRule(RelativeLayout.BELOW,
							hint.getId());
					contentLayout.setLayoutParams(contentLayoutParams);
					contentLayout.setId(200);
					contentLayout.setOrientation(LinearLayout.VERTICAL);
					re.addView(contentLayout);
					// Creates singleLayout, edEleve and school. The add and save listeners built
					// below read these fields.
					addEduView();
				}
				{
					LinearLayout fixLayout = new LinearLayout(this);
					RelativeLayout.LayoutParams fixLayoutParasm = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					fixLayoutParasm.addRule(RelativeLayout.BELOW,
							contentLayout.getId());
					fixLayout.setLayoutParams(fixLayoutParasm);
					fixLayout.setOrientation(LinearLayout.VERTICAL);
					fixLayout.setGravity(Gravity.CENTER);
					re.addView(fixLayout);
					TextView add = new TextView(this);
					LinearLayout.LayoutParams addParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					addParams.topMargin = getResources()
							.getDimensionPixelSize(
									R.dimen.eduction_bg_common_margin_t);
					addParams.leftMargin = getResources()
							.getDimensionPixelSize(
									R.dimen.eduction_bg_common_margin_l_r);
					addParams.rightMargin = getResources()
							.getDimensionPixelSize(
									R.dimen.eduction_bg_common_margin_l_r);
					// Right-aligns the add link inside the centered fixLayout, above the
					// full-width save button.
					addParams.gravity = Gravity.RIGHT;
					add.setId(88);
					add.setMinWidth(getResources().getDimensionPixelSize(
							R.dimen.min_width_add));
					add.setLayoutParams(addParams);
					add.setBackgroundResource(R.drawable.red_line_layout_bg);
					add.setGravity(Gravity.RIGHT);
					add.setPadding(
							getResources().getDimensionPixelSize(
									R.dimen.myself_t),
							getResources().getDimensionPixelSize(
									R.dimen.myself_t),
							getResources().getDimensionPixelSize(
									R.dimen.myself_t),
							getResources().getDimensionPixelSize(
									R.dimen.myself_t));
					add.setTextColor(Color.parseColor("#f42553"));
					add.setTextSize(getResources().getDimensionPixelSize(
							R.dimen.content_java_size));
					add.setText(getResources().getString(
							R.string.eduction_bg_add));
					fixLayout.addView(add);
					{
						save = new Button(this);
						LinearLayout.LayoutParams saveParams = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						saveParams
								.setMargins(
										getResources()
												.getDimensionPixelSize(
														R.dimen.eduction_bg_common_margin_l_r),
										getResources()
												.getDimensionPixelSize(
														R.dimen.eduction_bg_sub_margin_t),
										getResources()
												.getDimensionPixelSize(
														R.dimen.eduction_bg_common_margin_l_r),
										getResources()
												.getDimensionPixelSize(
														R.dimen.eduction_bg_sub_margin_t));
						save.setLayoutParams(saveParams);
						save.setPadding(
								0,
								getResources().getDimensionPixelSize(
										R.dimen.eduction_bg_common_padding_t_b),
								0,
								getResources().getDimensionPixelSize(
										R.dimen.eduction_bg_common_padding_t_b));
						save.setId(99);
						save.setGravity(Gravity.CENTER);
						save.setTextColor(Color.parseColor("#ffffff"));
						save.setBackgroundColor(Color.parseColor("#f42553"));
						save.setTextSize(getResources().getDimensionPixelSize(
								R.dimen.content_java_size));
						save.setText(getResources().getString(
								R.string.eduction_bg_sub));
						fixLayout.addView(save);
						add.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// An empty selector text means no degree has been picked, so the
								// text, not the tag, decides. The tag is the UserEduInfo set by
								// the picker; each row gets its own copy of its degree with the
								// school text.
								if (!TextUtils.isEmpty(edEleve.getText())) {
									UserEduInfo degree = (UserEduInfo) edEleve
											.getTag();
									UserEduInfo eduInfo = new UserEduInfo(); // 新建一条，不改学历列表里共用的对象
									eduInfo.eduDegreeID = degree.eduDegreeID;
									eduInfo.eduDegree = degree.eduDegree;
									eduInfo.eduSchool = MyEductionBGActivity.this.school
											.getText().toString();
									addEdu(eduInfo);
									// Both inputs are cleared after a row is added. The selector's
									// tag still holds the last pick, but the next add needs the
									// picker to set the text again first.
									edEleve.setText("");
									MyEductionBGActivity.this.school
											.setText("");
								} else {
									if (TextUtils.isEmpty(edEleve.getText())) {
										mBuilder.setMessage("请选择学历!")
												.setState(2)
												.setPositiveButton("确定",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
															}
														}).createDialog()
												.show();
										return;
									}
								}
							}
						});
						save.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Serializes rows in on-screen order with unquoted keys.
								// JSONObject.quote adds quotes and escapes the school. For
								// example, rows (3, "A") and (5, "") give
								// [{eduCode:3,school:"A"},{eduCode:5,school:""}]. Only rows are
								// read here; text still in the inputs is not included.
								if (singleLayout.getChildCount() > 0) {
									StringBuilder builder = new StringBuilder();
									builder.append("[");
									for (int i = 0; i < singleLayout
											.getChildCount(); i++) {
										View view = singleLayout.getChildAt(i);
										UserEduInfo userEduInfo = (UserEduInfo) view
												.getTag();
										builder.append("{")
												.append("eduCode:")
												.append(userEduInfo.eduDegreeID)
												.append(",")
												.append("school:")
												.append(JSONObject.quote(userEduInfo.eduSchool))
												.append("}");
										// Puts a comma between items only, so the last item has
										// none.
										if (i != singleLayout.getChildCount() - 1) {
											builder.append(",");
										}
									}
									builder.append("]");
									PLog.e(TAG, "to=" + builder.toString());
									subEduToNet(URLContent.MYDATA_EDUINFO,
											UserParams.getEditEduINFO(aToken,
													userID, builder.toString()));
								} else {
									// With no rows but a degree picked, sends one item with that
									// degree and an empty school string, for example
									// [{eduCode:3,school:""}]. The school field is not read in
									// this branch.
									if (!TextUtils.isEmpty(edEleve.getText())) {
										StringBuilder builder = new StringBuilder();
										UserEduInfo eduInfo = (UserEduInfo) edEleve
												.getTag();
										builder.append("[");
										builder.append("{").append("eduCode:")
												.append(eduInfo.eduDegreeID)
												.append(",").append("school:")
												.append("\"").append("")
												.append("\"").append("}");
										builder.append("]");
										PLog.e(TAG, "to=" + builder.toString());
										subEduToNet(
												URLContent.MYDATA_EDUINFO,
												UserParams.getEditEduINFO(
														aToken, userID,
														builder.toString()));
									} else {
										// Neither a row nor a picked degree exists, so nothing is
										// posted and a prompt is shown.
										mBuilder.setMessage("请添加教育背景!")
												.setState(2)
												.setPositiveButton("确定",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
															}
														}).createDialog()
												.show();
									}
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Posts the serialized list. save stays disabled from onStart until the request finishes, so
	 * another tap cannot start a second post meanwhile.
	 */
	private void subEduToNet(String url, RequestParams params) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (loading != null) {
					loading.show();
				}
				save.setEnabled(false);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Failure dismisses the dialog and re-enables save. onFinish does the same again
				// afterwards.
				if (loading != null) {
					loading.dismiss();
				}
				save.setEnabled(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e(TAG, "response=" + response.toString());
				if (loading != null) {
					loading.dismiss();
				}
				save.setEnabled(true);
				try {
					// Both keys are read before branching. If either is missing, a JSONException
					// goes to the catch below, which only prints the trace and leaves the screen
					// open.
					int state = response.getInt("resultCode");
					String msg = response.getString("resultMsg");
					// resultCode 1 means success; 2 opens the login screen; any other value shows
					// resultMsg in a dialog.
					if (state == 1) {

						// Rebuilds the list from resultData.educationViewList. Each item maps
						// eduName, eduCode, id, school and isShow into a new UserEduInfo, keeping
						// the server's order.
						ArrayList<UserEduInfo> edus = new ArrayList<UserEduInfo>();
						JSONObject response_data = response
								.getJSONObject("resultData");
						JSONArray objs = response_data
								.getJSONArray("educationViewList");
						for (int i = 0; i < objs.length(); i++) {
							JSONObject obj = objs.getJSONObject(i);
							UserEduInfo info = new UserEduInfo();
							info.eduDegree = obj.getString("eduName");
							info.eduDegreeID = obj.getInt("eduCode");
							info.eduID = obj.getInt("id");
							info.eduSchool = obj.getString("school");
							info.isShowEdu = obj.getInt("isShow");
							edus.add(info);
						}
						Intent intent = new Intent();
						intent.putExtra("my_edu_result", edus);
						// The caller receives result code MYEDU_RESULT with the list under "my_edu_result".
						setResult(ConstantUtil.MYEDU_RESULT, intent);
						finish();

					} else if (state == 2) {
						// This activity stays open underneath the login screen. onResume reloads
						// the token when the user comes back, and they must tap save again.
						Intent loginIntent = new Intent(
								MyEductionBGActivity.this, LoginActivity.class);
						startActivity(loginIntent);
					} else {
						mBuilder.setMessage(msg).setState(2)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).createDialog().show();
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
				save.setEnabled(true);
			}
		});
	}

	/**
	 * singleLayout is added to contentLayout first, then the degree label, selector, school label
	 * and school field. This order places added rows above the inputs.
	 */
	private void addEduView() {
		singleLayout = new LinearLayout(this);
		LinearLayout.LayoutParams singleLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		singleLayoutParams.setMargins(
				getResources().getDimensionPixelSize(
						R.dimen.eduction_bg_common_margin_l_r),
				0,
				getResources().getDimensionPixelSize(
						R.dimen.eduction_bg_common_margin_l_r), 0);
		singleLayout.setLayoutParams(singleLayoutParams);
		singleLayout.setId(201);
		singleLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(singleLayout);
		{
			TextView edIcon = new TextView(this);
			LinearLayout.LayoutParams edIconParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			edIconParams.setMargins(
					getResources().getDimensionPixelSize(
							R.dimen.eduction_bg_common_margin_l_r),
					getResources().getDimensionPixelSize(
							R.dimen.eduction_bg_common_margin_t),
					0, 0);
			edIcon.setLayoutParams(edIconParams);
			edIcon.setTextColor(Color.parseColor("#303030"));
			edIcon.setTextSize(getResources().getDimensionPixelSize(
					R.dimen.content_java_size));
			edIcon.setText(getResources().getString(
					R.string.eduction_bg_record_icon));
			contentLayout.addView(edIcon);
		}
		{
			RelativeLayout edLayout = new RelativeLayout(this);
			LinearLayout.LayoutParams edLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			edLayoutParams.setMargins(
					getResources().getDimensionPixelSize(
							R.dimen.eduction_bg_common_margin_l_r),
					getResources().getDimensionPixelSize(
							R.dimen.eduction_bg_common_margin_t),
					getResources().getDimensionPixelSize(
							R.dimen.eduction_bg_common_margin_l_r), 0);
			edLayout.setLayoutParams(edLayoutParams);
			// The selector row is the tap target for the picker. The arrow and the degree text sit
			// inside it.
			edLayout.setId(66);
			edLayout.setBackgroundResource(R.drawable.red_line_layout_bg);
			contentLayout.addView(edLayout);
			{
				ImageView edImg = new ImageView(this);
				edImg.setImageResource(R.drawable.spinner_arrows);
				RelativeLayout.LayoutParams edImgParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				edImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				edImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
				edImg.setLayoutParams(edImgParams);
				edImg.setId(100);
				edImg.setPadding(4, 0, 5, 0);
				edLayout.addView(edImg);
			}
			{
				edEleve = new TextView(this);
				RelativeLayout.LayoutParams edEleveParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				edEleveParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				edEleveParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				edEleveParams
						.setMargins(
								0,
								getResources()
										.getDimensionPixelSize(
												R.dimen.eduction_bg_common_padding_t_b),
								0,
								getResources()
										.getDimensionPixelSize(
												R.dimen.eduction_bg_common_padding_t_b));
				edEleve.setLayoutParams(edEleveParams);
				edEleve.setId(55);
				edEleve.setTextColor(Color.parseColor("#303030"));
				edEleve.setHintTextColor(Color.parseColor("#999999"));
				edEleve.setTextSize(getResources().getDimensionPixelSize(
						R.dimen.content_java_size));
				edEleve.setHint(getResources().getString(
						R.string.eduction_bg_record_hint));
				edEleve.setBackground(null);
				edEleve.setPadding(4, 0, 0, getResources()
						.getDimensionPixelSize(
								R.dimen.eduction_bg_common_padding_t_b));
				edLayout.addView(edEleve);
				// Opens a list dialog over mData through EduDegreeAdapter. The chosen index picks
				// one mData element, which becomes both the selector's text and its tag.
				edLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(MyEductionBGActivity.this)
								.setTitle("学历")
								.setAdapter(
										new EduDegreeAdapter(
												MyEductionBGActivity.this, mData),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// `which` indexes mData directly, so this assumes
												// the adapter presents mData in its own order.
												edEleve.setText(mData.get(which).eduDegree);
												edEleve.setTag(mData
														.get(which));
												dialog.cancel();
											}
										}).show();
					}
				});
			}
		}
		{
			TextView schoolIcon = new TextView(this);
			LinearLayout.LayoutParams schoolIconParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			schoolIconParams.setMargins(
					getResources().getDimensionPixelSize(
							R.dimen.eduction_bg_common_margin_l_r),
					getResources().getDimensionPixelSize(
							R.dimen.eduction_bg_common_margin_t),
					0, 0);
			schoolIcon.setLayoutParams(schoolIconParams);
			schoolIcon.setTextColor(Color.parseColor("#303030"));
			schoolIcon.setTextSize(getResources().getDimensionPixelSize(
					R.dimen.content_java_size));
			schoolIcon.setText(getResources().getString(
					R.string.eduction_bg_school_icon));
			contentLayout.addView(schoolIcon);
		}
		{
			school = new EditText(this);
			LinearLayout.LayoutParams schoolParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			schoolParams.setMargins(
					getResources().getDimensionPixelSize(
							R.dimen.eduction_bg_common_margin_l_r),
					getResources().getDimensionPixelSize(
							R.dimen.eduction_bg_common_margin_t),
					getResources().getDimensionPixelSize(
							R.dimen.eduction_bg_common_margin_l_r), 0);
			school.setLayoutParams(schoolParams);
			school.setTextColor(Color.parseColor("#303030"));
			school.setHintTextColor(Color.parseColor("#999999"));
			school.setTextSize(getResources().getDimensionPixelSize(
					R.dimen.content_java_size));
			school.setHint(getResources().getString(
					R.string.eduction_bg_school_hint));
			school.setBackgroundResource(R.drawable.red_line_layout_bg);
			school.setPadding(10, getResources().getDimensionPixelSize(
					R.dimen.eduction_bg_common_padding_t_b), 0, getResources()
					.getDimensionPixelSize(
							R.dimen.eduction_bg_common_padding_t_b));
			contentLayout.addView(school);
		}
	}

	/**
	 * Appends one row to singleLayout, with edu as the row's tag. Save reads that tag back, so
	 * whatever object is passed here is what gets submitted.
	 */
	private void addEdu(final UserEduInfo edu) {
		final RelativeLayout placeDesLayout = new RelativeLayout(this);
		placeDesLayout.setTag(edu);
		LinearLayout.LayoutParams placeDesLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		placeDesLayoutParams
				.setMargins(
						0,
						getResources()
								.getDimensionPixelSize(
										R.dimen.release_place_assign_layout_margin_t),
						0, 0);
		placeDesLayout.setLayoutParams(placeDesLayoutParams);
		placeDesLayout.setBackgroundResource(R.drawable.gray_line_layout_bg);
		singleLayout.addView(placeDesLayout);
		{
			TextView placeDes = new TextView(this);
			// Shows "degree-school" when the school is non-null and non-empty, otherwise the
			// degree alone. For example, 本科 with "X" shows "本科-X", and 本科 with "" shows "本科".
			if (edu.eduSchool != null && !edu.eduSchool.equals("")) {
				placeDes.setText(edu.eduDegree + "-" + edu.eduSchool);
			} else {
				placeDes.setText(edu.eduDegree);
			}
			RelativeLayout.LayoutParams placeDesParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			placeDesParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			placeDesParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			placeDesParams
					.setMargins(
							getResources()
									.getDimensionPixelSize(
											R.dimen.release_place_assign_layout_margin_t),
							0, 0, 0);
			placeDes.setLayoutParams(placeDesParams);
			placeDes.setId(5);
			placeDes.setTextColor(Color.parseColor("#303030"));
			placeDes.setTextSize(getResources().getDimensionPixelSize(
					R.dimen.content_java_size));
			placeDes.setPadding(
					0,
					getResources().getDimensionPixelSize(
							R.dimen.myself_t_b),
					0,
					getResources().getDimensionPixelSize(
							R.dimen.myself_t_b));
			placeDesLayout.addView(placeDes);
		}
		{
			ImageView delPlaceDesImg = new ImageView(this);
			delPlaceDesImg.setImageResource(R.drawable.hobby_delete);
			RelativeLayout.LayoutParams delPlaceDesParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			delPlaceDesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			delPlaceDesParams.addRule(RelativeLayout.CENTER_VERTICAL);
			delPlaceDesImg.setLayoutParams(delPlaceDesParams);
			delPlaceDesImg.setId(3);
			delPlaceDesImg.setPadding(10, 10, 10, 10);
			placeDesLayout.addView(delPlaceDesImg);
			delPlaceDesImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removing the row also removes its tag from what save reads, so the entry is
					// left out of the next submission.
					singleLayout.removeView(placeDesLayout);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
