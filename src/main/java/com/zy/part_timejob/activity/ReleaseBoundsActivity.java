/*
 * Edits the bonus/commission text of a ReleaseInfo passed in under "release_info" and hands the
 * updated object back to the calling activity. The saved value prefills the field, a template
 * value becomes its hint, and the submit view writes the field's text into the object and
 * finishes.
 */
package com.zy.part_timejob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.vo.ReleaseInfo;

/**
 * @ClassName: ReleaseBoundsActivity
 * @Description: 发布模块之发布翻页之奖金/提成
 */
public class ReleaseBoundsActivity extends BaseActivity{
	
	private ImageView back;
	private TextView title;
	private TextView sub;
	
	private ReleaseInfo mReleaseInfo;
	private EditText contents;

	/**
	 * Page name reported to the analytics page start and end calls; it differs from the class
	 * name, so statistics for this screen appear under this string.
	 */
	private final String mPageName = "ReleaseLerBoundsActivity";	//每个Activity的页面Name，用于统计友盟数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_bounds);
		
		// The extra must be present, because initView reads mReleaseInfo's fields without a null
		// check.
		mReleaseInfo = (ReleaseInfo) getIntent().getSerializableExtra("release_info");
		initView();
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
		title.setText("奖金/提成");
		
		sub = (TextView) findViewById(R.id.release_bounds_sub);
		contents = (EditText) findViewById(R.id.release_bounds_content);
		// Saved text takes priority over the template: when both are set, the hint only shows once
		// the user clears the field.
		if(mReleaseInfo.releaseBounds != null && !mReleaseInfo.releaseBounds.equals("") ){
			contents.setText(mReleaseInfo.releaseBounds);
		}
		if(mReleaseInfo.releaseBoundsTemp != null && !mReleaseInfo.releaseBoundsTemp.equals("") ){
			contents.setHint(mReleaseInfo.releaseBoundsTemp);
		}
		sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Unlike the duty page, there is no emptiness check, so an empty field is
					// returned as an empty string and clears any earlier value.
					mReleaseInfo.releaseBounds = contents.getText().toString();
					Intent mIntent = new Intent();
			    	mIntent.putExtra("release_info", mReleaseInfo);
			    	// The caller tells pages apart by the result code: RELEASE_BOUNDS_RESULT here, RELEASE_DUTYLER_RESULT on the
			    	// duty page. Leaving with the back button returns no result, so edits are
			    	// dropped.
			    	setResult(ConstantUtil.RELEASE_BOUNDS_RESULT, mIntent);
					finish();
			}
		});
	}
}
