/*
 * Builds a full-screen filter popup for job searching and reports the chosen filters to the
 * caller's Handler. Each control opens a picker: the range seek bar, place, weekdays, issuer sex
 * and identity, interview, work experience and education. Each picker writes both a label and a
 * field of the shared screeInfo object, so labels and submitted values change together. The
 * weekday dialog keeps its checked state in the static ConstantUtil.flag array, which it shares
 * with DialogAllCheckAdapter through a local Handler. The screen_all button sends message what 3
 * with the button's text, and screen_sub sends what 4 with screeInfo; both then dismiss the popup.
 */
package com.zy.part_timejob.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.MainActivity;
import com.zy.part_timejob.adapter.DialogAllCheckAdapter;
import com.zy.part_timejob.adapter.EduDegreeAdapter;
import com.zy.part_timejob.adapter.SufferAdapter;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.view.seekbar.RangeSeekBar;
import com.zy.part_timejob.vo.MyScreenInfo;
import com.zy.part_timejob.vo.UserEduInfo;
import com.zy.part_timejob.vo.UserSufferInfo;

import java.util.ArrayList;

/**
 * 自定义PopupWindow
 */
public class PopupWindowScreen extends PopupWindow implements OnClickListener {

	/**
	 * Activity used for inflating views and as the owner of every AlertDialog opened from the
	 * click handler.
	 */
	private Activity mContext;
	private View mView;
	private TextView all,minPrice,maxPrice,workPalce,workTime,issuer,interview,workHistory,eduHistory,reset,sub;
	private RelativeLayout workPlaceLayout,workTimeLayout,issuerLayout,interviewLayout,workHistoryLayout,eduHistoryLayout;
	/**
	 * Experience and education choices, taken once from MainActivity.context in the constructor;
	 * only these captured references are used later.
	 */
	private ArrayList<UserSufferInfo> mSufferData;
	private ArrayList<UserEduInfo> mEduData;
	private RangeSeekBar<Integer> seekBark;
	/**
	 * Filter values collected so far; replaced by a fresh instance on reset and sent as the
	 * message object on submit.
	 */
	private MyScreenInfo screeInfo;
	/**
	 * Caller's Handler that receives the what 3 and what 4 messages; the weekday dialog builds a
	 * separate local Handler of the same name.
	 */
	private Handler mHandler;

	public PopupWindowScreen(Activity content,Handler handler) {

		mContext = content;
		mHandler = handler;
		// Reading MainActivity.context here requires MainActivity to have set that static
		// reference before this popup is built.
		mSufferData = MainActivity.context.mSufferData;
		mEduData =  MainActivity.context.mEduDegreeInfoData;
		screeInfo = new MyScreenInfo();
		LayoutInflater inflater = (LayoutInflater) content
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.popul_screen, null);
		all = (TextView) mView.findViewById(R.id.screen_all);
		minPrice = (TextView) mView.findViewById(R.id.screen_price_start);
		maxPrice = (TextView) mView.findViewById(R.id.screen_price_end);
		workPalce = (TextView) mView.findViewById(R.id.screen_work_place);
		workTime = (TextView) mView.findViewById(R.id.screen_work_time);
		issuer = (TextView) mView.findViewById(R.id.screen_issuer);
		interview = (TextView) mView.findViewById(R.id.screen_interview);
		workHistory = (TextView) mView.findViewById(R.id.screen_work_history);
		eduHistory = (TextView) mView.findViewById(R.id.screen_edu_history);
		reset = (TextView) mView.findViewById(R.id.screen_reset);
		sub = (TextView) mView.findViewById(R.id.screen_sub);
		workPlaceLayout = (RelativeLayout) mView.findViewById(R.id.screen_work_place_layout);
		workTimeLayout = (RelativeLayout) mView.findViewById(R.id.screen_work_time_layout);
		issuerLayout = (RelativeLayout) mView.findViewById(R.id.screen_issuer_layout);
		interviewLayout = (RelativeLayout) mView.findViewById(R.id.screen_interview_layout);
		workHistoryLayout = (RelativeLayout) mView.findViewById(R.id.screen_work_history_layout);
		eduHistoryLayout = (RelativeLayout) mView.findViewById(R.id.screen_edu_history_layout);

		all.setOnClickListener(this);
		reset.setOnClickListener(this);
		sub.setOnClickListener(this);
		workPlaceLayout.setOnClickListener(this);
		workTimeLayout.setOnClickListener(this);
		issuerLayout.setOnClickListener(this);
		interviewLayout.setOnClickListener(this);
		workHistoryLayout.setOnClickListener(this);
		eduHistoryLayout.setOnClickListener(this);

