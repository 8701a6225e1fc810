/*
 * Edits the qualification-requirements text of a job post. The ReleaseInfo passed in as
 * "release_info" fills the field: the saved text as content and the template text as a hint.
 * Submitting non-empty text writes it back into that object and returns it as the result with
 * RELEASE_APTITULE_RESULT. Back closes the screen without setting a result, and empty text gets a
 * warning dialog instead.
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

/*******************
 * 发布杂役中的"资质要求"信息
 ***********************/
public class ReleaseAptituleActivity extends BaseActivity {

	private TextView title;// 标题
	private EditText contents;// 内容
	private TextView sub;// 提交按钮
	private ReleaseInfo mReleaseInfo;// 存储发布信息的对象
	private CustomerDialog.Builder mBuilder;
	private ImageView back;

	/**
	 * Page name passed to the analytics start/end calls in onResume and onPause.
	 */
	private final String mPageName = "ReleaseLerAptituleActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_aptitule);
		// The caller must supply this extra; initView reads its fields right away.
		mReleaseInfo = (ReleaseInfo) getIntent().getSerializableExtra("release_info");
		initView();
		// Created after initView, but it is used only from the submit click handler, so it is
		// ready by then.
		mBuilder = new CustomerDialog.Builder(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("资质要求");
		sub = (TextView) findViewById(R.id.release_aptitutle_sub);
		contents = (EditText) findViewById(R.id.release_aptitutle_content);
		// Saved text fills the field so it can be edited; a null or empty value leaves it blank.
		if (mReleaseInfo.releaseAptitude != null && !mReleaseInfo.releaseAptitude.equals("")) {
			contents.setText(mReleaseInfo.releaseAptitude);
		}
		// Template text appears only as a hint, so it is not saved unless the user types it.
		if (mReleaseInfo.releaseAptitudeTemp != null && !mReleaseInfo.releaseAptitudeTemp.equals("")) {
			contents.setHint(mReleaseInfo.releaseAptitudeTemp);
		}
		sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only text counts as non-empty and is saved as typed.
				if (!TextUtils.isEmpty(contents.getText())) {
					mReleaseInfo.releaseAptitude = contents.getText().toString();
					Intent mIntent = new Intent();
					mIntent.putExtra("release_info", mReleaseInfo);
					// The edited object goes back only through this result intent, under the
					// request's result code, and the caller reads it from there.
					ReleaseAptituleActivity.this.setResult(ConstantUtil.RELEASE_APTITULE_RESULT, mIntent);
					finish();
				} else {
					mBuilder.setTitle("").setMessage("请填写资质要求").setState(2)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
				}
			}
		});
	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}

}
