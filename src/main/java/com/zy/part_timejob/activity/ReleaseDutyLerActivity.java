/*
 * Edits the duty description of a ReleaseInfo passed under "release_info" and returns it to the
 * caller, but only when the text is non-empty. Saved text prefills the field and a template value
 * becomes the hint. An empty submit shows a one-button dialog and leaves the page open.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.vo.ReleaseInfo;

/**
 * @ClassName: ReleaseDutyLerActivity
 * @Description: 发布模块之发布翻页之职责描述
 */
public class ReleaseDutyLerActivity extends BaseActivity{
	
	private ImageView back;
	private TextView title;
	private TextView sub;
	
	private ReleaseInfo mReleaseInfo;
	private EditText contents;
	private CustomerDialog.Builder mBuilder;

	/**
	 * Analytics page name; it differs from the class name, so statistics for this screen are
	 * reported under this string.
	 */
	private final String mPageName = "ReleaseLerDutyActivity";	//每个Activity的页面Name，用于统计友盟数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_dutyler);
		
		// The extra must be present, because initView reads its fields without a null check.
		mReleaseInfo = (ReleaseInfo) getIntent().getSerializableExtra("release_info");
		initView();
		// Built after initView, which works because the builder is only used inside the submit
		// listener, and that runs later.
		mBuilder = new CustomerDialog.Builder(this);
	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);	//统计页面
		MobclickAgent.onResume(this);		//统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);	//onPageEnd在onPause之前调用
		MobclickAgent.onPause(this);
	}
	
	private void initView(){
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title = (TextView) findViewById(R.id.title);
		title.setText("职责描述");
		
		sub = (TextView) findViewById(R.id.release_dutyler_sub);
		contents = (EditText) findViewById(R.id.release_duty_ler_content);
		// Saved text wins over the template, which only shows as a hint once the field is empty.
		if(mReleaseInfo.releaseDuty != null && !mReleaseInfo.releaseDuty.equals("") ){
			contents.setText(mReleaseInfo.releaseDuty);
		}
		if(mReleaseInfo.releaseDutyTemp != null && !mReleaseInfo.releaseDutyTemp.equals("") ){
			contents.setHint(mReleaseInfo.releaseDutyTemp);
		}
		sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty treats an empty field as missing, but whitespace-only text
				// passes and is saved.
				if(!TextUtils.isEmpty(contents.getText())){
					mReleaseInfo.releaseDuty = contents.getText().toString();
					Intent mIntent = new Intent();
			    	mIntent.putExtra("release_info", mReleaseInfo);
			    	// Result code RELEASE_DUTYLER_RESULT tells the caller this is the duty page. The back button
			    	// returns no result.
			    	setResult(ConstantUtil.RELEASE_DUTYLER_RESULT, mIntent);
					finish();
					
				}else{
					// The dialog's only button just dismisses it, so the user stays on the page to
					// type.
					mBuilder.setTitle("")
					.setMessage("请填写职责描述")  
					.setState(2)  
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).createDialog().show();
				}
				
			}
		});
	}
}