		seekBark = (RangeSeekBar<Integer>)mView.findViewById(R.id.screen_price_bar);
		// The range goes one step past 1000 so that 1001 can stand for "1000以上" (over 1000); the
		// selected minimum starts at 1, not 0.
		seekBark.setRangeValues(0,1001);
		seekBark.setSelectedMinValue(1);
		seekBark.setNotifyWhileDragging(true);
		seekBark.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,Integer minValue, Integer maxValue) {
				// A thumb at 1001 is shown as "1000以上"; for example, max at 1001 stores maxPrice
				// 1000000, and min at 1001 stores minPrice 1001.
				if(minValue > 1000){
					minPrice.setText("1000以上");
					screeInfo.minPrice = 1001;
				}else{
					minPrice.setText(minValue+"");
					screeInfo.minPrice = minValue;
				}
				if(maxValue > 1000){
					maxPrice.setText("1000以上");
					screeInfo.maxPrice =  1000000;
				}else{
					maxPrice.setText(maxValue+"");
					screeInfo.maxPrice = maxValue;
				}					
			}          
		});

		// 设置弹出窗口的View
		this.setContentView(mView);
		// 设置弹出窗口的宽   
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的高   
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗口不获取焦点，外部可点击
		this.setFocusable(false);
		// With focus off and outside touches allowed, taps outside the window reach the screen
		// underneath.
		this.setOutsideTouchable(true); 
		//设置动画 
		this.setAnimationStyle(R.style.PopupWindowAnimation);
		ColorDrawable dw = new ColorDrawable(0xb026292c);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 点击内容区域下方时关闭
		mView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// mView fills the screen, so a release below the bottom of screen_layout counts as
				// a tap on the dimmed area and closes the popup.
				int height = mView.findViewById(R.id.screen_layout).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				} 
				// Returning true claims the gesture from ACTION_DOWN onward, which is what lets
				// this listener receive the later ACTION_UP.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){

		// Sends the label text, not screeInfo, so any filters picked so far are not passed on by
		// this path.
		case R.id.screen_all:{
			Message msg = new Message();
			msg.what = 3;
			msg.obj = all.getText().toString();
			mHandler.sendMessage(msg);
			this.dismiss();
			break;
		}
		case R.id.screen_work_place_layout:
			// 获取地点类型
			final CharSequence[] palceItems = new CharSequence[2];
			palceItems[0] = "指定地点";
			palceItems[1] = "不指定地点";
			Builder placeBuilder = new AlertDialog.Builder(mContext);
			placeBuilder
			.setTitle("地点选择")
			.setItems(palceItems,
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Matching on the item text maps the first item to placeTypeID 1 and the
					// second to 2.
					if(palceItems[which].equals("指定地点")){
						screeInfo.placeTypeName = "指定地点";
						screeInfo.placeTypeID = 1;							
					}else if(palceItems[which].equals("不指定地点")){
						screeInfo.placeTypeName = "不指定地点";
						screeInfo.placeTypeID = 2;							
					}
					workPalce.setText(screeInfo.placeTypeName);
					dialog.cancel();
				}
			}).create().show();
			break;
		case R.id.screen_work_time_layout:
			// 获取工作时间
			Builder timeBuilder = new AlertDialog.Builder(mContext);
			timeBuilder.setTitle("选择工作时间");
			// The dialog body is built in code: an "all" row, a one-pixel black divider, then a
			// list of the ConstantUtil.SCREEN_TIME entries.
			LinearLayout lvView = new LinearLayout(mContext);
			LinearLayout.LayoutParams lvViewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lvView.setOrientation(LinearLayout.VERTICAL);
			lvView.setBackgroundColor(Color.parseColor("#ffffff"));
			lvView.setLayoutParams(lvViewparams);

			View allCheckView = mContext.getLayoutInflater().inflate(
					R.layout.dialog_all_check_item, null);
			final TextView allIcon = (TextView) allCheckView
					.findViewById(R.id.dialog_all_item_content);
			allIcon.setText("全部");
			allIcon.setTextColor(Color.parseColor("#303030"));
			final CheckBox allCheck = (CheckBox) allCheckView
					.findViewById(R.id.dialog_all_item_check);
			lvView.addView(allCheckView);

			View line = new View(mContext);
			LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			line.setLayoutParams(lineparams);
			line.setBackgroundColor(Color.BLACK);
			lvView.addView(line);

			ListView list = new ListView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			list.setLayoutParams(params);
			lvView.addView(list);

			final DialogAllCheckAdapter dialogAdapter = new DialogAllCheckAdapter(
					ConstantUtil.SCREEN_TIME, mContext);
			list.setAdapter(dialogAdapter);

			// The last slot of ConstantUtil.flag holds the "all" state, and slots 0 to
			// SCREEN_TIME.length-1 hold each weekday. Because the array is static, ticks persist
			// between openings of this dialog. A checked "all" box is disabled, so it can only be
			// cleared by unticking a single day.
			allCheck.setChecked(ConstantUtil.flag[ConstantUtil.flag.length - 1]);
			if (!allCheck.isChecked()) {
				allCheck.setEnabled(true);
			} else if (allCheck.isChecked()) {
				allCheck.setEnabled(false);
			}
			// Ticking "all" sets every day flag and refreshes the list; it never clears them.
			allCheck.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					allCheck.setChecked(true);
					ConstantUtil.flag[ConstantUtil.flag.length - 1] = true;
					for (int i = 0; i < ConstantUtil.SCREEN_TIME.length; i++) {
						ConstantUtil.flag[i] = true;
					}
					dialogAdapter.notifyDataSetChanged();
				}
			});

			// 子项勾选变化后同步“全部”选项的状态
			Handler mHandler = new Handler() {

				// The adapter posts to this Handler after a row changes, and it recounts the
				// ticked days to keep the "all" box in step.
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					int Count = 0;
					for (int i = 0; i < ConstantUtil.SCREEN_TIME.length; i++) {
						if (ConstantUtil.flag[i]) {
							Count++;
						}
					}

					// Comparing against flag.length - 1 relies on flag having exactly one slot
					// more than SCREEN_TIME.
					if (Count == ConstantUtil.flag.length - 1) {
						allCheck.setChecked(true);
						allCheck.setEnabled(false);
						ConstantUtil.flag[ConstantUtil.flag.length - 1] = true;
					} else {
						allCheck.setChecked(false);
						allCheck.setEnabled(true);
						ConstantUtil.flag[ConstantUtil.flag.length - 1] = false;
					}
					PLog.e("----", "Count =" + Count);
				}

			};

			dialogAdapter.setHandler(mHandler);


			timeBuilder.setView(lvView);
			timeBuilder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Ticked days are gathered in SCREEN_TIME order and joined with commas; for
					// example, ticking the first and third entries gives "first,third".
					int count = 0;
					ArrayList<String> selWeeks = new ArrayList<String>();
					for (int i = 0; i < ConstantUtil.SCREEN_TIME.length; i++) {
						if (ConstantUtil.flag[i]) {
							count++;
							selWeeks.add(ConstantUtil.SCREEN_TIME[i]);
						}
					}
					// If every day is ticked, workWeek becomes "" and the label reads "全部". If no
					// day is ticked, the loop joins nothing, so both workWeek and the label become
					// "".
					if (count != ConstantUtil.SCREEN_TIME.length) {
						StringBuilder builder = new StringBuilder();
						for (int i = 0; i < selWeeks.size(); i++) {
							builder.append(selWeeks.get(i));
							if (i != selWeeks.size() - 1) {
								builder.append(",");
							}
						}
						workTime.setText(builder.toString());
						screeInfo.workWeek = builder.toString();
					} else {
						workTime.setText("全部");
						screeInfo.workWeek = "";
					}
					dialog.dismiss();
				}
			});
			timeBuilder.create().show();
			break;
		case R.id.screen_issuer_layout:
			// 获取发布人信息
			final Builder sexBuilder = new AlertDialog.Builder(mContext);
			sexBuilder
			.setTitle("发布人性别")
			.setItems(ConstantUtil.RELEASE_DUTY_SEX,
					new DialogInterface.OnClickListener() {

				// Two chained pickers: choosing a sex stores sexID, closes this dialog and opens
				// the identity picker. That picker then writes the combined "sex,identity" label.
				@Override
				public void onClick(DialogInterface dialog, final int i) {
					// 获取性别
					if (ConstantUtil.RELEASE_DUTY_SEX[i].equals("男")) {
						screeInfo.sexID = 1;
					} else if (ConstantUtil.RELEASE_DUTY_SEX[i].equals("女")) {
						screeInfo.sexID = 2;
					} else {
						screeInfo.sexID = 0;
					}
					// sexID is already stored here, so closing the second picker without a choice
					// keeps the new sexID while the label stays unchanged.
					dialog.cancel();
					final Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("发布人身份")
					.setItems(ConstantUtil.RELEASE_NATUEE,
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog,
								int j) {
							// 获取身份
							issuer.setText(ConstantUtil.RELEASE_DUTY_SEX[i]
									+ ","
									+ ConstantUtil.RELEASE_NATUEE[j]);

							// identityID is 1 for "公司", 2 for "个人" and 0 for any other entry of
							// RELEASE_NATUEE.
							if (ConstantUtil.RELEASE_NATUEE[j].equals("公司")) {
								screeInfo.identityID = 1;
							} else if (ConstantUtil.RELEASE_NATUEE[j]
									.equals("个人")) {
								screeInfo.identityID = 2;
							} else {
								screeInfo.identityID = 0;
							}
							dialog.cancel();
						}

					}).show();
				}

			}).show();
			break;
		case R.id.screen_interview_layout:
			// 是否面试
			final Builder interviewBuilder = new AlertDialog.Builder(mContext);
			interviewBuilder
			.setTitle("是否面试")
			.setItems(ConstantUtil.RELEASE_DUTY_INTERVIEW,
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int j) {
					interview.setText(ConstantUtil.RELEASE_DUTY_INTERVIEW[j]);
					// interviewID is 1 for "是", 2 for "否" and 0 for anything else.
					if (ConstantUtil.RELEASE_DUTY_INTERVIEW[j].equals("是")) {
						screeInfo.interviewID = 1;
					} else if (ConstantUtil.RELEASE_DUTY_INTERVIEW[j]
							.equals("否")) {
						screeInfo.interviewID = 2;
					} else {
						screeInfo.interviewID = 0;
					}
					dialog.cancel();
				}
			}).show();
			break;
		case R.id.screen_work_history_layout:
			// With a null or empty list, the click opens nothing and the filter stays unset.
			if(mSufferData != null && mSufferData.size() > 0){
				final AlertDialog.Builder jobBuilder = new AlertDialog.Builder(mContext);
				jobBuilder
				.setTitle("选择工作经验")
				.setAdapter(new SufferAdapter(mContext, mSufferData), 
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the same list that was handed to SufferAdapter, so the
						// label and ID come from the row that was tapped.
						workHistory.setText(mSufferData.get(which).suffer);
						screeInfo.sufferID = mSufferData.get(which).sufferID;
						dialog.cancel();
					}

				}).show();
			}
			break;
		case R.id.screen_edu_history_layout:
			// Same guard as experience: with no education data loaded, the click does nothing.
			if(mEduData != null && mEduData.size() >0){
				AlertDialog.Builder eduBuilder = new AlertDialog.Builder(mContext);
				eduBuilder
				.setTitle("学历")
				.setAdapter(new EduDegreeAdapter(mContext, mEduData), 
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						eduHistory.setText(mEduData.get(which).eduDegree);
						screeInfo.eduDegreeID = mEduData.get(which).eduDegreeID;
						dialog.cancel();
					}

				}).show();
			}
			break;
		case R.id.screen_reset:
			// A new MyScreenInfo drops every stored filter, and the labels below are cleared to
			// match. The weekday ticks in ConstantUtil.flag are not touched here.
			screeInfo = null;
			screeInfo = new MyScreenInfo();
			minPrice.setText("");
			maxPrice.setText("");
			workPalce.setText("");
			workTime.setText("");
			issuer.setText("");
			interview.setText("");
			workHistory.setText("");
			eduHistory.setText("");
			// The thumbs return to the starting 1 and the top 1001, the same positions the
			// constructor gives them.
			seekBark.setSelectedMinValue(1);
			seekBark.setSelectedMaxValue(1001);
			break;
		case R.id.screen_sub:
			Message subMsg = new Message();
			subMsg.what = 4;
			// workWeek stays null until the weekday dialog is confirmed; it is turned into "" so
			// the receiver always gets a string.
			if(screeInfo.workWeek == null){
				screeInfo.workWeek = "";
			}
			subMsg.obj = screeInfo;
			PLog.e("","min="+screeInfo.minPrice+"max="+screeInfo.maxPrice);
			this.mHandler.sendMessage(subMsg);
			this.dismiss();
			break;
		}		
	}

}
