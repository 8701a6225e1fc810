/*
 * Lets the user choose a workload amount within a release's limits and returns it to the caller.
 * The release arrives as the "offer_jobnum_info" extra and any earlier choice as
 * "offer_jobnum_value". initView picks a layout from releaseType and the min/max bounds, and
 * onClick checks the typed number from enteredJobNum against those same bounds before setting the
 * result and finishing. Empty or out-of-range input shows a dialog and keeps the screen open.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.vo.ReleaseInfo;

/**
 * 
 * 选择工作量
 *
 */
public class DiscussJobNumActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageView back;
	private TextView hint;
	private TextView sub;
	private TextView needJobNum;//总工作量的提示
	private TextView buyJobNum;//所填工作量的提示
	private TextView rangeNumberUnit;
	private RelativeLayout absoluteLayout;
	private TextView absoluteall;
	private TextView absoluteUnit;
	private RelativeLayout rangeLayout;
	private TextView rangeNumber;
	private EditText rangeBuyNumer;
	private TextView rangeBuyUnint;
	private ReleaseInfo info;
	/**
	 * Previously chosen amount; 0 means none, and the input field is left empty.
	 */
	private int newJobNum;
	private CustomerDialog.Builder mBuilder;
	/**
	 * The value last accepted or checked in onClick, and the one placed in the result.
	 */
	private int jobTimeNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be present: initView and onClick read releaseType without a null check.
		info = (ReleaseInfo) getIntent().getSerializableExtra(
				"offer_jobnum_info");
		newJobNum = getIntent().getIntExtra("offer_jobnum_value", 0);
		setContentView(R.layout.discuss_jobtime);
		mBuilder = new CustomerDialog.Builder(this);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		hint = (TextView) findViewById(R.id.discuss_jobtime_hint);
		sub = (TextView) findViewById(R.id.discuss_jobtime_sub);
		sub.setOnClickListener(this);
		absoluteLayout = (RelativeLayout) findViewById(R.id.discuss_jobtime_absolute);
		absoluteall = (TextView) findViewById(R.id.discuss_jobtime_absolute_all);
		absoluteUnit = (TextView) findViewById(R.id.discuss_jobtime_absolute_all_unit);
		rangeLayout = (RelativeLayout) findViewById(R.id.discuss_jobtime_range_layout);
		rangeNumber = (TextView) findViewById(R.id.discuss_jobtime_number);
		rangeNumberUnit = (TextView) findViewById(R.id.discuss_jobtime_unit);
		rangeBuyNumer = (EditText) findViewById(R.id.discuss_jobtime_buy_number);
		rangeBuyUnint = (TextView) findViewById(R.id.discuss_jobtime_buy_unit);
		needJobNum = (TextView) findViewById(R.id.discuss_jobtime_all_icon);
		buyJobNum = (TextView) findViewById(R.id.discuss_jobtime_buy_icon);
		// Type 1 uses the range layout with an upper bound only. Type 2 uses the fixed layout when
		// min equals max and the range layout otherwise. Any other type makes neither layout
		// visible here.
		if (info.releaseType == 1) {
			title.setText("需要的工作量");
			rangeLayout.setVisibility(View.VISIBLE);
			hint.setText(getResources().getString(
					R.string.discuss_jobtime_hint_range));
			needJobNum.setText(getResources().getString(R.string.discuss_jobtime_lee_all_icon));
			buyJobNum.setText(getResources().getString(R.string.discuss_jobtime_buy_icon));
			// A maximum of 0 stands for no limit, which onClick honours by accepting any
			// non-negative amount.
			if (info.releaseMaxDo == 0) {
				rangeNumber.setText("不限");
			} else {
				rangeNumber.setText(info.releaseMaxDo + "");
			}
			if(newJobNum!=0){
				rangeBuyNumer.setText(newJobNum+"");
			}
			rangeNumberUnit.setText(info.releaseDoUnit);
			rangeBuyUnint.setText(info.releaseDoUnit);
		} else if (info.releaseType == 2) {
			title.setText("我能提供的工作量");
			// When min equals max there is nothing to choose, so only the single value is shown
			// and no input is read.
			if(info.releaseMinDo==info.releaseMaxDo){
				absoluteLayout.setVisibility(View.VISIBLE);
				hint.setText(getResources().getString(
						R.string.discuss_jobtime_hint_ler_absoule));
				absoluteall.setText(""+info.releaseMinDo);
				absoluteUnit.setText(info.releaseDoUnit);
			}else{
				rangeLayout.setVisibility(View.VISIBLE);
				hint.setText(getResources().getString(
						R.string.discuss_jobtime_hint_ler_range));
				needJobNum.setText(getResources().getString(R.string.discuss_jobtime_ler_all_icon));
				buyJobNum.setText(getResources().getString(R.string.discuss_jobtime_ler_buy_icon));
				// For example, min 2 and max 10 display as "2-10".
				rangeNumber.setText((info.releaseMinDo)+"-"+info.releaseMaxDo);
				rangeNumberUnit.setText(info.releaseDoUnit);
				rangeBuyUnint.setText(info.releaseDoUnit);
				if(newJobNum!=0){
					rangeBuyNumer.setText(newJobNum+"");
				}
			}
		}
	}

	@Override
	protected void initialize() {
		mIsTop=false;
	}

	/**
	 * The workload typed in, or -1, which both checks refuse, when the text is not an int, such as
	 * a number outside int range.
	 */
	private int enteredJobNum() {
		try {
			// Surrounding spaces or a decimal such as "1.5" also make parseInt throw, giving -1.
			return Integer.parseInt(rangeBuyNumer.getText().toString());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.discuss_jobtime_sub:
			Intent jobtimeIntent = new Intent();
			if (info.releaseType == 1) {
				// Empty text skips parsing and shows the "please fill in" dialog instead.
				if (!TextUtils.isEmpty(rangeBuyNumer.getText())) {
					jobTimeNum = enteredJobNum();
					//最大工作量为0表示不限
					if(jobTimeNum>=0&&(info.releaseMaxDo==0||jobTimeNum<=info.releaseMaxDo)){
						jobtimeIntent.putExtra("discuss_jobnum", jobTimeNum);
						// The caller must look for result code DISCUSSJOBTIME_RESULT and the extra
						// "discuss_jobnum".
						setResult(ConstantUtil.DISCUSSJOBTIME_RESULT,
								jobtimeIntent);
						finish();
					}else{
						mBuilder
						.setState(2)
						.setMessage("请填写您的合理的工作量!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).createDialog().show();
					}
				} else {
					mBuilder
							.setState(2)
							.setMessage("请填写您的所需的工作量!")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).createDialog().show();
				}
			} else if (info.releaseType == 2) {
				if(info.releaseMinDo==info.releaseMaxDo){
					// Fixed amount: the release's single value is returned directly, without
					// looking at the input field.
					jobTimeNum = info.releaseMinDo;
					jobtimeIntent.putExtra("discuss_jobnum", jobTimeNum);
					setResult(ConstantUtil.DISCUSSJOBTIME_RESULT,
							jobtimeIntent);
					finish();
				}else{
					if (!TextUtils.isEmpty(rangeBuyNumer.getText())) {
						jobTimeNum = enteredJobNum();
						// Both bounds are inclusive: with min 2 and max 10, the values 2 and 10
						// pass, while 1 and 11 bring up the dialog.
						if(jobTimeNum<=info.releaseMaxDo&&jobTimeNum>=info.releaseMinDo){
							jobtimeIntent.putExtra("discuss_jobnum", jobTimeNum);
							setResult(ConstantUtil.DISCUSSJOBTIME_RESULT,
									jobtimeIntent);
							finish();
						}else{
							mBuilder
							.setState(2)
							.setMessage("请填写您的合理的工作量!")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).createDialog().show();
						}
					} else {
						mBuilder
								.setState(2)
								.setMessage("请填写您的所需的工作量!")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).createDialog().show();
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
