/*
 * Lets the user set the work-time requirement of a ReleaseInfo and hands it back to the caller.
 * The requirement is either flexible (agile) or must-be-specified (rigid), and each one is a list
 * of rows holding one or more dates plus a time. onCreate reads the ReleaseInfo from the
 * "release_info" extra, and initViewData rebuilds the rows from releaseDate and releaseTime. Rows
 * are split by ",", and dates within a row by "+". Date popups add rows, and time popups fill the
 * time of the row that the shared dateText, timeText and timeNum fields currently point at. The
 * next button validates the input, and saveTime joins the row tags back into those strings before
 * returning the info with RELEASE_TIME_RESULT.
 */
package com.zy.part_timejob.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.PopupWindowDate;
import com.zy.part_timejob.view.PopupWindowTime;
import com.zy.part_timejob.vo.ReleaseInfo;

/**
 * 选择工作时间
 */
public class ReleaseTimeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag used by PLog in saveTime.
	 */
	private String TAG = "ReleaseTimeActivity";

	private ImageView back;
	private TextView title;
	private Button next;
	private TextView titleHint;// 标题提示
	private CheckBox agile;// 灵活
	private CheckBox rigid;// 必须指定
	private RelativeLayout agileLayout;
	private RelativeLayout rigidLayout;
	private LinearLayout agileTimeLayouts;
	private LinearLayout rigidTimeLayouts;
	private TextView agileDate;
	private TextView agileTime;
	private TextView rigidDate;
	private TextView rigidTime;
	private TextView agileAdd;
	private TextView rigidAdd;
	private TextView agileHint; // 灵活时间段的要求提示
	private TextView rigidHint;// 指定的时间的要求提示
	private EditText explainTime;// 填写时间说明

	/**
	 * Both this and timeText point at the most recently added, restored or re-selected row. They
	 * are shared by the agile and rigid lists, and the time pickers write into whatever row they
	 * point at.
	 */
	private TextView dateText;// 动态添加--显示日期
	private TextView timeText;// 动态添加--显示时间

	private ImageView question;

	private PopupWindowTime agileTimePopul;
	private PopupWindowTime rigidTimePopul;

	private ReleaseInfo mInfo;

	/**
	 * One builder is reused for every prompt on this screen.
	 */
	private CustomerDialog.Builder mBuilder;
	/**
	 * Copied from mInfo.releaseType. A value of 1 selects the alternate label and hint strings and
	 * shows the question icon; 2 selects the default hints.
	 */
	private int activityState;
	/**
	 * Number of dates in the current row. A picked time is repeated this many times so that each
	 * date line shows its own time, e.g. 3 dates give 3 identical time lines.
	 */
	private int timeNum;
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private final String mPageName = "ReleaseTimeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_time);
		// The extra must be present, because mInfo is dereferenced right away. activityState has
		// to be set before initView, which branches on it.
		mInfo = (ReleaseInfo) getIntent().getSerializableExtra("release_info");
		activityState = mInfo.releaseType;
		mBuilder = new CustomerDialog.Builder(this);

		// Views must exist before initViewData fills them, so this order is required.
		initView();
		initViewData();
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	@Override
	protected void initialize() {
		mIsTop = false;
	}
	/**
	 * 根据传递过来的时间字符串拆分为时间集合，分别测分为日期，时间
	 */
	private void initViewData() {

		// releaseIsTime 2 restores flexible rows and 3 restores required rows. Any other value
		// leaves both boxes unchecked and both lists empty.
		if (mInfo.releaseIsTime == 2) {
			// 灵活的时间段
			agile.setChecked(true);
			rigid.setChecked(false);
			if (activityState == 2){
				agileHint.setText(getResources().getString(R.string.release_time_job_agile_explain));
			} else if (activityState ==1){
				agileHint.setText(getResources().getString(R.string.release_time_job_agile_explain_lee));
			}
			agileLayout.setVisibility(View.VISIBLE);

			// Each comma-separated entry becomes one row, and "+" separates the several dates
			// inside it.
			String[] agileDateTemp = mInfo.releaseDate.split(",");
			String[] agileTimeTemp = null;// 可能存在服务器没有时间的情况
			if (mInfo.releaseTime != null && !mInfo.releaseTime.equals("")) {
				// The limit -1 keeps trailing empty entries, so time index i stays aligned with
				// date row i. For example, "9:00,," yields three entries instead of one.
				agileTimeTemp = mInfo.releaseTime.split(",", -1);
			}

			for (int i = 0; i < agileDateTemp.length; i++) {
				StringBuilder agileDataBuilder = new StringBuilder();
				// "+" is a regex metacharacter, so it is escaped.
				String[] agileDatas = agileDateTemp[i].split("\\+");
				for (int j = 0; j < agileDatas.length; j++) {
					agileDataBuilder.append(agileDatas[j]);
					if (j != agileDatas.length - 1) {
						agileDataBuilder.append("\n");
					}
				}

				StringBuilder agileTimeBuilder = new StringBuilder();

				if (agileTimeTemp != null && agileTimeTemp.length > 0) {
					// The row's single time is repeated once per date line. For example, "5.1+5.2"
					// with "9:00" displays "5.1\n5.2" beside "9:00\n9:00", while the tags stay
					// "5.1+5.2" and "9:00".
					for (int j = 0; j < agileDatas.length; j++) {
						agileTimeBuilder.append(agileTimeTemp[i]);
						if (j != agileDatas.length - 1) {
							agileTimeBuilder.append("\n");
						}
					}

					// Display text is multi-line, while the tags keep the compact storage form
					// that saveTime reads back.
					addPlaceView(agileTimeLayouts, agileDataBuilder.toString(),
							agileTimeBuilder.toString(), agileDateTemp[i], agileTimeTemp[i]);

				} else {
					addPlaceView(agileTimeLayouts, agileDataBuilder.toString(),
							agileTimeBuilder.toString(), agileDateTemp[i], "");
				}
				// After the loop, this holds the date count of the last row, which matches the row
				// dateText and timeText point at.
				timeNum = agileDatas.length;
			}

		} else if (mInfo.releaseIsTime == 3) {
			// 必须指定的时间段
			agile.setChecked(false);
			rigid.setChecked(true);
			if (activityState == 2){
				rigidHint.setText(getResources().getString(R.string.release_time_job_rigid_explain));
			} else if (activityState == 1){
				rigidHint.setText(getResources().getString(R.string.release_time_job_rigid_explain_lee));
			}
			rigidLayout.setVisibility(View.VISIBLE);

			// Same reconstruction as the flexible branch, but the rows go into the rigid list.
			String[] agileDateTemp = mInfo.releaseDate.split(",");
			String[] agileTimeTemp = null;
			if (mInfo.releaseTime != null && !mInfo.releaseTime.equals("")) {
				agileTimeTemp = mInfo.releaseTime.split(",", -1);
			}

			for (int i = 0; i < agileDateTemp.length; i++) {
				StringBuilder agileDataBuilder = new StringBuilder();
				String[] agileDatas = agileDateTemp[i].split("\\+");
				for (int j = 0; j < agileDatas.length; j++) {
					agileDataBuilder.append(agileDatas[j]);
					if (j != agileDatas.length - 1) {
						agileDataBuilder.append("\n");
					}
				}

				StringBuilder agileTimeBuilder = new StringBuilder();

				if (agileTimeTemp != null && agileTimeTemp.length > 0) {
					for (int j = 0; j < agileDatas.length; j++) {
						agileTimeBuilder.append(agileTimeTemp[i]);
						if (j != agileDatas.length - 1) {
							agileTimeBuilder.append("\n");
						}
					}

					addPlaceView(rigidTimeLayouts, agileDataBuilder.toString(),
							agileTimeBuilder.toString(), agileDateTemp[i], agileTimeTemp[i]);

				} else {
					addPlaceView(rigidTimeLayouts, agileDataBuilder.toString(),
							agileTimeBuilder.toString(), agileDateTemp[i], "");
				}
				timeNum = agileDatas.length;

			}
		}

		// The stored explanation refills the field, and releaseTimeExplainTemp, when non-empty,
		// becomes its hint.
		if (mInfo.releaseTimeExplain != null
				&& !mInfo.releaseTimeExplain.equals("")) {
			explainTime.setText(mInfo.releaseTimeExplain);
		}

		if (mInfo.releaseTimeExplainTemp != null
				&& !mInfo.releaseTimeExplainTemp.equals("")) {
			explainTime.setHint(mInfo.releaseTimeExplainTemp);
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("时间要求");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		titleHint = (TextView) findViewById(R.id.release_time_hint);

		agile = (CheckBox) findViewById(R.id.release_time_job_agile);
		rigid = (CheckBox) findViewById(R.id.release_time_job_rigid);

		agileLayout = (RelativeLayout) findViewById(R.id.release_time_job_agile_layout);
		rigidLayout = (RelativeLayout) findViewById(R.id.release_time_job_rigid_layout);

		agileTimeLayouts = (LinearLayout) findViewById(R.id.release_time_agile_all);
		rigidTimeLayouts = (LinearLayout) findViewById(R.id.release_time_rigid_all);
		agileDate = (TextView) findViewById(R.id.release_time_agile_date);
		agileTime = (TextView) findViewById(R.id.release_time_agile_time);
		rigidDate = (TextView) findViewById(R.id.release_time_rigid_date);
		rigidTime = (TextView) findViewById(R.id.release_time_rigid_time);
		agileAdd = (TextView) findViewById(R.id.release_time_agile_add);
		rigidAdd = (TextView) findViewById(R.id.release_time_rigid_add);
		agileHint = (TextView) findViewById(R.id.release_time_job_agile_explain);
		rigidHint = (TextView) findViewById(R.id.release_time_job_rigid_explain);

		// question is looked up only in this case, which is why its click case can only be reached
		// when activityState is 1.
		if (activityState == 1) {
			agile.setText(getResources().getString(R.string.release_time_job_agile_lee));
			rigid.setText(getResources().getString(R.string.release_time_job_rigid_lee));
			titleHint.setText(getResources().getString(R.string.release_time_hint_lee));
			question = (ImageView) findViewById(R.id.release_time_job_rigid_explain_hint);
			question.setVisibility(View.VISIBLE);
			question.setOnClickListener(this);
		}

		agileDate.setOnClickListener(this);
		agileTime.setOnClickListener(this);
		rigidDate.setOnClickListener(this);
		rigidTime.setOnClickListener(this);
		agileAdd.setOnClickListener(this);
		rigidAdd.setOnClickListener(this);
		explainTime = (EditText) findViewById(R.id.release_time_explain);

		next = (Button) findViewById(R.id.release_time_next);
		next.setOnClickListener(this);

		// The two boxes act as a mutually exclusive pair, but both can also be unchecked. In that
		// case both layouts are hidden and saveTime stores empty strings.
		agile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// If rigid was checked, unchecking it runs rigid's listener, which unchecks agile.
				// The setChecked(true) below then restores agile, and the nested call shows its
				// layout.
				rigid.setChecked(false);
				if (isChecked) {
					agile.setChecked(true);
					agileLayout.setVisibility(View.VISIBLE);
					rigidLayout.setVisibility(View.GONE);
				} else {
					agile.setChecked(false);
					agileLayout.setVisibility(View.GONE);
					rigidLayout.setVisibility(View.GONE);
				}

				if (activityState == 2) {
					agileHint.setText(
							getResources().getString(R.string.release_time_job_agile_explain));
				} else if (activityState == 1) {
					agileHint.setText(
							getResources().getString(R.string.release_time_job_agile_explain_lee));
				}
			}
		});
		rigid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Mirror of the agile listener: the agile listener may clear rigid while this
				// runs, and the setChecked(true) below puts it back.
				agile.setChecked(false);
				if (isChecked) {
					rigid.setChecked(true);
					agileLayout.setVisibility(View.GONE);
					rigidLayout.setVisibility(View.VISIBLE);
				} else {
					rigid.setChecked(false);
					agileLayout.setVisibility(View.GONE);
					rigidLayout.setVisibility(View.GONE);
				}

				if (activityState == 2) {
					rigidHint.setText(
							getResources().getString(R.string.release_time_job_rigid_explain));
				} else if (activityState == 1) {
					rigidHint.setText(
							getResources().getString(R.string.release_time_job_rigid_explain_lee));
				}
			}
		});
	}

	/**
	 * 动态添加每日的时间和工作日期
	 *
	 * @param mLayout
	 *            添加到的父布局
	 * @param date
	 *            工作日期对应内容
	 * @param time
	 *            工作时间对应内容
	 */
	final private void addPlaceView(final LinearLayout mLayout, String date,
									final String time, String dateTag, final String timeTag) {

		// Each row is a horizontal layout with the date TextView as child 0, the time TextView as
		// child 1 and the delete icon as child 2. saveTime and pointAtLastRow read children by
		// these indexes. The tags hold the storage form ("+"-joined dates and a single time), and
		// the texts hold the display form.
		final LinearLayout timeDesLayout = new LinearLayout(this);
		LinearLayout.LayoutParams timeDesLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		timeDesLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.release_place_assign_layout_margin_t);
		timeDesLayout.setLayoutParams(timeDesLayoutParams);
		timeDesLayout.setOrientation(LinearLayout.HORIZONTAL);
		timeDesLayout.setBackgroundResource(R.drawable.gray_line_layout_bg);
		mLayout.addView(timeDesLayout);

		// 添加日期
		dateText = new TextView(this);
		dateText.setText(date);
		dateText.setTag(dateTag);
		LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dateParams.weight = 1;
		dateParams.leftMargin = 5;
		dateText.setLayoutParams(dateParams);
		dateText.setId(5);
		dateText.setTextColor(Color.parseColor("#303030"));
		dateText.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
		dateText.setPadding(0, 1, 0, 1);
		timeDesLayout.addView(dateText);

		// 添加时间
		timeText = new TextView(this);

		// An empty value or the literal text "null" is shown as no time.
		if (time == null || "".equals(time.trim()) || "null".equals(time.trim())) {
			timeText.setText("");
		} else {
			timeText.setText(time);
		}

		// The tag becomes "" rather than "null", so saveTime writes an empty slot for this row.
		if (timeTag == null || "".equals(timeTag.trim())
				|| "null".equals(timeTag.trim())) {
			timeText.setTag("");
		} else {
			timeText.setTag(timeTag);
		}

		LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		timeParams.weight = 1;
		timeText.setLayoutParams(timeParams);
		timeText.setId(6);
		timeText.setTextColor(Color.parseColor("#303030"));
		timeText.setTextSize(getResources().getDimensionPixelSize(R.dimen.content_java_size));
		timeText.setPadding(0, 1, 0, 1);
		timeDesLayout.addView(timeText);

		// 添加删除按钮
		ImageView delTimeDesImg = new ImageView(this);
		delTimeDesImg.setImageResource(R.drawable.hobby_delete);
		LinearLayout.LayoutParams delPlaceDesParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		delPlaceDesParams.gravity = Gravity.CENTER;
		delTimeDesImg.setLayoutParams(delPlaceDesParams);
		delTimeDesImg.setId(3);
		delTimeDesImg.setPadding(10, 10, 10, 10);
		timeDesLayout.addView(delTimeDesImg);

		delTimeDesImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the removed row is the one dateText points at, the shared pointers move to
				// the last remaining row, or to null if the list is now empty.
				mLayout.removeView(timeDesLayout);
				if (timeDesLayout.getChildAt(0) == dateText) {
					pointAtLastRow(mLayout);
				}
			}
		});
	}

	/**
	 * Re-targets the shared row pointers at the last row of the given list. It recomputes timeNum
	 * from that row's date tag, e.g. "5.1+5.2" gives 2.
	 */
	private void pointAtLastRow(LinearLayout mLayout) {
		if (mLayout.getChildCount() > 0) {
			LinearLayout last = (LinearLayout) mLayout.getChildAt(mLayout.getChildCount() - 1);
			dateText = (TextView) last.getChildAt(0);
			timeText = (TextView) last.getChildAt(1);
			timeNum = String.valueOf(dateText.getTag()).split("\\+").length;
		} else {
			// With no rows left, a time click shows the "请选择日期" prompt instead of opening the
			// picker.
			dateText = null;
			timeText = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;

			case R.id.release_time_agile_date:
			// Both the date cell and the add button create a new row; neither edits an existing
			// one.
			case R.id.release_time_agile_add: {
				// The date popup reports the date count in arg1 and the dates joined by newlines
				// in obj. They become a display text and a "+"-joined tag, e.g. "5.1\n5.2" becomes
				// "5.1+5.2".
				Handler agileDateHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						timeNum = msg.arg1;

						String[] tags = ((String) msg.obj).split("\\\n");
						StringBuilder builder = new StringBuilder();
						for (int i = 0; i < tags.length; i++) {
							builder.append(tags[i]);
							if (i != tags.length - 1) {
								builder.append("+");
							}
						}

						// The new row starts with no time and becomes the current row for the next
						// time pick.
						addPlaceView(agileTimeLayouts, (String) msg.obj, "",
								builder.toString(), "");
					}
				};
				PopupWindowDate agileDatePopup = new PopupWindowDate(this,
						agileDateHandler);
				agileDatePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;

			case R.id.release_time_agile_time: {

				// A time can only be set once a current row with a date exists.
				if (dateText == null || TextUtils.isEmpty(dateText.getText())) {

					mBuilder.setMessage("请选择日期").setState(2)
							.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
					return;

				}

				else {
					Handler agileHander = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							String agileTimeStr = (String) msg.obj;
							// An empty or null pick leaves the row unchanged.
							if (agileTimeStr == null || agileTimeStr.equals("")) {
								return;
							}
							StringBuilder builder = new StringBuilder();
							StringBuilder agileTimeBuilder = new StringBuilder();
							// The time is repeated timeNum times for display, e.g. timeNum 2 with
							// "9:00-12:00" gives two lines, while the tag keeps a single copy.
							for (int i = 0; i < timeNum; i++) {
								builder.append(agileTimeStr);
								if (i != timeNum - 1) {
									builder.append("\n");
								}
							}
							agileTimeBuilder.append(agileTimeStr);

							timeText.setText(builder.toString());
							timeText.setTag(agileTimeBuilder.toString());
						}
					};
					agileTimePopul = new PopupWindowTime(this, agileHander);
					agileTimePopul.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}
			break;
			case R.id.release_time_rigid_date:
			case R.id.release_time_rigid_add: {
				// Same flow as the agile date case, but new rows go into the rigid list.
				Handler rigidDateHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						timeNum = msg.arg1;

						String[] tags = ((String) msg.obj).split("\\\n");
						StringBuilder builder = new StringBuilder();
						for (int i = 0; i < tags.length; i++) {
							builder.append(tags[i]);
							if (i != tags.length - 1) {
								builder.append("+");
							}
						}

						addPlaceView(rigidTimeLayouts, (String) msg.obj, "",
								builder.toString(), "");
					}
				};
				PopupWindowDate rigidDatePopup = new PopupWindowDate(this,
						rigidDateHandler);
				rigidDatePopup.showAtLocation(v, Gravity.CENTER, 0, 0);

			}
			break;
			case R.id.release_time_rigid_time: {

				// Same guard as the agile time case; it checks the shared current row whichever
				// list that row belongs to.
				if (dateText == null || TextUtils.isEmpty(dateText.getText())) {
					mBuilder.setMessage("请选择日期").setState(2)
							.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
					return;
				}

				else {
					Handler rigidHander = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							String rigidTimeStr = (String) msg.obj;
							if (rigidTimeStr == null || rigidTimeStr.equals("")) {
								return;
							}
							StringBuilder builder = new StringBuilder();
							StringBuilder rigidTimeBuilder = new StringBuilder();
							// Same repetition rule as the agile time handler, driven by timeNum.
							for (int i = 0; i < timeNum; i++) {
								builder.append(rigidTimeStr);
								if (i != timeNum - 1) {
									builder.append("\n");
								}
							}
							rigidTimeBuilder.append(rigidTimeStr);

							timeText.setText(builder.toString());
							timeText.setTag(rigidTimeBuilder.toString());
						}
					};
					rigidTimePopul = new PopupWindowTime(this, rigidHander);
					rigidTimePopul.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}
			break;
			case R.id.release_time_job_rigid_explain_hint:
				// A plain system dialog explains the rigid option; its icon is only visible when
				// activityState is 1.
				AlertDialog.Builder builder = new AlertDialog.Builder(ReleaseTimeActivity.this);
				builder.setMessage(getResources().getString(R.string.release_time_job_rigid_explain_lee_hint))
						.create().show();
				break;
			case R.id.release_time_next:
				// The explanation text is required first. Then the checked mode must have at least
				// one row. With neither box checked, the final else still saves, storing empty
				// date and time strings.
				if (!TextUtils.isEmpty(explainTime.getText())) {
					if ((agile.isChecked() && agileTimeLayouts.getChildCount() > 0)
							|| (rigid.isChecked() && rigidTimeLayouts
							.getChildCount() > 0)) {
						saveTime();
					} else if (agile.isChecked() && agileTimeLayouts.getChildCount() == 0) {

						mBuilder.setMessage("请添加灵活的工作时间!").setState(2)
								.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).createDialog().show();
					} else if (rigid.isChecked()
							&& rigidTimeLayouts.getChildCount() == 0) {

						mBuilder.setMessage("请添加必须指定的工作时间!").setState(2)
								.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).createDialog().show();
					} else {
						saveTime();
					}

				} else {

					mBuilder.setTitle("").setMessage("请填写工作时间!").setState(2)
							.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Joins each row's date tag and time tag with commas in the same order, so time i belongs to
	 * date row i. For example, rows ("5.1+5.2", "9:00") and ("5.3", "") give releaseDate
	 * "5.1+5.2,5.3" and releaseTime "9:00,". That trailing empty slot survives the split(",", -1)
	 * in initViewData.
	 */
	private void saveTime() {
		// 保存时间
		if (agile.isChecked()) {

			mInfo.releaseIsTime = 2;

			StringBuilder agileDateBuilder = new StringBuilder();
			StringBuilder agileTimeBuilder = new StringBuilder();
			for (int i = 0; i < agileTimeLayouts.getChildCount(); i++) {
				LinearLayout view = (LinearLayout) agileTimeLayouts
						.getChildAt(i);
				TextView d = (TextView) view.getChildAt(0);
				TextView t = (TextView) view.getChildAt(1);
				agileDateBuilder.append(d.getTag());
				agileTimeBuilder.append(t.getTag());
				if (i != agileTimeLayouts.getChildCount() - 1) {
					agileDateBuilder.append(",");
					agileTimeBuilder.append(",");
				}
			}
			mInfo.releaseDate = agileDateBuilder.toString();
			mInfo.releaseTime = agileTimeBuilder.toString();
			PLog.e(TAG, "mInfo.releaseData=" + mInfo.releaseDate + "mInfo.releaseTime=" + mInfo.releaseTime);
		} else if (rigid.isChecked()) {

			mInfo.releaseIsTime = 3;

			StringBuilder rigidDateBuilder = new StringBuilder();
			StringBuilder rigidTimeBuilder = new StringBuilder();
			for (int i = 0; i < rigidTimeLayouts.getChildCount(); i++) {
				LinearLayout view = (LinearLayout) rigidTimeLayouts
						.getChildAt(i);
				TextView d = (TextView) view.getChildAt(0);
				TextView t = (TextView) view.getChildAt(1);
				rigidDateBuilder.append(d.getTag());
				rigidTimeBuilder.append(t.getTag());
				if (i != rigidTimeLayouts.getChildCount() - 1) {
					rigidDateBuilder.append(",");
					rigidTimeBuilder.append(",");
				}
			}
			mInfo.releaseDate = rigidDateBuilder.toString();
			mInfo.releaseTime = rigidTimeBuilder.toString();

		} else {
			// When neither mode is checked, both strings are cleared and releaseIsTime keeps its
			// previous value.
			mInfo.releaseDate = "";
			mInfo.releaseTime = "";
		}

		mInfo.releaseTimeExplain = explainTime.getText().toString();

		Intent timeIntent = new Intent();
		timeIntent.putExtra("release_info", mInfo);
		// The caller receives the updated ReleaseInfo under the same "release_info" key it passed
		// in.
		setResult(ConstantUtil.RELEASE_TIME_RESULT, timeIntent);
		finish();
	}

}
