/*
 * Lets the user view or pick the working dates and times of a ReleaseInfo and hands the choice
 * back through setResult. releaseIsTime picks the mode: 2 gives a checkable list of the offered
 * times, 3 gives a read-only list, and under releaseType 1 any other value opens an editor. In the
 * editor the user switches between an agile and a rigid section and adds rows of dates, each with
 * one time. Earlier choices passed in as extras are restored on open: the list from allCheck, and
 * the editor rows from date and time strings in the same format that saveTime writes. The shared
 * fields dateText, timeText and timeNum track the last row of the shown editor section, and the
 * time picker writes into that row.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.DiscussDateAdapter;
import com.zy.part_timejob.adapter.DiscussDateCheckAdapter;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.PopupWindowDate;
import com.zy.part_timejob.view.PopupWindowTime;
import com.zy.part_timejob.vo.ReleaseInfo;
import com.zy.part_timejob.vo.TimeInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OnClickListener itself, so one onClick switch serves the back and save buttons, the
 * select-all box and every editor control.
 */
public class DiscussDateActivity extends BaseActivity implements OnClickListener {

	private ImageView back;
	private TextView title;
	private TextView hint;
	private Button save;

	// 1.要求工作时间（releaseType == 1）
	//（1）灵活的点选ListView（releaseIsTime == 2）
	private ListView agileList;
	private LinearLayout agileListLayout;
	private CheckedTextView all;
	private DiscussDateCheckAdapter agileAdapter;
	/**
	 * Checked TimeInfo entries of the agile list, in the order they were checked; list save joins
	 * them into the result, and select-all rebuilds it in list order.
	 */
	private ArrayList<TimeInfo> tempInfo;
	/**
	 * On entry, comma-separated numbers that newRangeData uses as positions in mData; on list save
	 * it is rebuilt from the checked entries' timeInfoID values.
	 */
	private String allCheck;
	private HashMap<Integer, Boolean> flags;
	/**
	 * Running count of checked list rows, sent through handler so it can be compared with
	 * mData.size() to drive the select-all box.
	 */
	private int checkNum;
	
	//（2）必须指定的ListView（releaseIsTime == 3）
	private ListView mustList;
	private DiscussDateAdapter mustAdapter;
	/**
	 * The same list as info.mTimes, used by both list adapters and by select-all.
	 */
	private ArrayList<TimeInfo> mData;

	// （3）以上2者都符合
	private ScrollView tapScroll;
	private CheckedTextView agileCheck;
	private RelativeLayout agileLayout;
	private TextView agileDate;
	private TextView agileTime;
	private TextView agileAdd;
	private LinearLayout agileTimeLayouts;
	private CheckedTextView rigidCheck;
	private RelativeLayout rigidLayout;
	private TextView rigidDate;
	private TextView rigidTime;
	private TextView rigidAdd;
	private LinearLayout rigidTimeLayouts;
	/**
	 * Views of the row the time picker writes into; set by addPlaceView and pointAtLastRow, and
	 * null when the shown section has no rows.
	 */
	private TextView timeText;
	private TextView dateText;
	/**
	 * Number of date lines in that row, so a picked time is repeated once per date line.
	 */
	private int timeNum;

	private CustomerDialog.Builder mBuilder;
	private EditText mExplainTime;

	// 2.我能工作的时间（releaseType == 2）
	// 返回值：isCheck 2 为灵活(agile)，3 为必须指定(rigid)
	private String dateResult;
	/**
	 * In the editor format, rows are joined by commas; within a row dateResult joins dates with
	 * '+', and timeResult holds one time per row, empty where none was picked.
	 */
	private String timeResult;
	private String dateExplainResult;
	private String result;
	private int isCheck;
	private ReleaseInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// info is dereferenced straight away by initView and initData, so the offer_jobdate_info
		// extra must be present.
		Intent intent = getIntent();
		info = (ReleaseInfo) intent
				.getSerializableExtra("offer_jobdate_info");
		isCheck = intent.getIntExtra("offer_jobdate_info_ischeck", 0);
		allCheck = intent.getStringExtra("offer_jobdate_info_all");
		dateResult = intent.getStringExtra("offer_jobdate_info_date");
		timeResult = intent.getStringExtra("offer_jobdate_info_time");
		dateExplainResult = intent.getStringExtra("offer_jobdate_info_explain");

		setContentView(R.layout.discuss_date);
		
		mBuilder = new CustomerDialog.Builder(this);

		// initView must run first: it finds the views that initData and newRangeData use, and in
		// editor mode it already restores the rows.
		initView();
		initData(info.releaseIsTime);
	}

	/**
	 * Rebuilds editor rows from the saved strings in the section that isCheck names. Each
	 * comma-separated date entry becomes one row: its '+'-separated dates are shown one per line,
	 * and the entry's time is repeated once per date so the lines pair up. Example: dateResult
	 * "d1+d2,d3" with timeResult "t1," gives row one showing two dates beside "t1\nt1", and row
	 * two showing d3 with no time.
	 */
	private void newInitData() {
		mExplainTime.setText(dateExplainResult);
		//灵活工作时间
		if (isCheck==2) {
			agileCheck.setChecked(true);
			agileLayout.setVisibility(View.VISIBLE);
			String[] agileDateTemp=dateResult.split(",");
			String[] agileTimeTemp=null;
			if (timeResult!=null&&!timeResult.equals("")) {
				// The limit -1 keeps trailing empty entries, so "t1," splits into two entries
				// instead of one and a trailing row without a time still has an index matching its
				// date entry.
				agileTimeTemp=timeResult.split(",", -1);
			}
			int i=0,j=0;
			if (agileDateTemp!=null&&agileDateTemp.length>0) {
				for (i=0;i<agileDateTemp.length;i++) {
					//拼接出日期的数据
					StringBuilder agileDataBuilder=new StringBuilder();
					String[] agileDatas=agileDateTemp[i].split("\\+");
					for (j=0;j<agileDatas.length;j++) {
						agileDataBuilder.append(agileDatas[j]);
						if (j!=agileDatas.length-1) {
							agileDataBuilder.append("\n");
						}
					}
					//拼接出时间的数据
					StringBuilder agileTimeBuilder=new StringBuilder();
					// When timeResult was null or empty, each row is added with empty time text
					// and an empty time tag.
					if (agileTimeTemp!=null&&agileTimeTemp.length>0) {
						for (j=0;j<agileDatas.length;j++) {
							agileTimeBuilder.append(agileTimeTemp[i]);
							if (j!=agileDatas.length-1) {
								agileTimeBuilder.append("\n");
							}
						}
						addPlaceView(agileTimeLayouts, agileDataBuilder.toString(), agileTimeBuilder.toString(), agileDateTemp[i], agileTimeTemp[i]);
					}else {
						addPlaceView(agileTimeLayouts, agileDataBuilder.toString(), agileTimeBuilder.toString(), agileDateTemp[i],"");
					}
					// Overwritten on every pass, so it ends as the date count of the last row,
					// which addPlaceView has just made the time target.
					timeNum=agileDatas.length;
				}
			}
		}else if (isCheck==3) {
			// Same rebuild for the rigid section; only the target layout and the checked box
			// differ.
			rigidCheck.setChecked(true);
			rigidLayout.setVisibility(View.VISIBLE);
			String[] agileDateTemp=dateResult.split(",");
			String[] agileTimeTemp=null;
			if (timeResult!=null&&!timeResult.equals("")) {
				agileTimeTemp=timeResult.split(",", -1);
			}
			int i=0,j=0;
			if (agileDateTemp!=null&&agileDateTemp.length>0) {
				for (i=0;i<agileDateTemp.length;i++) {
					//拼接出日期的数据
					StringBuilder agileDataBuilder=new StringBuilder();
					String[] agileDatas=agileDateTemp[i].split("\\+");
					for (j=0;j<agileDatas.length;j++) {
						agileDataBuilder.append(agileDatas[j]);
						if (j!=agileDatas.length-1) {
							agileDataBuilder.append("\n");
						}
					}
					//拼接出时间的数据
					StringBuilder agileTimeBuilder=new StringBuilder();
					if (agileTimeTemp!=null&&agileTimeTemp.length>0) {
						for (j=0;j<agileDatas.length;j++) {
							agileTimeBuilder.append(agileTimeTemp[i]);
							if (j!=agileDatas.length-1) {
								agileTimeBuilder.append("\n");
							}
						}
						addPlaceView(rigidTimeLayouts, agileDataBuilder.toString(), agileTimeBuilder.toString(), agileDateTemp[i], agileTimeTemp[i]);
					}else {
						addPlaceView(rigidTimeLayouts, agileDataBuilder.toString(), agileTimeBuilder.toString(), agileDateTemp[i],"");
					}
					timeNum=agileDatas.length;
				}
			}
		}
	}
	
	/**
	 * Restores the agile list's checked rows from allCheck. Each number is put into the adapter's
	 * shared selection map as a position, and the mData entry at that index is added to tempInfo,
	 * so "0,2" checks positions 0 and 2 and sets checkNum to 2. A full count shows select-all as
	 * checked and disabled, as handler does after a click. Must run after tempInfo and
	 * agileAdapter exist; a non-numeric entry makes Integer.parseInt throw.
	 */
	private void newRangeData() {
		if (allCheck!=null&&!allCheck.trim().equals("")) {
			String[] strs=allCheck.split(",");
			for (int i = 0; i < strs.length; i++) {
				int temp=Integer.parseInt(strs[i]);
				DiscussDateCheckAdapter.getIsSelected().put(temp, true);
				agileAdapter.notifyDataSetChanged();
				tempInfo.add(mData.get(temp));
			}
			checkNum=strs.length;
			if (strs.length==mData.size()) {
				all.setChecked(true);
				all.setEnabled(false);
			}
		}
	}

	/**
	 * Bound to the looper of the thread that creates the activity; msg.what carries the checked
	 * count. A full count checks and disables select-all; anything less unchecks it and enables it
	 * again.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			int temp=msg.what;
			if (temp==mData.size()) {
				all.setChecked(true);
				all.setEnabled(false);
			}else {
				all.setChecked(false);
				all.setEnabled(true);
			}
		};
	};
	
	/**
	 * Branches on info.releaseIsTime. In editor mode neither branch runs, so only mData is set.
	 */
	private  void initData(int timeType) {

		mData = info.mTimes;
		if (info.releaseIsTime==2) {
			flags= new HashMap<Integer, Boolean>();
			for(int i=0; i<mData.size();i++) {
				flags.put(i, false);
			}
			agileAdapter = new DiscussDateCheckAdapter(this, mData);
			agileList.setAdapter(agileAdapter);
			tempInfo = new ArrayList<TimeInfo>();
			agileList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row view's tag is cast to the adapter's ViewHolder, and its check view's
					// tag to the row's TimeInfo. Toggling first means isChecked() below already
					// reflects the new state.
					DiscussDateCheckAdapter.ViewHolder holder = (DiscussDateCheckAdapter.ViewHolder) view
							.getTag();
					TimeInfo checkInfo=(TimeInfo) holder.itemCheck.getTag();
					holder.itemCheck.toggle();
					// The shared selection map is keyed by list position, the same key that
					// newRangeData and select-all use.
					DiscussDateCheckAdapter.getIsSelected().put(position,
							holder.itemCheck.isChecked());
					if (holder.itemCheck.isChecked()) {
						checkNum=checkNum+1;
						tempInfo.add(checkInfo);
					}else {
						checkNum=checkNum-1;
						tempInfo.remove(checkInfo);
					}
					// The count goes through handler, so the select-all box is updated after this
					// click handler returns.
					Message msg=new Message();
					msg.what=checkNum;
					handler.sendMessage(msg);
				}
			});
			// Called last because it fills tempInfo and the selection map that were set up above.
			newRangeData();
		}else if (info.releaseIsTime==3) {
			// Must-specify mode only shows every offered time; save returns them all without any
			// selection.
			mustAdapter = new DiscussDateAdapter(this, mData);
			mustList.setAdapter(mustAdapter);
		}
	}

	/**
	 * Finds only the views the current mode uses, so fields for other modes stay null. releaseType
	 * picks the title and hint text; releaseIsTime picks the list or the editor.
	 */
	private void initView() {
		title = (TextView) this.findViewById(R.id.title);
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		hint = (TextView) this.findViewById(R.id.discuss_date_hint);
		save = (Button) this.findViewById(R.id.discuss_date_save);
		save.setOnClickListener(this);
		if (info.releaseType==1) {
			title.setText("要求工作时间");
			if (info.releaseIsTime == 2) {
				hint.setText(this.getResources().getString(
						R.string.discuss_date_hint_agile));
				agileList = (ListView) this.findViewById(R.id.discuss_date_agile_list);
				agileListLayout = (LinearLayout) this.findViewById(R.id.discuss_date_agile_list_layout);
				all = (CheckedTextView) this.findViewById(R.id.discuss_date_check_all);
				all.setOnClickListener(this);
				agileListLayout.setVisibility(View.VISIBLE);
			} else if (info.releaseIsTime == 3) {
				mustList = (ListView) this.findViewById(R.id.discuss_date_must_list);
				hint.setText(this.getResources().getString(
						R.string.discuss_date_hint_must));
				mustList.setVisibility(View.VISIBLE);
			}else {
				hint.setText(this.getResources().getString(
						R.string.discuss_date_hint_tap));
				tapScroll=(ScrollView) this.findViewById(R.id.discuss_date_tap_layout);
				tapScroll.setVisibility(View.VISIBLE);
				agileCheck=(CheckedTextView) this.findViewById(R.id.release_time_job_agile);
				rigidCheck=(CheckedTextView) this.findViewById(R.id.release_time_job_rigid);
				agileLayout=(RelativeLayout) this.findViewById(R.id.release_time_job_agile_layout);
				rigidLayout=(RelativeLayout) this.findViewById(R.id.release_time_job_rigid_layout);
				agileTimeLayouts=(LinearLayout) this.findViewById(R.id.release_time_agile_all);
				rigidTimeLayouts=(LinearLayout) this.findViewById(R.id.release_time_rigid_all);
				agileDate=(TextView) this.findViewById(R.id.release_time_agile_date);
				agileTime=(TextView) this.findViewById(R.id.release_time_agile_time);
				rigidDate=(TextView) this.findViewById(R.id.release_time_rigid_date);
				rigidTime=(TextView) this.findViewById(R.id.release_time_rigid_time);
				agileAdd=(TextView) this.findViewById(R.id.release_time_agile_add);
				rigidAdd=(TextView) this.findViewById(R.id.release_time_rigid_add);
				mExplainTime = (EditText) this.findViewById(R.id.discuss_dates_explain);
				agileCheck.setOnClickListener(this);
				rigidCheck.setOnClickListener(this);
				agileDate.setOnClickListener(this);
				agileTime.setOnClickListener(this);
				rigidDate.setOnClickListener(this);
				rigidTime.setOnClickListener(this);
				agileAdd.setOnClickListener(this);
				rigidAdd.setOnClickListener(this);
				// Called here rather than in initData because it needs the editor views and the
				// explain field just found.
				newInitData();
			}
		}else if (info.releaseType==2) {
			title.setText("我能工作的时间");
			if (info.releaseIsTime == 2) {
				hint.setText(this.getResources().getString(
						R.string.discuss_date_hint_agile_lee));
				agileList = (ListView) this.findViewById(R.id.discuss_date_agile_list);
				agileListLayout = (LinearLayout) this.findViewById(R.id.discuss_date_agile_list_layout);
				all = (CheckedTextView) this.findViewById(R.id.discuss_date_check_all);
				all.setOnClickListener(this);
				agileListLayout.setVisibility(View.VISIBLE);
			} else if (info.releaseIsTime == 3) {
				hint.setText(this.getResources().getString(
						R.string.discuss_date_hint_must_lee));
				mustList = (ListView) this.findViewById(R.id.discuss_date_must_list);
				mustList.setVisibility(View.VISIBLE);
			}
		}
		
	}

	/**
	 * Hook from BaseActivity; here it only sets the inherited mIsTop flag to false.
	 */
	@Override
	protected void initialize() {
		mIsTop=false;
	}

	@Override
	public void onClick(View v) {
		// Which cases can fire depends on the mode, because initView registers this listener only
		// on the views that mode uses.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.discuss_date_save:
			Intent dateIntent=new Intent();
			// List save needs at least one checked row. Each entry is written as date, two spaces,
			// time, and entries are separated by commas, e.g. "dA  tA,dB  tB"; allCheck joins the
			// timeInfoID values in the same order, while the date, time and explain extras are
			// cleared and isCheck is 0.
			if (info.releaseIsTime==2) {
				StringBuilder builder=new StringBuilder();
				StringBuilder allCheckbuilder=new StringBuilder();
				if (tempInfo.size()>0) {
					for (int i = 0; i < tempInfo.size(); i++) {
						builder.append(tempInfo.get(i).dateStr).append("  ").append(tempInfo.get(i).timeStr);
						allCheckbuilder.append(tempInfo.get(i).timeInfoID);
						if (i!=tempInfo.size()-1) {
							builder.append(",");
							allCheckbuilder.append(",");
						}
					}
					isCheck=0;
					timeResult="";
					dateResult="";
					allCheck=allCheckbuilder.toString();
					result=builder.toString();
					dateIntent.putExtra("discuss_date_result_time",timeResult);
					dateIntent.putExtra("discuss_date_result_date",dateResult);
					dateIntent.putExtra("discuss_date_isCheck",isCheck);
					dateIntent.putExtra("discuss_date_allCheck",allCheck);
					dateIntent.putExtra("discuss_date_result",result);
					dateIntent.putExtra("discuss_date_explain_result","");
					// All save paths use result code DISCUSSDATE_RESULT with the same six extras.
					setResult(ConstantUtil.DISCUSSDATE_RESULT,dateIntent);
					this.finish();
				}else {
					// Nothing is checked: a dialog asks for a time and the screen stays open.
					mBuilder.setMessage("请选择工作时间!")
					.setState(2)
					.setPositiveButton("确 定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
				}
			}else if (info.releaseIsTime==3) {
				// Must-specify save returns all offered times in the same "date  time" format;
				// there is nothing to choose, so it finishes without a check.
				StringBuilder builder=new StringBuilder();
				for (int i = 0; i < info.mTimes.size(); i++) {
					builder.append(info.mTimes.get(i).dateStr).append("  ").append(info.mTimes.get(i).timeStr);
					if (i!=info.mTimes.size()-1) {
						builder.append(",");
					}
				}
				isCheck=0;
				timeResult="";
				dateResult="";
				allCheck="";
				result=builder.toString();
				dateIntent.putExtra("discuss_date_result_time",timeResult);
				dateIntent.putExtra("discuss_date_result_date",dateResult);
				dateIntent.putExtra("discuss_date_isCheck",isCheck);
				dateIntent.putExtra("discuss_date_allCheck",allCheck);
				dateIntent.putExtra("discuss_date_result",result);
				dateIntent.putExtra("discuss_date_explain_result","");
				setResult(ConstantUtil.DISCUSSDATE_RESULT,dateIntent);
				this.finish();
			}else {
				// Editor save needs the checked section to hold at least one row; saveTime then
				// fills dateResult, timeResult and isCheck, and the list-only fields are cleared.
				if((agileCheck.isChecked()&&agileTimeLayouts.getChildCount()>0)||(rigidCheck.isChecked()&&rigidTimeLayouts.getChildCount()>0)){
					saveTime();
					allCheck="";
					result="";
					dateIntent.putExtra("discuss_date_result_time",timeResult);
					dateIntent.putExtra("discuss_date_result_date",dateResult);
					dateIntent.putExtra("discuss_date_isCheck",isCheck);
					dateIntent.putExtra("discuss_date_allCheck",allCheck);
					dateIntent.putExtra("discuss_date_result",result);
					dateIntent.putExtra("discuss_date_explain_result",mExplainTime.getText().toString());
					setResult(ConstantUtil.DISCUSSDATE_RESULT,dateIntent);
					DiscussDateActivity.this.finish();
				}else if (agileCheck.isChecked()&&agileTimeLayouts.getChildCount()==0) {
					// This and the next two branches only show why nothing was saved: an empty
					// agile section, an empty rigid section, or neither section chosen.
					mBuilder.setMessage("请添加灵活的工作时间!")
					.setState(2)
					.setPositiveButton("确 定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
				}else if (rigidCheck.isChecked()&&rigidTimeLayouts.getChildCount()==0) {
					mBuilder.setMessage("请添加必须指定的工作时间!")
					.setState(2)
					.setPositiveButton("确 定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
				}else if (!rigidCheck.isChecked()&&!agileCheck.isChecked()) {
					mBuilder.setMessage("请选择工作时间!")
					.setState(2)
					.setPositiveButton("确 定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
				}
				
			}
			break;

		case R.id.discuss_date_check_all:
			// Clearing first keeps tempInfo free of duplicates when some rows were already
			// checked; afterwards it holds all of mData in list order.
			tempInfo.clear();
			for(int i=0;i<mData.size();i++) {
				DiscussDateCheckAdapter.getIsSelected().put(i, true);
				tempInfo.add(mData.get(i));
			}
			checkNum=mData.size();
			agileAdapter.notifyDataSetChanged();
			all.setChecked(true);
			// Stays disabled while everything is checked; unchecking one row sends a smaller count
			// to handler, which enables it again.
			all.setEnabled(false);
			break;
			
		case R.id.release_time_job_agile:
			// Switching keeps the rows of the hidden section, but save reads only the checked one;
			// pointAtLastRow moves the time target into the shown section.
			agileCheck.setChecked(true);
			rigidCheck.setChecked(false);
			agileLayout.setVisibility(View.VISIBLE);
			rigidLayout.setVisibility(View.GONE);
			pointAtLastRow(agileTimeLayouts);
			break;
			
		case R.id.release_time_agile_date:
		case R.id.release_time_agile_add:
			// The date popup reports through this handler: arg1 gives the date count and obj holds
			// the picked dates separated by newlines. The regex "\\\n" matches a newline, so the
			// dates are rejoined with '+' into the row's date tag, the form that saveTime writes.
			// The new row starts without a time and becomes the time target.
			Handler agileDateHandler=new Handler(){
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					timeNum=msg.arg1;
					String[] tags=((String)msg.obj).split("\\\n");
					StringBuilder builder=new StringBuilder();
					for (int i = 0; i < tags.length; i++) {
						builder.append(tags[i]);
						if (i!=tags.length-1) {
							builder.append("+");
						}
					}
					addPlaceView(agileTimeLayouts, (String)msg.obj, "", builder.toString(),"");
				}
			};
			PopupWindowDate agileDatePopup=new PopupWindowDate(this,agileDateHandler);
			agileDatePopup.showAtLocation(v,Gravity.CENTER,0,0);
			break;
			
		case R.id.release_time_agile_time:
			// dateText and timeText point at the last row of the shown section, so a picked time
			// is applied to that row only. The check refuses a time pick before any date row
			// exists.
			if (dateText==null||TextUtils.isEmpty(dateText.getText())) {
				mBuilder.setMessage("请选择日期")
				.setState(2)
				.setPositiveButton("确 定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).createDialog().show();
			}else {
				// Repeats the picked time timeNum times, one per date line: with timeNum 3 and
				// time t the row shows "t\nt\nt", while the tag keeps the single t that saveTime
				// returns. An empty or null pick leaves the row unchanged.
				Handler agileHander=new Handler(){
					@Override
					public void handleMessage(android.os.Message msg) {
						String agileTimeStr=(String) msg.obj;
						if (agileTimeStr!=null&&!agileTimeStr.equals("")) {
							StringBuilder builder=new StringBuilder();
							for (int i = 0; i < timeNum; i++) {
								builder.append(agileTimeStr);
								if (i!=timeNum-1) {
									builder.append("\n");
								}
							}
							timeText.setText(builder.toString());
							timeText.setTag(agileTimeStr);
						}
					}
				};
				PopupWindowTime agileTimePopul=new PopupWindowTime(this,agileHander);
				agileTimePopul.showAtLocation(v,Gravity.CENTER,0,0);
			}
			break;
			
		case R.id.release_time_job_rigid:
			// Mirror of the agile switch, moving the time target to the rigid section.
			agileCheck.setChecked(false);
			rigidCheck.setChecked(true);
			agileLayout.setVisibility(View.GONE);
			rigidLayout.setVisibility(View.VISIBLE);
			pointAtLastRow(rigidTimeLayouts);
			break;
			
		case R.id.release_time_rigid_date:
		case R.id.release_time_rigid_add:
			// Same as the agile date handler, but it adds rows to the rigid section.
			Handler rigidDateHandler=new Handler(){
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					timeNum=msg.arg1;
					String[] tags=((String)msg.obj).split("\\\n");
					StringBuilder builder=new StringBuilder();
					for (int i = 0; i < tags.length; i++) {
						builder.append(tags[i]);
						if (i!=tags.length-1) {
							builder.append("+");
						}
					}
					addPlaceView(rigidTimeLayouts, (String)msg.obj, "", builder.toString(),"");
				}
			};
			PopupWindowDate rigidDatePopup=new PopupWindowDate(this,rigidDateHandler);
			rigidDatePopup.showAtLocation(v,Gravity.CENTER,0,0);
			break;
			
		case R.id.release_time_rigid_time:
			// dateText is shared by both sections; after a switch, pointAtLastRow has pointed it
			// at the rigid section's last row or cleared it.
			if (dateText==null||TextUtils.isEmpty(dateText.getText())) {
				mBuilder.setMessage("请选择日期")
				.setState(2)
				.setPositiveButton("确 定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).createDialog().show();
			}else {
				Handler rigidHander=new Handler(){
					@Override
					public void handleMessage(android.os.Message msg) {
						String rigidTimeStr=(String) msg.obj;
						if (rigidTimeStr!=null&&!rigidTimeStr.equals("")) {
							StringBuilder builder=new StringBuilder();
							for (int i = 0; i < timeNum; i++) {
								builder.append(rigidTimeStr);
								if (i!=timeNum-1) {
									builder.append("\n");
								}
							}
							timeText.setText(builder.toString());
							timeText.setTag(rigidTimeStr);
						}
					}
				};
				PopupWindowTime rigidTimePopul=new PopupWindowTime(this,rigidHander);
				rigidTimePopul.showAtLocation(v,Gravity.CENTER,0,0);
			}
			break;
		}
	}
	
	/**
	 * Writes the checked section's rows into dateResult and timeResult and sets isCheck to 2 or 3.
	 * In each row, child 0 is the date view and child 1 the time view, the order addPlaceView
	 * builds. Their tags, not their texts, are joined with commas, so a row without a time adds an
	 * empty entry, as in "t1,".
	 */
	private void saveTime() {
		if (agileCheck.isChecked()) {
			StringBuilder agileDateBuilder=new StringBuilder();
			StringBuilder agileTimeBuilder=new StringBuilder();
			for (int i=0;i<agileTimeLayouts.getChildCount();i++) {
				LinearLayout view=(LinearLayout)agileTimeLayouts.getChildAt(i);
				TextView d=(TextView)view.getChildAt(0);
				TextView t=(TextView)view.getChildAt(1);
				agileDateBuilder.append(d.getTag());
				agileTimeBuilder.append(t.getTag());
				if (i!=agileTimeLayouts.getChildCount()-1) {
					agileDateBuilder.append(",");
					agileTimeBuilder.append(",");
				}
			}
			timeResult=agileTimeBuilder.toString();
			isCheck=2;
			dateResult=agileDateBuilder.toString();
		}else if (rigidCheck.isChecked()) {
			StringBuilder rigidDateBuilder=new StringBuilder();
			StringBuilder rigidTimeBuilder=new StringBuilder();
			for (int i=0;i<rigidTimeLayouts.getChildCount();i++) {
				LinearLayout view=(LinearLayout)rigidTimeLayouts.getChildAt(i);
				TextView d=(TextView)view.getChildAt(0);
				TextView t=(TextView)view.getChildAt(1);
				rigidDateBuilder.append(d.getTag());
				rigidTimeBuilder.append(t.getTag());
				if (i!=rigidTimeLayouts.getChildCount()-1) {
					rigidDateBuilder.append(",");
					rigidTimeBuilder.append(",");
				}
			}
			timeResult=rigidTimeBuilder.toString();
			isCheck=3;
			dateResult=rigidDateBuilder.toString();
		}
	}
	
	/**
	 * Appends a horizontal row to mLayout holding date text, time text and a delete icon. The
	 * texts show one date per line, while the tags carry the compact forms that saveTime returns.
	 * saveTime and pointAtLastRow read children 0 and 1, so this child order must stay. The new
	 * row's views replace dateText and timeText, so later time picks go to it.
	 */
	private void addPlaceView(final LinearLayout mLayout,String date,String time,String dateTag,String timeTag) {
		//1）新增一个   日期、时间显示栏 的LinearLayout
		final LinearLayout timeDesLayout=new LinearLayout(this);
		//对timeDesLayout整体进行参数配置
		LinearLayout.LayoutParams timeDesLayoutParams=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		timeDesLayoutParams.bottomMargin=this.getResources().getDimensionPixelSize(R.dimen.release_place_assign_layout_margin_t);
		timeDesLayout.setLayoutParams(timeDesLayoutParams);
		timeDesLayout.setOrientation(LinearLayout.HORIZONTAL);
		timeDesLayout.setBackgroundResource(R.drawable.gray_line_layout_bg);
		mLayout.addView(timeDesLayout);

		//1.创建日期 TextView
		dateText=new TextView(this);
		dateText.setText(date);
		dateText.setTag(dateTag);
		//对dateText整体进行参数配置
		LinearLayout.LayoutParams dateParams=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dateParams.weight=1;
		dateParams.leftMargin=5;
		dateText.setLayoutParams(dateParams);
		dateText.setId(5);
		dateText.setTextColor(Color.parseColor("#7f7f7f"));
		dateText.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.content_java_size));
		dateText.setPadding(0,1,0,1);
		timeDesLayout.addView(dateText);

		timeText=new TextView(this);
		// The literal text "null" is handled like an empty time for both the shown text and the
		// tag, so a stored "null" is not displayed or saved again.
		if (time!=null&&!"".equals(time.trim())&&!"null".equals(time.trim())) {
			timeText.setText(time);
		}else{
			timeText.setText("");
		}
		if (timeTag!=null&&!"".equals(timeTag.trim())&&!"null".equals(timeTag.trim())) {
			timeText.setTag(timeTag);
		}else{
			timeText.setTag("");
		}
		//对timeText整体进行参数配置
		LinearLayout.LayoutParams timeParams=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		timeParams.weight=1;
		timeText.setLayoutParams(timeParams);
		timeText.setId(6);
		timeText.setTextColor(Color.parseColor("#7f7f7f"));
		timeText.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.content_java_size));
		timeText.setPadding(0, 1, 0, 1);
		timeDesLayout.addView(timeText);

		//制作一个(删除)按钮，与日期、时间在同一水平线上显示
		final ImageView delTimeDesImg=new ImageView(this);
		delTimeDesImg.setImageResource(R.drawable.hobby_delete);
		LinearLayout.LayoutParams delPlaceDesParams=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		delPlaceDesParams.gravity=Gravity.CENTER;
		delTimeDesImg.setLayoutParams(delPlaceDesParams);
		delTimeDesImg.setId(3);
		delTimeDesImg.setPadding(4,0,5,0);
		timeDesLayout.addView(delTimeDesImg);

		//2.点击（删除）按钮后，把所在的timeDesLayout从mLayout中删除
		delTimeDesImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLayout.removeView(timeDesLayout);
				if (timeDesLayout.getChildAt(0)==dateText) {
					pointAtLastRow(mLayout);
				}
			}
		});
	}

	/**
	 * Points dateText and timeText at the last row of mLayout and recomputes timeNum from that
	 * row's date tag, so "d1+d2+d3" gives 3. With no rows both fields become null, so a time click
	 * asks for a date first, and timeNum keeps its old value.
	 */
	private void pointAtLastRow(LinearLayout mLayout) {
		if (mLayout.getChildCount()>0) {
			LinearLayout last=(LinearLayout)mLayout.getChildAt(mLayout.getChildCount()-1);
			dateText=(TextView)last.getChildAt(0);
			timeText=(TextView)last.getChildAt(1);
			timeNum=String.valueOf(dateText.getTag()).split("\\+").length;
		}else {
			dateText=null;
			timeText=null;
		}
	}

}
